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
    // The assignment inside the argument stores the track as localScreenTrack before the listener
    // sees it.
    if (parent.owner.call.callListener != null) {
      parent.owner.call.callListener.onVideoTrackAdded(parent.owner.call.localScreenTrack = track);
    }
    // The task's listener is told of success only when a call listener is also set.
    if (parent.owner.call.callListener != null && parent.owner.listener != null) {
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
