/*
 * Makes flat grey frames at the requested size on a daemon thread, one every 1000/fps ms, until
 * dispose clears the flag. switchCamera reports completion at once, before returning.
 */
package org.webrtc;

import android.content.Context;

/** Stand-in for WebRTC's camera capturer: it makes plain I420 frames at the asked size and rate on its own thread. */
public class CameraVideoCapturer {
    public interface CameraEventsHandler {
    }

    public interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    private volatile boolean front;
    private volatile boolean capturing;
    private CapturerObserver observer;

    CameraVideoCapturer(boolean front) {
        this.front = front;
    }

    public boolean isScreencast() {
        return false;
    }

    public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
        this.observer = observer;
    }

    public void startCapture(int width, int height, int fps) {
        capturing = true;
        Thread thread = new Thread(() -> {
            while (capturing) {
                // The front and back cameras see different brightness.
                observer.onFrameCaptured(new VideoFrame(new VideoFrame.I420Buffer(width, height, (byte) (front ? 200 : 60)), System.nanoTime()));
                try {
                    Thread.sleep(1000 / fps);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public void switchCamera(CameraSwitchHandler handler) {
        front = !front;
        handler.onCameraSwitchDone(front);
    }

    public void dispose() {
        capturing = false;
    }
}
