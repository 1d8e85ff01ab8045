/*
 * Reports the outcome of a call action to the StatusListener registered in
 * RequestCounter.statusListeners under the packet's requestId. A result code of 0 means success;
 * any other code becomes a MilatroError carrying that code and a fixed message, and the listener
 * is removed once it has been notified.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import app.network.RequestCounter;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import org.json.JSONException;

public class CallActionResultTask implements Runnable {

    public final Packet response;

    public CallActionResultTask(CallActionResultHandler handler, Packet response) {
        this.response = response;
    }

    @Override
    public void run() {
        response.parse();
        try {
            int r = response.getInt("r");
            int requestId = response.getInt("requestId");
            StatusListener callback = RequestCounter.statusListeners.get(requestId);
            if (callback != null) {
                if (r == 0) {
                    callback.onSuccess();
                } else {
                    String message;
                    // Codes 1 to 6 have their own message and any other nonzero code falls to
                    // "Unknown error."; for example r = 3 yields MilatroError(3, "User not in
                    // call.").
                    switch (r) {
                        case 1:
                            message = "Call not found.";
                            break;
                        case 2:
                            message = "User is null.";
                            break;
                        case 3:
                            message = "User not in call.";
                            break;
                        case 4:
                            message = "Json error";
                            break;
                        case 5:
                            message = "User id is null";
                            break;
                        case 6:
                            message = "This is not a call.";
                            break;
                        default:
                            message = "Unknown error.";
                            break;
                    }
                    callback.onError(new MilatroError(r, message));
                }
                // Removal happens only after a listener was found and called, so a JSONException
                // thrown by the earlier reads leaves it registered.
                RequestCounter.statusListeners.remove(Integer.valueOf(requestId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
