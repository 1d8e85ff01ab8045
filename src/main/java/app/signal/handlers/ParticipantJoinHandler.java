package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

/**
 * Runs a ParticipantJoinTask for each packet through client.getExecutor(); nothing is parsed here.
 */
public class ParticipantJoinHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet request) {
        client.getExecutor().execute(new ParticipantJoinTask(this, request, client));
    }
}
