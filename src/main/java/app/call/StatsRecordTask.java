/*
 * Timer task that requests call stats on each tick and hands them to a new StatsRecordListener,
 * which appends them to statsArray.
 */
package app.call;

import com.milatro.call.MilatroCall;

import java.util.TimerTask;

public class StatsRecordTask extends TimerTask {
    public final MilatroCall call;

    public StatsRecordTask(MilatroCall milatroCall) {
        this.call = milatroCall;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        this.call.getStats(new StatsRecordListener(this));
    }
}
