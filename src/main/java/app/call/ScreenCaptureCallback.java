/*
 * When capture by id yields a track, publishes it to the call's room; the publish listener then
 * stores the track and informs both listeners. The room is dereferenced without a check, so it
 * must be non-null.
 */
package app.call;

import com.milatro.messaging.listeners.CallbackListener;
import com.milatro.video.MilatroVideoTrack;

public class ScreenCaptureCallback extends CallbackListener {
  public final ScreenCaptureWithIdTask owner;

  public ScreenCaptureCallback(ScreenCaptureWithIdTask owner) {
    this.owner = owner;
  }

  @Override
  public void onSuccess(Object result) {
    MilatroVideoTrack track = (MilatroVideoTrack) result;
    owner.call.room.publish(track, new ScreenTrackPublishListener(this, track));
  }
}
