package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

/**
 * Runs a CallEndedTask for each packet through client.getExecutor(); nothing is parsed here.
 */
public class CallEndedHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet request) {
        client.getExecutor().execute(new CallEndedTask(this, request, client));
    }
}
