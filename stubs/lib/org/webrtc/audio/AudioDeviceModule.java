package org.webrtc.audio;

/** Stand-in for WebRTC's audio module: the stand-in connection starts and stops its recording. */
public interface AudioDeviceModule {
    void startRecording();

    void stopRecording();
}
