/*
 * Defers each call-signal packet, with the client holding the call maps, to a CallSignalTask.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class CallSignalHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet response) {
        // Runs a CallSignalTask through client.getExecutor().
        client.getExecutor().execute(new CallSignalTask(this, response, client));
    }
}
