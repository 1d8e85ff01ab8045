/*
 * A media projection callback that passes stop straight to the base class; the capture given to
 * its constructor is not stored.
 */
package app.call.screen;

import android.media.projection.MediaProjection;

import com.milatro.video.MilatroScreenCapture;

public class ScreenProjectionCallback extends MediaProjection.Callback{
    public ScreenProjectionCallback(MilatroScreenCapture capture) {
        super();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
