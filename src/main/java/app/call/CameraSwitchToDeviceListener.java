/*
 * Forwards the outcome of switching to a chosen camera device to a StatusListener, turning an
 * error message into a MilatroError with code -1. Nothing happens when the listener is null.
 */
package app.call;

import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import org.webrtc.CameraVideoCapturer;

public class CameraSwitchToDeviceListener implements CameraVideoCapturer.CameraSwitchHandler {
  public final StatusListener listener;

  public CameraSwitchToDeviceListener(CallPeerSession owner, StatusListener listener) {
    this.listener = listener;
  }

  @Override
  public void onCameraSwitchDone(boolean isFrontCamera) {
    // Callers learn only that the switch finished, not which camera is now active.
    if (listener != null) {
      listener.onSuccess();
    }
  }

  @Override
  public void onCameraSwitchError(String errMsg) {
    if (listener != null) {
      listener.onError(new MilatroError(-1, errMsg));
    }
  }
}
