package app.call;

import com.milatro.call.MilatroCall2;
import com.milatro.listener.StatusListener;

public class SwitchCameraIdTask2 implements Runnable {
    public final int cameraId;
    public final MilatroCall2 call;
    public final StatusListener listener;

    public SwitchCameraIdTask2(MilatroCall2 call, StatusListener listener, int cameraId) {
        this.call = call;
        this.listener = listener;
        this.cameraId = cameraId;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Same as SwitchCameraTask2 but targets cameraId. With r null the listener is never
        // called.
        if (this.call.r != null) {
            this.call.r.switchCamera(this.listener, this.cameraId);
        }
    }
}
