package com.milatro.common;

/**
 * A chat server endpoint: host, port and the name its TLS certificate must carry.
 */
public class SocketAddress {
    public final String ip;
    public final int port;
    public final String sslAcceptedIP;

    public SocketAddress(String ip, int port, String sslAcceptedIP) {
        this.ip = ip;
        this.port = port;
        this.sslAcceptedIP = sslAcceptedIP;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getSslAcceptedIP() {
        return sslAcceptedIP;
    }
}
