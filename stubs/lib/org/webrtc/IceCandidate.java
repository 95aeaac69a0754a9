package org.webrtc;

/** Stand-in for WebRTC's IceCandidate. */
public class IceCandidate {
}
