/*
 * Defers each received packet to a ConversationCreateTask run by the client's executor.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class ConversationCreateHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet response) {
        // Runs a ConversationCreateTask through client.getExecutor().
        client.getExecutor().execute(new ConversationCreateTask(this, response, client));
    }
}
