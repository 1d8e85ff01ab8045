package app.signal.handlers;

import app.net.packet.Packet;

import com.milatro.MilatroClient;

/**
 * Only submits a StatusResponseTask to the client's executor; the task does the parsing.
 */
public class StatusResponseHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet packet) {
        client.getExecutor().execute(new StatusResponseTask(this, packet));
    }
}
