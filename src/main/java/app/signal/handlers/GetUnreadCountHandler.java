/*
 * Answers an unread-count request inside handle: after parsing, the callback registered under
 * requestId gets the integer "count" when "r" is 0, or a MilatroError carrying "r" otherwise.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.messaging.listeners.CallbackListener;

import org.json.JSONException;

import app.net.packet.Packet;

public class GetUnreadCountHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet response) {
        response.parse();
        try {
            int resultCode = response.getInt("r");
            int requestId = response.getInt("requestId");
            CallbackListener callback = client.getCallbacksById().get(requestId);
            if (resultCode == 0) {
                // count is read only on success; a JSONException from it skips the callback and
                // just prints the trace.
                int total = response.getInt("count");
                if (callback != null)
                    callback.onSuccess(total);
            } else {
                if (callback != null)
                    callback.onError(new MilatroError(resultCode, "Failed to get total number of unread conversations."));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
