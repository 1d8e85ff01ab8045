/*
 * Runs on the client executor right after the room connects. It first publishes the local track
 * from the session. It then subscribes to every remote video track the room already lists,
 * attaching a TrackListener to each one before the subscribe call. The options for each
 * subscription copy the audio, video and screen flags of that track.
 */
package app.call.screen;

import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;
import com.milatro.video.MilatroRoom;
import com.milatro.video.MilatroVideoTrack;

import java.util.List;

public class SubscribeExistingTracks implements Runnable {
    public final RoomEventHandler session;
    public final MilatroRoom room;

    public SubscribeExistingTracks(RoomEventHandler session, MilatroRoom room) {
        this.session = session;
        this.room = room;
    }

    @Override
    public void run() {
        // The publish comes before the subscriptions, so the local track goes out even when the
        // room has no remote tracks.
        room.publish(session.track, new PublishStatusListener(this));

        List<MilatroVideoTrack> existingTracks = room.getRemoteVideoTracks();
        int i = 0;

        // This works as a plain index loop over existingTracks, and an empty list returns at once
        // without subscribing.
        while (true) {
            if (i < existingTracks.size()) {
                MilatroVideoTrack track = existingTracks.get(i);
                MilatroClient client = session.client;
                MilatroCall call = session.call;
                // The listener is read from the call on each pass, so it reflects the call's
                // current listener rather than the session's stored one.
                MilatroCall.MilatroCallListener listener = call.getCallListener();

                track.setListener(new TrackListener(client, call, track, listener));
                MilatroVideoTrack.Options options = new MilatroVideoTrack.Options();
                options.audio(track.audioEnabled());
                options.video(track.videoEnabled());
                options.screen(track.isScreenCapture());
                room.subscribe(track, options, new NoOpStatusListener(this));
                ++i;
                continue;
            }
            return;
        }
    }
}
