/*
 * Reports an update-user-info result inside handle: the StatusListener stored in
 * RequestCounter.statusListeners under requestId gets onSuccess for result 0, or a MilatroError
 * carrying the result otherwise.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import org.json.JSONException;

import app.network.RequestCounter;
import app.net.packet.Packet;

public class UpdateUserInfoHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet response) {
        response.parse();
        try {
            int result = response.getInt("r");
            int requestId = response.getInt("requestId");
            StatusListener statusListener = RequestCounter.statusListeners.get(requestId);
            // With no registered listener, the result is read and then discarded.
            if (statusListener != null) {
                if (result == 0) {
                    statusListener.onSuccess();
                } else {
                    statusListener.onError(new MilatroError(result, "Failed to update user info."));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
