/*
 * Callbacks for a MilatroRoom: the room connecting, disconnecting or failing, participants joining
 * and leaving, video tracks added and removed, and JSON messages with their sending participant.
 * All eight methods are abstract, so every implementer must supply each one.
 */
package com.milatro.listener;

import com.milatro.exception.MilatroError;
import com.milatro.video.MilatroRoom;
import com.milatro.video.MilatroVideoTrack;
import com.milatro.video.RemoteParticipant;

import org.json.JSONObject;

/**
 * Events of a video room.
 */
public interface MilatroRoomListener {
    void onConnected(MilatroRoom room);

    void onDisconnected(MilatroRoom room);

    void onError(MilatroRoom room, MilatroError error);

    void onParticipantConnected(MilatroRoom room, RemoteParticipant participant);

    void onParticipantDisconnected(MilatroRoom room, RemoteParticipant participant);

    void onVideoTrackAdded(MilatroRoom room, MilatroVideoTrack track);

    void onVideoTrackRemoved(MilatroRoom room, MilatroVideoTrack track);

    void onMessage(MilatroRoom room, JSONObject message, RemoteParticipant author);
}
