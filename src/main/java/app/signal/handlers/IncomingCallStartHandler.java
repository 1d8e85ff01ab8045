/*
 * Passes each incoming-call-start packet to the client's executor as an IncomingCallStartTask.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class IncomingCallStartHandler  extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet message) {
        client.getExecutor().execute(new IncomingCallStartTask(this, message, client));
    }
}
