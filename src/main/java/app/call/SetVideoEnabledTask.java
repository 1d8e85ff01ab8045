package app.call;

import com.milatro.call.MilatroCall2;

public class SetVideoEnabledTask implements Runnable {
  public final MilatroCall2 call;
  public final boolean enabled;

  public SetVideoEnabledTask(MilatroCall2 call, boolean enabled) {
    this.call = call;
    this.enabled = enabled;
  }

  @Override
  public void run() {
    // With no local track the request is ignored and not stored.
    if (call.localVideoTrack != null) {
      call.localVideoTrack.enableVideo(enabled);
    }
  }
}
