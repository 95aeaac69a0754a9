package org.webrtc;

/** Stand-in for WebRTC's encoder factory: the stand-in engine offers the codecs it lists. */
public interface VideoEncoderFactory {
    VideoCodecInfo[] getSupportedCodecs();
}
