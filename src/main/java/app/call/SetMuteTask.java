/*
 * Saves the mute flag on the call and applies it to the local track if one exists; a track
 * published later picks up the saved flag.
 */
package app.call;

import com.milatro.call.MilatroCall;

public class SetMuteTask implements Runnable {
  public final MilatroCall call;
  public final boolean muted;

  public SetMuteTask(MilatroCall call, boolean muted) {
    this.call = call;
    this.muted = muted;
  }

  @Override
  public void run() {
    call.muted = muted;
    if (call.localVideoTrack != null) {
      call.localVideoTrack.mute(muted);
    }
  }
}
