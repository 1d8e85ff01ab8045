/*
 * Defers hold and unhold result packets so that HoldCallResultTask parses them and notifies the
 * matching StatusListener.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

/**
 * Queues the packet for HoldCallResultTask through client.getExecutor().execute.
 */
public class HoldCallHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet response) {
        client.getExecutor().execute(new HoldCallResultTask(this, response));
    }
}
