package org.webrtc;

/** Stand-in for WebRTC's DataChannel. */
public class DataChannel {
}
