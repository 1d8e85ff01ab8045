/*
 * Timer task that requests call stats on each tick and passes them to a new CallStallListener,
 * which tracks stalls on the call.
 */
package app.call;

import com.milatro.call.MilatroCall;

import java.util.TimerTask;

public class StallCheckTask extends TimerTask {
    public final MilatroCall call;

    public StallCheckTask(MilatroCall milatroCall) {
        this.call = milatroCall;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        this.call.getStats(new CallStallListener(this));
    }
}
