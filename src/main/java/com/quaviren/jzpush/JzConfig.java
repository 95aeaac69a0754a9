/*
 * Settings bean for one push. It holds the target type and URL, an optional local recording path,
 * the capture size, the frame rate, the camera facing and three bitrates.
 */
package com.quaviren.jzpush;

/**
 * Push settings. Width 1280, height 720 and the front camera are the defaults.
 */
public class JzConfig {

    private String type;

    private String url;

    /**
     * When set, the push is also recorded to this file; the tests expect a path that cannot be
     * opened to still push, just without recording.
     */
    private String localPath;

    private int width = 1280;

    private int height = 720;

    /**
     * Stays 0 unless it is set; the recording test sets 15.
     */
    private int fps;

    private boolean front = true;

    /**
     * This and the min and start bitrates all stay 0 unless set; the main-screen test expects its
     * bitrates to end up as x-google-max, min and start-bitrate parameters on the applied answer's
     * fmtp lines.
     */
    private int maxBitrate;

    private int minBitrate;

    private int startBitrate;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public boolean isFront() {
        return front;
    }

    public void setFront(boolean front) {
        this.front = front;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public int getMinBitrate() {
        return minBitrate;
    }

    public void setMinBitrate(int minBitrate) {
        this.minBitrate = minBitrate;
    }

    public int getStartBitrate() {
        return startBitrate;
    }

    public void setStartBitrate(int startBitrate) {
        this.startBitrate = startBitrate;
    }
}
