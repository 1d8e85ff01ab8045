/*
 * Passes a WebRTC camera switch result on to a StatusListener. onCameraSwitchDone calls onSuccess
 * whatever camera is now active, and onCameraSwitchError reports the message as an error coded -1.
 */
package app.call.screen;

import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;
import com.milatro.video.MilatroVideoTrack;

import org.webrtc.CameraVideoCapturer;

public class CameraSwitchToDeviceForwarder implements CameraVideoCapturer.CameraSwitchHandler {
    public final StatusListener listener;

    public CameraSwitchToDeviceForwarder(MilatroVideoTrack track, StatusListener listener) {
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
            listener.onError(new MilatroError(-1, errMsg));
        }
    }
}
