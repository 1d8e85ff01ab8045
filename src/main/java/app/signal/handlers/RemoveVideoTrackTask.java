/*
 * Handles a packet announcing that a video track left a room. It finds the room's track whose id
 * matches the packet's server id and removes it from the track map under both its server id and
 * its local id. The track is then detached from its remote participant, released, and reported to
 * the room listener. Only the first matching track is handled. An unknown room or track changes
 * nothing.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;
import com.milatro.listener.MilatroRoomListener;
import com.milatro.video.RemoteParticipant;
import com.milatro.video.MilatroRoom;
import com.milatro.video.MilatroVideoTrack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveVideoTrackTask implements Runnable {

    public final Packet request;
    public final MilatroClient client;

    public RemoveVideoTrackTask(RemoveVideoTrackHandler handler, Packet request, MilatroClient client) {
        this.request = request;
        this.client = client;
    }


    @Override
    public void run() {
        request.parse();
        try {
            String roomId = request.getString("roomId");
            JSONObject trackObj = (JSONObject) request.get("track");
            String trackId = trackObj.getString("serverId");

            MilatroRoom room = client.getRoomsByName().get(roomId);
            if (room == null) return;

            MilatroRoom roomTmp = client.getRoomsByName().get(roomId);
            if (roomTmp == null) return;

            List<MilatroVideoTrack> subscriberList = room.getVideoTracks();
            if (subscriberList.size() > 0) {
                for (int i = 0; i < subscriberList.size(); i++) {
                    MilatroVideoTrack subscriber = subscriberList.get(i);
                    if (subscriber.getId() != null && subscriber.getId().equals(trackId)) {
                        room.getVideoTrackMap().remove(trackId);
                        // Removing the local id as well means no map entry remains under either
                        // id.
                        room.getVideoTrackMap().remove(subscriber.getLocalId());

                        RemoteParticipant participant = roomTmp.getRemoteParticipant(subscriber.getUserId());
                        if (participant != null)
                            participant.removeVideoTrack(subscriber);

                        // release() runs before the listener callback, so listeners receive a
                        // track that is already released.
                        subscriber.release();

                        MilatroRoomListener roomListener = roomTmp.getListener();
                        if (roomListener != null) {
                            roomListener.onVideoTrackRemoved(roomTmp, subscriber);
                        }
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed packet is only printed. Nothing is removed, because every key is read
            // before the loop.
            e.printStackTrace();
        }
    }

}
