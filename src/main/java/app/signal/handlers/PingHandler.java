package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;
import app.net.packet.SignalingType;

public class PingHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet request) {
        // Every ping gets a PING packet back. It is dropped when client.getSocketHandler() is null.
        Packet pong = new Packet(SignalingType.PING);
        if (client.getSocketHandler() != null) {
            client.getSocketHandler().enqueue(pong);
        }
    }
}
