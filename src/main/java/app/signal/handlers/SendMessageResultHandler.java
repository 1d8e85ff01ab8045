/*
 * Passes each send-message result packet to a SendMessageResultTask on the client's executor.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class SendMessageResultHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet packet) {
        client.getExecutor().execute(new SendMessageResultTask(this, packet));
    }
}
