/*
 * The call is looked up by callId only in getCall2sByCallId, so an id that is not in that map ends
 * the task with no effect.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;
import com.milatro.video.MilatroRoom;

import app.net.packet.Packet;

import org.json.JSONException;

/**
 * Ends a MilatroCall when its room ends: status 487 and ENDED reported to the listener, then
 * leaves the room and resets the call.
 */
public class CallEndRoomTask implements Runnable {

    public final Packet request;
    public final MilatroClient client;

    public CallEndRoomTask(CallEndRoomHandler handler, Packet request, MilatroClient client) {
        this.request = request;
        this.client = client;
    }

    @Override
    public void run() {
        request.parse();
        try {
            String callId = request.getString("callId");

            MilatroCall milatroCall = client.getCall2sByCallId().get(callId);
            if (milatroCall == null) return;
            // State and status are set before the listener fires, so a listener that reads the
            // call back already sees ENDED and 487.
            MilatroCall.SignalingState state = MilatroCall.SignalingState.ENDED;
            milatroCall.setSignalingState(state);
            milatroCall.setCallStatus(487);
            MilatroCall.MilatroCallListener listener = milatroCall.getCallListener();
            if (listener != null) {
                // The -1 and empty string fill the remaining listener arguments, the same values
                // CallStateTask passes for its state changes.
                listener.onSignalingStateChange(milatroCall, state, "Ended", -1, "");
            }
            MilatroRoom room = milatroCall.getRoom();
            if (room != null) {
                // initCall runs right after leave is started, without waiting for the leave
                // callback, and it runs whether or not the call had a room.
                room.leave(true, new LeaveRoomListener(this));
            }
            milatroCall.initCall();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

}
