/*
 * Builds a fresh local audio-and-video track without screen capture and publishes it to the call's
 * room, applying the call's current mute state first. With no room, nothing happens.
 */
package app.call;

import com.milatro.call.MilatroCall;
import com.milatro.video.MilatroVideo;
import com.milatro.video.MilatroVideoTrack;

public class PublishLocalTrackTask implements Runnable {
  public final MilatroCall call;

  public PublishLocalTrackTask(MilatroCall call) {
    this.call = call;
  }

  @Override
  public void run() {
    if (call.room != null) {
      // Replace any previously published local track
      if (call.localVideoTrack != null) {
        // The unpublish is started but not awaited; the new track replaces the field right after.
        call.room.unpublish(call.localVideoTrack, new LocalTrackUnpublishListener(this));
      }

      MilatroVideoTrack.Options options = new MilatroVideoTrack.Options();
      options.audio(true);
      options.video(true);
      options.screen(false);
      call.localVideoTrack = MilatroVideo.createLocalVideoTrack(call.client.getContext(), options);
      // Muting before publishing keeps the stored muted flag in force for the new track.
      call.localVideoTrack.mute(call.muted);
      call.room.publish(call.localVideoTrack, new LocalTrackPublishListener(this));
    }
  }
}
