/*
 * Wraps the packet in a CallStateTask and runs it on the client's executor instead of inside
 * handle.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

public class CallStateHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet packet) {
        CallStateTask task = new CallStateTask(this, packet, client);
        client.getExecutor().execute(task);
    }
}
