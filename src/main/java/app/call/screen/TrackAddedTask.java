/*
 * Runs on the client executor for each track added to the room after connecting. It subscribes to
 * the track only while the call is answered, and first attaches a TrackListener so the track's
 * media events reach the call listener.
 */
package app.call.screen;

import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;
import com.milatro.video.MilatroRoom;
import com.milatro.video.MilatroVideoTrack;

public class TrackAddedTask implements Runnable {
    public final RoomEventHandler session;
    public final MilatroVideoTrack track;
    public final MilatroRoom room;

	public TrackAddedTask(RoomEventHandler session, MilatroVideoTrack track, MilatroRoom room) {
		this.session = session;
		this.track = track;
		this.room = room;
	}

	@Override
	public void run() {
		// In any other state the track is dropped, and this task makes no later retry.
		if (this.session.call.getState() != MilatroCall.SignalingState.ANSWERED) {
			return;
		}
		MilatroVideoTrack track = this.track;
		MilatroClient client = session.client;
		MilatroCall call = session.call;
		MilatroCall.MilatroCallListener listener = call.getCallListener();
		// The listener is attached before subscribe, so media callbacks that come from the
		// subscription can be delivered.
		track.setListener(new TrackListener(client, call, track, listener));
		MilatroVideoTrack.Options options = new MilatroVideoTrack.Options();
		options.audio(track.audioEnabled());
		options.video(track.videoEnabled());
		options.screen(track.isScreenCapture());
		room.subscribe(track, options, new NoopStatusListener(this));
	}

}
