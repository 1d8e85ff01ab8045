/*
 * Parses a packet announcing a video track in a room and creates a subscriber track for it, unless
 * this client already holds a local track with the same server id. The new track is filled from
 * the packet's track object and stored in the room's video track map under its server id. It is
 * then attached to the publishing remote participant, if the room knows one, and reported to the
 * room listener. An unknown room ends the task silently.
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

public class AddVideoTrackTask implements Runnable {

    public final Packet request;
    public final MilatroClient client;

    public AddVideoTrackTask(AddVideoTrackHandler handler, Packet request, MilatroClient client) {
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

            // The same lookup is repeated. roomTmp serves the participant and listener steps,
            // while room supplies the track list and track map.
            MilatroRoom roomTmp = client.getRoomsByName().get(roomId);
            if (roomTmp == null) return;

            // Skip tracks that this client published itself.
            boolean isPublished = false;
            List<MilatroVideoTrack> subscriberList = room.getVideoTracks();
            if (subscriberList.size() > 0) {
                for (int i = 0; i < subscriberList.size(); i++) {
                    MilatroVideoTrack subscriber = subscriberList.get(i);
                    // A track counts as already published only when its id matches and isLocal()
                    // is true. A remote track with the same id does not stop a new subscriber from
                    // being created below.
                    if (subscriber.getId() != null && subscriber.getId().equals(trackId) && subscriber.isLocal()) {
                        isPublished = true;
                        break;
                    }
                }
            }

            if (!isPublished) {
                MilatroVideoTrack subscriber = new MilatroVideoTrack();
                subscriber.setClient(client);

                subscriber.setId(trackId);
                subscriber.setAudio(trackObj.getBoolean("audio"));
                subscriber.setVideo(trackObj.getBoolean("video"));
                subscriber.setScreenCapture(trackObj.getBoolean("screen"));
                // isPlayer is optional and defaults to false. A missing audio, video, screen or
                // userPublish key makes getBoolean or getString throw.
                subscriber.setPlayer(trackObj.optBoolean("isPlayer", false));
                String userPublish = trackObj.getString("userPublish");
                subscriber.setUserId(userPublish);
                subscriber.setRoomId(roomId);
                if (subscriber.isScreenCapture()) {
                    // Only screen tracks get an explicit type; other tracks keep whatever type a
                    // new MilatroVideoTrack starts with.
                    subscriber.setTrackType(MilatroVideoTrack.TrackType.TYPESCREEN);
                }

                // Every required key has been read by this point, so a malformed track object
                // never reaches the map.
                room.getVideoTrackMap().put(trackId, subscriber);

                // The participant is found by the publishing user id. When the room has no such
                // participant, the track still stays in the map and the listener is still called.
                RemoteParticipant participant = roomTmp.getRemoteParticipant(subscriber.getUserId());
                if (participant != null) {
                    participant.addVideoTrack(subscriber);
                }

                MilatroRoomListener roomListener = roomTmp.getListener();
                if (roomListener != null) {
                    roomListener.onVideoTrackAdded(roomTmp, subscriber);
                }
            }
        } catch (JSONException e) {
            // A parse failure is only printed, and no listener is told.
            e.printStackTrace();
        }
    }
}
