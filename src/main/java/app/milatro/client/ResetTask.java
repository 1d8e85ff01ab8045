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
        MilatroClient.k(this.client).clear();
        MilatroClient.l(this.client).clear();
        MilatroClient.m(this.client).clear();
        MilatroClient.b(this.client).clear();
        // This one is accessed statically, so clearing it affects every client, not just this one.
        MilatroClient.a_4.clear();
        MilatroClient.c(this.client).clear();
        // Threads are told to stop through their running flags, not interrupted. The references
        // are nulled, so the next ConnectTask builds fresh ones.
        synchronized (RequestCounter.connectionLock) {
            if (MilatroClient.h(this.client) != null) {
                MilatroClient.h(this.client).running = false;
                MilatroClient.a(this.client, (PacketSender) null);
            }
            if (MilatroClient.i(this.client) != null) {
                MilatroClient.i(this.client).running = false;
                MilatroClient.a(this.client, (HeartbeatThread) null);
            }
            if (MilatroClient.j(this.client) != null) {
                if (MilatroClient.j(this.client).connectionManager != null) {
                    MilatroClient.j(this.client).connectionManager.running = false;
                }
                // The socket is closed only when it reports itself usable; the reference is
                // dropped either way.
                if (MilatroClient.j(this.client).isUsable()) {
                    MilatroClient.j(this.client).close();
                }
                MilatroClient.a(this.client, (SocketThread) null);
            }
        }
        // The flags are reset last, after every thread has been told to stop.
        MilatroClient.a(this.client, false);
        MilatroClient.b(this.client, false);
    }
}
