package org.webrtc;

/** Stand-in for WebRTC's EGL wrapper: there is no GL here, only a context to hand on. */
public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
