package app.signal.handlers;

import app.net.packet.Packet;
import com.milatro.MilatroClient;

public class CallInfoResponseHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet response) {
        // This method only passes the packet on; the work is done by the PacketTask given to
        // client.getExecutor().
        client.getExecutor().execute(new CallInfoResponseTask(this, response));
    }
}
