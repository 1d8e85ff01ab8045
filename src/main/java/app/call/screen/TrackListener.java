package app.call.screen;

import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;
import com.milatro.video.MilatroVideoTrack;

/**
 * Bridges one remote track's events to the call listener, which may be null. Both callbacks are
 * posted to client.getExecutor(), so they run on that executor.
 */
public final class TrackListener implements MilatroVideoTrack.Listener {
	public final MilatroClient client;
	public final MilatroCall call;
	public final MilatroVideoTrack track;
	public final MilatroCall.MilatroCallListener listener;

	public TrackListener(MilatroClient client, MilatroCall call, MilatroVideoTrack track,
						 MilatroCall.MilatroCallListener listener) {
		super();
		this.client = client;
		this.call = call;
		this.track = track;
		this.listener = listener;
	}

	@Override
	public void onMediaAvailable() {
		client.getExecutor().execute(new MediaAvailableTask(this));
	}

	@Override
	public void onMediaStateChange(MilatroVideoTrack.MediaState state) {
		client.getExecutor().execute(new MediaStateTask(this, state));
	}

}
