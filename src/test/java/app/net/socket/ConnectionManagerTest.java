/*
 * Sends a PING through a real loopback socket and feeds the received bytes to
 * ConnectionManager.readPackets in two pieces. After the first 5 bytes, nothing may be consumed or
 * queued. After the rest is appended, the PING handler's reply must be on the send queue and the
 * buffer fully drained.
 */
package app.net.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.net.packet.Packet;
import app.net.packet.SignalingType;

import com.milatro.MilatroClient;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConnectionManagerTest {

    /** A frame written by SocketThread.send is parsed by readPackets only once it is whole. */
    @Test
    public void readsBackWhatTheSenderWrote() throws Exception {
        MilatroClient client = new MilatroClient(RuntimeEnvironment.getApplication());
        ConnectionManager manager = new ConnectionManager(client);
        // Port 0 lets the system pick a free port; a backlog of 1 is enough for the single writer
        // connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SocketThread writer = new SocketThread(manager, "127.0.0.1", server.getLocalPort(), false, "127.0.0.1");
            writer.socket.connect(writer.address);
            writer.outputStream = writer.socket.getOutputStream();
            Socket peer = server.accept();
            Packet ping = new Packet(SignalingType.PING);
            ping.put("requestId", 7);
            assertTrue(writer.send(ping));

            // The frame on the wire is 8 bytes longer than ping.length, and readNBytes blocks
            // until all of it has arrived.
            byte[] frame = peer.getInputStream().readNBytes(8 + ping.length);
            ByteBuffer buffer = ByteBuffer.allocate(frame.length);
            // flip makes the 5 bytes readable. Because they are less than a whole frame,
            // readPackets must leave the position at 0.
            buffer.put(frame, 0, 5).flip();
            manager.readPackets(writer, buffer);
            assertNull(client.getSocketHandler().sendQueue.poll());
            assertEquals(0, buffer.position());

            // compact moves the 5 unread bytes to the front, the remaining bytes are appended, and
            // flip makes the whole frame readable.
            buffer.compact().put(frame, 5, frame.length - 5).flip();
            manager.readPackets(writer, buffer);
            // PingHandler answers the PING that was read back.
            Packet answer = (Packet) client.getSocketHandler().sendQueue.poll();
            assertEquals(SignalingType.PING.code, answer.serviceId);
            assertEquals(0, buffer.remaining());
            peer.close();
            writer.close();
        }
    }
}
