package org.webrtc;

/** Stand-in (stubs/) for WebRTC's frame consumer. */
public interface VideoSink {
    void onFrame(VideoFrame frame);
}
