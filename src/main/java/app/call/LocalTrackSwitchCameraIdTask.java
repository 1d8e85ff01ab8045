package app.call;

import com.milatro.call.MilatroCall;
import com.milatro.listener.StatusListener;

public class LocalTrackSwitchCameraIdTask implements Runnable {
    public final int cameraId;
    public final MilatroCall call;
    public final StatusListener listener;

    public LocalTrackSwitchCameraIdTask(MilatroCall call, StatusListener listener, int cameraId) {
        this.call = call;
        this.listener = listener;
        this.cameraId = cameraId;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Same as LocalTrackSwitchCameraTask but targets cameraId. With localVideoTrack null the listener is never
        // called.
        if (this.call.localVideoTrack != null) {
            this.call.localVideoTrack.switchCamera(this.listener, this.cameraId);
        }
    }
}
