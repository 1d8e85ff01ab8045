package com.milatro.video;

import app.core.video.Participant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps a remote participant's id and its video tracks keyed by track id. A track added with an
 * existing id replaces the earlier one, removal works by the track's id, and getVideoTracks
 * returns a copy. The map is a plain HashMap without locking.
 */
public class RemoteParticipant implements Participant {
    public String id;
    public Map<String, MilatroVideoTrack> videoTracks = new HashMap<>();

    public RemoteParticipant(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public List<MilatroVideoTrack> getVideoTracks() {
        return new ArrayList<>(videoTracks.values());
    }

    public MilatroVideoTrack getVideoTrack(String trackId) {
        return videoTracks.get(trackId);
    }

    public void addVideoTrack(MilatroVideoTrack videoTrack) {
        videoTracks.put(videoTrack.getId(), videoTrack);
    }

    public void removeVideoTrack(MilatroVideoTrack videoTrack) {
        videoTracks.remove(videoTrack.getId());
    }
}
