/*
 * Reports a DTMF send result to the StatusListener registered under the reply's requestId:
 * onSuccess for r = 0, otherwise onError with r and a fixed message.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import app.network.RequestCounter;

import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import org.json.JSONException;

public class DtmfResponseTask implements Runnable {
    public final Packet response;

    public DtmfResponseTask(DtmfHandler handler, Packet response) {
        this.response = response;
    }

    @Override
    public void run() {
        response.parse();

        try {
            int requestId = response.getInt("requestId");
            int r = response.getInt("r");

            StatusListener statusListener = RequestCounter.statusListeners.get(requestId);
            if (statusListener != null) {
                if (r == 0) {
                    statusListener.onSuccess();
                } else {
                    statusListener.onError(new MilatroError(r, "Failed to send a DTMF"));
                }

                // The listener is removed after it is called, so a repeated reply for the same id
                // finds nothing. When no listener was registered, nothing is removed.
                RequestCounter.statusListeners.remove(requestId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
