/*
 * Wraps the packet in a CallEventTask and runs it on the client's executor instead of inside
 * handle.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

public class CallEventHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet packet) {
        CallEventTask task = new CallEventTask(this, packet, client);
        client.getExecutor().execute(task);
    }
}
