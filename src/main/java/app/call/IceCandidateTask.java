/*
 * Relays a locally gathered ICE candidate to the call's peer-session listener as a CandidateSignal
 * carrying the mid, line index and SDP. It does nothing when the session or its listener is
 * absent.
 */
package app.call;

import org.webrtc.IceCandidate;

public class IceCandidateTask implements Runnable {
  public final PeerConnectionObserver owner;
  public final IceCandidate iceCandidate;

  public IceCandidateTask(PeerConnectionObserver owner, IceCandidate iceCandidate) {
    this.owner = owner;
    this.iceCandidate = iceCandidate;
  }

  @Override
  public void run() {
    // The session is looked up when the task runs, not when it was queued.
    CallPeerSession session = owner.call.getPeerWrapper();
    if (session != null && session.listener != null) {
      CandidateSignal candidate = new CandidateSignal(iceCandidate.sdpMid, iceCandidate.sdpMLineIndex, iceCandidate.sdp);
      session.listener.onSignal(candidate);
    }
  }
}
