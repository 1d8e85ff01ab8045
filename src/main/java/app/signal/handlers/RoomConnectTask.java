/*
 * Completes a pending room connect when the server replies. The room is looked up by request id in
 * the static MilatroClient.roomsById and removed from it. On r = 0 it fills in the room's id,
 * state, recording flag and local permissions, builds video tracks and remote participants from
 * the reply, registers the room in the client's getRoomsByName map and calls onConnected. Any
 * other code goes to onError.
 */
package app.signal.handlers;

import app.net.packet.Packet;

import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.listener.MilatroRoomListener;
import com.milatro.video.LocalParticipant;
import com.milatro.video.RemoteParticipant;
import com.milatro.video.MilatroRoom;
import com.milatro.video.MilatroVideoTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomConnectTask implements Runnable {
    public final MilatroClient client;
    public final Packet response;

    public RoomConnectTask(RoomConnectHandler handler, Packet response, MilatroClient client) {
        this.response = response;
        this.client = client;
    }

    @Override
    public void run() {
        response.parse();

        try {
            int r = response.getInt("r");
            int requestId = response.getInt("requestId");
            // A reply whose request id has no pending room, including a second reply for an id
            // already handled, is dropped.
            MilatroRoom room = MilatroClient.roomsById.get(requestId);
            if (room == null) return;

            // The entry is removed before parsing. If a JSONException stops the parse, the room is
            // then in neither map and its listener is not called.
            MilatroClient.roomsById.remove(requestId);

            MilatroRoomListener roomListener = room.getListener();

            if (r == 0) {
                String roomId = response.getString("roomId");
                boolean permissionControlRoom = response.getBoolean("permissionControlRoom");
                boolean permissionPublish = response.getBoolean("permissionPublish");
                boolean permissionSubscribe = response.getBoolean("permissionSubscribe");
                boolean record = response.getBoolean("record");
                JSONArray users = (JSONArray) response.get("users");
                JSONArray tracks = (JSONArray) response.get("tracks");

                room.setId(roomId);
                room.setState(MilatroRoom.State.CONNECTED);
                room.setRecorded(record);

                // The local participant takes the client's current user id and the three
                // permissions from the reply.
                LocalParticipant localParticipant = new LocalParticipant(client.getUserId());
                localParticipant.setCanControl(permissionControlRoom);
                localParticipant.setCanPublish(permissionPublish);
                localParticipant.setCanSubscribe(permissionSubscribe);
                room.setLocalParticipant(localParticipant);

                // Tracks are grouped by the publishing userId, and each is also stored in the
                // room's track map under its serverId. For example, tracks A and B from u1 and C
                // from u2 give {u1: [A, B], u2: [C]}.
                Map<String, List<MilatroVideoTrack>> tracksByUserId = new HashMap<>();
                if (tracks != null) {
                    for (int i = 0; i < tracks.length(); i++) {
                        JSONObject track = tracks.getJSONObject(i);
                        MilatroVideoTrack videoTrack = new MilatroVideoTrack();
                        videoTrack.setClient(client);
                        videoTrack.setId(track.getString("serverId"));
                        videoTrack.setAudio(track.getBoolean("audio"));
                        videoTrack.setVideo(track.getBoolean("video"));
                        videoTrack.setScreenCapture(track.getBoolean("screen"));
                        videoTrack.setPlayer(track.optBoolean("isPlayer", false));
                        videoTrack.setUserId(track.getString("userPublish"));
                        videoTrack.setRoomId(roomId);
                        // Only screen tracks get an explicit type; others keep whatever type a new
                        // MilatroVideoTrack starts with.
                        if (videoTrack.isScreenCapture()) {
                            videoTrack.setTrackType(MilatroVideoTrack.TrackType.TYPESCREEN);
                        }
                        room.getVideoTrackMap().put(videoTrack.getId(), videoTrack);
                        List<MilatroVideoTrack> trackList = tracksByUserId.get(videoTrack.getUserId());
                        if (trackList == null) {
                            trackList = new ArrayList<>();
                            tracksByUserId.put(videoTrack.getUserId(), trackList);
                        }
                        trackList.add(videoTrack);
                    }
                }

                // Each listed user becomes a RemoteParticipant holding its grouped tracks. A user
                // listed twice replaces the earlier participant, and tracks of users not listed
                // stay only in the track map.
                if (users != null) {
                    for (int i = 0; i < users.length(); i++) {
                        JSONObject user = users.getJSONObject(i);
                        RemoteParticipant participant = new RemoteParticipant(user.getString("userId"));
                        List<MilatroVideoTrack> list = tracksByUserId.get(user.getString("userId"));
                        if (list != null && list.size() > 0) {
                            for (int j = 0; j < list.size(); j++) {
                                MilatroVideoTrack track = list.get(j);
                                participant.addVideoTrack(track);
                            }
                        }
                        room.getRemoteParticipantMap().put(user.getString("userId"), participant);
                    }
                }

                // The room is keyed here by the server's roomId, before onConnected runs.
                client.getRoomsByName().put(roomId, room);
                if (roomListener != null) {
                    roomListener.onConnected(room);
                }
            } else {
                if (roomListener != null) {
                    roomListener.onError(room, new MilatroError(r, "Failed to connect the room"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
