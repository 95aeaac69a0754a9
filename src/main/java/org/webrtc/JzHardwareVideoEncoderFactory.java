/*
 * Tells WebRTC which codecs it can offer by scanning the device's codec list for a hardware
 * encoder of each MIME type. The result is built into an array whose order is the order WebRTC
 * receives: the high-profile H264 entry when enabled, then the other H264 entry, then VP8.
 */
package org.webrtc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Lists the codecs of the device's hardware encoders: H264, high profile too when enabled, and VP8, Intel's only when enabled. */
public class JzHardwareVideoEncoderFactory implements VideoEncoderFactory {

    private final boolean enableIntelVp8Encoder;
    private final boolean enableH264HighProfile;

    public JzHardwareVideoEncoderFactory(EglBase.Context sharedContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        List<VideoCodecInfo> codecs = new ArrayList<>();
        // Both H264 entries depend on a single hardware AVC encoder being found.
        if (findEncoder("video/avc") != null) {
            if (enableH264HighProfile) {
                codecs.add(h264("640c1f"));
            }
            codecs.add(h264("42e01f"));
        }
        MediaCodecInfo vp8 = findEncoder("video/x-vnd.on2.vp8");
        // findEncoder returns only the first match, so if that match is Intel's and Intel is
        // disabled, VP8 is left out even if another VP8 encoder exists.
        if (vp8 != null && (enableIntelVp8Encoder || !vp8.getName().startsWith("OMX.Intel."))) {
            codecs.add(new VideoCodecInfo("VP8", new HashMap<>()));
        }
        return codecs.toArray(new VideoCodecInfo[0]);
    }

    private static VideoCodecInfo h264(String profileLevelId) {
        Map<String, String> params = new HashMap<>();
        // These values go into each H264 payload's SDP fmtp parameters.
        params.put("level-asymmetry-allowed", "1");
        params.put("packetization-mode", "1");
        params.put("profile-level-id", profileLevelId);
        return new VideoCodecInfo("H264", params);
    }

    private static MediaCodecInfo findEncoder(String mimeType) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            // Skips decoders and Android's software codecs, whose names start with OMX.google. or
            // c2.android.
            if (!info.isEncoder() || info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android.")) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // MIME types are compared without regard to case.
                if (type.equalsIgnoreCase(mimeType)) {
                    return info;
                }
            }
        }
        // Returns null when no hardware encoder supports the type, which drops that codec from the
        // list.
        return null;
    }
}
