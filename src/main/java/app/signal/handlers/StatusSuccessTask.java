/*
 * Reports success to the StatusListener registered in RequestCounter under the packet's requestId,
 * without checking any r code. The VideoRoomCallStateHandler argument is not stored.
 */
package app.signal.handlers;

import com.milatro.listener.StatusListener;

import app.net.packet.Packet;
import app.network.RequestCounter;

import org.json.JSONException;

public class StatusSuccessTask implements Runnable {

    public final Packet request;

    public StatusSuccessTask(VideoRoomCallStateHandler roomCallStateHandler, Packet request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.parse();
        try {
            int requestId = request.getInt("requestId");
            // The listener stays in the map after the call, and an unknown requestId does nothing.
            StatusListener statusListener = RequestCounter.statusListeners.get(requestId);
            if (statusListener != null) {
                statusListener.onSuccess();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
