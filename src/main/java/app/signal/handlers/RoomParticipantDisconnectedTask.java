/*
 * Tells a room's listener that a remote participant has disconnected. The roomId picks the room
 * from client.getRoomsByName(), the user object's userId picks the participant from the room's
 * map, and onParticipantDisconnected is then called. An unknown room, an unknown participant or a
 * missing listener ends the task silently.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.listener.MilatroRoomListener;
import com.milatro.video.RemoteParticipant;
import com.milatro.video.MilatroRoom;

import app.net.packet.Packet;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomParticipantDisconnectedTask implements Runnable {
    public final Packet request;
    public final MilatroClient client;

    public RoomParticipantDisconnectedTask(RoomParticipantDisconnectedHandler roomParticipantDisconnectedHandler, Packet request, MilatroClient client) {
        this.request = request;
        this.client = client;
    }

    @Override
    public void run() {
        request.parse();
        try {
            String roomId = request.getString("roomId");
            MilatroRoom room = client.getRoomsByName().get(roomId);
            if (room != null) {
                // The cast expects user to be a JSON object; any other type throws
                // ClassCastException, which the JSONException catch does not handle.
                JSONObject userObject = (JSONObject) request.get("user");
                String userId = userObject.getString("userId");
                // The participant is not removed from getRemoteParticipantMap() here.
                RemoteParticipant remoteParticipant = room.getRemoteParticipantMap().get(userId);
                if (remoteParticipant != null) {
                    MilatroRoomListener roomListener = room.getListener();
                    if (roomListener != null) {
                        roomListener.onParticipantDisconnected(room, remoteParticipant);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
