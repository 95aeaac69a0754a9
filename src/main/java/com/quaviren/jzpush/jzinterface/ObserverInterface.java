/*
 * Declares callbacks for connecting, connected, disconnected, failed and closed states, plus a
 * reconnect decision and its success notice.
 */
package com.quaviren.jzpush.jzinterface;

public interface ObserverInterface {
    public void connectingFunc();
    public void connectedFunc();
    public void disconnectedFunc();
    public void failedFunc();
    /**
     * @return 为true时进行重连操作
     */
    public boolean reconnect();
    public void reconnectSuccess();
    public void closedFunc();
}
