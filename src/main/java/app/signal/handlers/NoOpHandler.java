/*
 * Accepts a packet and ignores it, without parsing it or queuing any work.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class NoOpHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet packet) {
        //do nothing
    }
}
