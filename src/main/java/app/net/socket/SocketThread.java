/*
 * Owns one connection attempt: the constructor prepares an unconnected plain or TLS socket, and
 * run connects, checks the TLS host, sends authentication and then reads frames until the stream
 * ends or fails. Received bytes build up in readBuffer and are parsed by
 * ConnectionManager.readPackets. Other threads, chiefly PacketSender, call send to write framed
 * packets. However run ends, it closes the socket and calls ConnectionManager.reconnect, which
 * starts the next SocketThread, so each instance hands off to its successor.
 */
package app.net.socket;

import app.network.SignalingRequests;
import app.net.packet.Packet;
import app.util.text.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SocketThread extends Thread {

    /**
     * Created once from the platform defaults on the first secure construction and shared by every
     * later instance.
     */
    public static SSLSocketFactory sslSocketFactory;
    public boolean secure;
    public static HostnameVerifier hostnameVerifier;
    public OutputStream outputStream;
    public InputStream inputStream;
    public Socket socket;
    /**
     * Milliseconds passed to Socket.connect in run.
     */
    public int connectTimeout = 15000;
    /**
     * Holds received bytes across reads, so a frame split between reads is completed later; its 5
     * MiB size limits how much unparsed data can be pending.
     */
    public final ByteBuffer readBuffer = ByteBuffer.allocateDirect(1024 * 1024 * 5);

    /**
     * Set at construction, so HeartbeatThread measures idle time from thread creation until the
     * first packet is handled.
     */
    public long lastActivity = System.currentTimeMillis();
    /**
     * Set only after the connect, any TLS check and the stream setup succeed; isUsable requires
     * it.
     */
    public boolean ready = false;
    public InetSocketAddress address;
    public String expectedHost;

    public static boolean useCustomSsl = true;

    public SocketThread(ConnectionManager connectionManager, String host, int port, boolean secure, String expectedHost) {
        super("io-thread");
        this.address = new InetSocketAddress(host, port);
        this.connectionManager = connectionManager;
        this.secure = secure;
        this.expectedHost = expectedHost;
        if (secure) {
            if (sslSocketFactory == null) {
                sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            }
            try {
                socket = sslSocketFactory.createSocket();
            } catch (IOException ex) {
                Logger.getLogger(SocketThread.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            socket = new Socket();
        }
    }
    public ConnectionManager connectionManager;

    /**
     * Serialises a JSON body to UTF-8 only when no length was set, then writes header, 4-byte
     * length, 2-byte service id and payload in a single write. A 10-byte payload becomes an
     * 18-byte frame. Returns false without writing if run has not yet opened the streams.
     */
    public boolean send(Packet packet) {
        if (packet.json != null && packet.length == 0) {
            try {
                packet.data = packet.json.toString().getBytes("UTF-8");
                packet.length = packet.data.length;
            } catch (UnsupportedEncodingException ex) {
                return false;
            }
        }
        ByteBuffer buffer = ByteBuffer.allocate(packet.length + 8);
        buffer.put(Packet.HEADER);
        buffer.putInt(packet.length);
        buffer.putShort(packet.serviceId);
        buffer.put(packet.data);
        ((Buffer) buffer).flip();
        byte temp[] = buffer.array();
        int length = buffer.remaining();

        boolean send = false;
        if (outputStream != null && socket.isConnected()) {
            try {
                outputStream.write(temp, 0, length);
                send = true;
            } catch (IOException ex) {
                Logger.getLogger(SocketThread.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        String text = "Send: " + packet;
        if (send) {
            connectionManager.onPacketSent(packet, this);
        }

        return send;
    }

    public boolean isUsable() {
        return socket != null && ready && socket.isConnected() && !socket.isClosed();
    }

    /**
     * The host check uses expectedHost rather than the connect address, because reconnect may pass
     * a literal IP.
     */
    public void run() {
        int timeout = connectTimeout;

        boolean connected = true;
        try {
            socket.connect(address, timeout);
            if (secure) {
                SSLSocket sslSocket = (SSLSocket) socket;
                sslSocket.addHandshakeCompletedListener(new HandshakeListener(this));
                sslSocket.startHandshake();
                StringBuilder buff = new StringBuilder("PeerPrincipal");
                buff.append(sslSocket.getSession().getPeerPrincipal());
                // A failed host check closes the socket and throws, which the catch below treats
                // like any failed connect. The read loop is then skipped and reconnect runs.
                if (!hostnameVerifier.verify(expectedHost, sslSocket.getSession())) {
                    if (socket.isConnected() && !socket.isClosed()) {
                        try {
                            socket.close();
                        } catch (IOException ex) {
                            Logger.getLogger(SocketThread.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                    throw new IOException(new StringBuilder("SSL/TLS - Hostname not valid: ").append(expectedHost).append("; PeerPrincipal: ").append(sslSocket.getSession().getPeerPrincipal()).toString());
                }
            }
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            ready = true;
        } catch (IOException ioe) {
            connected = false;
            StringBuilder buff = StringUtils.newBuilder("+++++++Error 1: ").append(address.getHostName()).append(" :").append(address.getPort());
        } catch (IllegalArgumentException ex) {
            connected = false;
            StringBuilder buff = StringUtils.newBuilder("+++++++Error 2: ").append(ex.getMessage());
        }
        if (connected && socket.isConnected()) {
            final short MAX_SIZE = 1024 * 4; //4k

            connectionManager.retryDelay = connectionManager.initialDelay; // reset delay
            connectionManager.client.setRetryCount(0);//reset retry time
            // Authentication is sent from this thread right after connecting, before any frame is
            // read.
            SignalingRequests.sendAuthen(connectionManager.client);
            while (socket.isConnected()) {
                try {
                    byte chunk[] = new byte[MAX_SIZE];
                    int length = inputStream.read(chunk);
                    if (length > 0) {
                        // flip exposes the bytes collected so far, readPackets consumes whole
                        // frames, and compact moves any partial frame to the front. With 4096-byte
                        // reads, a 6000-byte frame is parsed on the second read, once the
                        // remaining 1904 bytes arrive.
                        readBuffer.put(chunk, 0, length);
                        ((Buffer) readBuffer).flip();
                        connectionManager.readPackets(this, readBuffer);
                        readBuffer.compact();
                    } else if (length < 0) {
                        break;
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    break;
                }
            }
        }
        // Reached after a failed connect, the end of the stream or a read error; reconnect then
        // starts the successor thread.
        close();

        // Reconnect
        connectionManager.reconnect(this);
    }

    /**
     * Also called by HeartbeatThread from another thread. Closing the socket makes a blocked read
     * in run fail, which ends the loop and leads to reconnect.
     */
    public void close() {
        if (socket.isConnected() && !socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException ex) {
                Logger.getLogger(SocketThread.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ex) {
                Logger.getLogger(SocketThread.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ex) {
                Logger.getLogger(SocketThread.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
