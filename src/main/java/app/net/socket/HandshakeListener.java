/*
 * Listener that SocketThread registers on each TLS socket before the handshake; its constructor
 * and callback do nothing.
 */
package app.net.socket;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

public class HandshakeListener implements HandshakeCompletedListener {

    public HandshakeListener(SocketThread socketThread) {
    }

    @Override
    public void handshakeCompleted(HandshakeCompletedEvent hce) {
    }

}
