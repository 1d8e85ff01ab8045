/*
 * Defers call-response packets: handle does no parsing itself and returns once the task is
 * submitted, leaving the parse and field reads to CallResponseTask.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

/**
 * Queues the packet for CallResponseTask through client.getExecutor().execute.
 */
public class CallResponseHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet response) {
        client.getExecutor().execute(new CallResponseTask(this, response));
    }
}
