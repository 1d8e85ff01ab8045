/*
 * Immutable pair of a session description text and its kind, passed from SdpNegotiationTask to the
 * peer listener's onSdp.
 */
package app.call;

public class SdpMessage {
    public final String sdp;
    public final SdpType type;

    public enum SdpType {
        OFFER,
        PRANSWER,
        ANSWER
    }

    public SdpMessage(SdpType sdpType, String sdp) {
        this.type = sdpType;
        this.sdp = sdp;
    }
}
