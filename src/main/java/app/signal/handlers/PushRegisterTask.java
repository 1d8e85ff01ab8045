/*
 * Handles the server's reply to a push-token registration. It reports success or failure to the
 * StatusListener stored under the request id, then records the outcome as the status of the token
 * saved for this app's package. Result codes 0 and 2 both count as registered; any other code is a
 * failure and is passed to onError.
 */
package app.signal.handlers;

import android.content.Context;

import app.net.packet.Packet;
import app.network.PreferenceStore;
import app.network.RequestCounter;
import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRegisterTask implements Runnable {

    public final Packet request;
    public final MilatroClient client;

    public PushRegisterTask(PushRegisterHandler handler, Packet request, MilatroClient client) {
        this.request = request;
        this.client = client;
    }

    @Override
    public void run() {
        request.parse();
        try {
            int r = request.getInt("r");
            int requestId = request.getInt("requestId");

            Context context = client.getContext();
            String packageName = context.getPackageName();
            // The key is push_register_ followed by the app's package name. It is used both to
            // read the saved token and to store its status.
            String provider = "push_register_" + packageName;
            boolean registered = false;
            String status;
            String message;
            if (r == 0 || r == 2) {
                registered = true;
                status = "registered";
                message = "Push token is registered successfully.";
            } else {
                status = "fail";
                message = "Fail to register push token. Package name is not configured.";
            }

            StatusListener statusListener = RequestCounter.listeners.get(requestId);
            if (statusListener != null) {
                if (registered) {
                    statusListener.onSuccess();
                } else {
                    statusListener.onError(new MilatroError(r, message));
                }
            }

            // Nothing is recorded when no entry is saved under that key. The saved JSON must
            // contain a token string, or getString throws and the status is not written.
            String objString = PreferenceStore.getInstance(context).getString(provider);
            if (objString != null) {
                JSONObject tokenJson = new JSONObject(objString);
                String token = tokenJson.getString("token");
                PreferenceStore.getInstance(context).putTokenStatus(provider, token, status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
