package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

/**
 * Queues the packet for CallResponseTask through client.p().execute.
 */
public class CallResponseHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet response) {
        client.p().execute(new CallResponseTask(this, response));
    }
}
