/*
 * Mutes or unmutes the owner's audio track: true disables the track, false enables it, and a
 * missing track is ignored.
 */
package app.call;

import org.webrtc.MediaStreamTrack;

public class MuteMediaTrackTask implements Runnable {
  public final CallPeerSession owner;
  public final boolean enabled;

  public MuteMediaTrackTask(CallPeerSession owner, boolean enabled) {
    this.owner = owner;
    this.enabled = enabled;
  }

  @Override
  public void run() {
    MediaStreamTrack audioTrack = owner.audioTrack;
    if (audioTrack != null) {
      audioTrack.setEnabled(!enabled);
    }
  }
}
