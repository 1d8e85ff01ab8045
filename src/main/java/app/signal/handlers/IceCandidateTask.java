/*
 * Adds a remote ICE candidate to one track of a room the client holds. The candidate arrives as a
 * JSON string in data and is parsed into its own object. The room is found by roomId in
 * getRoomsByName, and the track by localTrackId in that room's track map.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.video.MilatroRoom;
import com.milatro.video.MilatroVideoTrack;

import app.call.CandidateSignal;
import app.net.packet.Packet;

import org.json.JSONException;
import org.json.JSONObject;

public class IceCandidateTask implements Runnable {

    public final Packet request;
    public final MilatroClient client;

    public IceCandidateTask(IceCandidateHandler handler, Packet request, MilatroClient client) {
        this.request = request;
        this.client = client;
    }

    @Override
    public void run() {
        request.parse();
        try {
            String trackId = request.getString("localTrackId");
            String data = request.getString("data");
            JSONObject signal = new JSONObject(data);

            String roomId = request.getString("roomId");
            // Add ice candidate to the room's track
            MilatroRoom room = client.getRoomsByName().get(roomId);
            // An unknown room or track drops the candidate without notice, and nothing is kept for
            // a later attempt.
            if (room == null) return;
            MilatroVideoTrack track = room.getVideoTrackMap().get(trackId);
            if (track == null) return;
            // The parsed data must contain sdpMid, sdpMLineIndex and candidate. If any is missing,
            // a JSONException ends the task before the track is touched.
            CandidateSignal candidate = new CandidateSignal(
                    signal.getString("sdpMid"),
                    signal.getInt("sdpMLineIndex"),
                    signal.getString("candidate")
            );
            track.addIceCandidate(candidate);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

}
