/*
 * Moves each incoming chat-message packet off the calling thread by queuing a
 * ChatMessageReceivedTask on the client's executor.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class ChatMessageReceivedHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet packet) {
        client.getExecutor().execute(new ChatMessageReceivedTask(this, packet, client));
    }
}
