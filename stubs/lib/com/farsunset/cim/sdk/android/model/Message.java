package com.farsunset.cim.sdk.android.model;

/** Stand-in for the CIM SDK's pushed message: its text. */
public class Message {
    private final String content;

    public Message(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
