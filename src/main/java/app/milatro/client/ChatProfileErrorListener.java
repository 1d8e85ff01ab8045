package app.milatro.client;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milatro.MilatroClient;

public class ChatProfileErrorListener implements Response.ErrorListener
{
    public ChatProfileErrorListener(final MilatroClient client) {
    }
    
    /**
     * Does nothing itself; MilatroClient passes transport failures on to the callback listener.
     */
    @Override
    public void onErrorResponse(final VolleyError volleyError) {
    }
}
