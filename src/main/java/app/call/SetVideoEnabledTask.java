/*
 * Turns the local track's video on or off. Unlike muting, the choice is not stored on the call, so
 * with no track nothing is recorded.
 */
package app.call;

import com.milatro.call.MilatroCall;

public class SetVideoEnabledTask implements Runnable {
  public final MilatroCall call;
  public final boolean enabled;

  public SetVideoEnabledTask(MilatroCall call, boolean enabled) {
    this.call = call;
    this.enabled = enabled;
  }

  @Override
  public void run() {
    if (call.localVideoTrack != null) {
      call.localVideoTrack.enableVideo(enabled);
    }
  }
}
