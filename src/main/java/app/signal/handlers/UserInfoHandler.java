/*
 * Defers user-info packets and hands the client to UserInfoTask, which needs it for the database
 * and the socket session.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

/**
 * Queues the packet for UserInfoTask through client.getExecutor().execute.
 */
public class UserInfoHandler extends CommandHandler {

    @Override
    public void handle(MilatroClient client, Packet response) {
        client.getExecutor().execute(new UserInfoTask(this, response, client));
    }
}
