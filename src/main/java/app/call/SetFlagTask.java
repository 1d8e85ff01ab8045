package app.call;

import com.milatro.call.MilatroCall;

public class SetFlagTask implements Runnable {
    public final MilatroCall call;
    public final boolean enabled;

    public SetFlagTask(MilatroCall call, boolean enabled) {
        this.call = call;
        this.enabled = enabled;
    }

    @Override // java.lang.Runnable
    public void run() {
        // muted is stored even without a session, so onAddStream can apply it later.
        this.call.muted = this.enabled;
        if (this.call.peerWrapper != null) {
            this.call.peerWrapper.releaseInBackground(this.enabled);
        }
    }
}
