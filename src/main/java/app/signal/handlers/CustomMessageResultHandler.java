/*
 * Runs each custom-message result packet on the client's executor through a
 * CustomMessageResultTask; the client itself is not passed on.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class CustomMessageResultHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet packet) {
        client.getExecutor().execute(new CustomMessageResultTask(this, packet));
    }
}
