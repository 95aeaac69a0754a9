package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** Stand-in for WebRTC's preview view: a SurfaceView that takes the frames; a mirrored preview shows as a flipped view. */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    public void setMirror(boolean mirror) {
        setScaleX(mirror ? -1 : 1);
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    /**
     * Drops frames here; WebRTC draws them.
     */
    @Override
    public void onFrame(VideoFrame frame) {
    }
}
