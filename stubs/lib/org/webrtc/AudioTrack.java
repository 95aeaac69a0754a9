package org.webrtc;

/** Stand-in (stubs/) for WebRTC's audio track. */
public class AudioTrack extends MediaStreamTrack {
}
