/*
 * Builds a MilatroCallStats sample from a WebRTC stats report and hands it to the listener of the
 * GetStatsTask that requested it. The sample's timestamp is the local clock at the moment of
 * delivery.
 */
package app.call;

import com.milatro.call.MilatroCall;

import java.math.BigInteger;
import java.util.Map;

import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;

public class RtcStatsCallback implements RTCStatsCollectorCallback {
    public final GetStatsTask task;

    public RtcStatsCallback(GetStatsTask task) {
        this.task = task;
    }

    @Override // org.webrtc.RTCStatsCollectorCallback
    public void onStatsDelivered(RTCStatsReport report) {
        // A report with no map produces no callback at all.
        if (report.getStatsMap() == null) {
            return;
        }
        MilatroCall.MilatroCallStats stats = new MilatroCall.MilatroCallStats();
        stats.timeStamp = System.currentTimeMillis();
        // Entries are matched by key prefix. If several entries match, the last one iterated wins,
        // and fields with no matching entry keep their defaults.
        for (Map.Entry<String, RTCStats> entry : report.getStatsMap().entrySet()) {
            if (entry.getKey().startsWith("RTCInboundRTPAudioStream")) {
                // The members are cast to BigInteger, Long and Integer, and intValue() keeps only
                // the low 32 bits of each.
                stats.callBytesReceived = ((BigInteger) entry.getValue().getMembers().get("bytesReceived")).intValue();
                stats.callPacketsReceived = ((Long) entry.getValue().getMembers().get("packetsReceived")).intValue();
                stats.callPacketsLost = ((Integer) entry.getValue().getMembers().get("packetsLost")).intValue();
            }
            if (entry.getKey().startsWith("RTCInboundRTPVideoStream")) {
                stats.videoBytesReceived = ((BigInteger) entry.getValue().getMembers().get("bytesReceived")).intValue();
                stats.videoPacketsReceived = ((Long) entry.getValue().getMembers().get("packetsReceived")).intValue();
                stats.videoPacketsLost = ((Integer) entry.getValue().getMembers().get("packetsLost")).intValue();
            }
        }
        this.task.listener.onCallStats(stats);
    }
}
