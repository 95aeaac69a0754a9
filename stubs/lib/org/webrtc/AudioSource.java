package org.webrtc;

/** Stand-in for WebRTC's AudioSource. */
public class AudioSource {
}
