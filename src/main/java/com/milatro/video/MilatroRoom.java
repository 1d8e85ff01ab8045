/*
 * Client-side state of a video room: its id, connection state, event listener, recording flag, the
 * local participant, remote participants keyed by participant id, and video tracks keyed by local
 * id. leave, publish, subscribe, unpublish, unsubscribe and sendMessge each take a fresh request
 * id from the shared RequestCounter under its lock, register the listener under it, and queue a
 * signaling packet carrying the room id when the client has a socket handler. Replies are matched
 * back to listeners by that request id. Both maps are concurrent, so other threads can update
 * participants and tracks while callers read copies.
 */
package com.milatro.video;

import app.net.packet.Packet;
import app.net.packet.SignalingType;
import app.network.RequestCounter;
import app.util.text.StringUtils;

import com.milatro.MilatroClient;
import com.milatro.listener.StatusListener;
import com.milatro.listener.MilatroRoomListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * All request methods share one pattern: take a fresh id under the counter lock, register the
 * listener, then queue the packet only when a socket handler exists.
 */
public class MilatroRoom {
    public String id;
    public State state;

    public MilatroClient client;
    public MilatroRoomListener listener;
    public boolean recorded;
    public LocalParticipant localParticipant;
    /**
     * Keyed by each participant's getId(), which is also the key getRemoteParticipant looks up.
     */
    public ConcurrentHashMap<String, RemoteParticipant> remoteParticipantMap = new ConcurrentHashMap<>();
    /**
     * Keyed by the local id that publish assigns to each track.
     */
    public ConcurrentHashMap<String, MilatroVideoTrack> videoTrackMap = new ConcurrentHashMap<>();

    public MilatroRoom(MilatroClient client) {
        this.client = client;
        // A new room starts DISCONNECTED, and setState is the only shown way to change its state.
        this.state = State.DISCONNECTED;
    }

    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
    }

    public void addRemoteParticipant(RemoteParticipant remoteParticipant) {
        remoteParticipantMap.put(remoteParticipant.getId(), remoteParticipant);
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the live map, not a copy, so changes made through it change the room.
     */
    public Map<String, RemoteParticipant> getRemoteParticipantMap() {
        return remoteParticipantMap;
    }

    /**
     * Works on the copy from getVideoTracks, so removing local tracks leaves videoTrackMap
     * untouched.
     */
    public List<MilatroVideoTrack> getRemoteVideoTracks() {
        List<MilatroVideoTrack> tracks = getVideoTracks();
        if (tracks.size() > 0) {
            // Walking backward keeps index removal from skipping entries. For example, [local,
            // remote, local] removes index 2, keeps 1 and removes 0, which leaves [remote].
            for (int i = tracks.size() - 1; i >= 0; i--) {
                if (tracks.get(i).isLocal()) {
                    tracks.remove(i);
                }
            }
        }
        return tracks;
    }

    public ConcurrentHashMap<String, MilatroVideoTrack> getVideoTrackMap() {
        return videoTrackMap;
    }

    public List<MilatroVideoTrack> getVideoTracks() {
        return new ArrayList<>(videoTrackMap.values());
    }

    public String getId() {
        return id;
    }

    public LocalParticipant getLocalParticipant() {
        return localParticipant;
    }

    public List<RemoteParticipant> getRemoteParticipants() {
        return new ArrayList<>(remoteParticipantMap.values());
    }

    public State getState() {
        return state;
    }

    public boolean isRecorded() {
        return recorded;
    }

    /**
     * leaveAll is sent as "allMilatroClient". The listener is registered before sending. With no
     * socket handler nothing is sent, and the listener stays registered.
     */
    public void leave(boolean leaveAll, StatusListener listener) {
        int requestId;
        synchronized (RequestCounter.lock) {
            requestId = ++RequestCounter.counter;
        }
        RequestCounter.listeners.put(requestId, listener);
        Packet packet = new Packet(SignalingType.VIDEO_LEFT_ROOM);
        packet.put("requestId", requestId);
        packet.put("roomId", id);
        packet.put("allMilatroClient", leaveAll);
        if (client.getSocketHandler() != null) {
            client.getSocketHandler().enqueue(packet);
        }
    }

    public void publish(MilatroVideoTrack videoTrack, StatusListener listener) {
        videoTrack.setClient(client);

        String localId;
        // The local id joins the device id and the current millisecond, for example "dev1-5000".
        // Two publishes from one device in the same millisecond get the same id, and the second
        // replaces the first in videoTrackMap.
        localId = client.getDeviceId() + "-" + System.currentTimeMillis();
        videoTrack.setLocalId(localId);

        int requestId;
        synchronized (RequestCounter.lock) {
            requestId = ++RequestCounter.counter;
        }
        RequestCounter.listeners.put(requestId, listener);
        // The track is stored under the request id for reply matching and in videoTrackMap before
        // anything is sent, so it shows in getVideoTracks even when no socket handler exists.
        client.getVideoTracksById().put(requestId, videoTrack);
        videoTrackMap.put(localId, videoTrack);
        Packet packet = new Packet(SignalingType.VIDEO_PUBLISH_TRACK);
        packet.put("requestId", requestId);
        packet.put("roomId", id);
        packet.put("localPcId", videoTrack.getLocalId());
        packet.put("audio", videoTrack.audioEnabled());
        packet.put("video", videoTrack.videoEnabled());
        packet.put("screen", videoTrack.isScreenCapture());
        if (client.getSocketHandler() != null) {
            client.getSocketHandler().enqueue(packet);
        }
    }

    public void sendMessge(JSONObject msg, StatusListener listener) {
        int requestId;
        synchronized (RequestCounter.lock) {
            requestId = ++RequestCounter.counter;
        }
        RequestCounter.listeners.put(requestId, listener);
        Packet packet = new Packet(SignalingType.VIDEO_ROOM_SEND_MSG);
        StringUtils.putIntAndObject(requestId, packet, "requestId", "roomId", id);
        packet.put("msg", msg);
        if (client.getSocketHandler() != null) {
            client.getSocketHandler().enqueue(packet);
        }
    }

    public void setListener(MilatroRoomListener listener) {
        this.listener = listener;
    }

    public void subscribe(MilatroVideoTrack videoTrack, MilatroVideoTrack.Options options, StatusListener listener) {
        // Without options, a subscription gets audio only, with video and screen capture off.
        boolean audio = true;
        boolean video = false;
        boolean screen = false;

        if (options != null) {
            audio = options.audioEnabled();
            video = options.videoEnabled();
            screen = options.screenEnabled();
        }
        videoTrack.setAudio(audio);
        videoTrack.setVideo(video);
        videoTrack.setScreenCapture(screen);
        // The local id also includes the server track id, for example "dev1-t9-5000". Unlike
        // publish, this track is not added to videoTrackMap or the client's request-id map.
        videoTrack.setLocalId(client.getDeviceId() + "-" + videoTrack.getId() + "-" + System.currentTimeMillis());
        int requestId;
        synchronized (RequestCounter.lock) {
            requestId = ++RequestCounter.counter;
        }
        RequestCounter.listeners.put(requestId, listener);
        Packet packet = new Packet(SignalingType.VIDEO_SUBSCRIBE_TRACK);
        packet.put("requestId", requestId);
        packet.put("roomId", id);
        packet.put("subscribeTrackId", videoTrack.getId());
        packet.put("localPcId", videoTrack.getLocalId());
        if (client.getSocketHandler() != null) {
            client.getSocketHandler().enqueue(packet);
        }
    }

    public void unpublish(MilatroVideoTrack videoTrack, StatusListener listener) {
        int requestId;
        synchronized (RequestCounter.lock) {
            requestId = ++RequestCounter.counter;
        }
        RequestCounter.listeners.put(requestId, listener);
        // Refers to the track by its server id, and the track stays in videoTrackMap after the
        // request is sent.
        String trackId = videoTrack.getId();
        Packet packet = new Packet(SignalingType.VIDEO_UNPUBLISH_TRACK);
        StringUtils.putIntAndObject(requestId, packet, "requestId", "roomId", id);
        packet.put("serverTrackId", trackId);
        if (client.getSocketHandler() != null) {
            client.getSocketHandler().enqueue(packet);
        }
    }

    public void unsubscribe(MilatroVideoTrack videoTrack, StatusListener listener) {
        int requestId;
        synchronized (RequestCounter.lock) {
            requestId = ++RequestCounter.counter;
        }
        RequestCounter.listeners.put(requestId, listener);
        Packet packet = new Packet(SignalingType.VIDEO_UNSUBSCRIBE_TRACK);
        packet.put("requestId", requestId);
        packet.put("roomId", id);
        packet.put("serverTrackId", videoTrack.getId());
        // Besides the server track id, unsubscribe also sends the track's server peer connection
        // id.
        packet.put("serverPcId", videoTrack.getPcId());
        if (client.getSocketHandler() != null) {
            client.getSocketHandler().enqueue(packet);
        }
    }

    public void setState(State state) {
        this.state = state;
    }

    public MilatroRoomListener getListener() {
        return listener;
    }

    public void setLocalParticipant(LocalParticipant localParticipant) {
        this.localParticipant = localParticipant;
    }

    /**
     * The lookup uses the same key as addRemoteParticipant, the participant's id.
     */
    public RemoteParticipant getRemoteParticipant(String userId) {
        return remoteParticipantMap.get(userId);
    }

    public MilatroClient getClient() {
        return client;
    }

    public enum State {
        CONNECTING,
        CONNECTED,
        RECONNECTING,
        DISCONNECTED
    }
}
