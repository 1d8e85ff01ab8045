/*
 * Finishes a track publish request once the server replies. It matches the reply to the pending
 * track and to the status listener through the requestId both were stored under. A result code r
 * of 0 gives the track its server IDs, publishes it and then reports success. Any other code is
 * passed to the listener as a MilatroError.
 */
package app.signal.handlers;

import app.network.RequestCounter;
import app.net.packet.Packet;
import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;
import com.milatro.video.MilatroVideoTrack;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPublishTrackResultTask implements Runnable {
    public final Packet packet;
    public final MilatroClient client;

    public VideoPublishTrackResultTask(VideoPublishTrackHandler handler, Packet pk, MilatroClient milatroClient) {
        this.packet = pk;
        this.client = milatroClient;
    }

    @Override
    public void run() {
        StatusListener l;
        int r;
        this.packet.parse();
        try {
            // Unlike the getOpt calls, getInt throws JSONException when r or requestId is missing,
            // which skips all handling.
            r = this.packet.getInt("r");
            int requestId = this.packet.getInt("requestId");
            l = RequestCounter.listeners.get(requestId);
            if (r == 0) {
                MilatroVideoTrack milatroVideoTrack = this.client.getVideoTracksById().get(requestId);
                // The pending track is taken out of the map only on success, and that happens
                // whether or not a track was found.
                this.client.getVideoTracksById().remove(Integer.valueOf(requestId));

                String serverTrackId = packet.getString("serverTrackId");
                String roomId = packet.getString("roomId");
                // serverPcId is held in sdp and stored as the track's pc ID.
                String sdp = packet.getString("serverPcId");
                if (milatroVideoTrack != null) {
                    milatroVideoTrack.setUserId(this.client.getUserId());
                    milatroVideoTrack.setRoomId(roomId);
                    milatroVideoTrack.setId(serverTrackId);
                    milatroVideoTrack.setPcId(sdp);
                    // publish runs only after the user, room, track and pc IDs are set on the
                    // track.
                    milatroVideoTrack.publish(this.client.getContext());
                }
                if (l != null) {
                    l.onSuccess();
                }
            } else if (l != null) {
                JSONObject jSONObject = this.packet.json;
                // The server's message field is used when present; r = 5 with no message gives
                // MilatroError(5, "Failed to publish the video track").
                l.onError(new MilatroError(r, jSONObject != null ? jSONObject.optString("message", "Failed to publish the video track") : "Failed to publish the video track"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
