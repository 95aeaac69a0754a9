/*
 * Receives the local SDP text that JzLocalSdpObserver produces.
 */
package com.quaviren.jzpush.observer;

public interface JzLocalSdpCallBack {

    void setLocalSdp(String sdp);

}
