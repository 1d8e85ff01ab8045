/*
 * Queues a VideoPublishTrackResultTask on the client's executor for each publish-track reply
 * packet, so the work runs off the calling thread.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class VideoPublishTrackHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient milatroClient, Packet pk) {
        milatroClient.getExecutor().execute(new VideoPublishTrackResultTask(this, pk, milatroClient));
    }
}
