/*
 * The code is mapped to a state first, and the call is fetched afterwards from getCall2sByCallId,
 * so an unknown callId returns only after the switch has run. Status and state are stored before
 * the listener fires. Track subscription follows only for an answered call that reports isReady
 * and has a room. Any code of 400 or more resets the call with initCall at the end.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;
import com.milatro.video.MilatroRoom;
import com.milatro.video.MilatroVideoTrack;

import app.net.packet.Packet;

import java.util.List;

import org.json.JSONException;

/**
 * Maps a response code for a MilatroCall to a signaling state, notifies the call listener, and
 * subscribes remote tracks once answered.
 */
public class CallStateTask implements Runnable {

    public final Packet request;
    public final MilatroClient client;

    public CallStateTask(CallStateHandler handler, Packet request, MilatroClient client) {
        this.request = request;
        this.client = client;
    }

    @Override
    public void run() {
        request.parse();
        try {
            String callId = request.getString("callId");
            int code = request.getInt("code");

            // CALLING with an empty reason is the fallback, so a code below 400 with no case, such
            // as 181, reports CALLING and an empty reason, while 100 reports Calling.
            MilatroCall.SignalingState state = MilatroCall.SignalingState.CALLING;
            String reason = "";
            switch (code) {
                case 100:
                    reason = "Calling";
                    break;
                case 180:
                case 183:
                    state = MilatroCall.SignalingState.RINGING;
                    reason = "Ringing";
                    break;
                case 200:
                    state = MilatroCall.SignalingState.ANSWERED;
                    reason = "Starting";
                    break;
                // The codes 486 and 603 are matched before the default, so they report BUSY
                // instead of ENDED, though both still count as failures for initCall below.
                case 486:
                case 603:
                    state = MilatroCall.SignalingState.BUSY;
                    reason = "Busy Here";
                    break;
                default:
                    // For example, 404 or 500 lands here and reports ENDED with the reason Ended.
                    if (code >= 400) {
                        state = MilatroCall.SignalingState.ENDED;
                        reason = "Ended";
                    }
                    break;
            }

            MilatroCall call = client.getCall2sByCallId().get(callId);
            if (call == null) return;
            call.setCallStatus(code);
            call.setSignalingState(state);
            MilatroCall.MilatroCallListener callListener = call.getCallListener();
            if (callListener != null) {
                callListener.onSignalingStateChange(call, state, reason, -1, "");
            }

            // Subscription needs both the 200 code and isReady, so an answered call that is not
            // ready only gets the listener notice.
            if (code == 200 && call.isReady()) {
                MilatroRoom room = call.getRoom();
                // Returning here also skips the failure check, which could not apply because the
                // code is 200.
                if (room == null) return;
                List<MilatroVideoTrack> remoteTracks = room.getRemoteVideoTracks();
                for (int i = 0; i < remoteTracks.size(); i++) {
                    MilatroVideoTrack track = remoteTracks.get(i);
                    // Tracks for which isPlayer is true are skipped. Every other remote track gets
                    // a VideoTrackListener and then a subscription whose audio and video flags
                    // copy the track's own.
                    if (!track.isPlayer()) {
                        track.setListener(new VideoTrackListener(this, call, track, callListener));
                        MilatroVideoTrack.Options options = new MilatroVideoTrack.Options();
                        options.audio(track.audioEnabled());
                        options.video(track.videoEnabled());
                        room.subscribe(track, options, new SubscribeListener(this));
                    }
                }
            }

            // Call fail
            if (code == 486 || code == 603 || code >= 400) {
                // For 486 and 603 the listener has already been told BUSY when this reset happens.
                call.initCall();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

}
