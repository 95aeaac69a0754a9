package org.webrtc;

/** Stand-in (stubs/) for WebRTC's capture texture helper: no textures here. */
public class SurfaceTextureHelper {
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }
}
