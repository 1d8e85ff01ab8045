package app.milatro.client;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milatro.MilatroClient;

public class ChatProfileErrorListener implements Response.ErrorListener
{
    public ChatProfileErrorListener(final MilatroClient client) {
    }
    
    /**
     * Transport failures stop here; the callback listener is never told.
     */
    @Override
    public void onErrorResponse(final VolleyError volleyError) {
    }
}
