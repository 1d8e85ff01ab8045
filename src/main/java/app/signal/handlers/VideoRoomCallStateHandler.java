/*
 * Queues a StatusSuccessTask, built from this handler and the packet, on the client's executor.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class VideoRoomCallStateHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet packet) {
        client.getExecutor().execute(new StatusSuccessTask(this, packet));
    }
}
