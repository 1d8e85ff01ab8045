/*
 * Publishes the track produced by a screen capture to the call's room and hands the publish result
 * to a RemoteTrackPublishListener. The result is cast to MilatroVideoTrack without a check.
 */
package app.call;

import com.milatro.messaging.listeners.CallbackListener;
import com.milatro.video.MilatroVideoTrack;

public class ScreenTrackCallback extends CallbackListener {
  public final ScreenCaptureTask owner;

  public ScreenTrackCallback(ScreenCaptureTask owner) {
    this.owner = owner;
  }

  @Override
  public void onSuccess(Object result) {
    MilatroVideoTrack track = (MilatroVideoTrack) result;
    owner.call.room.publish(track, new RemoteTrackPublishListener(this, track));
  }
}
