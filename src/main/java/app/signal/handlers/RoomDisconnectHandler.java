/*
 * Wraps the packet in a RoomDisconnectTask and runs it on the client's executor instead of inside
 * handle.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

public class RoomDisconnectHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet packet) {
        RoomDisconnectTask task = new RoomDisconnectTask(this, packet, client);
        client.getExecutor().execute(task);
    }
}
