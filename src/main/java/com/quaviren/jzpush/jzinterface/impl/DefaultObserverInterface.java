/*
 * Implements every ObserverInterface callback as a no-op, and reconnect returns false. A subclass
 * can override only the events it needs, and reconnection stays off unless it overrides reconnect.
 */
package com.quaviren.jzpush.jzinterface.impl;

import com.quaviren.jzpush.jzinterface.ObserverInterface;

public class DefaultObserverInterface implements ObserverInterface {
    @Override
    public void connectingFunc() {

    }

    @Override
    public void connectedFunc() {

    }

    @Override
    public void disconnectedFunc() {

    }

    @Override
    public void failedFunc() {

    }

    @Override
    public boolean reconnect() {
        // False means no reconnect attempt, per the interface contract.
        return false;
    }

    @Override
    public void reconnectSuccess() {

    }

    @Override
    public void closedFunc() {

    }
}
