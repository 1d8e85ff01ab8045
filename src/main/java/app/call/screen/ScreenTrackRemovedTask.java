/*
 * Runs on the client executor when a track leaves the room and tells the call listener that the
 * track was removed, but only for screen tracks.
 */
package app.call.screen;

import com.milatro.call.MilatroCall;
import com.milatro.video.MilatroVideoTrack;

public class ScreenTrackRemovedTask implements Runnable {
    public final RoomEventHandler session;
    public final MilatroVideoTrack track;

	public ScreenTrackRemovedTask(RoomEventHandler session, MilatroVideoTrack track) {
		this.session = session;
		this.track = track;
	}

	@Override
	public void run() {
        // Removals of camera and other non-screen tracks are not reported to the listener.
        if (track.getTrackType() == MilatroVideoTrack.TrackType.TYPESCREEN) {
            MilatroCall.MilatroCallListener listener = session.listener;
            if (listener != null) {
                listener.onVideoTrackRemoved(track);
            }
        }
    }

}
