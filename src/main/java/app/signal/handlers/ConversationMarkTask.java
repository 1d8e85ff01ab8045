/*
 * Handles the server's reply to a request that marks a conversation as ended. On result 0 it
 * reports success to the StatusListener stored for the requestId, sets the local conversation's
 * ended flag, and sends an UPDATE change event. Any other code goes to the listener's onError with
 * the server's message.
 */
package app.signal.handlers;

import app.database.ChatDatabase;
import app.net.packet.Packet;
import app.network.RequestCounter;
import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.listeners.ChangeEventListenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationMarkTask implements Runnable {

   public final Packet response;
   public final MilatroClient client;

   public ConversationMarkTask(ConversationMarkHandler owner, Packet response, MilatroClient client) {
      this.response = response;
      this.client = client;
   }

   @Override
   public void run() {
      response.parse();
      try {
         int code = response.getInt("r");
         int requestId = response.getInt("requestId");
         // The listener comes from the static RequestCounter map, not from the client's callbacks.
         StatusListener listener = RequestCounter.listeners.get(requestId);
         if (code == 0) {
            if (listener != null) {
               // Success is reported before convId is read, so a missing convId is only printed
               // after the caller has heard success.
               listener.onSuccess();
            }
            String convId = response.getString("convId");
            ChatDatabase db = ChatDatabase.getInstance(client.getContext());
            Conversation conversation = db.getConversation(convId, client.getUserId());
            // With no local copy of the conversation, nothing is stored and no change event is
            // sent.
            if (conversation != null) {
               conversation.setEnded(true);
               db.updateConversation(conversation);
               ChangeEventListenter changeEventListener = client.getChangeEventListener();
               if (changeEventListener != null) {
                  changeEventListener.onChangeEvent(new MilatroChange(MilatroChange.Type.UPDATE, conversation));
               }
            }
         } else {
            if (listener != null) {
               JSONObject json = response.json;
               // Falls back to an empty message when the reply has no JSON or no message field.
               listener.onError(new MilatroError(code, json != null ? json.optString("message", "") : ""));
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }
}
