/*
 * Returns the client to a disconnected state. It empties the callback, conversation, message,
 * video track and room maps. Then, under the connection lock, it stops and drops the packet
 * sender, heartbeat thread and socket session. Finally it clears the reconnecting and ready flags
 * so a later ConnectTask can run.
 */
package app.milatro.client;

import app.network.RequestCounter;
import app.net.socket.HeartbeatThread;
import app.net.socket.PacketSender;
import app.net.socket.SocketThread;

import com.milatro.MilatroClient;

public class ResetTask implements Runnable
{
    public final MilatroClient client;
    
    public ResetTask(final MilatroClient client) {
        this.client = client;
    }
    
    @Override
    public void run() {
        // Any listener still waiting on a request id is dropped here and is never called from this
        // map.
        this.client.getCallbacksById().clear();
        this.client.getConversationsByLocalId().clear();
        this.client.getMessagesById().clear();
        this.client.getVideoTracksById().clear();
        MilatroClient.roomsById.clear();
        this.client.getRoomsByName().clear();
        // The helpers are set to null inside the lock, so the next ConnectTask builds fresh ones.
        synchronized (RequestCounter.connectionLock) {
            if (this.client.getSocketHandler() != null) {
                this.client.getSocketHandler().running = false;
                this.client.socketHandler = null;
            }
            if (this.client.getHeartbeatThread() != null) {
                this.client.getHeartbeatThread().running = false;
                this.client.heartbeatThread = null;
            }
            if (this.client.getClientSession() != null) {
                if (this.client.getClientSession().connectionManager != null) {
                    this.client.getClientSession().connectionManager.running = false;
                }
                if (this.client.getClientSession().isUsable()) {
                    this.client.getClientSession().close();
                }
                this.client.setClientSession(null);
            }
        }
        this.client.setReconnecting(false);
        this.client.setReady(false);
    }
}
