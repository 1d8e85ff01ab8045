/*
 * Reports how publishing the local video track went to the owning session's call listener. On
 * success, it announces the local stream, but only for video calls. On failure, it reports error
 * code -1 with a fixed message.
 */
package app.call.screen;

import com.milatro.call.MilatroCall;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

public class PublishStatusListener extends StatusListener {
    public final SubscribeExistingTracks owner;

    public PublishStatusListener(SubscribeExistingTracks owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {

        // If no listener is set, nothing is reported.
        if (owner.session.listener != null) {
            if (owner.session.call.isVideoCall())
                owner.session.listener.onLocalStream(owner.session.call);
        }
    }

    @Override
    public void onError(MilatroError milatroError) {
        MilatroCall.MilatroCallListener listener = owner.session.listener;
        if (listener != null) {
            listener.onError(owner.session.call, -1, "Can not publish the local video track");
        }
    }
}
