/*
 * Implements WebRTC's SdpObserver with every callback empty, so any create or set result reported
 * to it, success or failure, is ignored.
 */
package com.quaviren.jzpush.observer;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class JzRemoteSdpObserver implements SdpObserver{

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {

    }

    @Override
    public void onSetSuccess() {

    }

    @Override
    public void onCreateFailure(String error) {

    }

    @Override
    public void onSetFailure(String error) {

    }
}
