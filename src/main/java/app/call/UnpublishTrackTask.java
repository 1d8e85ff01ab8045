package app.call;

import com.milatro.call.MilatroCall2;
import com.milatro.listener.StatusListener;

public class UnpublishTrackTask implements Runnable {
  public final MilatroCall2 call;
  public final StatusListener listener;

  public UnpublishTrackTask(MilatroCall2 call, StatusListener listener) {
    this.call = call;
    this.listener = listener;
  }

  @Override
  public void run() {
    // Both localScreenTrack and room must be non-null here. The listener gets the result of the
    // unpublish.
    call.localScreenTrack.release();
    call.room.unpublish(call.localScreenTrack, listener);
  }
}
