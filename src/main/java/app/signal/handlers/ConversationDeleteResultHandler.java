/*
 * Queues each delete-result packet as a ConversationDeleteResultTask on the client's executor, so
 * handle returns without parsing the packet or waiting for that work.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class ConversationDeleteResultHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet response) {
        // Runs a ConversationDeleteResultTask through client.getExecutor().
        client.getExecutor().execute(new ConversationDeleteResultTask(this, response, client));
    }
}
