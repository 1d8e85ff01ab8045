/*
 * Defers each custom-message packet, with the client whose connection listener will receive it, to
 * a CustomMessageTask.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class CustomMessageHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet response) {
        // Runs a CustomMessageTask through client.getExecutor().
        client.getExecutor().execute(new CustomMessageTask(this, response, client));
    }
}
