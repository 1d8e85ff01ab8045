/*
 * Opens the socket connection to the first configured server, but only when the client is neither
 * connected nor already reconnecting. It marks the client as reconnecting, resets the reconnect
 * delay and stores the access token. It then resolves the server name and picks the address to
 * dial, depending on whether the device itself appears to have an IPv4 address. Next it creates
 * the packet sender and heartbeat thread if they are absent, builds a new SocketThread around a
 * fresh ConnectionManager, and points both helpers at that session. Finally it starts the sender
 * and then the session.
 */
package app.milatro.client;

import app.network.ServerAddresses;
import app.net.socket.ConnectionManager;
import app.net.socket.HeartbeatThread;
import app.net.socket.PacketSender;
import app.net.socket.SocketThread;

import com.milatro.MilatroClient;
import com.milatro.common.SocketAddress;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class ConnectTask implements Runnable
{
    public final MilatroClient client;
    public final String token;
    
    public ConnectTask(final MilatroClient client, final String token) {
        this.client = client;
        this.token = token;
    }
    
    @Override
    public void run() {
        String host = "";
        // The reconnecting flag is set right below, so a later ConnectTask that reaches this check
        // while it is still set returns without doing anything.
        if (!this.client.reconnecting && !this.client.isConnected()) {
            this.client.setReconnecting(true);
            // An empty address list is seeded with a default server, so get(0) below always has an
            // entry.
            if (ServerAddresses.addresses.isEmpty()) {
                ServerAddresses.addresses.add(new SocketAddress("v1.milatro.com", 9879, "v1.milatro.com"));
            }
            final SocketAddress socketAddress = ServerAddresses.addresses.get(0);
            this.client.setReconnectDelay(0);
            this.client.setAccessToken(this.token);
            final String ip = socketAddress.getIp();
            // Resolve the server host into its IPv4 and IPv6 addresses
            String ipv6Address = "";
            try {
                final InetAddress[] allByName = InetAddress.getAllByName(socketAddress.getIp());
                if (allByName != null) {
                    // When several addresses of one family are returned, the last one seen is kept
                    // in host or ipv6Address.
                    for (final InetAddress address : allByName) {
                        if (address != null) {
                            if (address instanceof Inet4Address) {
                                host = address.getHostAddress();
                            }
                            else if (address instanceof Inet6Address) {
                                ipv6Address = address.getHostAddress();
                            }
                        }
                    }
                }
            }
            catch (Exception ex) {
                // A lookup failure leaves both strings empty, and the choice below treats that as
                // no resolved address.
                ex.printStackTrace();
            }
            // Check whether the device has a non-loopback address short enough to be IPv4
            boolean hasIpv4 = false;
            try {
                final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                if (networkInterfaces != null) {
                    while (networkInterfaces.hasMoreElements()) {
                        final Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                        if (inetAddresses != null) {
                            while (inetAddresses.hasMoreElements()) {
                                final InetAddress inetAddress = inetAddresses.nextElement();
                                final String hostAddress = inetAddress.getHostAddress();
                                if (hostAddress != null && !inetAddress.isLoopbackAddress() && hostAddress.length() < 17) {
                                    hasIpv4 = true;
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            // Example: if the device has IPv4 and the name resolved to an IPv4 address, that
            // address is dialed; if the name resolved only to IPv6, the raw name is used instead.
            // Without device IPv4, a resolved IPv6 address is preferred, otherwise the name.
            if (hasIpv4) {
                if (host.length() <= 0) {
                    host = ip;
                }
            }
            else if (ipv6Address.length() > 0) {
                host = ipv6Address;
            }
            else {
                host = ip;
            }
            // The sender and heartbeat thread are reused when present; only the session is
            // replaced on every connect.
            if (this.client.getSocketHandler() == null) {
                this.client.socketHandler = new PacketSender(this.client);
            }
            if (this.client.getHeartbeatThread() == null) {
                this.client.heartbeatThread = new HeartbeatThread();
            }
            final ConnectionManager connectionManager = new ConnectionManager(this.client);
            this.client.setClientSession(new SocketThread(connectionManager, host, socketAddress.getPort(), true, socketAddress.getSslAcceptedIP()));
            this.client.getSocketHandler().connection = this.client.getClientSession();
            this.client.getHeartbeatThread().connection = this.client.getClientSession();
            try {
                // Skipped when the sender reports that it is already running, so only a new or
                // stopped sender is started.
                if (!this.client.getSocketHandler().running) {
                    this.client.getSocketHandler().start();
                }
            }
            catch (Exception ex) {
                // Starting failed, so the flag is cleared to let a later ConnectTask try again.
                this.client.setReconnecting(false);
                ex.printStackTrace();
            }
            try {
                this.client.getClientSession().start();
            }
            catch (Exception ex) {
                this.client.setReconnecting(false);
                ex.printStackTrace();
            }
        }
    }
}
