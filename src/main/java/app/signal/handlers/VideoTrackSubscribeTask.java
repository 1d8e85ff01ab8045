/*
 * Finishes a video-track subscription: on result code 0 it finds the room and the track under its
 * server id, records the server peer-connection id, re-keys the track under its local id,
 * subscribes it, and reports success to the StatusListener under requestId. Other codes report a
 * MilatroError.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import app.network.RequestCounter;
import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;
import com.milatro.video.MilatroRoom;
import com.milatro.video.MilatroVideoTrack;

import org.json.JSONException;

public class VideoTrackSubscribeTask implements Runnable {

    public final Packet response;
    public final MilatroClient client;

    public VideoTrackSubscribeTask(VideoTrackSubscribeHandler handler, Packet response, MilatroClient client) {
        this.response = response;
        this.client = client;
    }

    @Override
    public void run() {
        response.parse();
        try {
            int r = response.getInt("r");
            int requestId = response.getInt("requestId");
            StatusListener callback = RequestCounter.statusListeners.get(requestId);
            if (r == 0) {
                String serverTrackId = response.getString("serverTrackId");
                String serverPcId = response.getString("serverPcId");
                String roomId = response.getString("roomId");
                MilatroRoom room = client.getRoomsByName().get(roomId);
                // An unknown roomId ends the task before the callback, so the listener then hears
                // neither success nor error.
                if (room == null) return;
                MilatroVideoTrack track = room.getVideoTrackMap().get(serverTrackId);
                // A track not found under serverTrackId, for example one already re-keyed, is
                // skipped, yet success is still reported.
                if (track != null) {
                    // re-key the track from its server id to its local id
                    room.getVideoTrackMap().remove(serverTrackId);
                    track.setPcId(serverPcId);
                    room.getVideoTrackMap().put(track.getLocalId(), track);
                    track.subscribe(client.getContext());
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    // The server's "message" is passed on when present, else a fixed fallback
                    // text.
                    String message = response.json != null ? response.json.optString("message", "Failed to subscribe the video track") : "Failed to subscribe the video track";
                    callback.onError(new MilatroError(r, message));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
