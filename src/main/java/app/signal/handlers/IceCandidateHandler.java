/*
 * Wraps the packet in an IceCandidateTask and runs it on the client's executor instead of inside
 * handle.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

public class IceCandidateHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet packet) {
        IceCandidateTask task = new IceCandidateTask(this, packet, client);
        client.getExecutor().execute(task);
    }
}
