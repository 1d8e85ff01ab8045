package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

/**
 * Queues the packet for ConversationUpdateTask through client.getExecutor().execute instead of handling it
 * inline.
 */
public class ConversationUpdateHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet response) {
        client.getExecutor().execute(new ConversationUpdateTask(this, response, client));
    }
}
