/*
 * Counts consecutive stats samples that show no new received call bytes and restarts ICE after too
 * many of them. Each sample stores its byte count on the call for the next comparison. More than
 * StallConfig.threshold flat samples in a row reset the count and call restartIce().
 */
package app.call;

import com.milatro.call.MilatroCall;

import app.network.StallConfig;

public class CallStallListener implements MilatroCall.CallStatsListener {
    public final StallCheckTask owner;

    public CallStallListener(StallCheckTask owner) {
        this.owner = owner;
    }

    @Override // com.milatro.call.MilatroCall.CallStatsListener
    public void onCallStats(MilatroCall.MilatroCallStats stats) {
        // Example: previous 5000 and now 5000 gives diff 0 and counts a stall; now 5200 gives 200
        // and clears the count.
        long diff = stats.callBytesReceived - this.owner.call.lastBytesReceived;
        this.owner.call.lastBytesReceived = stats.callBytesReceived;
        // No new bytes while the client is connected and the call is not flagged: count the stall
        if (diff <= 0 && this.owner.call.client != null && this.owner.call.client.isConnected() && !this.owner.call.onHold) {
            if (++this.owner.call.stallCount > StallConfig.threshold) {
                this.owner.call.stallCount = 0;
                this.owner.call.restartIce();
            }
        } else {
            this.owner.call.stallCount = 0;
        }
    }
}
