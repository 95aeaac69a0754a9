/*
 * Abstract activity that captures camera video and microphone audio with WebRTC and pushes them to
 * a server as a send-only stream, optionally also writing them to a local file. Call initialize
 * with a config first: it builds the factory, starts the camera and creates both tracks.
 * startPreview shows local video, and startPush creates the peer connection and the offer. The
 * offer goes through the local SDP observer to JzSdpService, and the returned answer gets bitrate
 * hints before it is applied. stopPush ends the connection, while destroyCapturer stops the
 * camera.
 */
package com.quaviren.jzpush.activity;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.quaviren.jzpush.JzConfig;
import com.quaviren.jzpush.JzPeerConnectionObserver;
import com.quaviren.jzpush.JzVideoFileRenderer;
import com.quaviren.jzpush.jzinterface.ObserverInterface;
import com.quaviren.jzpush.observer.JzLocalSdpCallBack;
import com.quaviren.jzpush.observer.JzLocalSdpObserver;
import com.quaviren.jzpush.observer.JzRemoteSdpCallBack;
import com.quaviren.jzpush.observer.JzRemoteSdpObserver;
import com.quaviren.jzpush.service.JzSdpService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.JzHardwareVideoEncoderFactory;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.RtpTransceiver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

public abstract class JzVideoActivity  extends AppCompatActivity {

    /**
     * Track ids used by initialize when it creates the video and audio tracks.
     */
    public static final String VIDEO_TRACK_ID = "100";
    public static final String AUDIO_TRACK_ID = "101";
    private static final String TAG = "JzVideoActivity";

    /**
     * Shared by the encoder factory, the capture texture helper and the preview view; null until
     * initialize runs createFactory.
     */
    private EglBase.Context eglBaseContext;
    private PeerConnection peerConnection;
    private PeerConnectionFactory peerConnectionFactory;
    /**
     * Created only when the config has a non-empty local path; stays null if its constructor
     * throws IOException.
     */
    private JzVideoFileRenderer jzVideoFileRenderer;
    private CameraVideoCapturer videoCapturer;
    private SurfaceTextureHelper surfaceTextureHelper;
    private VideoSource videoSource;
    private VideoTrack videoTrack;
    private AudioSource audioSource;
    private AudioTrack audioTrack;
    private Context context;
    private JzConfig configs;
    private SurfaceViewRenderer localView;
    /**
     * Preview mirror state: startPreview sets it true and switchMirror flips it.
     */
    private boolean mirror;

    /**
     * Passed to createOffer and also to setLocalDescription; the callback reads peerConnection and
     * configs, so it only works after initialize and startPush have set them.
     */
    private JzLocalSdpObserver sdp = new JzLocalSdpObserver(new JzLocalSdpCallBack() {
        @Override
        public void setLocalSdp(String sdpP) {
            peerConnection.setLocalDescription(sdp, new SessionDescription(SessionDescription.Type.OFFER,sdpP));
            // Type "2" sends the offer to getSRSRemoteSdp; any other value, null included, uses
            // getTcRemoteSdp. Both take the config URL and hand the answer to setRemoteDes.
            if ("2".equals(configs.getType())) {
                JzSdpService.getSRSRemoteSdp(configs.getUrl(), sdpP, new JzRemoteSdpCallBack() {
                    @Override
                    public void setRemoteSdp(String sdp) {
                        setRemoteDes(sdp);
                    }

                    @Override
                    public void onFailure(String desc) {
                        // Failures are only logged; the connection is left without a remote
                        // description.
                        Log.e(TAG,desc);
                    }
                });
            }else {
                JzSdpService.getTcRemoteSdp(configs.getUrl(),sdpP, new JzRemoteSdpCallBack() {
                    @Override
                    public void setRemoteSdp(String sdp) {
                        setRemoteDes(sdp);
                    }
                    @Override
                    public void onFailure(String desc) {
                        Log.e(TAG,desc);
                    }
                });
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so createPeerConnection can give the activity to JzPeerConnectionObserver as its
        // context.
        context = this;
    }

    /**
     * configs must be set first, since createFactory reads the local path and createVideoSource
     * reads size and fps; the factory must exist before the sources, and each source before its
     * track.
     */
    public void initialize(JzConfig configs){
        this.configs = configs;
        createFactory();
        createVideoSource();
        createVideoTrack(VIDEO_TRACK_ID);
        createAudioSource();
        createAudioTrack(AUDIO_TRACK_ID);
    }
    /**
     * Needs initialize first, because it uses eglBaseContext and videoTrack.
     */
    public void startPreview(SurfaceViewRenderer localView){
        // 初始化控件
        localView.init(eglBaseContext, null);
        // 设置缩放类型
        localView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        // 镜像显示
        this.localView = localView;
        mirror = true;
        localView.setMirror(mirror);
        localView.setEnableHardwareScaler(false);
        // As a sink, the view renders every captured frame, whether or not a push is running.
        videoTrack.addSink(localView);
    }

    /**
     * PeerConnectionFactory.initialize has to run before the builder creates the factory.
     */
    private void createFactory() {
        // 硬编
        eglBaseContext = EglBase.create().getEglBaseContext();
        JzHardwareVideoEncoderFactory encoderFactory = new JzHardwareVideoEncoderFactory(eglBaseContext, true, true);
        // 初始化对象配置
        PeerConnectionFactory.InitializationOptions initializationOptions = PeerConnectionFactory.InitializationOptions.builder(this).createInitializationOptions();
        // 初始化
        PeerConnectionFactory.initialize(initializationOptions);
        // 创建factory
        PeerConnectionFactory.Builder builder = PeerConnectionFactory.builder();
        builder.setVideoEncoderFactory(encoderFactory);
        // A null or empty local path skips recording, so the builder keeps its default audio
        // device module.
        if (configs.getLocalPath() != null && !"".equals(configs.getLocalPath())) {
            // 配置了本地路径时同时录制
            builder.setAudioDeviceModule(createVideoRecord());
        }
        peerConnectionFactory = builder.createPeerConnectionFactory();
    }
    /**
     * Uses a new EGL context of its own, not the field. If the renderer throws, the error is
     * printed and null goes in as the samples callback.
     */
    private AudioDeviceModule createVideoRecord(){
        EglBase.Context eglBaseContext = EglBase.create().getEglBaseContext();
        try {
            jzVideoFileRenderer = new JzVideoFileRenderer(configs.getLocalPath(), eglBaseContext, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return createJavaAudioDevice(jzVideoFileRenderer);
    }
    private void record() {
        // Adds the file renderer as a second sink, so it gets the same frames as the preview.
        videoTrack.addSink(jzVideoFileRenderer);
    }
    /**
     * Frames from the capturer reach the source through its capturer observer on the
     * "CaptureThread" texture helper. Capture starts at the configured size and rate, for example
     * 1280x720 at 30 fps.
     */
    private void createVideoSource() {
        videoCapturer = createVideoCapturer();
        videoSource = peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());
        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBaseContext);
        videoCapturer.initialize(surfaceTextureHelper, getApplicationContext(), videoSource.getCapturerObserver());
        videoCapturer.startCapture(configs.getWidth(), configs.getHeight(), configs.getFps());
    }

    /**
     * stopPush does not do this, so both calls are needed to stop the camera.
     */
    public void destroyCapturer(){
        videoCapturer.dispose();
        surfaceTextureHelper.dispose();
    }
    private void createVideoTrack(String id) {
        videoTrack = peerConnectionFactory.createVideoTrack(id, videoSource);
    }

    private void createAudioSource() {
        audioSource = peerConnectionFactory.createAudioSource(new MediaConstraints());
    }

    private void createAudioTrack(String id) {
        audioTrack = peerConnectionFactory.createAudioTrack(id, audioSource);
    }

    /**
     * Camera2 is used when the device supports it, Camera1 otherwise.
     */
    private CameraVideoCapturer createVideoCapturer() {
        if (Camera2Enumerator.isSupported(this)) {
            return createCameraCapturer(new Camera2Enumerator(this));
        } else {
            return createCameraCapturer(new Camera1Enumerator(true));
        }
    }

    /**
     * Returns the first camera of the requested facing whose capturer can be created. It returns
     * null when none can; there is no fallback to the other facing.
     */
    private CameraVideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        // A null config goes to the front-camera search.
        if (configs!=null&&!configs.isFront()){
            // 尝试使用后置摄像头
            for (String deviceName : deviceNames) {
                if(!enumerator.isFrontFacing(deviceName)){
                    CameraVideoCapturer oCapturer = enumerator.createCapturer(deviceName, null);
                    if (oCapturer != null) {
                        return oCapturer;
                    }
                }
            }
        }else {
            // 尝试使用前置摄像头
            for (String deviceName : deviceNames) {
                if (enumerator.isFrontFacing(deviceName)) {
                    CameraVideoCapturer oCapturer = enumerator.createCapturer(deviceName, null);
                    if (oCapturer != null) {
                        return oCapturer;
                    }
                }
            }
        }
        return null;
    }

    private AudioDeviceModule createJavaAudioDevice(JavaAudioDeviceModule.SamplesReadyCallback jzVideoFileRenderer){
        // Records with the VOICE_COMMUNICATION source and passes each recorded sample chunk to the
        // callback.
        return JavaAudioDeviceModule.builder(this).setSamplesReadyCallback(jzVideoFileRenderer).setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION).createAudioDeviceModule();
    }

    private void createPeerConnection() {
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        // No ICE servers are set.
        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(iceServers);
        // Unified Plan is required for the addTransceiver calls below.
        configuration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        peerConnection = peerConnectionFactory.createPeerConnection(configuration, new JzPeerConnectionObserver(context, getObinterface()));
        // Both transceivers are SEND_ONLY because this side only pushes media.
        peerConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO, new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_ONLY));
        peerConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_ONLY));
        peerConnection.addTrack(videoTrack);
        peerConnection.addTrack(audioTrack);
    }
    private MediaConstraints getMediaConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        // Example: width 1280 gives the pair "maxWidth" = "1280".
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("maxWidth", ""+configs.getWidth()));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("maxHeight", ""+configs.getHeight()));
        return constraints;
    }

    /**
     * Splits the answer on CRLF and adds bitrate hints to each fmtp line. With max 2000, min 500
     * and start 1000, "a=fmtp:111 minptime=10" becomes "a=fmtp:111
     * minptime=10;x-google-max-bitrate=2000;x-google-min-bitrate=500;x-google-start-bitrate=1000".
     */
    private void setRemoteDes(String sdpP) {
        // 码率重写
        String[] sdpLines = sdpP.split("\r\n");
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < sdpLines.length; i++) {
            String sdpLine = sdpLines[i];
            // The match can be anywhere in the line, so audio and video fmtp lines both change.
            if (sdpLine.indexOf("a=fmtp:") > -1) {
                StringBuilder append = new StringBuilder(sdpLine);
                append.append(";x-google-max-bitrate=" + configs.getMaxBitrate());
                append.append(";x-google-min-bitrate=" + configs.getMinBitrate());
                append.append(";x-google-start-bitrate=" + configs.getStartBitrate());
                sdpLines[i] = append.toString();
            }
            // Each line gets a CRLF, the last one included.
            buffer.append(sdpLines[i] + "\r\n");
        }
        // The rewritten text is applied as the ANSWER to the earlier offer.
        peerConnection.setRemoteDescription(new JzRemoteSdpObserver(), new SessionDescription(SessionDescription.Type.ANSWER, buffer.toString()));
    }

    public void startPush(){
        // Each call builds a new connection; offer creation is asynchronous and continues in the
        // sdp observer.
        createPeerConnection();
        peerConnection.createOffer(sdp,getMediaConstraints());
        // Frames go to the file only from push start, and only if the renderer was created.
        if (configs.getLocalPath() != null && !"".equals(configs.getLocalPath()) && jzVideoFileRenderer != null) {
            record();
        }
    }

    public void stopPush(){
        // Closed, then disposed, then nulled so the next startPush builds a fresh one.
        if (peerConnection != null) {
            peerConnection.close();
            peerConnection.dispose();
            peerConnection = null;
        }
        // Camera, sources and tracks stay alive after this.
        if (configs.getLocalPath() != null && !"".equals(configs.getLocalPath()) && jzVideoFileRenderer != null) {
            jzVideoFileRenderer.release();
        }
    }

    public void muteAudio(){
        // Disabling the track keeps it attached to the connection; unmuteAudio turns it back on.
        audioTrack.setEnabled(false);
    }

    public void unmuteAudio(){
        audioTrack.setEnabled(true);
    }

    public void muteVideo(){
        // Same as the audio mute, for the video track, which also feeds the preview and the file.
        videoTrack.setEnabled(false);
    }

    public void unmuteVideo(){
        videoTrack.setEnabled(true);
    }

    public void switchCam(){
        if (videoCapturer != null) {
            // The result is only logged; the mirror flag is not changed.
            videoCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean b) {
                    Log.e(TAG, "switchCamera----->onCameraSwitchDone:" + b);
                }

                @Override
                public void onCameraSwitchError(String s) {
                    Log.e(TAG, "switchCamera----->onCameraSwitchError:" + s);
                }
            });
        }
    }

    /**
     * 翻转本地预览的镜像
     */
    public void switchMirror(){
        // Needs startPreview first, since that sets localView.
        mirror = !mirror;
        localView.setMirror(mirror);
    }
    /**
     * Subclass supplies the listener that createPeerConnection gives to JzPeerConnectionObserver.
     */
    public abstract ObserverInterface getObinterface();
}
