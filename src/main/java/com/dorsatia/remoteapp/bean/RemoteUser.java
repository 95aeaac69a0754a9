/*
 * Serializable phone holder nested in InterviewVo, so it can travel inside the same Intent extra.
 */
package com.dorsatia.remoteapp.bean;

import java.io.Serializable;

public class RemoteUser implements Serializable {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
