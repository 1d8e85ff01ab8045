/*
 * Status listener that CallStateTask hands to room subscribe; its success callback does nothing.
 */
package app.signal.handlers;

import com.milatro.listener.StatusListener;

public class SubscribeListener extends StatusListener {

    public SubscribeListener(CallStateTask callStateTask) {
    }

    @Override
    public void onSuccess() {

    }

}
