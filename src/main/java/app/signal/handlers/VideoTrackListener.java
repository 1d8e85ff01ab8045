package app.signal.handlers;

import com.milatro.call.MilatroCall;
import com.milatro.video.MilatroVideoTrack;

/**
 * Routes a remote video track of a MilatroCall to the call listener once its media becomes
 * available.
 */
public class VideoTrackListener implements MilatroVideoTrack.Listener {

    public final MilatroVideoTrack track;
    public final MilatroCall call;
    public final MilatroCall.MilatroCallListener listener;

    public VideoTrackListener(CallStateTask callStateHandler, MilatroCall milatroCall, MilatroVideoTrack milatroVideoTrack, MilatroCall.MilatroCallListener callListener) {
        this.call = milatroCall;
        this.track = milatroVideoTrack;
        this.listener = callListener;
    }

    @Override
    public void onMediaAvailable() {
        // When call.getRemoteVideoTrack() is null, a camera track is passed to call.setRemoteVideoTrack and fires onRemoteStream. A
        // screen-capture track, or any track once call.getRemoteVideoTrack() is set, only fires onVideoTrackAdded.
        if (call.getRemoteVideoTrack() == null) {
            if (track.isScreenCapture()) {
                if (listener != null) {
                    listener.onVideoTrackAdded(track);
                }
            } else {
                call.setRemoteVideoTrack(track);
                if (listener != null) {
                    listener.onRemoteStream(call);
                }
            }
        } else {
            if (listener != null) {
                listener.onVideoTrackAdded(track);
            }
        }
    }

    @Override
    public void onMediaStateChange(MilatroVideoTrack.MediaState state) {
        if (listener != null) {
            // Any track state other than CONNECTED is reported as DISCONNECTED.
            listener.onMediaStateChange(call, state == MilatroVideoTrack.MediaState.CONNECTED ? MilatroCall.MediaState.CONNECTED : MilatroCall.MediaState.DISCONNECTED);
        }
    }
}
