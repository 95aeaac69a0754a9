/*
 * Acts as both a WebRTC video sink and a microphone-samples callback. Each frame or audio chunk is
 * copied into a byte array and fed to a MediaCodec encoder that is created lazily from the first
 * input's size or sample rate. Every encoder output is then drained into one shared MediaMuxer.
 * The callbacks and release are synchronized on the instance, because video and audio arrive on
 * different threads but share the muxer, bufferInfo and track state. Video times count from the
 * first frame, and audio times from the samples already fed. After release, both callbacks return
 * at once.
 */
package com.quaviren.jzpush;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.webrtc.EglBase;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Records the frames (H.264) and, withAudio, the microphone (AAC) into an MP4 file. The muxer
 * starts once its tracks are added; output before that is dropped.
 */
public class JzVideoFileRenderer implements VideoSink, JavaAudioDeviceModule.SamplesReadyCallback {

    /**
     * Waits at most 10 ms for a codec buffer; if none comes, the input is skipped, or the drain
     * ends.
     */
    private static final long TIMEOUT_US = 10000;

    private final MediaMuxer muxer;
    private final boolean withAudio;
    /**
     * Reused by every drain, and the synchronized entry points keep those drains from overlapping.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec videoEncoder;
    private MediaCodec audioEncoder;
    /**
     * Each track stays -1 until its encoder reports an output format and the muxer adds the track.
     */
    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean muxerStarted;
    private boolean released;
    private long firstFrameNs = -1;
    private long audioSamples;

    public JzVideoFileRenderer(String outputFile, EglBase.Context sharedContext, boolean withAudio) throws IOException {
        // The muxer opens the output file here, so a path that cannot be written makes the
        // constructor throw IOException.
        this.muxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        this.withAudio = withAudio;
    }

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        if (released) {
            return;
        }
        // The frame is converted to I420 whatever its buffer type, and the finally block frees the
        // copy even if encoding throws.
        VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
        int width = i420.getWidth();
        int height = i420.getHeight();
        try {
            if (videoEncoder == null) {
                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                // Bitrate is four bits per pixel per second; for example, 1280×720 gives
                // 3,686,400.
                format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                videoEncoder = start(format);
                // The first frame sets the time origin, so the file's video starts at 0.
                firstFrameNs = frame.getTimestampNs();
            }
            // Rounds up for odd sizes; for example, width 65 gives chroma width 33.
            int chromaWidth = (width + 1) / 2;
            int chromaHeight = (height + 1) / 2;
            // The planes are packed as Y, then U, then V, which matches COLOR_FormatYUV420Planar;
            // for example, 64×48 needs 3072 + 2×32×24 = 4608 bytes.
            byte[] data = new byte[width * height + 2 * chromaWidth * chromaHeight];
            int offset = copyPlane(i420.getDataY(), i420.getStrideY(), width, height, data, 0);
            offset = copyPlane(i420.getDataU(), i420.getStrideU(), chromaWidth, chromaHeight, data, offset);
            copyPlane(i420.getDataV(), i420.getStrideV(), chromaWidth, chromaHeight, data, offset);
            // Nanoseconds are divided by 1000 to get the microseconds MediaCodec expects.
            encode(videoEncoder, data, (frame.getTimestampNs() - firstFrameNs) / 1000, 0);
        } catch (IOException e) {
            // When the encoder cannot be created, this frame is dropped, videoEncoder stays null,
            // and the next frame tries again.
            e.printStackTrace();
        } finally {
            i420.release();
        }
    }

    @Override
    public synchronized void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples samples) {
        if (released || !withAudio) {
            return;
        }
        try {
            if (audioEncoder == null) {
                // The first chunk fixes the sample rate and channel count for the whole recording.
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, samples.getSampleRate(), samples.getChannelCount());
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
                audioEncoder = start(format);
            }
            byte[] data = samples.getData();
            // The timestamp comes from the frames already fed; for example, 480 frames at 48000 Hz
            // gives 10,000 µs.
            encode(audioEncoder, data, audioSamples * 1000000 / samples.getSampleRate(), 0);
            // Two bytes are counted per sample per channel; for example, 1920 bytes of stereo adds
            // 480 frames.
            audioSamples += data.length / (2 * samples.getChannelCount());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Ends the streams, writes what the encoders still hold, and closes the file. */
    public synchronized void release() {
        if (released) {
            return;
        }
        released = true;
        for (MediaCodec encoder : new MediaCodec[] {videoEncoder, audioEncoder}) {
            if (encoder != null) {
                // An empty input flagged END_OF_STREAM makes encode's drain write whatever the
                // encoder still holds, until the end-of-stream output or the timeout.
                encode(encoder, new byte[0], 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                encoder.stop();
                encoder.release();
            }
        }
        // MediaMuxer throws if stop is called before start, so a file whose tracks never all
        // arrived is only released.
        if (muxerStarted) {
            muxer.stop();
        }
        muxer.release();
    }

    private static MediaCodec start(MediaFormat format) throws IOException {
        MediaCodec encoder = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        return encoder;
    }

    /**
     * Copies width bytes from each row, starting at row × stride, and skips any stride padding; it
     * returns the offset just past the plane. For example, with stride 80 and width 64, it reads
     * rows at positions 0, 80, 160 and so on.
     */
    private static int copyPlane(ByteBuffer plane, int stride, int width, int height, byte[] out, int offset) {
        for (int row = 0; row < height; row++) {
            plane.position(row * stride);
            plane.get(out, offset, width);
            offset += width;
        }
        return offset;
    }

    private void encode(MediaCodec encoder, byte[] data, long presentationTimeUs, int flags) {
        // If no input buffer frees up in time, the data is not queued, but the drain still runs.
        int index = encoder.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            encoder.getInputBuffer(index).put(data);
            encoder.queueInputBuffer(index, 0, data.length, presentationTimeUs, flags);
        }
        drain(encoder);
    }

    /**
     * Loops over the encoder's output until it sees end-of-stream or any other negative index,
     * such as a timeout.
     */
    private void drain(MediaCodec encoder) {
        while (true) {
            int index = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Tracks must be added before muxer.start, which is why this happens when the
                // format is first reported.
                int track = muxer.addTrack(encoder.getOutputFormat());
                if (encoder == videoEncoder) {
                    videoTrack = track;
                } else {
                    audioTrack = track;
                }
                // Starts the muxer only once every track it expects exists. For example, with
                // audio, a video format arriving first gives videoTrack 0 and audioTrack -1, so it
                // waits for the audio format.
                if (videoTrack >= 0 && (audioTrack >= 0 || !withAudio)) {
                    muxer.start();
                    muxerStarted = true;
                }
            } else if (index >= 0) {
                // Codec config goes to the muxer with the format, not as a sample.
                if (muxerStarted && bufferInfo.size > 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    muxer.writeSampleData(encoder == videoEncoder ? videoTrack : audioTrack, encoder.getOutputBuffer(index), bufferInfo);
                }
                // The buffer goes back to the codec even when it is not written, so the codec can
                // reuse it.
                encoder.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else {
                return;
            }
        }
    }
}
