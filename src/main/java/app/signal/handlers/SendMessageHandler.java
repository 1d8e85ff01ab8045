/*
 * Hands each send-message reply to a MessageSentTask on the client's executor; nothing is parsed
 * here.
 */
package app.signal.handlers;

import com.milatro.MilatroClient;

import app.net.packet.Packet;

public class SendMessageHandler extends CommandHandler {
    @Override
    public void handle(MilatroClient client, Packet request) {
        client.getExecutor().execute(new MessageSentTask(this, request, client));
    }
}
