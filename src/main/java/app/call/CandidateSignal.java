package app.call;

/**
 * One ICE candidate as it travels between the peers: media id, line index and candidate line.
 */
public class CandidateSignal {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String candidate;
    public final String sdp;

    public CandidateSignal(String sdpMid, int sdpMLineIndex, String candidate) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.candidate = candidate;
        this.sdp = candidate;
    }
}
