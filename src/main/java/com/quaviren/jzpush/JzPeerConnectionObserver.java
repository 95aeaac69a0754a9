/*
 * Reacts to WebRTC peer connection state changes by logging each one and passing it on to an
 * ObserverInterface listener, and keeps retrying a reconnect through that listener after a
 * failure. Only onConnectionChange does any work: it maps the state to a private helper, and each
 * helper logs, checks the listener for null and swallows any exception it throws. A FAILED state
 * also starts a reconnect loop that keeps asking the listener to reconnect, on a fixed delay,
 * until it reports success.
 */
package com.quaviren.jzpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quaviren.jzpush.jzinterface.ObserverInterface;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;

/**
 * The remaining callbacks have empty bodies, so signalling, ICE, stream, track and data channel
 * events are all ignored here.
 */
public class JzPeerConnectionObserver implements PeerConnection.Observer{
	private Context context;

    private ObserverInterface observerInterface;

    /**
     * Delay in milliseconds passed to reconnect on FAILED. Every retry reuses it unchanged, so
     * with 1000 the attempts come at roughly 0, 1000 and 2000 ms, with no backoff.
     */
    private int connectRetryDelay=1000;

	private static final String TAG = "ConnectionObserver";

    /**
     * The listener may be null. Every forward checks for null first, so a null listener leaves
     * only the log output.
     */
    public JzPeerConnectionObserver(Context context, ObserverInterface observerInterface) {
        this.context=context;
        this.observerInterface=observerInterface;
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState newState) {

    }


    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {


    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {

    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {

    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {

    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {

    }


    @Override
    public void onDataChannel(DataChannel dataChannel) {

    }

    @Override
    public void onRenegotiationNeeded() {

    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {

    }

    @Override
    public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
        // Matching is done on the enum constant's name string. NEW and CONNECTING share one path.
        // FAILED notifies the listener of the failure before the first reconnect attempt. Any
        // state not named here is only logged as an error.
        switch (newState.name()){
            case "CONNECTING":
            case "NEW":
                connectingFunc(newState);
                break;
            case "CONNECTED":
                connectedFunc(newState);
                break;
            case "DISCONNECTED":
                disconnectedFunc(newState);
                break;
            case "CLOSED":
                closedFunc(newState);
                break;
            case "FAILED":
                failedFunc(newState);
                reconnect(connectRetryDelay);
                break;
            default:
                Log.e(TAG,newState.name()+"<<<<<<<<<<<<<<<<<<<<<<<<<<<"+"未知情况");
        }
    }

    /**
     * Each helper catches any exception from the listener and prints it, so a throwing listener
     * never propagates back out of onConnectionChange.
     */
    private void connectingFunc(PeerConnection.PeerConnectionState newState){
        Log.i(TAG,newState.name()+"<<<<<<<<<<<<<<<<<<<<<<<<<<<"+"正在连接中...");
        try {
            if (observerInterface!=null){
                observerInterface.connectingFunc();
            }
        }catch (Exception E){
           E.printStackTrace();
        }

    }
    private void connectedFunc(PeerConnection.PeerConnectionState newState){
        Log.i(TAG,newState.name()+"<<<<<<<<<<<<<<<<<<<<<<<<<<<"+"已连接");
        try {
            if (observerInterface!=null){
                observerInterface.connectedFunc();
            }
        }catch (Exception E){
            E.printStackTrace();
        }
    }
    private void disconnectedFunc(PeerConnection.PeerConnectionState newState){
        Log.i(TAG,newState.name()+"<<<<<<<<<<<<<<<<<<<<<<<<<<<"+"断线中...");

        try {
            if (observerInterface!=null){
                observerInterface.disconnectedFunc();
            }
        }catch (Exception E){
            E.printStackTrace();
        }

    }
    private void closedFunc(PeerConnection.PeerConnectionState newState){
        Log.i(TAG,newState.name()+"<<<<<<<<<<<<<<<<<<<<<<<<<<<"+"已关闭");
        try {
            if (observerInterface!=null){
                observerInterface.closedFunc();
            }
        }catch (Exception E){
            E.printStackTrace();
        }
    }
    private void failedFunc(PeerConnection.PeerConnectionState newState){
        Log.i(TAG,newState.name()+"<<<<<<<<<<<<<<<<<<<<<<<<<<<"+"出错");
        try {
            if (observerInterface!=null){
                observerInterface.failedFunc();
            }
        }catch (Exception E){
            E.printStackTrace();
        }
    }


    /**
     * 重连
     */
    private void reconnect(int delayMillis){
        // The loop stops only when reconnect returns true, the listener is null or a call throws.
        // A false result has no retry limit.
        Log.i(TAG,"<<<<<<<<<<<<<<<<<<<<<<<<<<<"+"重连中....");
        try {
            if (observerInterface!=null){
                // The first attempt runs on whichever thread delivered the FAILED state. Every
                // later attempt runs on the main looper thread.
                boolean reconnectSuccess=observerInterface.reconnect();
                if (reconnectSuccess){
                    reconnectSuccess();
                }else{
                    Log.i(TAG,"<<<<<<<<<<<<<<<<<<<<<<<<<<<"+"重连失败，再次重连中...");
                    // Each retry runs delayMillis later on the main thread.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> reconnect(delayMillis), delayMillis);
                }
            }
        }catch (Exception E){
            E.printStackTrace();
        }
    }


    /**
     * Reached only from reconnect after the listener's reconnect call returns true.
     */
    private void reconnectSuccess(){
        Log.i(TAG,"<<<<<<<<<<<<<<<<<<<<<<<<<<<"+"重连成功");
        try {
            if (observerInterface!=null){
                observerInterface.reconnectSuccess();
            }
        }catch (Exception E){
            E.printStackTrace();
        }
    }


}
