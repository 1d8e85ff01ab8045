/*
 * Single consumer thread that drains sendQueue and writes each packet on the current SocketThread.
 * While there is no connection or the client is not marked connected, packets move to
 * pendingQueue. AUTHEN packets are the exception and are written as soon as the socket is usable.
 * flushPending must be called to move held packets back into sendQueue, behind anything already
 * queued there. connection is replaced by ConnectionManager.reconnect.
 */
package app.net.socket;

import app.net.packet.Packet;
import app.net.packet.SignalingType;

import com.milatro.MilatroClient;

import java.util.concurrent.LinkedBlockingQueue;

public class PacketSender extends Thread {

    public final LinkedBlockingQueue sendQueue = new LinkedBlockingQueue();
    public final LinkedBlockingQueue pendingQueue = new LinkedBlockingQueue();
    public boolean running = false;
    public SocketThread connection;
    public MilatroClient client;

    public PacketSender(MilatroClient client) {
        this.client = client;
    }

    /**
     * Can be called from any thread; the queue is unbounded, so put does not wait for the sender
     * loop.
     */
    public void enqueue(Packet p) {
        try {
            sendQueue.put(p);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void run() {
        // A second call while the loop is running returns at once, so only one loop drains the
        // queue.
        if (running) {
            return;
        }
        running = true;
        while (running) {
            try {
                Packet packet = (Packet) sendQueue.take();
                if (connection == null || !client.isConnected()) {
                    if (packet.serviceId == SignalingType.AUTHEN.value) {
                        if (connection != null && connection.isUsable()) {
                            connection.send(packet);
                        } else {
                            pendingQueue.put(packet);
                        }

                    } else {
                        pendingQueue.put(packet);
                    }
                } else {
                    connection.send(packet);
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void flushPending() {
        while (!pendingQueue.isEmpty()) {
            try {
                Packet packet = (Packet) pendingQueue.take();
                sendQueue.put(packet);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

}
