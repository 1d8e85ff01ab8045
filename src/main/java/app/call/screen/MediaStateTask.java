/*
 * Forwards a remote track's media state change to the call listener, translated from the track's
 * MediaState enum into the call's MediaState enum, on the client executor.
 */
package app.call.screen;

import com.milatro.call.MilatroCall;
import com.milatro.video.MilatroVideoTrack;

public class MediaStateTask implements Runnable {
    public final TrackListener trackListener;
    public final MilatroVideoTrack.MediaState mediaState;

    public MediaStateTask(TrackListener trackListener, MilatroVideoTrack.MediaState state) {
        this.trackListener = trackListener;
        this.mediaState = state;
    }

    @Override
    public void run() {
        MilatroCall.MilatroCallListener listener = trackListener.listener;
        if (listener != null) {
            // Only CONNECTED maps to CONNECTED, and every other track state is reported as
            // DISCONNECTED.
            listener.onMediaStateChange(
                    trackListener.call,
                    mediaState == MilatroVideoTrack.MediaState.CONNECTED
                            ? MilatroCall.MediaState.CONNECTED
                            : MilatroCall.MediaState.DISCONNECTED
            );
        }
    }
}
