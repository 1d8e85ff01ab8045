/*
 * Applies a locally created SDP to the call's peer connection after two text edits. The first
 * rewrites the direction according to the OfferRequest's direction. The second, when the call's
 * bitrate is positive, puts a b=AS bandwidth line into the audio and video sections. The edited
 * description is stored as the session's localDescription and passed to setLocalDescription with a
 * CallNegotiation marked local. Nothing happens when the call has no peer session.
 */
package app.call;

import org.webrtc.SessionDescription;

public class LocalSdpTask implements Runnable {

    public final OfferRequest observer;
    public final SessionDescription sdp;

    public LocalSdpTask(final OfferRequest observer, final SessionDescription sdp) {
        this.observer = observer;
        this.sdp = sdp;
    }

    @Override
    public void run() {
        CallPeerSession wrapper = observer.call.getPeerWrapper();
        SessionDescription newSdp = sdp;
        if (wrapper != null) {
            // Direction 1 turns every a=sendrecv into a=sendonly. Direction 2 turns a=sendonly and
            // a=inactive into a=sendrecv. Other values leave the text as it is, and each
            // replacement covers the whole SDP rather than one section.
            if (observer.direction == 1) {
                String description = newSdp.description.replace("a=sendrecv", "a=sendonly");
                newSdp = new SessionDescription(sdp.type, description);
            } else if (observer.direction == 2) {
                String description = newSdp.description.replace("a=sendonly", "a=sendrecv");
                description = description.replace("a=inactive", "a=sendrecv");
                newSdp = new SessionDescription(sdp.type, description);
            }
            // Both sides of this test, and both bandwidths below, read the same getBitrate(), so
            // audio and video get the same b=AS value; a bitrate of zero or less skips the
            // rewrite.
            if (observer.call.getBitrate() > 0 || observer.call.getBitrate() > 0) {
                // Stays empty if description is null or neither m=audio nor m=video is found, and
                // then becomes the whole new description.
                String descriptionWithBandwidth = "";

                SessionDescription.Type type = newSdp.type;
                String description = newSdp.description;

                int audioBandwidth = observer.call.getBitrate();
                int videoBandwidth = observer.call.getBitrate();
                // 0 means not found. Otherwise the value is the index where the b=AS line goes,
                // which is never 0 because it always follows an m= line.
                int audioLine = 0;
                int videoLine = 0;
                if (description != null) {
                    // Splitting on CRLF drops trailing empty strings.
                    String[] lines = description.split("\r\n");
                    for (int linenum = 0; linenum < lines.length; ++linenum) {
                        // The insertion point is the line after m=audio, moved past any i= and c=
                        // lines that follow it. With both bandwidths positive the loop runs to the
                        // end, so if there are several m=audio lines the last one sets audioLine.
                        if ((audioBandwidth > 0) && lines[linenum].startsWith("m=audio")) {
                            audioLine = linenum + 1;
                            int count = lines.length;
                            if (audioLine < count) {
                                int audioLineEnd = audioLine;
                                while (audioLineEnd < count && (lines[audioLineEnd].startsWith("i=") || lines[audioLineEnd].startsWith("c="))) {
                                    ++audioLineEnd;
                                }
                                // insert after the i=/c= lines, unless they run to the end
                                if (audioLineEnd < count) {
                                    audioLine = audioLineEnd;
                                }
                            }
                            if (videoBandwidth == 0) {
                                break;
                            }
                        }

                        // Found in the same way as the audio point.
                        if ((videoBandwidth > 0) && lines[linenum].startsWith("m=video")) {
                            videoLine = linenum + 1;
                            int count = lines.length;
                            if (videoLine < count) {
                                int videoLineEnd = videoLine;
                                while (videoLineEnd < count && (lines[videoLineEnd].startsWith("i=") || lines[videoLineEnd].startsWith("c="))) {
                                    ++videoLineEnd;
                                }
                                // insert after the i=/c= lines, unless they run to the end
                                if (videoLineEnd < count) {
                                    videoLine = videoLineEnd;
                                }
                            }
                            if (audioBandwidth == 0) {
                                break;
                            }
                        }
                    }

                    if (audioLine > 0 && videoLine > 0) {
                        boolean isAudioFirst = true;
                        int temp;
                        // If the video section comes first, the two points are swapped so
                        // audioLine holds the earlier one, and isAudioFirst picks which bandwidth
                        // goes into each slot.
                        if (audioLine > videoLine) {
                            isAudioFirst = false;
                            temp = audioLine;
                            audioLine = videoLine;
                            videoLine = temp;
                        }
                        // Copies every line before the first insertion point unchanged, each
                        // followed by CRLF.
                        String tempDescriptionWithBandwidth = descriptionWithBandwidth;
                        for (int i = 0; i < audioLine; i++) {
                            tempDescriptionWithBandwidth = tempDescriptionWithBandwidth.concat(lines[i] + "\r\n");
                        }

                        if (audioLine < lines.length) {
                            // skip line "b=AS:*"
                            if (lines[audioLine].startsWith("b=AS:")) {
                                audioLine++;
                            }

                            // add new line b=AS:
                            if (isAudioFirst) {
                                tempDescriptionWithBandwidth = tempDescriptionWithBandwidth.concat("b=AS:" + audioBandwidth + "\r\n");
                            } else {
                                tempDescriptionWithBandwidth = tempDescriptionWithBandwidth.concat("b=AS:" + videoBandwidth + "\r\n");
                            }
                        }

                        // Copies the lines between the two points; an old b=AS line skipped at the
                        // first point is left out.
                        for (int i = audioLine; i < videoLine; i++) {
                            tempDescriptionWithBandwidth = tempDescriptionWithBandwidth.concat(lines[i] + "\r\n");
                        }

                        // When the later point is past the last line, because its m= line was the
                        // last one, the b=AS line ends the text with no CRLF.
                        if (videoLine < lines.length) {
                            // skip line "b=AS:*"
                            if (lines[videoLine].startsWith("b=AS:")) {
                                videoLine++;
                            }

                            // add new line b=AS:
                            if (isAudioFirst) {
                                tempDescriptionWithBandwidth = tempDescriptionWithBandwidth.concat("b=AS:" + videoBandwidth + "\r\n");
                            } else {
                                tempDescriptionWithBandwidth = tempDescriptionWithBandwidth.concat("b=AS:" + audioBandwidth + "\r\n");
                            }

                            // The final line is appended without CRLF, so a description that ended
                            // in CRLF comes back without it.
                            for (int i = videoLine; i < lines.length - 1; i++) {
                                tempDescriptionWithBandwidth = tempDescriptionWithBandwidth.concat(lines[i] + "\r\n");
                            }
                            tempDescriptionWithBandwidth = tempDescriptionWithBandwidth.concat(lines[lines.length - 1]);
                        } else {
                            // add new line b=AS:
                            if (isAudioFirst) {
                                tempDescriptionWithBandwidth = tempDescriptionWithBandwidth.concat("b=AS:" + videoBandwidth);
                            } else {
                                tempDescriptionWithBandwidth = tempDescriptionWithBandwidth.concat("b=AS:" + audioBandwidth);
                            }
                        }
                        descriptionWithBandwidth = tempDescriptionWithBandwidth;
                    } else if (audioLine > 0) {
                        String tempDescriptionWithBandwidth = descriptionWithBandwidth;
                        for (int i = 0; i < audioLine; i++) {
                            tempDescriptionWithBandwidth = tempDescriptionWithBandwidth.concat(lines[i] + "\r\n");
                        }

                        if (audioLine < lines.length) {
                            // skip line "b=AS:*"
                            if (lines[audioLine].startsWith("b=AS:")) {
                                audioLine++;
                            }

                            // add new line b=AS:
                            tempDescriptionWithBandwidth = tempDescriptionWithBandwidth.concat("b=AS:" + audioBandwidth + "\r\n");

                            for (int i = audioLine; i < lines.length - 1; i++) {
                                tempDescriptionWithBandwidth = tempDescriptionWithBandwidth.concat(lines[i] + "\r\n");
                            }
                            tempDescriptionWithBandwidth = tempDescriptionWithBandwidth.concat(lines[lines.length - 1]);
                        } else {
                            // add new line b=AS:
                            tempDescriptionWithBandwidth = tempDescriptionWithBandwidth.concat("b=AS:" + audioBandwidth);
                        }
                        descriptionWithBandwidth = tempDescriptionWithBandwidth;
                    } else if (videoLine > 0) {
                        String tempDescriptionWithBandwidth = descriptionWithBandwidth;
                        for (int i = 0; i < videoLine; i++) {
                            tempDescriptionWithBandwidth = tempDescriptionWithBandwidth.concat(lines[i] + "\r\n");
                        }

                        if (videoLine < lines.length) {
                            // skip line "b=AS:*"
                            if (lines[videoLine].startsWith("b=AS:")) {
                                videoLine++;
                            }

                            // add new line b=AS:
                            tempDescriptionWithBandwidth = tempDescriptionWithBandwidth.concat("b=AS:" + videoBandwidth + "\r\n");

                            for (int i = videoLine; i < lines.length - 1; i++) {
                                tempDescriptionWithBandwidth = tempDescriptionWithBandwidth.concat(lines[i] + "\r\n");
                            }
                            tempDescriptionWithBandwidth = tempDescriptionWithBandwidth.concat(lines[lines.length - 1]);
                        } else {
                            // add new line b=AS:
                            tempDescriptionWithBandwidth = tempDescriptionWithBandwidth.concat("b=AS:" + videoBandwidth);
                        }
                        descriptionWithBandwidth = tempDescriptionWithBandwidth;
                    }
                }
                // The type comes from the direction-edited SDP.
                newSdp = new SessionDescription(type, descriptionWithBandwidth);
            }
            // Stored before applying, so localDescription holds the edited text even if setting it
            // later fails.
            wrapper.localDescription = newSdp;
            boolean isCaller = observer.isOffer;
            // This local variable shadows the field of the same name, so the field is read through
            // this.observer; true marks the description as local.
            CallNegotiation observer = new CallNegotiation(true, isCaller, this.observer.call);
            wrapper.peerConnection.setLocalDescription(observer, newSdp);
        }
    }
}
