package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class CallInfoHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet response) {
        // Runs a ConversationUpdateTask through client.getExecutor().
        client.getExecutor().execute(new ConversationUpdateTask(this, response, client));
    }
}
