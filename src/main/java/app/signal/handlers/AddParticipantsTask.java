/*
 * Processes the server's reply to an add-participants request. On result code 0 it creates or
 * updates each listed user, records them as conversation members and passes the user list to the
 * callback registered under the request id. It then emits an UPDATE change for the conversation. A
 * non-zero code goes only to the callback's onError. A JSONException is printed and ends the work,
 * so users stored before a bad entry stay stored but no callback fires.
 */
package app.signal.handlers;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.User;
import com.milatro.messaging.listeners.CallbackListener;
import com.milatro.messaging.listeners.ChangeEventListenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddParticipantsTask implements Runnable {
    public final MilatroClient client;
    public final Packet packet;

    /**
     * The handler argument is not stored; only the packet and the client are kept.
     */
    public AddParticipantsTask(AddParticipantsHandler handler, Packet packet, MilatroClient client) {
        this.packet = packet;
        this.client = client;
    }

    @Override
    public void run() {
        packet.parse();
        try {
            int r = packet.getInt("r");
            int requestId = packet.getInt("requestId");
            String conversationId = packet.getString("convId");

            // The callback is looked up but not removed from the client's map here, and it is null
            // when nothing was registered for this request id.
            CallbackListener<List<User>> listener = (CallbackListener<List<User>>) client.getCallbacksById().get(requestId);
            if (r == 0) {
                ChatDatabase db = ChatDatabase.getInstance(client.getContext());
                JSONArray addedJSONArr = (JSONArray) packet.get("added");
                List<User> added = new ArrayList<>();
                // The conversation is looked up once, before the loop. When it is stored locally,
                // its in-memory participant list is extended as well; otherwise only the
                // participant rows are written.
                Conversation conv = db.getConversation(conversationId, client.getUserId());
                for (int i = 0; i < addedJSONArr.length(); i++) {
                    JSONObject userObj = addedJSONArr.getJSONObject(i);
                    String userId = userObj.getString("user");
                    // optString without a default yields an empty string for a missing key; a
                    // stored user then keeps its existing name or avatar.
                    String name = userObj.optString("displayName");
                    String avatarUrl = userObj.optString("avatarUrl");
                    User user = db.getUser(userId);
                    boolean hasUser = true;
                    if (user == null) {
                        user = new User(userId);
                        hasUser = false;
                    }
                    // A new user always takes the name and avatar from the entry, even when they
                    // are empty. An existing user has a field overwritten only when the entry
                    // actually contains that key.
                    if (!hasUser || userObj.has("displayName")) {
                        user.setName(name);
                    }
                    if (!hasUser || userObj.has("avatarUrl")) {
                        user.setAvatarUrl(avatarUrl);
                    }
                    added.add(user);
                    if (hasUser) {
                        db.updateUser(user);
                    } else {
                        db.insertUser(user);
                    }
                    // Every added user is stored with role MEMBER and zeros for both numeric
                    // arguments, whatever else the entry holds.
                    db.insertParticipant(conversationId, userId, 0, 0, User.Role.MEMBER);
                    if (conv != null) {
                        conv.getParticipants().add(user);
                    }
                }
                if (listener != null) {
                    listener.onSuccess(added);
                }
                ChangeEventListenter changeEventListenter = client.getChangeEventListener();
                if (changeEventListenter != null) {
                    // conv is null when the conversation was not in the database, and the change
                    // is still emitted with that value.
                    MilatroChange change = new MilatroChange(MilatroChange.Type.UPDATE, conv);
                    changeEventListenter.onChangeEvent(change);
                }
            } else {
                // A failure packet without message reports an empty message.
                String message = packet.getOptString("message");
                if (listener != null) {
                    listener.onError(new MilatroError(r, message));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
