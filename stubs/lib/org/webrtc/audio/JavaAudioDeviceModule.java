/*
 * Once a connection starts recording, a daemon thread hands the callback a 10 ms block of 480 mono
 * 16-bit samples every 10 ms. stopRecording clears the thread field and joins the thread. Without
 * a callback, nothing is recorded.
 */
package org.webrtc.audio;

import android.content.Context;

/** Stand-in for WebRTC's audio module: while connected it hands 10 ms of 48 kHz mono 16-bit PCM (a tone) to its callback. */
public class JavaAudioDeviceModule implements AudioDeviceModule {
    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    public static class AudioSamples {
        private final int sampleRate;
        private final int channelCount;
        private final byte[] data;

        AudioSamples(int sampleRate, int channelCount, byte[] data) {
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
            this.data = data;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public byte[] getData() {
            return data;
        }
    }

    public static class Builder {
        private SamplesReadyCallback samplesReadyCallback;

        public Builder setSamplesReadyCallback(SamplesReadyCallback samplesReadyCallback) {
            this.samplesReadyCallback = samplesReadyCallback;
            return this;
        }

        /**
         * The source is ignored here, unlike WebRTC, which records from it.
         */
        public Builder setAudioSource(int audioSource) {
            return this;
        }

        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(samplesReadyCallback);
        }
    }

    private static final int RATE = 48000;
    private static final int FRAMES = RATE / 100;

    private final SamplesReadyCallback samplesReadyCallback;
    private volatile Thread recorder;

    private JavaAudioDeviceModule(SamplesReadyCallback samplesReadyCallback) {
        this.samplesReadyCallback = samplesReadyCallback;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    @Override
    public synchronized void startRecording() {
        if (recorder != null || samplesReadyCallback == null) {
            return;
        }
        recorder = new Thread(() -> {
            for (long n = 0; recorder == Thread.currentThread(); n += FRAMES) {
                byte[] pcm = new byte[FRAMES * 2];
                for (int i = 0; i < pcm.length; i++) {
                    pcm[i] = (byte) (i % 2 == 0 ? 0 : 40 * Math.sin((n + i / 2) / 17.0));
                }
                samplesReadyCallback.onWebRtcAudioRecordSamplesReady(new AudioSamples(RATE, 1, pcm));
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        recorder.setDaemon(true);
        recorder.start();
    }

    @Override
    public void stopRecording() {
        Thread thread = recorder;
        recorder = null;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
