/*
 * Passes each incoming add-participants packet, with the client, to an AddParticipantsTask run on
 * the client's executor.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class AddParticipantsHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet packet) {
        client.getExecutor().execute(new AddParticipantsTask(this, packet, client));
    }
}
