/*
 * Forwards the SDP text of a successfully created session description to a JzLocalSdpCallBack, and
 * ignores set results and failures.
 */
package com.quaviren.jzpush.observer;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class JzLocalSdpObserver implements SdpObserver{

    /**
     * Set only by the one-argument constructor; onCreateSuccess needs it to be non-null.
     */
    private JzLocalSdpCallBack callBack;

    public JzLocalSdpObserver() {
    }

    public JzLocalSdpObserver(JzLocalSdpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        callBack.setLocalSdp(sessionDescription.description);
    }

    @Override
    public void onSetSuccess() {

    }

    @Override
    public void onCreateFailure(String s) {

    }

    @Override
    public void onSetFailure(String s) {

    }
}
