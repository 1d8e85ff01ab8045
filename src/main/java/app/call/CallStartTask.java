package app.call;

import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;

import app.net.packet.Packet;
import app.net.packet.SignalingType;
import app.network.RequestCounter;

public class CallStartTask implements Runnable {
    public final MilatroCall call;

    public CallStartTask(MilatroCall call) {
        this.call = call;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Without a connected client the call is not started. The error goes to the listener only
        // if one is set.
        if (!this.call.F.y()) {
            if (this.call.w != null) {
                this.call.w.onError(this.call, -1, "MilatroClient has not been connected yet.");
                return;
            }
            return;
        }
        synchronized (RequestCounter.lock) {
            // The call is registered in F.e() under the fresh request id before the packet is
            // sent.
            this.call.k = ++RequestCounter.lastRequestId;
        }
        this.call.F.e().put(this.call.k, this.call);
        MilatroClient client = this.call.F;
        Packet packet = new Packet(SignalingType.CALL_START);
        packet.put("requestId", Integer.valueOf(this.call.j()));
        packet.put("toNumber", this.call.getTo());
        packet.put("fromNumber", this.call.getFrom());
        packet.put("video", Boolean.valueOf(this.call.isVideoCall()));
        // "custom" is included only when g() returns non-null.
        if (this.call.g() != null) {
            packet.put("custom", this.call.g());
        }
        if (client.s() != null && client.s() != null) {
            client.s().send(packet);
        }
    }
}
