package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

/**
 * Queues the packet for EndCallTask through client.p().execute.
 */
public class EndCallHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet response) {
        client.p().execute(new EndCallTask(this, response, client));
    }
}
