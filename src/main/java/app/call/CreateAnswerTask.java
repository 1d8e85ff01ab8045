/*
 * Wraps a createAnswer call on the owner's peer connection as a Runnable, so it runs on whichever
 * executor receives it; the SDP result arrives later through the observer.
 */
package app.call;

import org.webrtc.MediaConstraints;
import org.webrtc.SdpObserver;

public class CreateAnswerTask implements Runnable {
  public final CallPeerSession owner;
  public final SdpObserver observer;
  public final MediaConstraints constraints;

  public CreateAnswerTask(CallPeerSession owner, SdpObserver observer, MediaConstraints constraints) {
    this.owner = owner;
    this.observer = observer;
    this.constraints = constraints;
  }

  @Override
  public void run() {
    owner.peerConnection.createAnswer(observer, constraints);
  }
}
