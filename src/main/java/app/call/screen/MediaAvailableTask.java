package app.call.screen;

import com.milatro.call.MilatroCall2;

public class MediaAvailableTask implements Runnable {
    public final TrackListener trackListener;

    public MediaAvailableTask(TrackListener trackListener) {
        this.trackListener = trackListener;
    }

    @Override
    public void run() {
        // With call.c() null, screen tracks are announced as added tracks, while other tracks go
        // to call.b() and onRemoteStream. Otherwise every track is announced as added.
        if (trackListener.call.c() == null) {
            if (trackListener.track.isScreenCapture()) {
                MilatroCall2.MilatroCallListener listener = trackListener.listener;
                if (listener != null) {
                    listener.onVideoTrackAdded(trackListener.track);
                }
            } else {
                trackListener.call.b(trackListener.track);
                MilatroCall2.MilatroCallListener listener = trackListener.listener;
                if (listener != null) {
                    listener.onRemoteStream(trackListener.call);
                }
            }
        } else {
            MilatroCall2.MilatroCallListener listener = trackListener.listener;
            if (listener != null) {
                listener.onVideoTrackAdded(trackListener.track);
            }
        }
    }
}
