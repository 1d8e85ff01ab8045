/*
 * Starts an outgoing video-room call. After checking that the client is ready, it registers the
 * call under a new request id and enqueues a make-call packet on the client's socket handler. The
 * packet carries the to, from and video fields, plus the custom field when set.
 */
package app.call;

import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;

import app.net.packet.Packet;
import app.net.packet.SignalingType;
import app.network.RequestCounter;

public class MakeVideoCallTask implements Runnable {
  public final MilatroCall call;

  public MakeVideoCallTask(MilatroCall call) {
    this.call = call;
  }

  @Override
  public void run() {
    if (!call.client.isReady()) {
      if (call.callListener != null) {
        call.callListener.onError(call, -1, "MilatroClient has not been connected yet.");
      }
      return;
    }

    int requestId = 0;
    synchronized (RequestCounter.lock) {
      RequestCounter.counter++;
      requestId = RequestCounter.counter;
    }
    // The call is stored by request id before the packet is queued, so a response carrying that id
    // can find it.
    call.client.getCall2ById().put(requestId, call);

    MilatroClient localClient = call.client;
    Packet packet = new Packet(SignalingType.VIDEO_ROOM_MAKE_CALL);
    packet.put("requestId", requestId);
    packet.put("toNumber", call.getTo());
    packet.put("fromNumber", call.getFrom());
    packet.put("video", call.isVideoCall());
    if (call.getCustom() != null) {
      packet.put("custom", call.getCustom());
    }

    // With no socket handler the packet is not sent, and the call stays registered.
    if (localClient.getSocketHandler() != null && localClient.getSocketHandler() != null) {
      localClient.getSocketHandler().enqueue(packet);
    }
  }
}
