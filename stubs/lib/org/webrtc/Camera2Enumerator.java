package org.webrtc;

import android.content.Context;

/** Stand-in for WebRTC's Camera2 list: the same two cameras, and Camera2 is supported. */
public class Camera2Enumerator extends Camera1Enumerator {
    public Camera2Enumerator(Context context) {
        super(true);
    }

    /**
     * Always true here; WebRTC checks the camera hardware level.
     */
    public static boolean isSupported(Context context) {
        return true;
    }
}
