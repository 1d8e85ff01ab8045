package app.signal.handlers;

import app.net.packet.Packet;

import com.milatro.MilatroClient;

/**
 * Only submits a GenericResultTask to client.getExecutor(); the task does the parsing.
 */
public class GenericResultHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet packet) {
        client.getExecutor().execute(new GenericResultTask(this, packet));
    }
}
