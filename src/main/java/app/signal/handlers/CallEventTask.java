/*
 * Reads the event type, then for either family pulls callId from the nested data object and looks
 * the call up in a different client map: getCallsByCallId for CALL_* and getCall2sByCallId for
 * CALL2_*. An END event or a terminal code (486 busy, 200 answered) updates the call, reports it
 * through onHandledOnAnotherDevice and then tears it down. The codes 180 and 183 only move the
 * call to RINGING. Unknown types and unknown callIds change nothing, and any other code only
 * overwrites the stored status.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;

import app.net.packet.Packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies call changes made on another device, for MilatroCall (CALL_*) and MilatroCall
 * (CALL2_*) events; other types are ignored.
 */
public class CallEventTask implements Runnable {

    public final Packet request;
    public final MilatroClient client;

    public CallEventTask(CallEventHandler handler, Packet request, MilatroClient client) {
        this.request = request;
        this.client = client;
    }

    @Override
    public void run() {
        request.parse();
        try {
            String type = request.getString("type");
            // Both CALL_* types share the data and call lookup, and the inner branch then splits
            // them.
            if (type.equals("CALL_STATE") || type.equals("CALL_END")) {
                JSONObject eventData = (JSONObject)request.get("data");
                String callId = eventData.getString("callId");

                // A callId that is not in this map, such as one tracked only as a call2, turns the
                // whole event into a no-op.
                MilatroCall call = client.getCallsByCallId().get(callId);
                if (call == null) return;
                MilatroCall.MilatroCallListener listener = call.getCallListener();

                if (type.equals("CALL_END")) {
                    MilatroCall.SignalingState state = MilatroCall.SignalingState.ENDED;
                    // Local video is switched back on before the state change in every terminal
                    // case, while the ringing cases leave it as it is.
                    call.setLocalVideoEnabled(true);
                    call.setSignalingState(state);
                    call.setCallStatus(487);
                    if (listener != null) {
                        listener.onHandledOnAnotherDevice(call, state, "This call is ended from another device.");
                    }
                    // The end and busy cases release with true, while the answered case below
                    // releases with false.
                    call.release(true);
                } else if (type.equals("CALL_STATE")) {
                    int code = eventData.getInt("code");
                    // The status is stored before branching, so a code with no branch, for example
                    // 404, still overwrites the call status but fires no listener and keeps the
                    // current state.
                    call.setCallStatus(code);
                    if (code == 486) {
                        MilatroCall.SignalingState state = MilatroCall.SignalingState.BUSY;
                        call.setLocalVideoEnabled(true);
                        call.setSignalingState(state);
                        if (listener != null) {
                            listener.onHandledOnAnotherDevice(call, state, "This call is rejected from another device.");
                        }
                        call.release(true);
                    } else if (code == 200) {
                        MilatroCall.SignalingState state = MilatroCall.SignalingState.ANSWERED;
                        call.setLocalVideoEnabled(true);
                        call.setSignalingState(state);
                        if (listener != null) {
                            listener.onHandledOnAnotherDevice(call, state, "This call is answered from another device.");
                        }
                        // Answered elsewhere is the only terminal case in this family that passes
                        // false to release.
                        call.release(false);
                    } else if (code == 183) {
                        MilatroCall.SignalingState state = MilatroCall.SignalingState.RINGING;
                        call.setSignalingState(state);
                        if (listener != null) {
                            listener.onHandledOnAnotherDevice(call, state, "This call is ringing from another device.");
                        }
                    } else if (code == 180) {
                        // The codes 180 and 183 are handled identically: RINGING is set, with no
                        // release and no change to local video.
                        MilatroCall.SignalingState state = MilatroCall.SignalingState.RINGING;
                        call.setSignalingState(state);
                        if (listener != null) {
                            listener.onHandledOnAnotherDevice(call, state, "This call is ringing from another device.");
                        }
                    }
                }
            } else if (type.equals("CALL2_STATE") || type.equals("CALL2_END")) {
                JSONObject eventData = (JSONObject)request.get("data");
                String callId = eventData.getString("callId");

                // CALL2 events look only in the call2 map, so the same callId held in the other
                // map is not consulted.
                MilatroCall call2 = client.getCall2sByCallId().get(callId);
                if (call2 == null) return;
                MilatroCall.MilatroCallListener listener = call2.getCallListener();
                if (type.equals("CALL2_END")) {
                    MilatroCall.SignalingState state = MilatroCall.SignalingState.ENDED;
                    call2.setLocalVideoEnabled(true);
                    call2.setSignalingState(state);
                    call2.setCallStatus(487);
                    if (listener != null) {
                        listener.onHandledOnAnotherDevice(call2, state, "This call is ended from another device.");
                    }
                    // Unlike the MilatroCall path, every terminal CALL2 case resets with
                    // initCall, answered elsewhere included.
                    call2.initCall();
                } else if (type.equals("CALL2_STATE")) {
                    // As in the first family, the code is stored even when none of the branches
                    // below matches it.
                    int code = eventData.getInt("code");
                    call2.setCallStatus(code);
                    if (code == 486) {
                        MilatroCall.SignalingState state = MilatroCall.SignalingState.BUSY;
                        call2.setLocalVideoEnabled(true);
                        call2.setSignalingState(state);
                        if (listener != null) {
                            listener.onHandledOnAnotherDevice(call2, state, "This call is rejected from another device.");
                        }
                        call2.initCall();
                    } else if (code == 200) {
                        MilatroCall.SignalingState state = MilatroCall.SignalingState.ANSWERED;
                        call2.setLocalVideoEnabled(true);
                        call2.setSignalingState(state);
                        if (listener != null) {
                            listener.onHandledOnAnotherDevice(call2, state, "This call is answered from another device.");
                        }
                        call2.initCall();
                    } else if (code == 183) {
                        MilatroCall.SignalingState state = MilatroCall.SignalingState.RINGING;
                        call2.setSignalingState(state);
                        if (listener != null) {
                            listener.onHandledOnAnotherDevice(call2, state, "This call is ringing from another device.");
                        }
                    } else if (code == 180) {
                        MilatroCall.SignalingState state = MilatroCall.SignalingState.RINGING;
                        call2.setSignalingState(state);
                        if (listener != null) {
                            listener.onHandledOnAnotherDevice(call2, state, "This call is ringing from another device.");
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            // The exception is printed and the event is dropped, so no listener hears about it.
            ex.printStackTrace();
        }
    }

}
