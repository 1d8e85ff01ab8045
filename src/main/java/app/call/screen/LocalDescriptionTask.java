/*
 * For a local peer, maps the WebRTC description type to the app's SDP type, stores the message in
 * peer.sink, then sets the description on the track with the peer as callback; non-local peers are
 * ignored.
 */
package app.call.screen;

import app.call.SdpMessage;

import org.webrtc.SessionDescription;

public class LocalDescriptionTask implements Runnable {
    public final LocalSdpObserver peer;
    public final SessionDescription description;

    public LocalDescriptionTask(LocalSdpObserver peer, SessionDescription description) {
        this.peer = peer;
        this.description = description;
    }

    @Override
    public void run() {
        if (peer.local) {
            // Starts as OFFER, so any type none of the branches below matches is kept as an offer.
            SdpMessage.SdpType type = SdpMessage.SdpType.OFFER;
            if (description.type == SessionDescription.Type.OFFER) {
                type = SdpMessage.SdpType.OFFER;
            } else if (description.type == SessionDescription.Type.PRANSWER) {
                type = SdpMessage.SdpType.PRANSWER;
            } else if (description.type == SessionDescription.Type.ANSWER) {
                type = SdpMessage.SdpType.ANSWER;
            }
            // Stored before the description is set, since SdpCompleteTask later reads peer.sink to
            // send the SDP text.
            peer.sink = new SdpMessage(type, description.description);

            peer.track.setLocalDescription(description, peer);
        }
    }
}
