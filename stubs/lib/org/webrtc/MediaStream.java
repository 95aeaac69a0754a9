package org.webrtc;

/** Stand-in (stubs/) for WebRTC's MediaStream: only named as a type here. */
public class MediaStream {
}
