package app.call;

import com.milatro.call.MilatroCall;
import com.milatro.listener.StatusListener;

public class LocalTrackSwitchCameraTask implements Runnable {
    public final MilatroCall call;
    public final StatusListener listener;

    public LocalTrackSwitchCameraTask(MilatroCall call, StatusListener listener) {
        this.call = call;
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Skipped when localVideoTrack is null, and then the listener receives no callback.
        if (this.call.localVideoTrack != null) {
            this.call.localVideoTrack.switchCamera(this.listener);
        }
    }
}
