/*
 * Installs the given connection listener on the client when the task runs, replacing any earlier
 * one. A null listener is stored as is.
 */
package app.milatro.client;

import com.milatro.MilatroClient;
import com.milatro.listener.MilatroConnectionListener;

public class ConnectionListenerTask implements Runnable
{
    public final MilatroClient client;
    public final MilatroConnectionListener listener;
    
    public ConnectionListenerTask(final MilatroClient client, final MilatroConnectionListener listener) {
        this.client = client;
        this.listener = listener;
    }
    
    @Override
    public void run() {
        this.client.connectionListener = this.listener;
    }
}
