/*
 * Stores user info from the server, then releases packets that were held back for those users. On
 * result 0, each entry of "users" is upserted into ChatDatabase with its display name and avatar,
 * and any queue for that userId in PendingQueues is drained through the session's
 * connectionManager.handlePacket before the next user is processed. A nonzero result does nothing.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;
import com.milatro.messaging.User;

import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import app.net.socket.SocketThread;
import app.network.PendingQueues;

public class UserInfoTask implements Runnable {

    public final Packet response;
    public final MilatroClient client;

    public UserInfoTask(UserInfoHandler userInfoHandler, Packet response, MilatroClient client) {
        this.response = response;
        this.client = client;
    }

    @Override
    public void run() {
        response.parse();
        try {
            int result = response.getInt("r");
            if (result == 0) {
                JSONArray userArray = (JSONArray) response.get("users");
                if (userArray != null && userArray.length() > 0) {
                    for (int i = 0; i < userArray.length(); i++) {
                        JSONObject jsonObject = userArray.getJSONObject(i);
                        // userId is required: getString throws when it is absent, which stops the
                        // loop and skips the remaining users and their queues.
                        String userId = jsonObject.getString("userId");
                        String displayName = jsonObject.optString("displayName");
                        String avatarUrl = jsonObject.optString("avatarUrl");

                        // Name and avatar are overwritten on every upsert, with absent keys
                        // becoming empty strings.
                        User user = ChatDatabase.getInstance(client.getContext()).getUser(userId);
                        boolean userExist = true;
                        if (user == null) {
                            user = new User(userId);
                            userExist = false;
                        }
                        user.setName(displayName);
                        user.setAvatarUrl(avatarUrl);
                        if (userExist) {
                            ChatDatabase.getInstance(client.getContext()).updateUser(user);
                        } else {
                            ChatDatabase.getInstance(client.getContext()).insertUser(user);
                        }

                        // Replay packets that were waiting for this user's info
                        Queue<Packet> queue = PendingQueues.queues.get(userId);
                        // Packets are taken from the queue's head one at a time and passed to
                        // handlePacket, with the session fetched again for each; the map entry is
                        // removed only once the queue is empty.
                        if (queue != null) {
                            while (!queue.isEmpty()) {
                                Packet packet = queue.remove();
                                SocketThread socket = client.getClientSession();
                                socket.connectionManager.handlePacket(packet, socket);
                            }
                            PendingQueues.queues.remove(userId);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
