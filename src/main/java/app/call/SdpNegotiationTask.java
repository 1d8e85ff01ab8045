/*
 * Finishes one negotiation step for a call's peer session; the remote flag of the CallNegotiation
 * picks the branch. The remote side forwards the session's local description to the listener and
 * sets the call's iceRestarting flag, while the other side sets videoStopped. Each side then
 * checks the other side's flag and, at status 200 or 1000, drains the queued candidates for callId
 * + sipCallId into the session. The queue is therefore emptied once both flags are set. A
 * non-remote step that needs an offer then schedules CreateAnswerTask on the shared executor.
 */
package app.call;

import com.milatro.MilatroClient;

import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaConstraints;
import org.webrtc.SessionDescription;

import app.util.text.StringUtils;

public class SdpNegotiationTask implements Runnable {
    public final CallNegotiation session;
    public final MilatroClient client;

    public SdpNegotiationTask(CallNegotiation peerSession, MilatroClient client) {
        this.session = peerSession;
        this.client = client;
    }

    @Override // java.lang.Runnable
    public void run() {
        // A call with no peer session ends the task here, so neither flag is set.
        CallPeerSession session = this.session.call.getPeerWrapper();
        if (session == null) {
            return;
        }
        // Sends the local description to the listener, then marks this side done through setIceRestarting(true).
        if (this.session.remote) {
            // localDescription is read without a null check, so it must be set before a remote
            // step runs.
            SessionDescription description = session.localDescription;
            if (session.listener != null) {
                // The kind starts as OFFER and changes only for PRANSWER or ANSWER, so any other
                // description type is sent as an offer.
                SdpMessage.SdpType sdpType = SdpMessage.SdpType.OFFER;
                if (description.type != SessionDescription.Type.OFFER) {
                    if (description.type == SessionDescription.Type.PRANSWER) {
                        sdpType = SdpMessage.SdpType.PRANSWER;
                    } else if (description.type == SessionDescription.Type.ANSWER) {
                        sdpType = SdpMessage.SdpType.ANSWER;
                    }
                }
                SdpMessage message = new SdpMessage(sdpType, description.description);
                session.listener.onSdp(message);
            }
            // The flag is set even when no listener received the description.
            this.session.call.setIceRestarting(true);
            // Queued candidates are applied only when isVideoStopped() holds and the status is 200 or 1000.
            // Otherwise they stay queued.
            if (this.session.call.isVideoStopped() && (this.session.call.getCallStatus() == 200 || this.session.call.getCallStatus() == 1000)) {
                String id = this.session.call.getCallId() + this.session.call.getSipCallId();
                LinkedBlockingQueue<PendingMessage> signals = this.client.getPendingSignals().get(id);
                if (signals != null) {
                    while (!signals.isEmpty()) {
                        // Each candidate is removed before parsing, so one that fails to parse is
                        // dropped while the rest are still applied.
                        PendingMessage messagePending = signals.poll();
                        try {
                            JSONObject json = new JSONObject(messagePending.message);
                            session.addIceCandidate(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // Mirror of the branch above, using setVideoStopped(true) and isIceRestarting() for the non-remote side.
            this.session.call.setVideoStopped(true);
            // Example: if the remote step already set iceRestarting and the call is at 1000, this
            // step drains the queue; if it has not, the candidates wait for that step.
            if (this.session.call.isIceRestarting() && (this.session.call.getCallStatus() == 200 || this.session.call.getCallStatus() == 1000)) {
                String id = this.session.call.getCallId() + this.session.call.getSipCallId();
                LinkedBlockingQueue<PendingMessage> signals = this.client.getPendingSignals().get(id);
                if (signals != null) {
                    while (!signals.isEmpty()) {
                        PendingMessage messagePending = signals.poll();
                        try {
                            JSONObject json = new JSONObject(messagePending.message);
                            session.addIceCandidate(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Audio is always requested; video is requested only for a video call.
        if (!this.session.remote && this.session.needsOffer) {
            MediaConstraints constraints = new MediaConstraints();
            StringUtils.addKeyValue("OfferToReceiveAudio", "true", constraints.mandatory);
            if (this.session.call.isVideoCall()) {
                StringUtils.addKeyValue("OfferToReceiveVideo", "true", constraints.mandatory);
            } else {
                StringUtils.addKeyValue("OfferToReceiveVideo", "false", constraints.mandatory);
            }
            // The request is built with false and runs on CallPeerSession.executor, so this task
            // returns before the description is created.
            OfferRequest offerRequest = new OfferRequest(false, this.session.call);
            CallPeerSession.executor.execute(new CreateAnswerTask(session, offerRequest, constraints));
        }
    }
}
