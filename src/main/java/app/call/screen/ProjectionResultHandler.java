/*
 * Handles the result of the screen-capture permission request. When the result code is OK, it
 * builds a WebRTC screen capturer from the returned intent and creates the capture on the screen
 * capture's track, using the stored video dimensions. It then hands that track to the registered
 * listener. Any other result code is ignored.
 */
package app.call.screen;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.milatro.messaging.listeners.CallbackListener;
import com.milatro.video.MilatroScreenCapture;
import com.milatro.video.MilatroVideoTrack;

import org.webrtc.ScreenCapturerAndroid;

public class ProjectionResultHandler implements ActivityResultCallback {
    public final MilatroScreenCapture capture;
    public final AppCompatActivity activity;

    public ProjectionResultHandler(MilatroScreenCapture capture, AppCompatActivity activity) {
        this.capture = capture;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object o) {
        // The raw callback receives Object, so this cast holds only if the callback was registered
        // with a contract that yields an ActivityResult.
        ActivityResult result = (ActivityResult) o;
        if (result.getResultCode() == Activity.RESULT_OK) {
            capture.captureTrack.createCapture(activity, capture.videoDimensions, new ScreenCapturerAndroid(result.getData(), new ProjectionCallback(this)));
            CallbackListener<MilatroVideoTrack> listener = capture.listener;
            // With no listener set, the capture is still created, but no one is notified.
            if (listener != null) {
                listener.onSuccess(capture.captureTrack);
            }
        }
    }
}
