/*
 * A status listener whose success callback does nothing; its constructor ignores the owner it is
 * given.
 */
package app.call.screen;

import com.milatro.listener.StatusListener;

public class NoOpStatusListener extends StatusListener {

    public NoOpStatusListener(SubscribeExistingTracks owner) {
    }

    @Override
    public void onSuccess() {
    }
}
