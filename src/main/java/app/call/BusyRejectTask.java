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
        // The increment and the send share one lock, so request numbers go out in the order they
        // were assigned.
        synchronized (RequestCounter.lock) {
            call.k = ++RequestCounter.counter;
            SignalingRequests.sendCallState(call.F, call.k, call.a_4, 486);
        }
    }
}
