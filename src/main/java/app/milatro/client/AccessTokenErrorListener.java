package app.milatro.client;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milatro.MilatroClient;

public class AccessTokenErrorListener implements Response.ErrorListener
{
    public AccessTokenErrorListener(final MilatroClient client) {
    }
    
    /**
     * Does nothing itself; MilatroClient passes transport failures on to the callback listener.
     */
    @Override
    public void onErrorResponse(final VolleyError volleyError) {
    }
}
