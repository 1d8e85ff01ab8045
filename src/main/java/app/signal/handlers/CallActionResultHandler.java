package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class CallActionResultHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet response) {
        // Runs a CallActionResultTask through client.getExecutor(); no client is passed on.
        client.getExecutor().execute(new CallActionResultTask(this, response));
    }
}
