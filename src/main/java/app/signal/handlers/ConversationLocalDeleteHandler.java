/*
 * Passes each local conversation-delete packet to the client's executor as a
 * ConversationLocalDeleteTask.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class ConversationLocalDeleteHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet message) {
        client.getExecutor().execute(new ConversationLocalDeleteTask(this, message, client));
    }
}
