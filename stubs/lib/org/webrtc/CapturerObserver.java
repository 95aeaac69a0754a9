package org.webrtc;

/** Stand-in for WebRTC's capturer observer: where a capturer hands its frames. */
public interface CapturerObserver {
    void onFrameCaptured(VideoFrame frame);
}
