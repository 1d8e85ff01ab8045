/*
 * Defers end-call packets, handing the client along with the packet so EndCallTask can find the
 * call by its id.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

/**
 * Queues the packet for EndCallTask through client.getExecutor().execute.
 */
public class EndCallHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet response) {
        client.getExecutor().execute(new EndCallTask(this, response, client));
    }
}
