/*
 * Applies the server's SDP answer to one of this client's tracks. It finds the room by roomId,
 * looks up the track by localTrackId in that room's track map, and sets the answer as the track's
 * remote description, observed by a LocalSdpObserver.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import app.call.screen.LocalSdpObserver;
import com.milatro.MilatroClient;
import com.milatro.video.MilatroRoom;
import com.milatro.video.MilatroVideoTrack;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SessionDescription;

public class SetRemoteAnswerTask implements Runnable {

    public final Packet request;
    public final MilatroClient client;

    public SetRemoteAnswerTask(SetRemoteAnswerHandler handler, Packet request, MilatroClient client) {
        this.request = request;
        this.client = client;
    }

    @Override
    public void run() {
        request.parse();
        try {
            String publisherId = request.getString("localTrackId");
            String roomId = request.getString("roomId");
            String peerConnectionId = request.getString("serverPeerConnectionId");
            JSONObject dataObj = (JSONObject) request.get("data");
            String type = dataObj.getString("type");
            String sdp = dataObj.getString("sdp");

            // The raw sdp string is wrapped as a WebRTC SessionDescription of type ANSWER.
            SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.ANSWER, sdp);

            MilatroRoom room = client.getRoomsByName().get(roomId);
            if (room == null) return;

            MilatroVideoTrack publisher = room.getVideoTrackMap().get(publisherId);
            // An unknown track id is ignored without notice, just as an unknown room is above.
            if (publisher != null) {
                publisher.setRemoteDescription(sessionDescription, new LocalSdpObserver(publisher, false));
            }
        } catch (JSONException e) {
            // A missing key aborts the task before any description is set; the error is only
            // printed.
            e.printStackTrace();
        }
    }

}
