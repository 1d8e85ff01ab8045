/*
 * Sends call-info parameters for this call over signaling under a fresh request id, so the reply
 * can be matched back to the listener.
 */
package app.call;

import com.milatro.call.MilatroCall;
import com.milatro.listener.StatusListener;

import org.json.JSONObject;

import app.network.RequestCounter;
import app.network.SignalingRequests;

public class CallRequestTask implements Runnable {
  public final MilatroCall call;
  public final StatusListener listener;
  public final JSONObject params;

  public CallRequestTask(MilatroCall call, StatusListener listener, JSONObject params) {
    this.call = call;
    this.listener = listener;
    this.params = params;
  }

  @Override
  public void run() {
    int requestId;
    synchronized (RequestCounter.lock) {
      RequestCounter.counter++;
      requestId = RequestCounter.counter;
    }
    // The listener is registered before the request is sent, so even a fast reply finds it under
    // this id.
    RequestCounter.callbacks.put(requestId, listener);

    SignalingRequests.sendCallInfo(requestId, call.client, params, call.callId);
  }
}
