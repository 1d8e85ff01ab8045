package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

public class IncomingCallHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet request) {
        // Runs an IncomingCallTask for each packet through client.getExecutor().
        client.getExecutor().execute(new IncomingCallTask(this, request, client));
    }
}
