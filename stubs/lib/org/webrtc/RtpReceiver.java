package org.webrtc;

/** Stand-in for WebRTC's RtpReceiver. */
public class RtpReceiver {
}
