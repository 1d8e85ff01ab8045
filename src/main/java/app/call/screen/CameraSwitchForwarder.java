/*
 * Turns a WebRTC camera-switch result into a StatusListener call: success on completion, an error
 * coded -1 on failure.
 */
package app.call.screen;

import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;
import com.milatro.video.MilatroVideoTrack;

import org.webrtc.CameraVideoCapturer;

public class CameraSwitchForwarder implements CameraVideoCapturer.CameraSwitchHandler {
	public final StatusListener listener;

	public CameraSwitchForwarder(MilatroVideoTrack track, StatusListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCameraSwitchDone(boolean isFrontCamera) {
		if (listener != null) {
			listener.onSuccess();
		}
	}

	@Override
	public void onCameraSwitchError(String errMsg) {
		if (listener != null) {
			// The -1 code is fixed, so errMsg is the only detail that reaches the listener.
			listener.onError(new MilatroError(-1, errMsg));
		}
	}
}
