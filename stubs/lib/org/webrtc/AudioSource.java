package org.webrtc;

/** Stand-in (stubs/) for WebRTC's AudioSource: only named as a type here. */
public class AudioSource {
}
