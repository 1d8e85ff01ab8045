package app.milatro.client;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milatro.MilatroClient;

public class StatusErrorListener implements Response.ErrorListener
{
    public StatusErrorListener(final MilatroClient client) {
    }
    
    /**
     * Transport failures stop here; the status listener is never told.
     */
    @Override
    public void onErrorResponse(final VolleyError volleyError) {
    }
}
