/*
 * Builds and tears down the WebRTC side of one call. start() sets up shared media objects on first
 * use and creates a local stream with an audio track, plus a video track for video calls that have
 * a camera. It then opens a peer connection and, on the caller side, asks for an offer. Remote SDP
 * and ICE candidates from signaling come in through setRemoteSdp and addIceCandidate, and
 * reconfigureMedia swaps the local stream mid-call and offers again. Stats and background release
 * are queued on the shared executor. release() only acts after a start(), because it returns at
 * once while started is false.
 */
package app.call;

import android.content.Context;

import com.milatro.call.MilatroCall;
import com.milatro.listener.StatusListener;

import java.util.LinkedList;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Owns one peer connection per call. The factory, capturer, sources, capture helper, executor and
 * EGL objects are static, so each start() reuses those that release(false) kept and release(true)
 * disposes them for every session.
 */
public class CallPeerSession {

    /**
     * Receiver for the session's signaling and media events; AddStreamTask calls onAddStream with
     * each remote stream it is handed.
     */
    public interface CallPeerListener {

        void onSignal(CandidateSignal signal);

        void onSdp(SdpMessage sdp);

        void onIceStateChanged(String state, IceState iceState);

        void onAddStream(MediaStream stream);

        /**
         * ICE connection states passed to onIceStateChanged alongside the raw state string.
         */
        enum IceState {
            NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
        }
    }

    public MilatroCall call;
    public Context context;
    /**
     * Converted by buildIceServers on every start().
     */
    public LinkedList<IceServerInfo> iceServers;

    /**
     * Created in start() and disposed and cleared by release(); reconfigureMedia uses it without a
     * null check.
     */
    public PeerConnection peerConnection;
    /**
     * Set only on the caller side, by start() or reconfigureMedia.
     */
    public MediaConstraints sdpConstraints;
    /**
     * The local SDP after LocalSdpTask's direction and bandwidth edits, stored just before it is
     * applied.
     */
    public SessionDescription localDescription;

    public static PeerConnectionFactory peerConnectionFactory = null;
    public static VideoSource videoSource = null;
    public static VideoCapturer videoCapturer = null;
    public static AudioSource audioSource = null;
    public static ScheduledExecutorService executor = null;
    public static EglBase eglBase = null;
    public static EglBase.Context eglContext = null;

    /**
     * Per-session stream; reconfigureMedia disposes it and puts a new one in its place.
     */
    public MediaStream localStream;
    public VideoTrack videoTrack;
    public AudioTrack audioTrack;
    public static SurfaceTextureHelper surfaceHelper;
    /**
     * Set by start() and cleared by release(), so a second release, or a release before any start,
     * does nothing.
     */
    public boolean started = false;

    public CallPeerListener listener = null;
    public boolean pendingSwitch = false;

    /**
     * Each new session overwrites the static executor with its client's, so all sessions use
     * whichever executor was set last.
     */
    public CallPeerSession(MilatroCall call, LinkedList<IceServerInfo> iceServers, CallPeerListener listener) {
        this.call = call;
        this.context = call.getContext();
        this.listener = listener;
        this.iceServers = iceServers;
        executor = call.getClient().getExecutor();
    }

    /**
     * Maps each IceServerInfo to a WebRTC IceServer and keeps the list order. An empty list gives
     * an empty list, and a null list throws when iterated.
     */
    public static LinkedList<PeerConnection.IceServer> buildIceServers(LinkedList<IceServerInfo> iceServerInfoList) {
        LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();
        for (IceServerInfo iceServerInfo : iceServerInfoList) {
            PeerConnection.IceServer iceServer = new PeerConnection.IceServer(iceServerInfo.url, iceServerInfo.username, iceServerInfo.credential);
            iceServers.add(iceServer);
        }
        return iceServers;
    }

    /**
     * Runs on the calling thread. isCaller decides whether an offer is created here, or whether
     * the session instead waits for a remote offer through setRemoteSdp.
     */
    public void start(boolean isCaller) {
        this.started = true;
        boolean isVideoCall = call.isVideoCall();
        // Initialization repeats on every start. The factory below is built only once and kept
        // until release(true).
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context.getApplicationContext()).createInitializationOptions());

        // The EGL context is created once and shared by the codec factories and the capture
        // helper; for video calls it is also handed to the call.
        if (eglBase == null) {
            eglBase = EglBase.create();
            eglContext = eglBase.getEglBaseContext();
        }
        // New codec factories are built on each start but are used only when the factory does not
        // exist yet.
        DefaultVideoEncoderFactory videoEncoderFactory = new DefaultVideoEncoderFactory(eglContext, false, false);
        DefaultVideoDecoderFactory videoDecoderFactory = new DefaultVideoDecoderFactory(eglContext);

        if (peerConnectionFactory == null) {
            peerConnectionFactory = PeerConnectionFactory.builder()
                    .setVideoEncoderFactory(videoEncoderFactory)
                    .setVideoDecoderFactory(videoDecoderFactory)
                    .createPeerConnectionFactory();
        }

        // These audio processing constraints only matter when the audio source is first created; a
        // kept source keeps the constraints it was built with.
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googExperimentalEchoCancellation", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googExperimentalAutoGainControl", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googExperimentalNoiseSuppression", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googAudioMirroring", "false"));
        if (audioSource == null) {
            audioSource = peerConnectionFactory.createAudioSource(constraints);
        }

        // The current time in milliseconds is appended to each id, so every start gets fresh
        // stream and track labels.
        localStream = peerConnectionFactory.createLocalMediaStream("ARDAMS" + System.currentTimeMillis());
        audioTrack = peerConnectionFactory.createAudioTrack("ARDAMSa0" + System.currentTimeMillis(), audioSource);
        audioTrack.setEnabled(true);
        localStream.addTrack(audioTrack);

        // A capturer that release(false) kept still runs into its source, which the new track takes.
        if (isVideoCall && videoCapturer == null) {
            videoCapturer = createCapturer(context);
        }
        // The helper, source and capture start are created once per capturer lifetime. With no
        // usable camera, videoCapturer stays null and the call goes on with audio only.
        if (isVideoCall && videoCapturer != null && videoSource == null) {
            surfaceHelper = SurfaceTextureHelper.create("CaptureThread", eglContext);
            videoSource = peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());
            // Quality 1 gives 1280x720, 2 gives 1920x1080 and any other value 800x480, all at 30
            // frames per second. For example, getQuality() returning 0 captures at 800x480.
            int width = 800;
            int height = 480;
            int videoQuality = call.getQuality();
            if (videoQuality == 1) {
                width = 1280;
                height = 720;
            } else if (videoQuality == 2) {
                width = 1920;
                height = 1080;
            }
            // The capturer is initialized with the helper and the source's observer before
            // startCapture, so its frames flow into videoSource.
            videoCapturer.initialize(surfaceHelper, context, videoSource.getCapturerObserver());
            videoCapturer.startCapture(width, height, 30);
        }
        if (isVideoCall && videoCapturer != null) {
            videoTrack = peerConnectionFactory.createVideoTrack("ARDAMSv0" + System.currentTimeMillis(), videoSource);
            videoTrack.setEnabled(true);
            localStream.addTrack(videoTrack);

            call.setEglContext(eglContext);
        }

        // The call receives the stream, and its listener is notified, before the peer connection
        // is created.
        call.setLocalStream(localStream);
        MilatroCall.MilatroCallListener callListener = call.getCallListener();
        if (callListener != null) {
            callListener.onLocalStream(call);
        }

        // The offer observer is built on every start but is used only in the caller branch below.
        OfferRequest observer = new OfferRequest(true, call);
        PeerConnectionObserver peerConnectionObserver = new PeerConnectionObserver(call);
        LinkedList<PeerConnection.IceServer> listIceServer = buildIceServers(iceServers);
        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(listIceServer);
        // App-to-phone calls use the MAXCOMPAT bundle policy and all other calls use BALANCED.
        // RTCP mux is required, candidates are gathered continually and TCP candidates are off.
        if (call.isAppToPhoneCall()) {
            configuration.bundlePolicy = PeerConnection.BundlePolicy.MAXCOMPAT;
        } else {
            configuration.bundlePolicy = PeerConnection.BundlePolicy.BALANCED;
        }
        configuration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        configuration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        configuration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        peerConnection = peerConnectionFactory.createPeerConnection(configuration, peerConnectionObserver);
        call.setPeerConnectionCreated(true);

        peerConnection.addStream(localStream);

        // Only the caller creates an offer. It asks to receive audio, and video only for video
        // calls; the result goes to OfferRequest.
        if (isCaller) {
            sdpConstraints = new MediaConstraints();
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            if (isVideoCall) {
                sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
            } else {
                sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
            }
            peerConnection.createOffer(observer, sdpConstraints);
        }
    }

    /**
     * With false, only this session's peer connection is disposed. With true, the static media
     * objects go as well, so they are rebuilt by the next start() of any session.
     */
    public void release(boolean clearPeerConnectionFactory) {
        if (!started) return;
        started = false;
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }

        // The capturer is stopped and disposed before the helper and the source it feeds. The
        // factory and the EGL base, from which the other objects were created, go last.
        if (clearPeerConnectionFactory) {
            if (audioSource != null) {
                audioSource.dispose();
                audioSource = null;
            }
            if (videoCapturer != null) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    // An interrupt while stopping capture is rethrown unchecked, and the later
                    // objects in this block are then not disposed. Because started is already
                    // false, calling release again returns at once.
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
            if (peerConnectionFactory != null) {
                peerConnectionFactory.dispose();
                peerConnectionFactory = null;
            }
            if (eglBase != null) {
                eglBase.release();
                eglBase = null;
            }
            eglContext = null;
        }
    }

    /**
     * Queues a MuteMediaTrackTask carrying this session and the flag on the shared executor, and
     * returns at once.
     */
    public void releaseInBackground(boolean clearPeerConnectionFactory) {
        executor.execute(new MuteMediaTrackTask(this, clearPeerConnectionFactory));
    }

    /**
     * Uses Camera2 when the device supports it and Camera1 otherwise; either way the result may be
     * null.
     */
    public static VideoCapturer createCapturer(final Context context) {
        return Camera2Enumerator.isSupported(context.getApplicationContext()) ?
                createCapturerFromEnumerator(new Camera2Enumerator(context.getApplicationContext())) :
                createCapturerFromEnumerator(new Camera1Enumerator(true));
    }

    /**
     * Makes two passes. The first returns the first front-facing camera that yields a capturer,
     * and the second tries the rest; null means no camera yielded one. For example, names [back,
     * front] return the front capturer.
     */
    public static VideoCapturer createCapturerFromEnumerator(final CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) continue;
            final CameraVideoCapturer videoCapturer =
                    enumerator.createCapturer(deviceName, null);
            if (videoCapturer != null) {
                return videoCapturer;
            }
        }
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) continue;
            final CameraVideoCapturer videoCapturer =
                    enumerator.createCapturer(deviceName, null);
            if (videoCapturer != null) {
                return videoCapturer;
            }
        }
        return null;
    }

    /**
     * Does nothing without a capturer, or when the capturer is not a CameraVideoCapturer; the
     * switch result reaches the listener through CameraSwitchListener.
     */
    public void switchCamera(StatusListener listener) {
        if (videoCapturer == null) return;
        if (videoCapturer instanceof CameraVideoCapturer) {
            CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
            cameraVideoCapturer.switchCamera(new CameraSwitchListener(this, listener));
        }
    }

    public void switchCameraTo(StatusListener listener, int toCameraId) {
        if (videoCapturer == null) return;
        if (videoCapturer instanceof CameraVideoCapturer) {
            CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
            // The numeric id is the Camera2 device name. Camera1 names are looked up by index.
            String deviceName = String.valueOf(toCameraId);
            if (!Camera2Enumerator.isSupported(context.getApplicationContext())) {
                String[] deviceNames = new Camera1Enumerator(true).getDeviceNames();
                // For example, id 1 with two Camera1 devices selects deviceNames[1], while id 5 is
                // out of range and the name stays "5".
                if (toCameraId >= 0 && toCameraId < deviceNames.length) {
                    deviceName = deviceNames[toCameraId];
                }
            }
            cameraVideoCapturer.switchCamera(new CameraSwitchToDeviceListener(this, listener), deviceName);
        }
    }

    /**
     * Maps the JSON type case-insensitively: "0" or "offer" to OFFER, "1" or "pranswer" to
     * PRANSWER, "2" or "answer" to ANSWER. Any other value stays OFFER, so "Answer" gives ANSWER
     * and "xyz" gives OFFER.
     */
    public void setRemoteSdp(MilatroCall call, JSONObject jsonObject) {
        try {
            String sdpType = jsonObject.getString("type");
            String sdp = jsonObject.getString("sdp");

            SdpMessage.SdpType type = SdpMessage.SdpType.OFFER;
            if (sdpType.equalsIgnoreCase("0") || sdpType.equalsIgnoreCase("offer")) {
                type = SdpMessage.SdpType.OFFER;
            } else if (sdpType.equalsIgnoreCase("1") || sdpType.equalsIgnoreCase("pranswer")) {
                type = SdpMessage.SdpType.PRANSWER;
            } else if (sdpType.equalsIgnoreCase("2") || sdpType.equalsIgnoreCase("answer")) {
                type = SdpMessage.SdpType.ANSWER;
            }
            // isOffer is true only for OFFER.
            SessionDescription.Type t = SessionDescription.Type.OFFER;
            boolean isOffer = true;
            if (type == SdpMessage.SdpType.OFFER) {
                t = SessionDescription.Type.OFFER;
                isOffer = true;
            } else if (type == SdpMessage.SdpType.PRANSWER) {
                t = SessionDescription.Type.PRANSWER;
                isOffer = false;
            } else if (type == SdpMessage.SdpType.ANSWER) {
                t = SessionDescription.Type.ANSWER;
                isOffer = false;
            }
            // The first argument is false here, for a remote description, and true where
            // LocalSdpTask sets the local one.
            CallNegotiation observer = new CallNegotiation(false, isOffer, call);
            SessionDescription sessionDescription = new SessionDescription(t, sdp);
            peerConnection.setRemoteDescription(observer, sessionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects sdpMid, an integer sdpMLineIndex and candidate. Any failure, including a candidate
     * that arrives while peerConnection is null, is printed and the candidate is lost.
     */
    public void addIceCandidate(JSONObject jsonObject) {
        try {
            String sdpMid = jsonObject.getString("sdpMid");
            int sdpMLineIndex = jsonObject.getInt("sdpMLineIndex");
            String candidate = jsonObject.getString("candidate");
            new StringBuilder().append("add ice candidate ").append(candidate).toString();
            IceCandidate iceCandidate = new IceCandidate(sdpMid, sdpMLineIndex, candidate);
            peerConnection.addIceCandidate(iceCandidate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stats are gathered on the shared executor, and GetCallStatsTask delivers them to the
     * listener.
     */
    public void getCallStats(MilatroCall.CallStatsListener listener) {
        executor.execute(new GetCallStatsTask(this, listener));
    }

    /**
     * Replaces the local stream on a live connection. The old stream is removed and disposed, and
     * a new one with a fresh audio track on the kept audioSource is added; on the caller side it
     * then offers again. It needs the peer connection, stream and factory from start().
     */
    public void reconfigureMedia(boolean isCaller, boolean isVideoCall) {
        call.setEglContext(eglContext);

        peerConnection.removeStream(localStream);
        localStream.dispose();
        localStream = peerConnectionFactory.createLocalMediaStream("ARDAMS" + System.currentTimeMillis());
        audioTrack = peerConnectionFactory.createAudioTrack("ARDAMSa0" + System.currentTimeMillis(), audioSource);
        // Unlike start(), this sets the new audio track's state from the call's mute flag.
        audioTrack.setEnabled(!call.isMute());
        localStream.addTrack(audioTrack);

        // For video, the whole capture chain is rebuilt: the old capturer is stopped and disposed,
        // the helper and source are disposed, and a new capturer is created. Without video these
        // objects are left as they are, and the new stream carries audio only.
        if (isVideoCall) {
            if (videoCapturer != null) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                videoCapturer.dispose();
            }
            if (surfaceHelper != null) {
                surfaceHelper.dispose();
                surfaceHelper = null;
            }
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
            videoCapturer = createCapturer(context);
        }
        // Uses the same quality-to-resolution table as start(), for example quality 2 gives
        // 1920x1080.
        if (isVideoCall && videoCapturer != null) {
            surfaceHelper = SurfaceTextureHelper.create("CaptureThread", eglContext);
            videoSource = peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());
            int width = 800;
            int height = 480;
            int videoQuality = call.getQuality();
            if (videoQuality == 1) {
                width = 1280;
                height = 720;
            } else if (videoQuality == 2) {
                width = 1920;
                height = 1080;
            }
            videoCapturer.initialize(surfaceHelper, context, videoSource.getCapturerObserver());
            videoCapturer.startCapture(width, height, 30);
            videoTrack = peerConnectionFactory.createVideoTrack("ARDAMSv0" + System.currentTimeMillis(), videoSource);
            videoTrack.setEnabled(true);
            localStream.addTrack(videoTrack);

            // Only the video path marks the call as video; an audio-only reconfigure does not
            // clear the mark.
            call.setVideoCall(true);
        }
        call.setLocalStream(localStream);
        // The stream is added back before createOffer, so the offer below covers the new tracks.
        peerConnection.addStream(localStream);

        MilatroCall.MilatroCallListener callListener = call.getCallListener();
        if (callListener != null) {
            callListener.onLocalStream(call);
        }

        if (isCaller) {
            sdpConstraints = new MediaConstraints();
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            if (isVideoCall) {
                sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
            } else {
                sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
            }

            OfferRequest offerRequest = new OfferRequest(true, call);
            peerConnection.createOffer(offerRequest, sdpConstraints);
        }
    }
}
