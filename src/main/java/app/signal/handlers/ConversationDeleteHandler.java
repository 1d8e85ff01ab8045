package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

/**
 * Moves conversation-delete replies off the receiving thread onto the client's executor.
 */
public class ConversationDeleteHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet packet) {
        ConversationDeleteTask task = new ConversationDeleteTask(this, packet, client);
        client.getExecutor().execute(task);
    }
}
