package org.webrtc;

/** Stand-in (stubs/) for WebRTC's RtpReceiver: only named as a type here. */
public class RtpReceiver {
}
