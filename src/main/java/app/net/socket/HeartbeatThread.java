/*
 * Checks the current connection every 15 seconds and closes it once nothing has been handled for
 * more than 15000 ms plus RequestCounter.timeout. Closing ends SocketThread's read loop, which
 * then reconnects.
 */
package app.net.socket;

import app.network.RequestCounter;

public class HeartbeatThread extends Thread {

    public boolean running = false;
    public SocketThread connection;

    @Override
    public void run() {
        running = true;
        while (running) {
            if (connection != null && connection.isUsable()) {
                if (System.currentTimeMillis() - connection.lastActivity > 15000 + RequestCounter.timeout) {
                    connection.close();
                }
            }
            try {
                sleep(15000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
