package com.milatro.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.webrtc.EglBase;
import org.webrtc.EglRenderer;
import org.webrtc.GlRectDrawer;
import org.webrtc.RendererCommon;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Draws video frames into a TextureView through WebRTC's EglRenderer, so that the view can be
 * moved, scaled and layered like any other view.
 */
public class TextureViewRenderer extends TextureView implements TextureView.SurfaceTextureListener, VideoSink {
    public final EglRenderer eglRenderer;
    public RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    public RendererCommon.RendererEvents rendererEvents;

    public TextureViewRenderer(Context context) {
        super(context);
        eglRenderer = new EglRenderer(String.valueOf(hashCode()));
        setSurfaceTextureListener(this);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.rendererEvents = rendererEvents;
        eglRenderer.init(sharedContext, EglBase.CONFIG_PLAIN, new GlRectDrawer());
        if (isAvailable()) {
            eglRenderer.createEglSurface(getSurfaceTexture());
        }
    }

    public void release() {
        eglRenderer.release();
    }

    public void setMirror(boolean mirror) {
        eglRenderer.setMirror(mirror);
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
        requestLayout();
    }

    /**
     * A TextureView is always drawn at its own size, so there is no hardware scaler to set.
     */
    public void setEnableHardwareScaler(boolean enabled) {
    }

    /**
     * A TextureView is drawn in the view hierarchy's order, so there is no media overlay to set.
     */
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }

    @Override
    public void onFrame(VideoFrame frame) {
        eglRenderer.onFrame(frame);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        eglRenderer.createEglSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        eglRenderer.releaseEglSurface(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
