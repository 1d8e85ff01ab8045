/*
 * Answers an incoming call: after three guard checks it takes a fresh request id, sets status 200
 * and state ANSWERED, sends that state to the server and notifies the listener. It then applies
 * any remote description the client stored under callId + sipCallId. If videoStopped is set, it
 * also drains the queued candidates for the same key into peerWrapper. Each guard reports through
 * callListener when one is set and otherwise returns silently.
 */
package app.call;

import com.milatro.call.MilatroCall;

import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.RequestCounter;
import app.network.SignalingRequests;

public class CallAnswerTask implements Runnable {
    public final MilatroCall call;

    public CallAnswerTask(MilatroCall call) {
        this.call = call;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Both branches return, so the error reaches the app only when a listener is set.
        if (!this.call.client.isReady()) {
            if (this.call.callListener != null) {
                this.call.callListener.onError(this.call, -1, "MilatroClient has not been connected yet.");
                return;
            }
            return;
        }
        if (this.call.localVideoEnabled) {
            if (this.call.callListener != null) {
                this.call.callListener.onError(this.call, -2, "This call is answered from another device.");
            }
            return;
        }
        // An ENDED call is not answered again; the listener is told the ENDED state once more with
        // the reason "Ended".
        if (this.call.signalingState == MilatroCall.SignalingState.ENDED) {
            if (this.call.callListener != null) {
                this.call.callListener.onSignalingStateChange(this.call, MilatroCall.SignalingState.ENDED, "Ended", -1, "");
                return;
            }
            return;
        }
        // The shared counter is bumped under its lock so that concurrent tasks never get the same
        // request id.
        synchronized (RequestCounter.lock) {
            int incrValue = ++RequestCounter.counter;
            this.call.requestId = incrValue;
        }
        // Status and state are set before sending, so later tasks see 200; CallEndTask, for one,
        // then takes its stop-request path.
        this.call.callStatus = 200;
        this.call.signalingState = MilatroCall.SignalingState.ANSWERED;
        SignalingRequests.sendCallState(this.call.client, this.call.requestId, this.call.callId, 200);
        if (this.call.callListener != null) {
            this.call.callListener.onSignalingStateChange(this.call, MilatroCall.SignalingState.ANSWERED, "Starting", -1, "");
        }
        // The pending description and candidates share this key: call id followed by sipCallId.
        String id = this.call.callId + this.call.sipCallId;
        PendingMessage messagePending = this.call.client.getSdpByCallId().get(id);
        // The stored description is removed only after it parses and is applied. A parse failure
        // leaves it in client.getSdpByCallId().
        if (messagePending != null) {
            try {
                JSONObject json = new JSONObject(messagePending.message);
                this.call.peerWrapper.setRemoteSdp(this.call, json);
                this.call.client.getSdpByCallId().remove(id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Candidates are drained only when videoStopped is set; otherwise they stay queued for
        // SdpNegotiationTask, which drains them once both sides are marked and the status is 200
        // or 1000. Each candidate is polled before parsing, so one that fails to parse is lost.
        if (this.call.videoStopped) {
            LinkedBlockingQueue<PendingMessage> signals = this.call.client.getPendingSignals().get(id);
            if (signals != null) {
                while (!signals.isEmpty()) {
                    PendingMessage messagePending2 = signals.poll();
                    try {
                        JSONObject jsonSignal = new JSONObject(messagePending2.message);
                        this.call.peerWrapper.addIceCandidate(jsonSignal);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        // startStatsTimer() runs only when p2p is false; startCallTimer() always runs last.
        if (!this.call.p2p) {
            this.call.startStatsTimer();
        }
        this.call.startCallTimer();
    }
}
