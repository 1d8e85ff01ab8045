/*
 * Handles the server's reply to a remove-participants request. On success it builds a User for
 * each removed id and deletes those ids from the participants table. It also drops them from the
 * stored conversation's participant list, marks the conversation LEFT when this user was among
 * them, and saves it. Then the callback receives the removed users and the change listener an
 * UPDATE event. On failure, the server's code and message go to the callback's onError.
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

public class RemoveParticipantsTask implements Runnable {

    public final Packet request;
    public final MilatroClient client;

    public RemoveParticipantsTask(RemoveParticipantsHandler handler, Packet request, MilatroClient client) {
        this.request = request;
        this.client = client;
    }

    @Override
    public void run() {
        request.parse();
        try {
            int r = request.getInt("r");
            int requestId = request.getInt("requestId");
            CallbackListener callback = client.getCallbacksById().get(requestId);
            String convId = request.getString("convId");
            if (r == 0) {
                ChatDatabase db = ChatDatabase.getInstance(client.getContext());
                // Each entry must be an object with a user key. A failure here throws before
                // anything is written, because deleteParticipants runs only after the loop.
                JSONArray removedArr = (JSONArray) request.get("removed");
                String[] removeds = new String[removedArr.length()];
                List<User> removedUsers = new ArrayList<>();
                boolean removedMe = false;
                Conversation conv = db.getConversation(convId, client.getUserId());
                List<User> participants = null;
                if (conv != null) {
                    participants = conv.getParticipants();
                }
                for (int i = 0; i < removedArr.length(); i++) {
                    JSONObject removedObj = removedArr.getJSONObject(i);
                    String user = removedObj.getString("user");
                    if (user.equals(client.getUserId())) {
                        removedMe = true;
                    }
                    removeds[i] = user;
                    String displayName = removedObj.optString("displayName");
                    String avatarUrl = removedObj.optString("avatarUrl");
                    User removedUser = new User(user);
                    removedUser.setName(displayName);
                    removedUser.setAvatarUrl(avatarUrl);
                    removedUsers.add(removedUser);

                    if (participants != null) {
                        // Only the first participant with a matching id is removed, so a duplicate
                        // id in the list leaves its later copies in place.
                        for (int j = 0; j < participants.size(); j++) {
                            if (user.equals(participants.get(j).getUserId())) {
                                participants.remove(j);
                                break;
                            }
                        }
                    }
                }
                db.deleteParticipants(convId, removeds);
                // LEFT is set only when the conversation exists locally, and it is saved together
                // with the trimmed participant list.
                if (removedMe && conv != null) {
                    conv.setState(Conversation.State.LEFT);
                }
                if (conv != null) {
                    conv.setParticipants(participants);
                    db.updateConversation(conv);
                }
                if (callback != null) {
                    callback.onSuccess(removedUsers);
                }
                ChangeEventListenter changeEventListener = client.getChangeEventListener();
                if (changeEventListener != null) {
                    changeEventListener.onChangeEvent(new MilatroChange(MilatroChange.Type.UPDATE, conv));
                }
            } else {
                String message = request.getOptString("message");
                if (callback != null) {
                    callback.onError(new MilatroError(r, message));
                }
            }
        } catch (JSONException e) {
            // JSON errors are only printed; the callback receives neither onSuccess nor onError.
            e.printStackTrace();
        }
    }
}
