/*
 * Wraps one flat I420 picture and its timestamp. getDataU and getDataV wrap the same array, so
 * writing one plane changes the other, unlike WebRTC's separate planes.
 */
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.Arrays;

/** Stand-in for WebRTC's video frame: one I420 picture with its capture time. */
public class VideoFrame {
    public static class I420Buffer {
        private final int width;
        private final int height;
        private final byte[] y;
        private final byte[] chroma;

        /** A flat grey picture of the given brightness; U and V hold the same bytes. */
        I420Buffer(int width, int height, byte luma) {
            this.width = width;
            this.height = height;
            y = new byte[width * height];
            chroma = new byte[getStrideU() * ((height + 1) / 2)];
            Arrays.fill(y, luma);
            Arrays.fill(chroma, (byte) 128);
        }

        public I420Buffer toI420() {
            return this;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public ByteBuffer getDataY() {
            return ByteBuffer.wrap(y);
        }

        public ByteBuffer getDataU() {
            return ByteBuffer.wrap(chroma);
        }

        public ByteBuffer getDataV() {
            return ByteBuffer.wrap(chroma);
        }

        public int getStrideY() {
            return width;
        }

        public int getStrideU() {
            return (width + 1) / 2;
        }

        public int getStrideV() {
            return (width + 1) / 2;
        }

        public void release() {
        }
    }

    private final I420Buffer buffer;
    private final long timestampNs;

    VideoFrame(I420Buffer buffer, long timestampNs) {
        this.buffer = buffer;
        this.timestampNs = timestampNs;
    }

    public I420Buffer getBuffer() {
        return buffer;
    }

    public long getTimestampNs() {
        return timestampNs;
    }
}
