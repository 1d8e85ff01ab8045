/*
 * Status listener that CallEndRoomTask hands to room leave; its success callback does nothing.
 */
package app.signal.handlers;

import com.milatro.listener.StatusListener;

public class LeaveRoomListener extends StatusListener {

    public LeaveRoomListener(CallEndRoomTask callStateTask) {
    }

    @Override
    public void onSuccess() {

    }

}
