/*
 * Completes a room disconnect in three steps. The StatusListener stored in RequestCounter under
 * requestId gets onSuccess. The room found by roomId is set to DISCONNECTED and its listener is
 * told. Finally the room is removed from the client's room map.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.listener.StatusListener;
import com.milatro.listener.MilatroRoomListener;
import com.milatro.video.MilatroRoom;

import app.net.packet.Packet;
import app.network.RequestCounter;

import org.json.JSONException;

public class RoomDisconnectTask implements Runnable {

    public final Packet request;
    public final MilatroClient client;

    public RoomDisconnectTask(RoomDisconnectHandler handler, Packet request, MilatroClient client) {
        this.request = request;
        this.client = client;
    }

    @Override
    public void run() {
        request.parse();
        try {
            int requestId = request.getInt("requestId");
            String roomId = request.getString("roomId");

            // The request listener fires before the room state changes, so at that moment the room
            // still holds its previous state.
            StatusListener listener = RequestCounter.listeners.get(requestId);
            if (listener != null) {
                listener.onSuccess();
            }

            // Notify to room listener
            MilatroRoom room = client.getRoomsByName().get(roomId);
            if (room != null) {
                room.setState(MilatroRoom.State.DISCONNECTED);
                MilatroRoomListener roomListener = room.getListener();
                if (roomListener != null)
                    roomListener.onDisconnected(room);
            }
            // Removal runs even when the room was not found, so a repeat for the same roomId only
            // fires the request listener again.
            client.getRoomsByName().remove(roomId);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
