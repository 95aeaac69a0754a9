/*
 * Receives a remote SDP answer, or else a failure message or the raw error reply.
 */
package com.quaviren.jzpush.observer;

public interface JzRemoteSdpCallBack {

    void setRemoteSdp(String sdp);

    void onFailure(String e);

}
