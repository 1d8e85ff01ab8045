/*
 * Turns a JSON reply to an access-token request into a callback. A result code "r" of 0 hands the
 * "access_token" string to onSuccess, and any other code passes that code and the "msg" text to
 * onError. A reply whose keys cannot be read is reported through onError with code -1.
 */
package app.milatro.client;

import com.android.volley.Response;
import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.messaging.listeners.CallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenResponseListener implements Response.Listener<JSONObject>
{
    public final CallbackListener listener;
    
    /**
     * The client argument is not kept; only the callback is stored.
     */
    public AccessTokenResponseListener(final MilatroClient client, final CallbackListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onResponse(final JSONObject response) {
        try {
            final int r = response.getInt("r");
            if (r == 0) {
                this.listener.onSuccess(response.getString("access_token"));
            }
            else {
                this.listener.onError(new MilatroError(r, response.getString("msg")));
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            this.listener.onError(new MilatroError(-1, ex.getMessage()));
        }
    }
}
