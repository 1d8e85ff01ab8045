/*
 * Delivers a message sent within a room to that room's listener, together with a RemoteParticipant
 * built from the sender's user id. The room is found by the packet's roomId in the client's map of
 * rooms. An unknown room, or a room without a listener, drops the message.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;
import com.milatro.listener.MilatroRoomListener;
import com.milatro.video.RemoteParticipant;
import com.milatro.video.MilatroRoom;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomMessageTask implements Runnable {
    public final MilatroClient client;
    public final Packet packet;

    public RoomMessageTask(RoomMessageHandler handler, Packet packet, MilatroClient client) {
        this.packet = packet;
        this.client = client;
    }

    @Override
    public void run() {
        packet.parse();
        try {
            String roomId = packet.getString("roomId");
            // The msg object is handed to the listener unchanged.
            JSONObject json = (JSONObject) packet.get("msg");
            JSONObject fromUserJson = (JSONObject) packet.get("fromUser");
            String fromUserId = fromUserJson.getString("userId");
            // The participant is built from the id alone, before the room lookup, even when the
            // message is then dropped.
            RemoteParticipant participant = new RemoteParticipant(fromUserId);
            MilatroRoom room = client.getRoomsByName().get(roomId);
            if (room != null) {
                MilatroRoomListener messageListener = room.getListener();
                if (messageListener != null) {
                    messageListener.onMessage(room, json, participant);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
