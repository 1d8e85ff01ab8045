package app.call;

import com.milatro.call.MilatroCall;

import app.network.StallConfig;

public class CallStallListener implements MilatroCall.CallStatsListener {
    public final StallCheckTask owner;

    public CallStallListener(StallCheckTask this$1) {
        this.owner = this$1;
    }

    @Override // com.milatro.call.MilatroCall.CallStatsListener
    public void onCallStats(MilatroCall.MilatroCallStats stats) {
        // Compare with the previous sample, then store this one for the next tick.
        long diff = stats.callBytesReceived - this.owner.call.M;
        this.owner.call.M = stats.callBytesReceived;
        // No new bytes while the client is connected and the call is not flagged: count the stall
        if (diff <= 0 && this.owner.call.F != null && this.owner.call.F.isConnected() && !this.owner.call.O) {
            // Fires after threshold+1 consecutive stalled samples, e.g. the fourth when threshold
            // is 3, then restarts the count.
            if (++this.owner.call.N > StallConfig.threshold) {
                this.owner.call.N = 0;
                this.owner.call.q();
            }
        } else {
            this.owner.call.N = 0;
        }
    }
}
