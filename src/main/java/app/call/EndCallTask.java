/*
 * Hangs up a call. It skips calls handled on another device and calls already ended or busy.
 * Otherwise it signals either a busy rejection or an end, marks the call ended with status 487,
 * drops it from the client's call-id map, and releases its room.
 */
package app.call;

import com.milatro.call.MilatroCall;
import com.milatro.video.MilatroVideo;

import app.network.RequestCounter;
import app.network.SignalingRequests;

public class EndCallTask implements Runnable {
  public final MilatroCall call;

  public EndCallTask(MilatroCall call) {
    this.call = call;
  }

  @Override
  public void run() {
    if (call.localVideoEnabled) {
      return;
    }

    if (call.signalingState == MilatroCall.SignalingState.ENDED || call.signalingState == MilatroCall.SignalingState.BUSY) {
      return;
    }

    // An unanswered call is rejected as busy, otherwise it is ended
    if (!call.ready && call.signalingState != MilatroCall.SignalingState.ANSWERED) {
      int requestId = 0;
      synchronized (RequestCounter.lock) {
        RequestCounter.counter++;
        requestId = RequestCounter.counter;
      }
      SignalingRequests.sendVideoRoomCallState(call.client, requestId, call.callId, 486);
    } else {
      SignalingRequests.sendVideoRoomEndCall(call.client, call.callId);
    }

    // State is set after signalling, so a second run stops at the ended check without sending
    // again.
    call.callStatus = 487;
    call.signalingState = MilatroCall.SignalingState.ENDED;
    if (call.callId != null) {
      call.client.getCall2sByCallId().remove(call.callId);
    }
    if (call.room != null) {
      MilatroVideo.release(call.room);
      call.room = null;
    }
  }
}
