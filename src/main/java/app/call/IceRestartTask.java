/*
 * Asks the call's peer session to reconfigure media with both flags true; nothing happens while
 * the call has no session.
 */
package app.call;

import com.milatro.call.MilatroCall;

public class IceRestartTask implements Runnable {
    public final MilatroCall call;

    public IceRestartTask(MilatroCall call) {
        this.call = call;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.call.peerWrapper != null) {
            this.call.peerWrapper.reconfigureMedia(true, true);
        }
    }
}
