/*
 * Holds the SRS publish reply, which Gson fills by field name. JzSdpService reads only sdp, and a
 * reply without that field leaves sdp null, which it treats as failure.
 */
package com.quaviren.jzpush.vo;

public class SrsApiResult {

    private String server;

    private String sessionid;

    private String sdp;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getSdp() {
        return sdp;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }
}
