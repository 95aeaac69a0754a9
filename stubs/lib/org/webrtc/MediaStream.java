package org.webrtc;

/** Stand-in for WebRTC's MediaStream. */
public class MediaStream {
}
