/*
 * The builder carries the encoder factory and audio module into every connection made. Sources and
 * tracks are made new on each call; ids and constraints are ignored, and initialize does nothing.
 */
package org.webrtc;

import android.content.Context;

import org.webrtc.audio.AudioDeviceModule;

/** Stand-in for WebRTC's factory: it makes the stand-in sources, tracks and connections. */
public class PeerConnectionFactory {
    public static class InitializationOptions {
        public static Builder builder(Context context) {
            return new Builder();
        }

        public static class Builder {
            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
            }
        }
    }

    public static class Builder {
        private VideoEncoderFactory videoEncoderFactory;
        private AudioDeviceModule audioDeviceModule;

        public Builder setVideoEncoderFactory(VideoEncoderFactory videoEncoderFactory) {
            this.videoEncoderFactory = videoEncoderFactory;
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory(videoEncoderFactory, audioDeviceModule);
        }
    }

    private final VideoEncoderFactory videoEncoderFactory;
    private final AudioDeviceModule audioDeviceModule;

    private PeerConnectionFactory(VideoEncoderFactory videoEncoderFactory, AudioDeviceModule audioDeviceModule) {
        this.videoEncoderFactory = videoEncoderFactory;
        this.audioDeviceModule = audioDeviceModule;
    }

    public static void initialize(InitializationOptions options) {
    }

    public static Builder builder() {
        return new Builder();
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(source);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack();
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        return new PeerConnection(observer, videoEncoderFactory, audioDeviceModule);
    }
}
