package org.webrtc;

/** Stand-in (stubs/) for WebRTC's IceCandidate: only named as a type here. */
public class IceCandidate {
}
