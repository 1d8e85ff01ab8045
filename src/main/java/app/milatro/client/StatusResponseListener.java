/*
 * Translates a JSON status reply into a callback that carries no payload. A result code "r" of 0
 * calls onSuccess, and any other code calls onError with that code and the "msg" text. A reply
 * whose keys cannot be read reaches onError with code -1.
 */
package app.milatro.client;

import com.android.volley.Response;
import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusResponseListener implements Response.Listener<JSONObject>
{
    public final StatusListener listener;
    
    public StatusResponseListener(final MilatroClient client, final StatusListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onResponse(final JSONObject response) {
        try {
            final int r = response.getInt("r");
            if (r == 0) {
                this.listener.onSuccess();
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
