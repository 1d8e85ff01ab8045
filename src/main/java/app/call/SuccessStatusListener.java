/*
 * Extends StatusListener with an empty success callback; the constructor keeps nothing from its
 * task.
 */
package app.call;

import com.milatro.listener.StatusListener;

public class SuccessStatusListener extends StatusListener {

    public SuccessStatusListener(PublishLocalTrackTask task) {
    }

    @Override
    public void onSuccess() {
    }
}
