/*
 * Passes each room message packet, with the client, to a RoomMessageTask run on the client's
 * executor.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class RoomMessageHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet packet) {
        client.getExecutor().execute(new RoomMessageTask(this, packet, client));
    }
}
