/*
 * Only remotesdp is modelled, so Gson skips any other reply fields, and a reply without it leaves
 * getRemotesdp null.
 */
package com.quaviren.jzpush.vo;

/**
 * Gson maps the TC push API's JSON reply onto these fields by name.
 */
public class TcApiResult {

    /**
     * The name must match the JSON key remotesdp exactly, because Gson binds by field name.
     */
    private RemoteSdp remotesdp;

    public RemoteSdp getRemotesdp() {
        return remotesdp;
    }

    public void setRemotesdp(RemoteSdp remotesdp) {
        this.remotesdp = remotesdp;
    }

    public static class RemoteSdp {

        private String type;

        private String sdp;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSdp() {
            return sdp;
        }

        public void setSdp(String sdp) {
            this.sdp = sdp;
        }
    }
}
