/*
 * Passes each chat-request packet, with the client, to a ChatRequestTask run on the client's
 * executor.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class ChatRequestHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet packet) {
        client.getExecutor().execute(new ChatRequestTask(this, packet, client));
    }
}
