/*
 * Rejects a call as busy by sending call state 486 under a fresh request id. Unlike the end task,
 * it changes no call state and registers no callback.
 */
package app.call;

import com.milatro.call.MilatroCall;

import app.network.RequestCounter;
import app.network.SignalingRequests;

public class RejectBusyTask implements Runnable {
  public final MilatroCall call;

  public RejectBusyTask(MilatroCall call) {
    this.call = call;
  }

  @Override
  public void run() {
    int requestId = 0;
    synchronized (RequestCounter.lock) {
      RequestCounter.counter++;
      requestId = RequestCounter.counter;
    }
    SignalingRequests.sendVideoRoomCallState(call.client, requestId, call.callId, 486);
  }
}
