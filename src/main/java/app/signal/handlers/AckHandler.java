/*
 * Parses the incoming packet and does nothing else with its fields.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

public class AckHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet packet) {
        packet.parse();
    }
}
