/*
 * Builds a ChatProfile and its list of queues from a JSON reply and hands it to a callback. A
 * result code "r" of 0 leads to parsing of the "chatProfile" object and the "queues" array. Any
 * other code goes to onError with that code and the "msg" text. A JSONException at any point, such
 * as a missing required key, stops parsing and is reported to onError with code -1, so onSuccess
 * is never called after a parse failure.
 */
package app.milatro.client;

import com.android.volley.Response;
import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.messaging.ChatProfile;
import com.milatro.messaging.Queue;
import com.milatro.messaging.listeners.CallbackListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatProfileResponseListener implements Response.Listener<JSONObject>
{
    public final CallbackListener listener;
    
    public ChatProfileResponseListener(final MilatroClient client, final CallbackListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onResponse(final JSONObject response) {
        try {
            final int r = response.getInt("r");
            if (r == 0) {
                final ChatProfile chatProfile = new ChatProfile();
                // org.json throws on a missing key here, so a response without "chatProfile"
                // is reported through onError.
                final JSONObject jsonObject = response.getJSONObject("chatProfile");
                if (jsonObject != null) {
                    chatProfile.setId(jsonObject.getString("id"));
                    chatProfile.setPortalId(jsonObject.getString("portal"));
                    chatProfile.setProjectId(jsonObject.getInt("project_id"));
                    chatProfile.setLanguage(jsonObject.getString("language"));
                    chatProfile.setBackground(jsonObject.getString("background"));
                    // auto_create_ticket maps to true only for the value 1; for example, 0 or 2
                    // give false.
                    boolean autoCreateTicket = true;
                    if (jsonObject.getInt("auto_create_ticket") != 1) {
                        autoCreateTicket = false;
                    }
                    chatProfile.setAutoCreateTicket(autoCreateTicket);
                    chatProfile.setPopupAnswerUrl(jsonObject.getString("popup_answer_url"));
                    // optInt falls back to 0 when agent_max_serve is absent or not a number,
                    // whereas the getString and getInt fields around it throw.
                    chatProfile.setNumberOfAgents(jsonObject.optInt("agent_max_serve"));
                    // This flag and the two livechat flags below default to false when their key
                    // is absent; only the value 1 sets them.
                    chatProfile.setEnabledBusinessHour(jsonObject.optInt("enabled", 0) == 1);
                    chatProfile.setBusinessHourId(jsonObject.getString("business_hour_id"));
                    chatProfile.setBusinessHour(jsonObject.getString("hour"));
                    chatProfile.setFacebookAsLivechat(jsonObject.optInt("facebook_as_livechat", 0) == 1);
                    chatProfile.setZaloAsLivechat(jsonObject.optInt("zalo_as_livechat", 0) == 1);
                    chatProfile.setLogoUrl(jsonObject.getString("logo_url"));
                }
                // getJSONArray also throws on a missing "queues" key, so a reply that has a
                // profile but no queues array ends in onError rather than onSuccess.
                final JSONArray jsonArray = response.getJSONArray("queues");
                // An empty array skips setQueues entirely.
                if (jsonArray != null && jsonArray.length() > 0) {
                    final List<Queue> queues = new ArrayList<Queue>();
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        final JSONObject queueJson = jsonArray.getJSONObject(i);
                        final Queue queue = new Queue();
                        queue.setId(queueJson.getString("id"));
                        queue.setName(queueJson.getString("name"));
                        queues.add(queue);
                    }
                    chatProfile.setQueues(queues);
                }
                this.listener.onSuccess(chatProfile);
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
