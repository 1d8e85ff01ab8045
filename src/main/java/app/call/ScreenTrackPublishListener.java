package app.call;

import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;
import com.milatro.video.MilatroVideoTrack;

public class ScreenTrackPublishListener extends StatusListener {
  public final ScreenCaptureCallback parent;
  public final MilatroVideoTrack track;

  public ScreenTrackPublishListener(ScreenCaptureCallback parent, MilatroVideoTrack track) {
    this.parent = parent;
    this.track = track;
  }

  @Override
  public void onSuccess() {
    // The track is stored as localScreenTrack before the listener sees it.
    parent.owner.call.localScreenTrack = track;
    if (parent.owner.call.callListener != null) {
      parent.owner.call.callListener.onVideoTrackAdded(track);
    }
    // The task's listener is told of success whether or not a call listener is set.
    if (parent.owner.listener != null) {
      parent.owner.listener.onSuccess();
    }
  }

  @Override
  public void onError(MilatroError milatroError) {
    StatusListener localListener = parent.owner.listener;
    if (localListener != null) {
      // A new error with the same code and message is passed on to the task's listener.
      localListener.onError(new MilatroError(milatroError.getCode(), milatroError.getMessage()));
    }
  }
}
