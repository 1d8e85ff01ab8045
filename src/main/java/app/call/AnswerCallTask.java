/*
 * Answers an incoming call on whatever thread runs it. Three guards stop early, and each reports
 * through the call listener when one is set. Otherwise the call is marked answered, status 200 is
 * signalled, and the client joins the video call.
 */
package app.call;

import com.milatro.call.MilatroCall;
import com.milatro.video.MilatroVideo;

import app.network.RequestCounter;
import app.network.SignalingRequests;

public class AnswerCallTask implements Runnable {
  public final MilatroCall call;

  public AnswerCallTask(MilatroCall call) {
    this.call = call;
  }

  @Override
  public void run() {
    // The guard order matters: an unready client is reported as an error before the other-device
    // and ended checks are looked at.
    if (!call.client.isReady()) {
      if (call.callListener != null) {
        call.callListener.onError(call, -1, "MilatroClient has not been connected yet.");
      }
      return;
    }

    if (call.localVideoEnabled) {
      if (call.callListener != null) {
        call.callListener.onHandledOnAnotherDevice(call, call.signalingState, "This call is handled on another device.");
      }
      return;
    }

    if (call.signalingState == MilatroCall.SignalingState.ENDED) {
      if (call.callListener != null) {
        call.callListener.onSignalingStateChange(call, MilatroCall.SignalingState.ENDED, "Ended", -1, "");
      }
      return;
    }

    // Status and state are set before the signal goes out and before the listener hears
    // "Starting", so a listener already sees ANSWERED.
    call.callStatus = 200;
    call.signalingState = MilatroCall.SignalingState.ANSWERED;
    int requestId = 0;
    // Holding the shared lock makes the increment and the read one step, so concurrent tasks never
    // get the same request id.
    synchronized (RequestCounter.lock) {
      RequestCounter.counter++;
      requestId = RequestCounter.counter;
    }
    SignalingRequests.sendVideoRoomCallState(call.client, requestId, call.callId, 200);
    if (call.callListener != null) {
      call.callListener.onSignalingStateChange(call, MilatroCall.SignalingState.ANSWERED, "Starting", -1, "");
    }
    MilatroVideo.joinCall(call.client, call);
  }
}
