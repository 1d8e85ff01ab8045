package app.call;

import com.milatro.listener.StatusListener;

/**
 * Outcome of taking the old local track out of the room; the new track is published without
 * waiting for it.
 */
public class LocalTrackUnpublishListener extends StatusListener {
    public final PublishLocalTrackTask task;

    public LocalTrackUnpublishListener(PublishLocalTrackTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
    }
}
