/*
 * Places an outgoing call by sending a CALL_START packet with a fresh request id, the to and from
 * numbers, the video flag and optional custom data. Before the packet is built, the call is stored
 * under that request id in client.getCallsById(). The packet is then queued on the socket handler.
 */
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
        // While the client is not ready, nothing is registered or sent, and the error reaches the
        // app only through a set listener.
        if (!this.call.client.isReady()) {
            if (this.call.callListener != null) {
                this.call.callListener.onError(this.call, -1, "MilatroClient has not been connected yet.");
                return;
            }
            return;
        }
        synchronized (RequestCounter.lock) {
            // The call is registered in client.getCallsById() under the fresh request id before the packet is
            // sent.
            this.call.requestId = ++RequestCounter.counter;
        }
        this.call.client.getCallsById().put(this.call.requestId, this.call);
        MilatroClient client = this.call.client;
        Packet packet = new Packet(SignalingType.CALL_START);
        packet.put("requestId", Integer.valueOf(this.call.getRequestId()));
        packet.put("toNumber", this.call.getTo());
        packet.put("fromNumber", this.call.getFrom());
        packet.put("video", Boolean.valueOf(this.call.isVideoCall()));
        // "custom" is included only when getCustom() returns non-null.
        if (this.call.getCustom() != null) {
            packet.put("custom", this.call.getCustom());
        }
        // With no socket handler the packet is not queued, though the call stays registered under
        // its request id.
        if (client.getSocketHandler() != null && client.getSocketHandler() != null) {
            client.getSocketHandler().enqueue(packet);
        }
    }
}
