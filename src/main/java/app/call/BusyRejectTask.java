/*
 * Runnable that sends call state 486 for the call over signaling, under a freshly incremented
 * request id that is also stored on the call.
 */
package app.call;

import com.milatro.call.MilatroCall;

import app.network.RequestCounter;
import app.network.SignalingRequests;

public class BusyRejectTask implements Runnable {

    public final MilatroCall call;

    public BusyRejectTask(final MilatroCall call) {
        this.call = call;
    }

    @Override
    public void run() {
        // Holding the shared lock keeps the increment, the store and the send together, so two
        // requests taking ids under this lock cannot get the same one.
        synchronized (RequestCounter.lock) {
            call.requestId = ++RequestCounter.counter;
            SignalingRequests.sendCallState(call.client, call.requestId, call.callId, 486);
        }
    }
}
