/*
 * Parses a signalling packet for a call and decides, from the call's flags and status, whether to
 * apply it to the peer connection now or park it. SDP signals go to setRemoteSdp and other signals
 * to addIceCandidate, while parked ones are stored through client.addPendingMessage. An SDP whose
 * BUNDLE group includes video can first switch an audio call at status 1000 to a video call.
 */
package app.signal.handlers;

import app.call.PendingMessage;
import app.net.packet.Packet;
import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes an SDP or other signal for a MilatroCall. The signal is applied now when the call can
 * take it; otherwise it is parked with client.addPendingMessage under callId + deviceId.
 */
public class CallSignalTask implements Runnable {

    public final Packet response;
    public final MilatroClient client;

    public CallSignalTask(CallSignalHandler handler, Packet response, MilatroClient client) {
        this.response = response;
        this.client = client;
    }

    @Override
    public void run() {
        response.parse();
        try {
            String callId = response.getString("callId");
            String sipCallId = "";
            if (response.json != null) {
                // deviceId is read only when the packet parsed into JSON; it is compared with
                // call.getSipCallId() further down and forms part of the pending key.
                sipCallId = response.json.optString("deviceId", "");
            }
            MilatroCall call = client.getCallsByCallId().get(callId);

            // Signals for unknown call ids, and for calls with local video enabled, are dropped
            // without being parked.
            if (call == null) {
                return;
            }

            if (call.isLocalVideoEnabled()) {
                return;
            }

            String type = response.getString("type");
            String data = response.getString("data");
            PendingMessage pendingMessage = new PendingMessage(type, data);
            // Before the call is ready, each signal overwrites its sip call id with this packet's
            // deviceId, so the id stored by the last signal before readiness is the one the
            // isReady branch compares against.
            if (!call.isReady()) {
                call.setSipCallId(sipCallId);
            }

            // an audio call whose offer bundles a video stream is upgraded to a video call
            boolean isVideoCall = false;
            // Only the first line containing "a=group:BUNDLE" is checked; e.g. "a=group:BUNDLE
            // audio video" marks the call as video, while "a=group:BUNDLE audio" leaves
            // isVideoCall false and ends the scan.
            if (call.getCallStatus() == 1000 && !call.isVideoCall()) {
                if (type.equals("sdp")) {
                    JSONObject dataJson = new JSONObject(data);
                    String sdp = dataJson.getString("sdp");
                    String[] lines = sdp.split("\r\n");
                    for (String line : lines) {
                        if (line != null && line.contains("a=group:BUNDLE")) {
                            if (line.contains("video")) {
                                isVideoCall = true;
                                call.setVideoCall(true);
                            }
                            break;
                        }
                    }
                }
            }

            // e.g. callId "c1" and deviceId "d2" give the pending key "c1d2".
            String key = callId + sipCallId;
            int currentCallStatus = call.getCallStatus();
            // pendingMessage.message must itself be JSON text; a parse failure throws
            // JSONException and the signal is neither applied nor parked.
            JSONObject json = new JSONObject(pendingMessage.message);

            if (pendingMessage.channelId.equalsIgnoreCase("sdp")) {
                // A call just upgraded to video clears its ICE-restart and video-stopped flags and
                // reconfigures media before the remote SDP is set.
                if (isVideoCall) {
                    call.setIceRestarting(false);
                    call.setVideoStopped(false);
                    call.getPeerWrapper().reconfigureMedia(false, false);
                    call.getPeerWrapper().setRemoteSdp(call, json);
                } else {
                    // App-to-phone calls take the SDP at any status; phone-to-app and ready calls
                    // only at status 200 or 1000; other calls as soon as their peer connection
                    // exists.
                    if (call.isAppToPhoneCall()) {
                        call.getPeerWrapper().setRemoteSdp(call, json);
                    } else if (call.isPhoneToAppCall()) {
                        if (currentCallStatus == 200 || currentCallStatus == 1000) {
                            call.getPeerWrapper().setRemoteSdp(call, json);
                        } else {
                            client.addPendingMessage(key, pendingMessage);
                        }
                    } else if (call.isReady()) {
                        if (currentCallStatus == 200 || currentCallStatus == 1000) {
                            // The SDP is applied only when call.getSipCallId() equals this signal's deviceId;
                            // any other device's SDP is parked.
                            if (call.getSipCallId() != null && call.getSipCallId().equals(sipCallId)) {
                                call.getPeerWrapper().setRemoteSdp(call, json);
                            } else {
                                client.addPendingMessage(key, pendingMessage);
                            }
                        } else {
                            client.addPendingMessage(key, pendingMessage);
                        }
                    } else {
                        if (call.isPeerConnectionCreated()) {
                            call.getPeerWrapper().setRemoteSdp(call, json);
                        } else {
                            client.addPendingMessage(key, pendingMessage);
                        }
                    }
                }
            } else {
                // Non-SDP signals arriving at status 1000 are discarded outright rather than
                // parked.
                if (currentCallStatus == 1000) {
                    return;
                }
                // Otherwise they are applied only at status 200 with call.isIceRestarting() and call.isVideoStopped() both
                // true, and parked in every other case.
                if (currentCallStatus == 200 && call.isIceRestarting() && call.isVideoStopped()) {
                    call.getPeerWrapper().addIceCandidate(json);
                } else {
                    client.addPendingMessage(key, pendingMessage);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
