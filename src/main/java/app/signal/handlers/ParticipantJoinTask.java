/*
 * Registers a remote participant in a room the client holds and tells the room's listener. The
 * user id is read from the nested user object. A new RemoteParticipant built from that id is put
 * into the room's participant map under the id, and then onParticipantConnected fires.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.listener.MilatroRoomListener;
import com.milatro.video.RemoteParticipant;
import com.milatro.video.MilatroRoom;

import app.net.packet.Packet;

import org.json.JSONException;
import org.json.JSONObject;

public class ParticipantJoinTask implements Runnable {

    public final Packet request;
    public final MilatroClient client;

    public ParticipantJoinTask(ParticipantJoinHandler handler, Packet request, MilatroClient client) {
        this.request = request;
        this.client = client;
    }

    @Override
    public void run() {
        request.parse();
        try {
            String roomId = request.getString("roomId");
            JSONObject userInfo = (JSONObject) request.get("user");
            String userId = userInfo.getString("userId");

            // The participant is created even when the room is unknown, and in that case it is
            // simply discarded.
            RemoteParticipant participant = new RemoteParticipant(userId);
            MilatroRoom room = client.getRoomsByName().get(roomId);
            if (room != null) {
                // put replaces any participant already stored under the same userId, and the
                // listener is still called again for the duplicate.
                room.getRemoteParticipantMap().put(userId, participant);
                MilatroRoomListener listener = room.getListener();
                if (listener != null) {
                    listener.onParticipantConnected(room, participant);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
