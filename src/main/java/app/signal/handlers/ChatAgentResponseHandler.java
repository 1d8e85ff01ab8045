package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

/**
 * Moves chat-agent-response replies off the receiving thread onto the client's executor.
 */
public class ChatAgentResponseHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet packet) {
        ChatAgentResponseTask task = new ChatAgentResponseTask(this, packet, client);
        client.getExecutor().execute(task);
    }
}
