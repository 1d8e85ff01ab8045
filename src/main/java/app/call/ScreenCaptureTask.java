/*
 * Starts screen capture without a capture id. The resulting track flows through
 * ScreenTrackCallback to a room publish, and the listener given here receives the final success or
 * error.
 */
package app.call;

import com.milatro.call.MilatroCall;
import com.milatro.listener.StatusListener;
import com.milatro.video.MilatroScreenCapture;

public class ScreenCaptureTask implements Runnable {
  public final MilatroCall call;
  public final MilatroScreenCapture capture;
  public final StatusListener listener;

  public ScreenCaptureTask(MilatroCall call, MilatroScreenCapture capture, StatusListener listener) {
    this.call = call;
    this.capture = capture;
    this.listener = listener;
  }

  @Override
  public void run() {
    capture.startCapture(new ScreenTrackCallback(this));
  }
}
