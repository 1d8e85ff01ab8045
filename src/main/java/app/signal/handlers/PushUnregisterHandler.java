package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class PushUnregisterHandler extends CommandHandler {
   /**
    * Does no parsing here and hands all work to the task passed to client.getExecutor().
    */
   @Override
   public void handle(MilatroClient client, Packet response) {
      client.getExecutor().execute(new PushUnregisterTask(this, response, client));
   }
}
