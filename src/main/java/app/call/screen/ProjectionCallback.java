/*
 * A media projection callback that only passes stop to the base class; its constructor ignores the
 * handler it is given.
 */
package app.call.screen;

import android.media.projection.MediaProjection;

public class ProjectionCallback extends MediaProjection.Callback{
    public ProjectionCallback(ProjectionResultHandler handler) {
        super();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
