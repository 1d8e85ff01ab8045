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
        // Guard order: connected client, not answered elsewhere, not ended. Each failure is
        // reported and stops the answer.
        if (!this.call.F.y()) {
            if (this.call.w != null) {
                this.call.w.onError(this.call, -1, "MilatroClient has not been connected yet.");
                return;
            }
            return;
        }
        if (this.call.p) {
            if (this.call.w != null) {
                this.call.w.onError(this.call, -2, "This call is answered from another device.");
            }
            return;
        }
        if (this.call.s == MilatroCall.SignalingState.ENDED) {
            if (this.call.w != null) {
                this.call.w.onSignalingStateChange(this.call, MilatroCall.SignalingState.ENDED, "Ended", -1, "");
                return;
            }
            return;
        }
        synchronized (RequestCounter.lock) {
            MilatroCall milatroCall = this.call;
            int incrValue = ++RequestCounter.lastRequestId;
            milatroCall.k = incrValue;
        }
        // Status and state change before the 200 state is sent and before the listener hears
        // ANSWERED.
        this.call.f = 200;
        this.call.s = MilatroCall.SignalingState.ANSWERED;
        SignalingRequests.sendCallState(this.call.F, this.call.k, this.call.a_4, 200);
        if (this.call.w != null) {
            this.call.w.onSignalingStateChange(this.call, MilatroCall.SignalingState.ANSWERED, "Starting", -1, "");
        }
        // The pending description and candidates share this key: call id followed by o.
        String id = this.call.a_4 + this.call.o;
        PendingMessage messagePending = (PendingMessage) this.call.F.u().get(id);
        // The stored description is removed only after it parses and is applied. A parse failure
        // leaves it in F.u().
        if (messagePending != null) {
            try {
                JSONObject json = new JSONObject(messagePending.second);
                this.call.G.setRemoteSdp(this.call, json);
                this.call.F.u().remove(id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (this.call.I) {
            LinkedBlockingQueue<PendingMessage> signals = (LinkedBlockingQueue<PendingMessage>) this.call.F.h().get(id);
            if (signals != null) {
                while (!signals.isEmpty()) {
                    PendingMessage messagePending2 = signals.poll();
                    try {
                        JSONObject jsonSignal = new JSONObject(messagePending2.second);
                        this.call.G.addIceCandidate(jsonSignal);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        // a() runs only when t is false; r() always runs last.
        if (!this.call.t) {
            this.call.a();
        }
        this.call.r();
    }
}
