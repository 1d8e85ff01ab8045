/*
 * Completes a conversation update: on result code 0 it notifies the StatusListener from
 * RequestCounter.listeners, writes the Conversation that RequestCounter.conversations holds under
 * the same requestId to ChatDatabase, and emits an UPDATE change with it. Other codes only report
 * a MilatroError.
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

public class ConversationUpdateTask implements Runnable {

   public final Packet response;
   public final MilatroClient client;

   public ConversationUpdateTask(ConversationUpdateHandler owner, Packet response, MilatroClient client) {
      this.response = response;
      this.client = client;
   }

   @Override
   public void run() {
      response.parse();
      try {
         int code = response.getInt("r");
         int requestId = response.getInt("requestId");
         StatusListener listener = RequestCounter.listeners.get(requestId);
         if (code == 0) {
            if (listener != null) {
               // The listener hears success before the database write.
               listener.onSuccess();
            }
            // The conversation is not read from the packet; the write and the change both use
            // whatever RequestCounter.conversations holds under this requestId.
            Conversation conversation = RequestCounter.conversations.get(requestId);
            ChatDatabase.getInstance(client.getContext()).updateConversation(conversation);
            ChangeEventListenter changeEventListener = client.getChangeEventListener();
            if (changeEventListener != null) {
               changeEventListener.onChangeEvent(new MilatroChange(MilatroChange.Type.UPDATE, conversation));
            }
         } else {
            if (listener != null) {
               listener.onError(new MilatroError(code, "Failed to update the conversation."));
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }
}
