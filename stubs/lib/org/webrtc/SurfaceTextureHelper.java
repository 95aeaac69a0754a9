package org.webrtc;

/** Stand-in for WebRTC's capture texture helper. */
public class SurfaceTextureHelper {
    /**
     * No thread or texture is made here; WebRTC starts a thread named threadName.
     */
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }

    public void dispose() {
    }
}
