/*
 * Turns bytes received by a SocketThread into framed packets, hands each to the CommandHandler
 * registered for its service id, and rebuilds the connection whenever a SocketThread finishes.
 * SocketThread.run feeds its flipped buffer to readPackets and calls reconnect after closing.
 * reconnect builds and starts the next SocketThread, then points the client session, PacketSender
 * and HeartbeatThread at it. Backoff lives in retryDelay, which SocketThread resets after a
 * successful connect, while the retry count and address index are kept on the client and read
 * again by the next reconnect call.
 */
package app.net.socket;

import app.network.RequestCounter;
import app.network.ServerAddresses;
import app.net.packet.Packet;
import app.signal.handlers.CommandHandler;

import com.milatro.MilatroClient;
import com.milatro.common.SocketAddress;
import com.milatro.listener.MilatroConnectionListener;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionManager {

    public MilatroClient client;
    /**
     * When false, reconnect still marks the client disconnected and notifies the listener but
     * makes no new attempt.
     */
    public boolean running = true;

    public ConnectionManager(MilatroClient client) {
        this.client = client;
    }

    /**
     * Hook that SocketThread.send calls only after a frame was written; it does nothing.
     */
    public void onPacketSent(Packet packet, SocketThread t) {
    }

    /**
     * Consumes every complete frame in the buffer, which is already flipped for reading, and
     * leaves a trailing partial frame unread so the caller's compact keeps it for the next read.
     * For example, with 20 bytes remaining and a header giving len 16, only 12 bytes follow the
     * header, so the position is reset and the method waits for more data.
     */
    public void readPackets(SocketThread socketThread, final ByteBuffer readBuffer) {
        while (readBuffer.remaining() > 0) {
            // header: 2 prefix bytes, 4-byte length, 2-byte service id
            if (readBuffer.remaining() < 8) {
                // With fewer than 8 bytes nothing has been read in this pass yet, so returning
                // leaves the partial header in place.
                return;
            }
            ((Buffer) readBuffer).mark();
            byte temp[] = new byte[2];
            readBuffer.get(temp);
            int len = readBuffer.getInt();
            short serviceId = readBuffer.getShort();
            Packet p = new Packet(serviceId);
            // A length of zero or less yields a packet with no data, and that packet is still
            // dispatched.
            if (len > 0) {
                // The mark was taken before the header, so reset rewinds all 8 header bytes and
                // the frame is parsed again once its body has arrived.
                if (readBuffer.remaining() < len) {
                    ((Buffer) readBuffer).reset();
                    return;
                }
                byte data[] = new byte[len];
                if (len > 0) {
                    readBuffer.get(data);
                }

                p.setData(data);
            }
            handlePacket(p, socketThread);
        }
    }

    /**
     * Refreshes lastActivity, which HeartbeatThread compares against its idle limit, then runs the
     * handler on the socket thread. Handler exceptions are caught, so one bad packet does not end
     * the read loop.
     */
    public void handlePacket(final Packet packet, SocketThread connection) {
        synchronized (RequestCounter.lock) {
            if (connection == null) {
                return;
            }
        }
        connection.lastActivity = System.currentTimeMillis();
        String text = "Milatro " + packet;

        CommandHandler commandHandler = CommandHandler.handlers.get(packet.serviceId);
        if (commandHandler != null) {
            try {
                commandHandler.handle(client, packet);
            } catch (Exception ex) {
                ex.printStackTrace();
                text = "Error in processor: " + commandHandler;
            }
        } else {
            text = "Could not found processor for: " + packet;
        }

    }

    /**
     * Runs once for each finished SocketThread and holds RequestCounter.lock for the whole
     * attempt, including the sleep, so concurrent calls run one at a time. Each sleep uses the
     * delay before it is doubled: 500, 1000, 2000, 4000, then 5000 ms for every later attempt
     * until a connect resets it.
     */
    public void reconnect(SocketThread connection) {
        synchronized (RequestCounter.lock) {
            if (connection == null) {
                return;
            }
            client.setConnected(false);
            MilatroConnectionListener handler = client.getConnectionListener();
            if (handler != null) {
                handler.onConnectionDisconnected(client, running);
            }
            if (running) {
                String text = "Trying reconnect after " + retryDelay + " ms";
                try {
                    Thread.sleep(retryDelay);
                } catch (InterruptedException ex) {
                    Logger.getLogger(ConnectionManager.class.getName()).log(Level.SEVERE, null, ex);
                }
                retryDelay *= 2;
                if (retryDelay > maxDelay) {
                    retryDelay = maxDelay;
                }
                // The address index is stored on the client through the reconnect-delay accessors;
                // -1 selects ServerAddresses.currentAddress instead of a list entry.
                int legacyAddrIndex = client.getReconnectDelay();
                // When client.getRetryCount() is at least 2, the index moves to the next list entry and wraps
                // after the last. With 3 addresses: -1 to 0, 0 to 1, 1 to 2, 2 to 0.
                if (client.getRetryCount() >= 2) {
                    if (legacyAddrIndex == -1 || legacyAddrIndex > ServerAddresses.addresses.size() - 2) {
                        legacyAddrIndex = 0;
                    } else {
                        legacyAddrIndex++;
                    }
                    client.setReconnectDelay(legacyAddrIndex);
                    // Setting -1 here, plus the increment at the end, leaves the count at 0. A
                    // newly chosen address is therefore tried in this call and in two more calls
                    // before the next switch, while the starting address gets two attempts.
                    client.setRetryCount(-1);
                }
                SocketAddress addr;
                if (legacyAddrIndex == -1) {
                    addr = ServerAddresses.currentAddress;
                } else {
                    addr = ServerAddresses.addresses.get(legacyAddrIndex);
                }

                String address = addr.getIp();
                int port = addr.getPort();
                // This host name is used for the TLS check, because the connect address below may
                // be replaced by a literal IP.
                String expectedHost = addr.getSslAcceptedIP();

                String ipv4 = "";
                String ipv6 = "";
                try {
                    // Only the last IPv4 and the last IPv6 result are kept; if the lookup fails,
                    // both stay empty and the host name is used unchanged.
                    InetAddress[] addresses = InetAddress.getAllByName(address);
                    if (addresses != null) {
                        for (InetAddress ipAddress : addresses) {
                            if (ipAddress == null) {
                                continue;
                            }
                            if (ipAddress instanceof Inet4Address) {
                                ipv4 = ipAddress.getHostAddress();
                            } else if (ipAddress instanceof Inet6Address) {
                                ipv6 = ipAddress.getHostAddress();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // true when a non-loopback local interface has a short (IPv4-style) address
                boolean hasIPv4Address = false;
                try {
                    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    if (en != null) {
                        while (en.hasMoreElements()) {
                            NetworkInterface iface = en.nextElement();
                            Enumeration<InetAddress> addrs;
                            addrs = iface.getInetAddresses();
                            if (addrs != null) {
                                while (addrs.hasMoreElements()) {
                                    InetAddress ipAddress = addrs.nextElement();
                                    String ip = ipAddress.getHostAddress();
                                    if (ip != null) {
                                        if (ipAddress.isLoopbackAddress()) {
                                            continue;
                                        } else if (ip.length() < 17) {
                                            hasIPv4Address = true;
                                            continue;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Prefers the resolved IPv4 address when the host has a local IPv4 address,
                // otherwise the resolved IPv6 address, otherwise the original host name.
                if (hasIPv4Address) {
                    if (ipv4.length() > 0) {
                        address = ipv4;
                    } else {
                        address = address;
                    }
                } else if (ipv6.length() > 0) {
                    address = ipv6;
                } else {
                    address = address;
                }

                // The new thread keeps the old connection's secure flag. Every holder of the old
                // SocketThread is repointed before start, so sends and idle checks target the new
                // socket.
                SocketThread newSocketConnection = new SocketThread(this, address, port, connection.secure, expectedHost);

                client.setClientSession(newSocketConnection);
                PacketSender packetSender = client.getSocketHandler();
                if (packetSender != null) {
                    packetSender.connection = newSocketConnection;
                }

                HeartbeatThread thread = client.getHeartbeatThread();
                if (thread != null) {
                    thread.connection = newSocketConnection;
                }

                try {
                    newSocketConnection.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // SocketThread writes 0 back through client.setRetryCount(int) after a successful connect.
                int retryCount = client.getRetryCount();
                retryCount++;
                client.setRetryCount(retryCount);
            }
        }
    }
    /**
     * Values are in milliseconds: retryDelay starts at initialDelay, doubles after each sleep in
     * reconnect up to maxDelay, and SocketThread sets it back to initialDelay after a connect.
     */
    public int initialDelay = 500;
    public int retryDelay = initialDelay;
    public int maxDelay = 5000;
}
