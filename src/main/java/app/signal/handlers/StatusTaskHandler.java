/*
 * Runs a StatusTask for the packet on the client's executor instead of inline.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

public class StatusTaskHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet packet) {
        StatusTask task = new StatusTask(this, packet);
        client.getExecutor().execute(task);
    }
}
