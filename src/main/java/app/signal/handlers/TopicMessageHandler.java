package app.signal.handlers;

import app.net.packet.Packet;

import com.milatro.MilatroClient;

/**
 * Only submits a TopicMessageTask to client.getExecutor(); the task does the parsing.
 */
public class TopicMessageHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet packet) {
        client.getExecutor().execute(new TopicMessageTask(this, packet, client));
    }
}
