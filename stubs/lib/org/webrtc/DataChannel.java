package org.webrtc;

/** Stand-in (stubs/) for WebRTC's DataChannel: only named as a type here. */
public class DataChannel {
}
