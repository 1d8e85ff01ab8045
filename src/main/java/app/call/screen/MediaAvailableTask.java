/*
 * Runs on the client executor once a subscribed remote track has media, posted by
 * TrackListener.onMediaAvailable. It decides whether the track becomes the call's main remote
 * video or is reported as an extra added track. Only the call's current remote video track drives
 * that choice.
 */
package app.call.screen;

import com.milatro.call.MilatroCall;

public class MediaAvailableTask implements Runnable {
    public final TrackListener trackListener;

    public MediaAvailableTask(TrackListener trackListener) {
        this.trackListener = trackListener;
    }

    @Override
    public void run() {
        // With call.getRemoteVideoTrack() null, screen tracks are announced as added tracks, while other tracks go
        // to call.setRemoteVideoTrack() and onRemoteStream. Otherwise every track is announced as added.
        if (trackListener.call.getRemoteVideoTrack() == null) {
            if (trackListener.track.isScreenCapture()) {
                MilatroCall.MilatroCallListener listener = trackListener.listener;
                if (listener != null) {
                    listener.onVideoTrackAdded(trackListener.track);
                }
            } else {
                // Setting the track before onRemoteStream lets the listener read it from the call,
                // and it also sends every later track to the else branch below.
                trackListener.call.setRemoteVideoTrack(trackListener.track);
                MilatroCall.MilatroCallListener listener = trackListener.listener;
                if (listener != null) {
                    listener.onRemoteStream(trackListener.call);
                }
            }
        } else {
            MilatroCall.MilatroCallListener listener = trackListener.listener;
            if (listener != null) {
                listener.onVideoTrackAdded(trackListener.track);
            }
        }
    }
}
