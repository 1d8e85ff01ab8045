/*
 * Passes each message-report result packet, with the client, to a MessageReportTask run on the
 * client's executor.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class MessageReportHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet packet) {
        client.getExecutor().execute(new MessageReportTask(this, packet, client));
    }
}
