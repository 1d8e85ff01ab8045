/*
 * Turns the session's video track on or off. When the session has no video track, enabling instead
 * asks it to reconfigure media with both flags true, and disabling does nothing. With no session,
 * nothing happens.
 */
package app.call;

import com.milatro.call.MilatroCall;

public class SetTrackEnabledTask implements Runnable {
    public final MilatroCall call;
    public final boolean enabled;

    public SetTrackEnabledTask(MilatroCall call, boolean enabled) {
        this.call = call;
        this.enabled = enabled;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.call.peerWrapper != null) {
            CallPeerSession session = this.call.peerWrapper;
            if (session.videoTrack != null) {
                session.videoTrack.setEnabled(this.enabled);
            } else if (this.enabled) {
                session.reconfigureMedia(true, true);
            }
        }
    }
}
