package app.signal.handlers;

import app.net.packet.Packet;

import com.milatro.MilatroClient;

/**
 * Only submits a ConnectResponseTask to client.getExecutor(); the task does all the work.
 */
public class ConnectHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet packet) {
        client.getExecutor().execute(new ConnectResponseTask(this, packet, client));
    }
}
