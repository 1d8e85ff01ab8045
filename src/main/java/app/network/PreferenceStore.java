/*
 * Wraps one app-private SharedPreferences file behind a shared instance, with string reads and
 * writes, a token/status pair stored as a JSON object, and a growing JSON array of push-unregister
 * records. Every write goes through the single static editor and is committed synchronously before
 * the method returns.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceStore {
    public static Object lock = new Object();

    public static PreferenceStore instance;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    /**
     * The context is used only on the first call, to open the file and its editor; later calls get
     * the stored instance whatever context they pass.
     */
    public static PreferenceStore getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new PreferenceStore();
                prefs = context.getSharedPreferences(
                        "com.milatro.android.sdk", Context.MODE_PRIVATE);
                editor = prefs.edit();
            }
            return instance;
        }
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor. commit();
    }

    public void putTokenStatus(String key, String token, String status) {
        String data = null;
        JSONObject _data = new JSONObject();
        try {
            _data.put("token", token);
            _data.put("status", status);
            data = _data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the JSON failed, data is still null here, and SharedPreferences treats
        // putting null as removing the key.
        editor.putString(key, data);
        editor.commit();
    }

		public void savePushUnregister(String userName, String token, String userId, int projectId) {
			// Appends one record per call with no duplicate check, so two calls with the same
			// token leave two entries. If the stored text cannot be parsed, ja stays null and the
			// stored list is left unchanged.
			String s = prefs.getString("push_unregister", null);
			JSONArray ja = null;
			if (s != null) {
				try {
					ja = new JSONArray(s);

					JSONObject data = new JSONObject();
					data.put("token", token);
					data.put("user_id", userId);
					data.put("project_id", projectId);
					data.put("user_name", userName);
					ja.put(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ja = new JSONArray();
				JSONObject data = new JSONObject();
				try {
					data.put("token", token);
					data.put("user_id", userId);
					data.put("project_id", projectId);
					data.put("user_name", userName);
					ja.put(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (ja != null) {
				editor.putString("push_unregister", ja.toString());
				editor.commit();
			}
		}
}
