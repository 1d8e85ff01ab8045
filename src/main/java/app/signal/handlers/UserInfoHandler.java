package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

/**
 * Queues the packet for UserInfoTask through client.p().execute.
 */
public class UserInfoHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet response) {
        client.p().execute(new UserInfoTask(this, response, client));
    }
}
