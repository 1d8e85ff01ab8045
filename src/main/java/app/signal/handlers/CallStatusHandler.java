/*
 * Hands each call status packet, unparsed, to a new CallStatusTask on the client's executor.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class CallStatusHandler extends CommandHandler {

   @Override
   public void handle(MilatroClient client, Packet response) {
      client.getExecutor().execute(new CallStatusTask(this, response, client));
   }
}
