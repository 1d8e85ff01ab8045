/*
 * Passes each chat-transfer packet to the client's executor as a ChatTransferTask.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class ChatTransferHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet message) {
        client.getExecutor().execute(new ChatTransferTask(this, message, client));
    }
}
