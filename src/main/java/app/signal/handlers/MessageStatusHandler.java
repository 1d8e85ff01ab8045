/*
 * Passes each delivery or read status packet, with the client, to a MessageStatusTask run on the
 * client's executor.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class MessageStatusHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet packet) {
        client.getExecutor().execute(new MessageStatusTask(this, packet, client));
    }
}
