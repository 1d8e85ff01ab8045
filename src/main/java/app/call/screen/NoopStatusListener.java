/*
 * A subscription status callback that does nothing when the subscription succeeds.
 */
package app.call.screen;

import com.milatro.listener.StatusListener;

public class NoopStatusListener extends StatusListener {

	public NoopStatusListener(TrackAddedTask trackAddedTask) {
	}

	@Override
	public void onSuccess() {
	}

}
