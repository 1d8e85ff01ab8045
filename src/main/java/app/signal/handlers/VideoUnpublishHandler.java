/*
 * Passes each video-unpublish reply to the client's executor as a VideoUnpublishTask, which needs
 * only the packet.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class VideoUnpublishHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet message) {
        client.getExecutor().execute(new VideoUnpublishTask(this, message));
    }
}
