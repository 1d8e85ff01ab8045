/*
 * Releases the call's screen track and then asks the room to unpublish it, passing the result to
 * the listener. Both the track and the room must be non-null.
 */
package app.call;

import com.milatro.call.MilatroCall;
import com.milatro.listener.StatusListener;

public class UnpublishTrackTask implements Runnable {
  public final MilatroCall call;
  public final StatusListener listener;

  public UnpublishTrackTask(MilatroCall call, StatusListener listener) {
    this.call = call;
    this.listener = listener;
  }

  @Override
  public void run() {
    call.localScreenTrack.release();
    call.room.unpublish(call.localScreenTrack, listener);
  }
}
