package app.signal.handlers;

import app.net.packet.Packet;

import com.milatro.MilatroClient;

/**
 * Only submits a DtmfResponseTask to client.getExecutor(); the task does the parsing.
 */
public class DtmfHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet packet) {
        client.getExecutor().execute(new DtmfResponseTask(this, packet));
    }
}
