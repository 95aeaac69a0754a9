/*
 * Serializable holder for the login reply; Gson fills it by field name, and it travels to
 * MainTCActivity inside an Intent extra.
 */
package com.dorsatia.remoteapp.bean;

import java.io.Serializable;

public class InterviewVo implements Serializable {

    private String rtmpUrl;

    /**
     * StartApp uses this as the middle part of the CIM account, systemName-type-phone.
     */
    private String type;

    private RemoteUser remoteUser;

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public RemoteUser getRemoteUser() {
        return remoteUser;
    }

    public void setRemoteUser(RemoteUser remoteUser) {
        this.remoteUser = remoteUser;
    }
}
