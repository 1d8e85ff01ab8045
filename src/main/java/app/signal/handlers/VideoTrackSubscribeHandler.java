package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class VideoTrackSubscribeHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet response) {
        // Runs a VideoTrackSubscribeTask through client.getExecutor(); the handler itself is not kept by the
        // task.
        client.getExecutor().execute(new VideoTrackSubscribeTask(this, response, client));
    }
}
