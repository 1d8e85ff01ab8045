/*
 * Turns a WebRTC stats report into one call-stats snapshot stamped with the wall-clock time, and
 * passes it to the listener held by the owning stats task.
 */
package app.call;

import com.milatro.call.MilatroCall;

import java.math.BigInteger;
import java.util.Map;

import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;

public class CallStatsCollector implements RTCStatsCollectorCallback {
  public final GetCallStatsTask owner;

  public CallStatsCollector(GetCallStatsTask owner) {
    this.owner = owner;
  }

  @Override
  public void onStatsDelivered(RTCStatsReport statsReport) {
    MilatroCall.MilatroCallStats callStats = new MilatroCall.MilatroCallStats();
    callStats.timeStamp = System.currentTimeMillis();

    // Only inbound audio and video streams are reported
    for (Map.Entry<String, RTCStats> entry : statsReport.getStatsMap().entrySet()) {
      // Matching is by key prefix, so if several inbound audio entries exist, the last one
      // iterated wins because each overwrites the fields.
      if (entry.getKey().startsWith("RTCInboundRTPAudioStream")) {
        // The byte count arrives as a BigInteger and the packet count as a Long; intValue keeps
        // only the low 32 bits, so counts past Integer.MAX_VALUE wrap.
        callStats.callBytesReceived = ((BigInteger) entry.getValue().getMembers().get("bytesReceived")).intValue();
        callStats.callPacketsReceived = ((Long) entry.getValue().getMembers().get("packetsReceived")).intValue();
        callStats.callPacketsLost = (Integer) entry.getValue().getMembers().get("packetsLost");
      }

      if (entry.getKey().startsWith("RTCInboundRTPVideoStream")) {
        callStats.videoBytesReceived = ((BigInteger) entry.getValue().getMembers().get("bytesReceived")).intValue();
        callStats.videoPacketsReceived = ((Long) entry.getValue().getMembers().get("packetsReceived")).intValue();
        callStats.videoPacketsLost = (Integer) entry.getValue().getMembers().get("packetsLost");
      }
    }

    // Any field without a matching entry keeps whatever default MilatroCallStats gives it.
    owner.listener.onCallStats(callStats);
  }
}
