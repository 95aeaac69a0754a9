/*
 * Records each transceiver's media kind and direction, and builds an offer at once with one
 * m-section per transceiver. Any remote description then reports CONNECTING and CONNECTED and
 * starts the audio module recording, with no ICE or DTLS exchange.
 */
package org.webrtc;

import android.util.Log;

import org.webrtc.audio.AudioDeviceModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/** Stand-in for WebRTC's connection: an offer from its transceivers; connected once an answer is set. */
public class PeerConnection {
    public enum SignalingState {}

    public enum IceConnectionState {}

    public enum IceGatheringState {}

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public static class IceServer {
    }

    public static class RTCConfiguration {
        public SdpSemantics sdpSemantics;

        public RTCConfiguration(List<IceServer> iceServers) {
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);

        void onConnectionChange(PeerConnectionState newState);
    }

    private static final String TAG = "PeerConnection";

    private final Observer observer;
    private final VideoEncoderFactory videoEncoderFactory;
    private final AudioDeviceModule audioDeviceModule;
    private final List<MediaStreamTrack.MediaType> kinds = new ArrayList<>();
    private final List<RtpTransceiver.RtpTransceiverDirection> directions = new ArrayList<>();

    PeerConnection(Observer observer, VideoEncoderFactory videoEncoderFactory, AudioDeviceModule audioDeviceModule) {
        this.observer = observer;
        this.videoEncoderFactory = videoEncoderFactory;
        this.audioDeviceModule = audioDeviceModule;
    }

    public void addTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverInit init) {
        kinds.add(mediaType);
        directions.add(init.direction);
    }

    /**
     * Empty here: the track is attached to nothing, unlike WebRTC, which creates a sender for it.
     */
    public void addTrack(MediaStreamTrack track) {
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        String ice = UUID.randomUUID().toString().replace("-", "");
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + System.currentTimeMillis() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (int mid = 0; mid < kinds.size(); mid++) {
            boolean audio = kinds.get(mid) == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO;
            VideoCodecInfo[] codecs = audio ? new VideoCodecInfo[] {new VideoCodecInfo("opus/48000/2", Map.of("minptime", "10", "useinbandfec", "1"))}
                    : videoEncoderFactory.getSupportedCodecs();
            StringBuilder payloads = new StringBuilder();
            StringBuilder lines = new StringBuilder();
            int payload = audio ? 111 : 96;
            for (VideoCodecInfo codec : codecs) {
                payloads.append(' ').append(payload);
                lines.append("a=rtpmap:").append(payload).append(' ').append(codec.name).append(audio ? "" : "/90000")
                        .append("\r\na=fmtp:").append(payload).append(' ').append(new TreeMap<>(codec.params).toString()
                        .replaceAll("[{}]", "").replace(", ", ";")).append("\r\n");
                payload++;
            }
            sdp.append("m=").append(audio ? "audio" : "video").append(" 9 UDP/TLS/RTP/SAVPF").append(payloads).append("\r\n")
                    .append("c=IN IP4 0.0.0.0\r\na=ice-ufrag:").append(ice, 0, 8).append("\r\na=ice-pwd:").append(ice, 8, 32)
                    .append("\r\na=setup:actpass\r\na=mid:").append(mid).append("\r\na=")
                    .append(directions.get(mid).name().replace("_", "").toLowerCase()).append("\r\n").append(lines);
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        sdpObserver.onSetSuccess();
    }

    /**
     * Any description is accepted and only logged; nothing is parsed, so onSetFailure is never
     * called here.
     */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        Log.i(TAG, "remote " + description.type + " applied:\r\n" + description.description);
        sdpObserver.onSetSuccess();
        observer.onConnectionChange(PeerConnectionState.CONNECTING);
        observer.onConnectionChange(PeerConnectionState.CONNECTED);
        if (audioDeviceModule != null) {
            audioDeviceModule.startRecording();
        }
    }

    public void close() {
        if (audioDeviceModule != null) {
            audioDeviceModule.stopRecording();
        }
        observer.onConnectionChange(PeerConnectionState.CLOSED);
    }

    public void dispose() {
    }
}
