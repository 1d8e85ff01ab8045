/*
 * Passes each remove-video-track packet, with the client, to a RemoveVideoTrackTask run on the
 * client's executor.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class RemoveVideoTrackHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet packet) {
        client.getExecutor().execute(new RemoveVideoTrackTask(this, packet, client));
    }
}
