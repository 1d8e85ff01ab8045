/*
 * Static entry points for call media. joinCall builds the local track, stores it on the call, and
 * connects a MilatroRoom whose events go to a RoomEventHandler. connect registers the room under a
 * request id and queues the join packet on the client's socket. release tears down every track in
 * a room and then the shared WebRTC factory.
 */
package com.milatro.video;

import app.call.IceServerInfo;
import app.network.RequestCounter;
import app.net.packet.Packet;
import app.net.packet.SignalingType;
import app.call.screen.RoomEventHandler;
import app.call.screen.WebRtcFactory;

import android.content.Context;

import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;
import com.milatro.listener.MilatroRoomListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MilatroVideo {
    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL,
        SCALE_ASPECT_BALANCED
    }

    /**
     * ICE/TURN servers read by every MilatroVideoTrack when it builds a peer connection.
     */
    public static LinkedList<IceServerInfo> turnServerList;

    public static void joinCall(final MilatroClient client, final MilatroCall call) {
        MilatroVideoTrack.Options options = new MilatroVideoTrack.Options();
        options.audio(true);
        // Camera video is requested only for video calls, while audio is on for every call joined
        // here.
        options.video(call.isVideoCall());
        options.screen(false);
        final MilatroVideoTrack localMediaStream = MilatroVideo.createLocalVideoTrack(client.getContext(), options);
        call.setLocalVideoTrack(localMediaStream);
        MilatroCall.MilatroCallListener callListener = call.getCallListener();
        // The call's user id is what gets sent as the room token.
        MilatroRoom connect = MilatroVideo.connect(client, call.getUserId(), new RoomEventHandler(client, localMediaStream, callListener, call));
        call.setRoom(connect);
    }

    /**
     * The room is stored in roomsById before the packet is queued, so a quick reply can already
     * find it. Without a socket handler the packet is never sent, yet the room stays registered
     * and is returned in CONNECTING.
     */
    public static MilatroRoom connect(MilatroClient client, String token, MilatroRoomListener roomListener) {
        MilatroRoom milatroRoom = new MilatroRoom(client);
        milatroRoom.setListener(roomListener);
        milatroRoom.setState(MilatroRoom.State.CONNECTING);
        // The room is registered under a fresh request id so the join response can find it
        int requestId;
        synchronized (RequestCounter.lock) {
            requestId = RequestCounter.counter + 1;
            RequestCounter.counter = requestId;
        }
        MilatroClient.roomsById.put(requestId, milatroRoom);
        Packet joinRoomPacket = new Packet(SignalingType.VIDEO_ENDPOINT_JOIN_ROOM);
        joinRoomPacket.put("requestId", requestId);
        joinRoomPacket.put("roomToken", token);
        if (client.getSocketHandler() != null)
            client.getSocketHandler().enqueue(joinRoomPacket);
        return milatroRoom;
    }

    /**
     * A null room does nothing. Tracks are released from a snapshot of the map before the map is
     * cleared, and the factory for the client's context is released last.
     */
    public static void release(MilatroRoom room) {
        if (room != null) {
            List<MilatroVideoTrack> videoTrackList = new ArrayList<>(room.getVideoTrackMap().values());
            for (int i = 0; i < videoTrackList.size(); i++) {
                MilatroVideoTrack videoTrack = videoTrackList.get(i);
                videoTrack.release();
            }
            room.getVideoTrackMap().clear();
            WebRtcFactory factory = WebRtcFactory.getInstance(room.getClient().getContext());
            factory.release();
        }
    }

    /**
     * With null options the track keeps its defaults (audio and video on, screen off), and null is
     * still passed on to create.
     */
    public static MilatroVideoTrack createLocalVideoTrack(Context context, MilatroVideoTrack.Options options) {
        MilatroVideoTrack localVideoTrack = new MilatroVideoTrack();
        localVideoTrack.setLocal(true);
        if (options != null) {
            localVideoTrack.setAudio(options.audioEnabled());
            localVideoTrack.setVideo(options.videoEnabled());
            localVideoTrack.setScreenCapture(options.screenEnabled());
        }
        localVideoTrack.create(context, options);
        return localVideoTrack;
    }
}
