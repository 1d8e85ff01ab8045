/*
 * Handles the server's reply to a push-unregister request. On r 0 the task removes from the stored
 * "push_unregister" JSON list every entry whose user_name matches this app, project and user. It
 * writes the remaining entries back, or deletes the key when none are left. Failure codes 1 and 2
 * get fixed texts, and other codes get an empty one. The StatusListener is notified only when the
 * reply's projectId and userId match the current client, so replies meant for another user are
 * dropped.
 */
package app.signal.handlers;

import android.content.Context;

import app.net.packet.Packet;
import app.network.PreferenceStore;
import app.network.RequestCounter;
import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUnregisterTask implements Runnable {

    private final Packet message;
    private final MilatroClient client;

    public PushUnregisterTask(PushUnregisterHandler owner, Packet message, MilatroClient client) {
        this.message = message;
        this.client = client;
    }

    @Override
    public void run() {
        message.parse();
        try {
            int r = message.getInt("r");
            int requestId = message.getInt("requestId");
            boolean success = false;
            String resultMessage = "";
            if (r == 0) {
                Context context = client.getContext();
                try {
                    String jsonStrArr = PreferenceStore.getInstance(context).getString("push_unregister");
                    if (jsonStrArr != null) {
                        JSONArray jsonArray = new JSONArray(jsonStrArr);
                        JSONArray toSave = new JSONArray();
                        // The key is the package name, project id and user id joined by dots. For
                        // example, package pkg, project 7 and user u1 give "pkg.7.u1".
                        String userName = context.getPackageName() + "." + client.getProjectId() + "." + client.getUserId();
                        // Iterating backwards writes the kept entries in reverse of their stored
                        // order.
                        for (int i = jsonArray.length() - 1; i >= 0; i--) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            String un = json.getString("user_name");
                            if (un != null && un.equals(userName)) {
                            } else {
                                toSave.put(json);
                            }
                        }
                        // Removing the key instead of saving "[]" means a later read sees null and
                        // skips parsing.
                        if (toSave.length() > 0) {
                            PreferenceStore.getInstance(context).putString("push_unregister", toSave.toString());
                        } else {
                            PreferenceStore.getInstance(context).remove("push_unregister");
                        }
                    }
                } catch (JSONException e) {
                }
                // A stored list that fails to parse is skipped, but the reply still counts as
                // success.
                success = true;
                resultMessage = "Push token is unregistered successfully.";
            } else {
                if (r == 1) {
                    resultMessage = "Fail to unregister push token. Package name is not configured.";
                } else if (r == 2) {
                    resultMessage = "Fail to unregister push token. Device token does not exist.";
                }
            }

            // projectId and userId are required. A reply missing either one throws before any
            // listener is notified, even on success.
            int projectId = message.getInt("projectId");
            String userId = message.getString("userId");
            if (projectId == client.getProjectId() && userId.equals(client.getUserId())) {
                StatusListener listener = RequestCounter.listeners.get(requestId);
                if (listener != null) {
                    if (success) {
                        listener.onSuccess();
                    } else {
                        listener.onError(new MilatroError(r, resultMessage));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
