/*
 * Removes the call from the client's call-id map and releases its video room. The room field is
 * then nulled, so a later run skips the release.
 */
package app.call;

import com.milatro.call.MilatroCall;
import com.milatro.video.MilatroVideo;

public class ReleaseRoomTask implements Runnable {
  public final MilatroCall call;

  public ReleaseRoomTask(MilatroCall call) {
    this.call = call;
  }

  @Override
  public void run() {
    if (call.callId != null) {
      call.client.getCall2sByCallId().remove(call.callId);
    }
    if (call.room != null) {
      MilatroVideo.release(call.room);
      call.room = null;
    }
  }
}
