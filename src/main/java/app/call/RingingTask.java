/*
 * Tells the other side the call is ringing. Status 180 is stored on the call and signalled under a
 * new request id, and the listener is registered under that id first so the reply reaches it.
 */
package app.call;

import com.milatro.call.MilatroCall;
import com.milatro.listener.StatusListener;

import app.network.RequestCounter;
import app.network.SignalingRequests;

public class RingingTask implements Runnable {
  public final MilatroCall call;
  public final StatusListener listener;

  public RingingTask(MilatroCall call, StatusListener listener) {
    this.call = call;
    this.listener = listener;
  }

  @Override
  public void run() {
    int requestId = 0;
    synchronized (RequestCounter.lock) {
      RequestCounter.counter++;
      requestId = RequestCounter.counter;
    }
    RequestCounter.callbacks.put(requestId, listener);

    call.callStatus = 180;
    SignalingRequests.sendVideoRoomCallState(call.client, requestId, call.callId, 180);
  }
}
