/*
 * Reports the outcome of publishing a call's local video track to the call listener: success as
 * onLocalStream, failure as a fixed -1 error. The room's own error detail is not passed on.
 */
package app.call;

import com.milatro.call.MilatroCall;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

public class LocalTrackPublishListener extends StatusListener {
  public final PublishLocalTrackTask task;

  public LocalTrackPublishListener(PublishLocalTrackTask task) {
    this.task = task;
  }

  @Override
  public void onSuccess() {
    // The call listener is read when the result arrives, so whichever listener is set at that
    // moment is told.
    MilatroCall call = task.call;
    if (call.callListener != null) {
      call.callListener.onLocalStream(call);
    }
  }

  @Override
  public void onError(MilatroError milatroError) {
    MilatroCall call = task.call;
    if (call.callListener != null) {
      call.callListener.onError(call, -1, "Can not publish the local video track");
    }
  }
}
