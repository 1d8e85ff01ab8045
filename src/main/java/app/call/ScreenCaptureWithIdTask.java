/*
 * Starts screen capture for the given capture id. The track comes back to ScreenCaptureCallback
 * and is published to the room, and ScreenTrackPublishListener then reports the result to this
 * task's listener. Those callbacks read their inputs from this task's fields.
 */
package app.call;

import com.milatro.call.MilatroCall;
import com.milatro.listener.StatusListener;
import com.milatro.video.MilatroScreenCapture;

public class ScreenCaptureWithIdTask implements Runnable {
  public final MilatroCall call;
  public final MilatroScreenCapture capture;
  public final int captureId;
  public final StatusListener listener;

  public ScreenCaptureWithIdTask(MilatroCall call, MilatroScreenCapture capture, int captureId, StatusListener listener) {
    this.call = call;
    this.capture = capture;
    this.captureId = captureId;
    this.listener = listener;
  }

  @Override
  public void run() {
    capture.startCapture(captureId, new ScreenCaptureCallback(this));
  }
}
