/*
 * Asks the owner's peer connection for stats; the report arrives asynchronously at a
 * CallStatsCollector, which reads this task's listener.
 */
package app.call;

import com.milatro.call.MilatroCall;

public class GetCallStatsTask implements Runnable {
  public final CallPeerSession owner;
  public final MilatroCall.CallStatsListener listener;

  public GetCallStatsTask(CallPeerSession owner, MilatroCall.CallStatsListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void run() {
    owner.peerConnection.getStats(new CallStatsCollector(this));
  }
}
