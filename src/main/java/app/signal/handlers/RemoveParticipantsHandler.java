/*
 * Queues each remove-participants reply as a RemoveParticipantsTask on the client's executor,
 * which parses and applies it.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class RemoveParticipantsHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet request) {
        client.getExecutor().execute(new RemoveParticipantsTask(this, request, client));
    }

}
