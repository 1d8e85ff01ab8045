/*
 * Defers each call-info packet, along with the client whose call maps it needs, to a CallInfoTask.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class CallInfoHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet response) {
        // Runs a CallInfoTask through client.getExecutor().
        client.getExecutor().execute(new CallInfoTask(this, response, client));
    }
}
