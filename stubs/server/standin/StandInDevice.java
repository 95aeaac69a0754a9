/*
 * Registers H.264 and VP8 encoders with Robolectric, but installs copying shadow encoders only for
 * H.264 and AAC.
 */
package standin;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/** Stand-in for the phone's hardware encoders under Robolectric: H.264 and VP8 listed; H.264 and AAC pass the bytes through. */
public class StandInDevice {
    public static void install() {
        for (String[] codec : new String[][] {{"OMX.qcom.video.encoder.avc", "video/avc"}, {"OMX.qcom.video.encoder.vp8", "video/x-vnd.on2.vp8"}}) {
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, codec[1]);
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(codec[0]).setIsEncoder(true)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(true)
                            .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar}).build()).build());
        }
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 21, 1 << 21, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(1 << 13, 1 << 13, (in, out) -> out.put(in)));
    }
}
