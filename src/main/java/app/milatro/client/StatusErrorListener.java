package app.milatro.client;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milatro.MilatroClient;

public class StatusErrorListener implements Response.ErrorListener
{
    public StatusErrorListener(final MilatroClient client) {
    }
    
    /**
     * Does nothing itself; MilatroClient passes transport failures on to the status listener.
     */
    @Override
    public void onErrorResponse(final VolleyError volleyError) {
    }
}
