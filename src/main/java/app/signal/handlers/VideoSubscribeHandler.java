/*
 * Hands each video subscribe packet, unparsed, to a new VideoSubscribeTask on the client's
 * executor.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class VideoSubscribeHandler extends CommandHandler {

   @Override
   public void handle(MilatroClient client, Packet response) {
      client.getExecutor().execute(new VideoSubscribeTask(this, response));
   }
}
