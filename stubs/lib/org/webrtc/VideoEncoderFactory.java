package org.webrtc;

/** Stand-in (stubs/) for WebRTC's encoder factory: the stand-in engine offers the codecs it lists. */
public interface VideoEncoderFactory {
    VideoCodecInfo[] getSupportedCodecs();
}
