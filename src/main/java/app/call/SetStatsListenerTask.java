/*
 * Asks the call's peer session to collect stats for the given listener. Nothing is stored on the
 * call, and with no session the listener is never called.
 */
package app.call;

import com.milatro.call.MilatroCall;

public class SetStatsListenerTask implements Runnable {
    public final MilatroCall call;
    public final MilatroCall.CallStatsListener listener;

    public SetStatsListenerTask(MilatroCall call, MilatroCall.CallStatsListener listener) {
        this.call = call;
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        CallPeerSession session = this.call.peerWrapper;
        if (session != null) {
            session.getCallStats(this.listener);
        }
    }
}
