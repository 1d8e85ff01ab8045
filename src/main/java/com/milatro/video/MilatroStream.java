/*
 * Describes a media stream with a generated local id, a context, an optional custom id, room and
 * user fields, and a SurfaceViewRenderer created on demand. Ids come from the same counter that
 * MilatroVideo.connect uses for join request ids, so streams and requests draw from one sequence.
 */
package com.milatro.video;

import app.network.RequestCounter;

import android.content.Context;

import org.json.JSONObject;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class MilatroStream {
    public enum StreamState {
        UNKNOWN,
        OPENING,
        ACTIVE,
        CLOSING,
        DESTROYED,
        LOCAL,
        BLOCKED
    }

    public interface MilatroStreamListener {
        void onStreamMediaAvailable(MilatroStream stream);
    }

    /**
     * Plain holder for receive counters and a timestamp.
     */
    public static class MilatroStreamStats {
        public int bytesReceived;
        public int packetsLost;
        public int packetsReceived;
        public double timeStamp;

        public MilatroStreamStats() {
        }
    }

    public interface MilatroStreamStatsListener {
        void onCallStats(MilatroStreamStats stats);
    }

    public Context context;
    public MilatroRoom room;
    public String customId;
    public String id;
    public String userId;
    public SurfaceViewRenderer view;

    /**
     * The counter is incremented under RequestCounter.lock, so each stream gets a distinct id;
     * with the counter at 4 the id becomes "LOCAL_STREAM_ID5".
     */
    public MilatroStream(Context context) {
        new JSONObject();
        StreamState state = StreamState.UNKNOWN;
        synchronized (RequestCounter.lock) {
            this.id = "LOCAL_STREAM_ID" + String.valueOf(++RequestCounter.counter);
        }

        this.context = context;
    }

    /**
     * config must not be null because its audio and video fields are read; the id is built as in
     * the other constructor.
     */
    public MilatroStream(Context context, MilatroStreamConfig config) {
        new JSONObject();
        StreamState state = StreamState.UNKNOWN;
        synchronized (RequestCounter.lock) {
            this.id = "LOCAL_STREAM_ID" + String.valueOf(++RequestCounter.counter);
        }

        this.context = context;
        boolean audio = config.audio;
        boolean video = config.video;
    }

    public String getCustomId() {
        return this.customId;
    }

    public String getId() {
        return this.id;
    }

    public MilatroRoom getRoom() {
        return this.room;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * Created on the first call with the stored context and aspect-fit scaling; later calls return
     * the same view.
     */
    public SurfaceViewRenderer getView() {
        if (this.view == null) {
            this.view = new SurfaceViewRenderer(this.context);
            this.view.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        }

        return this.view;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public void setStreamListener(MilatroStreamListener listener) {
    }

    public void enableVideo(boolean enable) {
    }

    public void getStats(MilatroStreamStatsListener listener) {
    }

    public void mute(boolean mute) {
    }

    public void renderView(boolean mirror) {
    }

    public void switchCamera() {
    }
}
