/*
 * Parsing and the room listener call happen inside the task, not in handle().
 */
package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

/**
 * Runs a RoomParticipantDisconnectedTask for each packet through client.getExecutor().
 */
public class RoomParticipantDisconnectedHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet request) {
        client.getExecutor().execute(new RoomParticipantDisconnectedTask(this, request, client));
    }
}
