/*
 * Holds one WebRTC media track, local or remote, with its peer connection, sources, capturer and
 * renderers. Local media is attached by WebRtcFactory, through create for camera and microphone or
 * createCapture for the screen. publish and subscribe build a peer connection from
 * MilatroVideo.turnServerList and start an SDP offer. ICE candidates passed to addIceCandidate
 * wait in a queue until localSDPSet and remoteSDPSet are both true. renderView and renderView2
 * bind the local or first remote video track to a view, and release disposes what the track holds.
 */
package com.milatro.video;

import app.call.CallPeerSession;
import app.call.CandidateSignal;
import app.call.screen.CameraSwitchForwarder;
import app.call.screen.CameraSwitchToDeviceForwarder;
import app.call.screen.LocalSdpObserver;
import app.call.screen.VideoTrackObserver;
import app.call.screen.WebRtcFactory;
import app.util.text.StringUtils;

import android.content.Context;

import com.milatro.MilatroClient;
import com.milatro.listener.StatusListener;

import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Capturer;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class MilatroVideoTrack {

    /**
     * The int given to each constant is not stored anywhere.
     */
    public enum TrackType {
        TYPECAMERA(0),
        TYPESCREEN(1);

        TrackType(int i) {
        }
    }

    /**
     * value keeps the constant's number as a short, 0 for CONNECTED and 1 for DISCONNECTED.
     */
    public enum MediaState {
        CONNECTED(0),
        DISCONNECTED(1);

        public final short value;

        MediaState(int i) {
            value = (short) i;
        }

        public short getValue() {
            return value;
        }
    }

    /**
     * Settings passed through create to WebRtcFactory; every flag starts false and videoDimensions
     * starts null.
     */
    public static class Options {
        public VideoDimensions videoDimensions;
        public boolean audio, video, screen;

        public void audio(boolean value) {
            audio = value;
        }

        public boolean audioEnabled() {
            return audio;
        }

        public VideoDimensions getVideoDimensions() {
            return videoDimensions;
        }

        public void screen(boolean screen) {
            this.screen = screen;
        }

        public boolean screenEnabled() {
            return screen;
        }

        public void video(boolean video) {
            this.video = video;
        }

        public void videoDimensions(VideoDimensions videoDimensions) {
            this.videoDimensions = videoDimensions;
        }

        public boolean videoEnabled() {
            return video;
        }
    }

    public interface Listener {

        void onMediaAvailable();

        void onMediaStateChange(MediaState mediaState);
    }

    /**
     * Raw queue holding CandidateSignal objects that arrived before both SDP flags were set.
     */
    public LinkedBlockingQueue candidatesQueue;
    public MilatroClient client;
    public String id;
    public boolean isLocal;
    public Listener listener;
    public String localId;
    /**
     * Both SDP flags are set from outside through their setters and decide whether addIceCandidate
     * applies or queues a candidate.
     */
    public boolean localSDPSet;
    public MediaStream mediaStream;
    public String pcId;
    public PeerConnection peerConnection;
    public boolean remoteSDPSet;
    public String roomId;
    public String userId;

    public AudioSource audioSource;
    public VideoCapturer videoCapturer;
    public VideoSource videoSource;
    public SurfaceTextureHelper surfaceHelper;

    public AudioTrack localAudioTrack;
    public VideoTrack localVideoTrack;

    public SurfaceViewRenderer renderer;
    public TextureViewRenderer renderer2;

    /**
     * These defaults stay in force when no Options are given; audio, video and screen also choose
     * the receive constraints in publishOrSubscribe.
     */
    public boolean audio = true;
    public boolean video = true;
    public boolean screen = false;
    public boolean isPlayer = false;

    public TrackType trackType;

    /**
     * Set by create, createCapture or publishOrSubscribe; the render methods depend on it.
     */
    public WebRtcFactory videoFactory;

    public MilatroVideoTrack() {
        candidatesQueue = new LinkedBlockingQueue();
        trackType = TrackType.TYPECAMERA;
    }

    /**
     * While either SDP flag is false, the candidate is only queued. Once both are true, the queue
     * is drained in arrival order before the new candidate is applied. So queued candidates reach
     * the connection only when a later candidate arrives. For example, with two candidates queued
     * before the remote SDP, a third arriving afterwards applies the first, then the second, then
     * itself.
     */
    public synchronized void addIceCandidate(CandidateSignal candidate) {
        if (localSDPSet && remoteSDPSet) {
            while (!candidatesQueue.isEmpty()) {
                setIceCandidate((CandidateSignal) candidatesQueue.poll());
            }
            setIceCandidate(candidate);
            return;
        }
        candidatesQueue.add(candidate);
    }

    public boolean audioEnabled() {
        return audio;
    }

    /**
     * options may be null when the call comes from MilatroVideo.createLocalVideoTrack.
     */
    public void create(Context context, Options options) {
        videoFactory = WebRtcFactory.getInstance(context);
        videoFactory.attachLocalMedia(context, this, options);
    }

    /**
     * Screen path used by MilatroScreenCapture; the factory attaches the given capturer at the
     * given size.
     */
    public void createCapture(Context context, VideoDimensions videoDimensions, ScreenCapturerAndroid capturerAndroid) {
        videoFactory = WebRtcFactory.getInstance(context);
        videoFactory.attachScreenMedia(context, this, videoDimensions, capturerAndroid);
    }

    /**
     * Does nothing until a local video track has been set.
     */
    public void enableVideo(boolean enable) {
        if (localVideoTrack != null) {
            localVideoTrack.setEnabled(enable);
        }
    }

    public LinkedBlockingQueue getCandidatesQueue() {
        return candidatesQueue;
    }

    public MilatroClient getClient() {
        return client;
    }

    public String getId() {
        return id;
    }

    public Listener getListener() {
        return listener;
    }

    public String getLocalId() {
        return localId;
    }

    public MediaStream getMediaStream() {
        return mediaStream;
    }

    public String getPcId() {
        return pcId;
    }

    public PeerConnection getPeerConnection() {
        return peerConnection;
    }

    public String getRoomId() {
        return roomId;
    }

    public TrackType getTrackType() {
        return trackType;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Created once with the first context passed in; contexts given on later calls are ignored.
     */
    public SurfaceViewRenderer getView(Context context) {
        if (renderer == null) {
            renderer = new SurfaceViewRenderer(context);
        }
        return renderer;
    }

    public TextureViewRenderer getView2(Context context) {
        if (renderer2 == null) {
            renderer2 = new TextureViewRenderer(context);
        }
        return renderer2;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public boolean isPlayer() {
        return isPlayer;
    }

    public boolean isScreenCapture() {
        return screen;
    }

    /**
     * Muting sets the local audio track's enabled state to the opposite of mute, and does nothing
     * when there is no local audio track.
     */
    public void mute(boolean mute) {
        if (localAudioTrack != null) {
            localAudioTrack.setEnabled(!mute);
        }
    }

    /**
     * The configuration bundles media with the BALANCED policy, requires RTCP multiplexing, keeps
     * gathering candidates, and leaves out TCP candidates. The observer receives connection events
     * for this track. Both publishing and subscribing go on to create an offer.
     */
    private void publishOrSubscribe(Context context, boolean isPublish) {
        LinkedList<PeerConnection.IceServer> iceServers = CallPeerSession.buildIceServers(MilatroVideo.turnServerList);
        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(iceServers);
        configuration.bundlePolicy = PeerConnection.BundlePolicy.BALANCED;
        configuration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        configuration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        configuration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;

        videoFactory = WebRtcFactory.getInstance(context);

        peerConnection = videoFactory.createPeerConnection(configuration, new VideoTrackObserver(this));

        if (isPublish) {
            // Only publishing adds the stream held in mediaStream; a subscribing connection sends
            // nothing of its own.
            peerConnection.addStream(mediaStream);
        }

        MediaConstraints sdpMediaConstraints = new MediaConstraints();
        if (audio) {
            StringUtils.addKeyValue("OfferToReceiveAudio", "true", sdpMediaConstraints.mandatory);
        } else {
            StringUtils.addKeyValue("OfferToReceiveAudio", "false", sdpMediaConstraints.mandatory);
        }
        // Video is requested when either the camera flag or the screen flag is set. For example, a
        // screen track with audio and video off asks for "OfferToReceiveAudio" false and
        // "OfferToReceiveVideo" true.
        if (video) {
            StringUtils.addKeyValue("OfferToReceiveVideo", "true", sdpMediaConstraints.mandatory);
        } else if (screen) {
            StringUtils.addKeyValue("OfferToReceiveVideo", "true", sdpMediaConstraints.mandatory);
        } else {
            StringUtils.addKeyValue("OfferToReceiveVideo", "false", sdpMediaConstraints.mandatory);
        }
        // The offer's SDP goes to a LocalSdpObserver built with this track and true.
        peerConnection.createOffer(new LocalSdpObserver(this, true), sdpMediaConstraints);
    }

    public void publish(Context context) {
        publishOrSubscribe(context, true);
    }

    /**
     * Each resource is nulled after disposal, so calling release a second time skips everything
     * already freed.
     */
    public void release() {
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }

        if (renderer != null) {
            renderer.release();
            renderer = null;
        }

        if (renderer2 != null) {
            renderer2.release();
            renderer2 = null;
        }

        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }

        // Capturer, surface helper and video source are disposed only for local tracks.
        if (isLocal) {
            if (videoCapturer != null) {
                try {
                    // The capturer is stopped before it is disposed. An interruption is rethrown
                    // unchecked, which leaves the capturer, helper and source as they are.
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                videoCapturer.dispose();
                videoCapturer = null;
            }

            if (surfaceHelper != null) {
                surfaceHelper.dispose();
                surfaceHelper = null;
            }

            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
        }
    }

    /**
     * Does nothing until a factory and a renderer exist. A local track binds its own video, and a
     * remote track binds the first video track of its stream if it has one.
     */
    public void renderView(boolean flip) {
        if (videoFactory == null) return;

        if (renderer != null) {
            if (isLocal) {
                videoFactory.bindSurfaceRenderer(localVideoTrack, renderer, flip, MilatroVideo.ScalingType.SCALE_ASPECT_FIT);
            } else if (mediaStream != null) {
                if (mediaStream.videoTracks != null && mediaStream.videoTracks.size() > 0) {
                    videoFactory.bindSurfaceRenderer(mediaStream.videoTracks.get(0), renderer, flip, MilatroVideo.ScalingType.SCALE_ASPECT_FIT);
                }
            }
        }
    }

    /**
     * This form has no null checks, so getView must have created the renderer and the factory must
     * already be set.
     */
    public void renderView(boolean flip, MilatroVideo.ScalingType scalingType) {
        if (isLocal) {
            videoFactory.bindSurfaceRenderer(localVideoTrack, renderer, flip, scalingType);
        } else if (mediaStream != null) {
            if (mediaStream.videoTracks != null && mediaStream.videoTracks.size() > 0) {
                videoFactory.bindSurfaceRenderer(mediaStream.videoTracks.get(0), renderer, flip, scalingType);
            }
        }
    }

    /**
     * Same choice of track as renderView, using the texture renderer from getView2 and aspect-fit
     * scaling.
     */
    public void renderView2() {
        if (videoFactory == null) return;

        if (renderer2 != null) {
            if (isLocal) {
                videoFactory.bindTextureRenderer(localVideoTrack, renderer2, MilatroVideo.ScalingType.SCALE_ASPECT_FIT);
            } else if (mediaStream != null) {
                if (mediaStream.videoTracks != null && mediaStream.videoTracks.size() > 0) {
                    videoFactory.bindTextureRenderer(mediaStream.videoTracks.get(0), renderer2, MilatroVideo.ScalingType.SCALE_ASPECT_FIT);
                }
            }
        }
    }

    /**
     * Like the two-argument renderView, this expects getView2 and the factory to have been set up
     * first.
     */
    public void renderView2(MilatroVideo.ScalingType scalingType) {
        if (isLocal) {
            videoFactory.bindTextureRenderer(localVideoTrack, renderer2, scalingType);
        } else if (mediaStream != null) {
            if (mediaStream.videoTracks != null && mediaStream.videoTracks.size() > 0) {
                videoFactory.bindTextureRenderer(mediaStream.videoTracks.get(0), renderer2, scalingType);
            }
        }
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public void setAudioSource(AudioSource audioSource) {
        this.audioSource = audioSource;
    }

    public void setClient(MilatroClient client) {
        this.client = client;
    }

    /**
     * Requires an existing peerConnection; the signal's mid, line index and SDP are copied into a
     * WebRTC IceCandidate.
     */
    public synchronized void setIceCandidate(CandidateSignal candidate) {
        IceCandidate iceCandidate = new IceCandidate(
                candidate.sdpMid,
                candidate.sdpMLineIndex,
                candidate.sdp);
        peerConnection.addIceCandidate(iceCandidate);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setLocalAudioTrack(AudioTrack localAudioTrack) {
        this.localAudioTrack = localAudioTrack;
    }

    public void setLocalDescription(SessionDescription sessionDescription, LocalSdpObserver sdpObserver) {
        // peerConnection must already exist; the observer is told when the description is applied.
        peerConnection.setLocalDescription(sdpObserver, sessionDescription);
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setLocalSDPSet(boolean localSDPSet) {
        this.localSDPSet = localSDPSet;
    }

    public void setLocalVideoTrack(VideoTrack localVideoTrack) {
        this.localVideoTrack = localVideoTrack;
    }

    public void setMediaStream(MediaStream mediaStream) {
        this.mediaStream = mediaStream;
    }

    public void setPcId(String pcId) {
        this.pcId = pcId;
    }

    public void setPeerConnection(PeerConnection peerConnection) {
        this.peerConnection = peerConnection;
    }

    public void setPlayer(boolean player) {
        isPlayer = player;
    }

    public void setRemoteDescription(SessionDescription sessionDescription, LocalSdpObserver sdpObserver) {
        // peerConnection must already exist; the observer is told when the description is applied.
        peerConnection.setRemoteDescription(sdpObserver, sessionDescription);
    }

    public void setRemoteSDPSet(boolean remoteSDPSet) {
        this.remoteSDPSet = remoteSDPSet;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setScreenCapture(boolean screenCapture) {
        screen = screenCapture;
    }

    public void setTrackType(TrackType trackType) {
        this.trackType = trackType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setVideoCapturer(VideoCapturer videoCapturer) {
        this.videoCapturer = videoCapturer;
    }

    public void setVideoSource(VideoSource videoSource) {
        this.videoSource = videoSource;
    }

    public void subscribe(Context context) {
        publishOrSubscribe(context, false);
    }

    /**
     * Moves to the next camera only for camera capturers. Screen capturers are skipped, and the
     * listener is not called.
     */
    public void switchCamera(StatusListener statusListener) {
        if (videoCapturer != null) {
            if (videoCapturer instanceof CameraVideoCapturer) {
                ((CameraVideoCapturer) videoCapturer).switchCamera(new CameraSwitchForwarder(this, statusListener));
            }
        }
    }

    /**
     * The index is the Camera2 camera name, so 1 becomes "1". Camera1 names are looked up by index.
     */
    public void switchCamera(StatusListener statusListener, int cameraIndex) {
        if (videoCapturer != null) {
            if (videoCapturer instanceof CameraVideoCapturer) {
                // The index in text form is the default device name. For a Camera1 capturer with
                // two devices, index 1 picks the second name, while index 5 stays "5".
                String deviceName = String.valueOf(cameraIndex);
                if (videoCapturer instanceof Camera1Capturer) {
                    String[] deviceNames = new Camera1Enumerator(true).getDeviceNames();
                    if (cameraIndex >= 0 && cameraIndex < deviceNames.length) {
                        deviceName = deviceNames[cameraIndex];
                    }
                }
                ((CameraVideoCapturer) videoCapturer).switchCamera(new CameraSwitchToDeviceForwarder(this, statusListener), deviceName);
            }
        }
    }

    public boolean videoEnabled() {
        return video;
    }
}
