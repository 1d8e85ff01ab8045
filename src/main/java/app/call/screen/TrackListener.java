package app.call.screen;

import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall2;
import com.milatro.video.MilatroVideoTrack;

/**
 * Bridges one remote track's events to the call listener, which may be null. Both callbacks are
 * posted to client.p(), so they run on that executor.
 */
public final class TrackListener implements MilatroVideoTrack.Listener {
	public final MilatroClient client;
	public final MilatroCall2 call;
	public final MilatroVideoTrack track;
	public final MilatroCall2.MilatroCallListener listener;

	public TrackListener(MilatroClient client, MilatroCall2 call, MilatroVideoTrack track,
						 MilatroCall2.MilatroCallListener listener) {
		super();
		this.client = client;
		this.call = call;
		this.track = track;
		this.listener = listener;
	}

	@Override
	public void onMediaAvailable() {
		client.p().execute(new MediaAvailableTask(this));
	}

	@Override
	public void onMediaStateChange(MilatroVideoTrack.MediaState state) {
		client.p().execute(new MediaStateTask(this, state));
	}

}
