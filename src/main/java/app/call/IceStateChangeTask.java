/*
 * Translates a WebRTC ICE connection state into the session listener's own IceState and reports it
 * with the call id. On reaching CONNECTED it also sets the session's pendingSwitch flag and clears
 * the client's queue of pending signals for this call. That queue is keyed by the call id joined
 * with the SIP call id. Nothing runs without a session and a listener.
 */
package app.call;

import com.milatro.MilatroClient;

import java.util.concurrent.LinkedBlockingQueue;

import org.webrtc.PeerConnection;

public class IceStateChangeTask implements Runnable {
  public final PeerConnectionObserver owner;
  public final PeerConnection.IceConnectionState state;
  public final MilatroClient client;

  public IceStateChangeTask(PeerConnectionObserver owner, PeerConnection.IceConnectionState state, MilatroClient client) {
    this.owner = owner;
    this.state = state;
    this.client = client;
  }

  @Override
  public void run() {
    CallPeerSession session = owner.call.getPeerWrapper();
    if (session != null && session.listener != null) {
      // NEW is the fallback, so any WebRTC state not matched below is reported as NEW.
      CallPeerSession.CallPeerListener.IceState iceState = CallPeerSession.CallPeerListener.IceState.NEW;
      if (state == PeerConnection.IceConnectionState.NEW) {
        iceState = CallPeerSession.CallPeerListener.IceState.NEW;
      } else if (state == PeerConnection.IceConnectionState.CHECKING) {
        iceState = CallPeerSession.CallPeerListener.IceState.CHECKING;
      } else if (state == PeerConnection.IceConnectionState.CONNECTED) {
        iceState = CallPeerSession.CallPeerListener.IceState.CONNECTED;
      } else if (state == PeerConnection.IceConnectionState.COMPLETED) {
        iceState = CallPeerSession.CallPeerListener.IceState.COMPLETED;
      } else if (state == PeerConnection.IceConnectionState.FAILED) {
        iceState = CallPeerSession.CallPeerListener.IceState.FAILED;
      } else if (state == PeerConnection.IceConnectionState.DISCONNECTED) {
        iceState = CallPeerSession.CallPeerListener.IceState.DISCONNECTED;
      } else if (state == PeerConnection.IceConnectionState.CLOSED) {
        iceState = CallPeerSession.CallPeerListener.IceState.CLOSED;
      }

      // Once connected, queued messages for this call are dropped
      if (state == PeerConnection.IceConnectionState.CONNECTED) {
        // The flag and the queue clearing happen before the listener is told CONNECTED.
        session.pendingSwitch = true;
        // The key is plain string concatenation: call id "c1" and SIP call id "s9" give "c1s9",
        // and a null part becomes the text "null".
        String channelId = owner.call.getCallId() + owner.call.getSipCallId();
        // A missing queue is skipped.
        LinkedBlockingQueue<PendingMessage> messages = client.getPendingSignals().get(channelId);
        if (messages != null) {
          messages.clear();
        }
      }

      session.listener.onIceStateChanged(owner.call.getCallId(), iceState);
    }
  }
}
