/*
 * Room listener for a call that sends all real work to client.getExecutor(). On connect it
 * publishes the local track and subscribes to the remote tracks already in the room. Each later
 * added track is subscribed, and each removed screen track is reported. The other room events are
 * ignored. The tasks it posts read its final fields, so one handler serves all of them.
 */
package app.call.screen;

import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;
import com.milatro.exception.MilatroError;
import com.milatro.listener.MilatroRoomListener;
import com.milatro.video.RemoteParticipant;
import com.milatro.video.MilatroRoom;
import com.milatro.video.MilatroVideoTrack;

import org.json.JSONObject;

public final class RoomEventHandler implements MilatroRoomListener {
	public final MilatroClient client;
	/**
	 * The local track that SubscribeExistingTracks publishes once the room connects.
	 */
	public final MilatroVideoTrack track;
	/**
	 * ScreenTrackRemovedTask reports through this listener, while the subscribe tasks read
	 * call.getCallListener() at run time instead.
	 */
	public final MilatroCall.MilatroCallListener listener;
	/**
	 * Its signaling state decides whether TrackAddedTask subscribes to a newly added track.
	 */
	public final MilatroCall call;

	public RoomEventHandler(MilatroClient client, MilatroVideoTrack track,
			MilatroCall.MilatroCallListener listener, MilatroCall call) {
		this.client = client;
		this.track = track;
		this.listener = listener;
		this.call = call;
	}
	
	@Override
	public void onConnected(MilatroRoom room) {
		// Room callbacks post their work to client.getExecutor() instead of running it on the callback
		// thread.
		client.getExecutor().execute(new SubscribeExistingTracks(this, room));
	}

	@Override
	public void onDisconnected(MilatroRoom room) {
	}

	@Override
	public void onError(MilatroRoom room, MilatroError error) {
	}

	@Override
	public void onMessage(MilatroRoom room, JSONObject message, RemoteParticipant author) {
	}

	@Override
	public void onParticipantConnected(MilatroRoom room, RemoteParticipant participant) {
	}

	@Override
	public void onParticipantDisconnected(MilatroRoom room, RemoteParticipant participant) {
	}

	@Override
	public void onVideoTrackAdded(MilatroRoom room, MilatroVideoTrack track) {
		// The room is passed along because the task subscribes through it.
		client.getExecutor().execute(new TrackAddedTask(this, track, room));
	}

	@Override
	public void onVideoTrackRemoved(MilatroRoom room, MilatroVideoTrack track) {
		// The task drops the event unless the track is a screen track.
		client.getExecutor().execute(new ScreenTrackRemovedTask(this, track));
	}
}
