/*
 * Hands each conversation info packet, unparsed, to a new ConversationInfoTask on the client's
 * executor.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class ConversationInfoHandler extends CommandHandler {

   @Override
   public void handle(MilatroClient client, Packet response) {
      client.getExecutor().execute(new ConversationInfoTask(this, response, client));
   }
}
