/*
 * Holds the state of one voice or video call and turns the app's requests on it into work for the
 * client. Most actions check the client, then queue a task object on the client's executor and
 * return at once. Hold, unHold, DTMF, the two transfers and call info instead take a new id from
 * the shared request counter, register the caller's listener under it and send the signaling
 * request directly. Media streams set on the call are drawn into renderers created on first use,
 * which need the EGL context to be set first. Two java.util.Timer instances drive periodic stats
 * sampling and stall checks; release stops them, removes the call's entries from the client's
 * maps, frees the peer session and views, and finally stores and uploads the collected stats.
 */
package com.milatro.call;

import app.call.BusyRejectTask;
import app.call.CallAnswerTask;
import app.call.CallEndTask;
import app.call.CallPeerSession;
import app.call.CallRingingTask;
import app.call.CallStartTask;
import app.call.IceRestartTask;
import app.call.OfferRequest;
import app.call.PeerEventListener;
import app.call.ReleaseRoomTask;
import app.call.SetFlagTask;
import app.call.SetListenerTask;
import app.call.SetStatsListenerTask;
import app.call.SetTrackEnabledTask;
import app.call.StallCheckTask;
import app.call.StatsRecordTask;
import app.call.SwitchCameraIdTask;
import app.call.SwitchCameraTask;
import app.net.packet.Packet;
import app.net.packet.SignalingType;
import app.network.PreferenceStore;
import app.network.RequestCounter;
import app.network.SignalingRequests;
import app.util.text.StringUtils;

import android.content.Context;

import com.milatro.MilatroClient;
import com.milatro.exception.MilatroError;
import com.milatro.exception.MilatroException;
import com.milatro.listener.StatusListener;
import com.milatro.video.MilatroRoom;
import com.milatro.video.MilatroVideo;
import com.milatro.video.MilatroVideoTrack;
import com.milatro.video.TextureViewRenderer;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

/**
 * Most state sits in public fields, so tasks and listeners outside this class read and write it
 * directly as well as through the accessors; nothing in this class synchronizes that access except
 * the request counter.
 */
public class MilatroCall {
    public MilatroClient client;
    public String from;
    public String to;
    public String callId;
    public String fromAlias;
    public String toAlias;
    public boolean videoCall;
    public boolean appToPhoneCall;
    public boolean phoneToAppCall;
    public boolean p2p;
    public boolean muted;
    public boolean held;
    public boolean onHold;
    public boolean localVideoEnabled;
    public boolean videoStopped;
    public boolean iceRestarting;
    /**
     * Null until setSignalingState is first called; getState returns it as is.
     */
    public SignalingState signalingState;
    public int mediaState;
    public int bitrate;
    public int quality;
    public long startTime;
    public int errorCode;
    public MilatroCallListener callListener;
    public boolean ready;
    /**
     * Hold, unHold and both transfers treat only 200 or 1000 as an answered call; any other value,
     * including the default 0, makes them report error -2.
     */
    public int callStatus;
    public String custom;
    public String customId;
    public String customDataFromYourServer;
    public String sipCallId;
    public CallPeerSession peerWrapper;
    public int retries;

    /**
     * Built per call with this instance, so events from the peer connection can reach this call's
     * fields.
     */
    public CallPeerSession.CallPeerListener peerListener = new PeerEventListener(this);
    /**
     * Set by startStatsTimer and cancelled and cleared by release.
     */
    public Timer statsTimer;
    public TimerTask statsTask;
    /**
     * Set by startCallTimer and cancelled and cleared by release.
     */
    public Timer callTimer;
    public TimerTask callTimerTask;
    public Context context;
    public SurfaceViewRenderer localSurfaceView;
    public TextureViewRenderer localTextureView;
    public SurfaceViewRenderer remoteSurfaceView;
    public TextureViewRenderer remoteTextureView;
    public EglBase.Context eglContext;
    public MediaStream localStream;
    public MediaStream remoteStream;
    /**
     * Filled while the stats timer runs; sendStats stores and uploads it, and startStatsTimer
     * replaces it with an empty array.
     */
    public JSONArray statsArray;
    /** Id of the request that started, answered or ended this call. */
    public int requestId;
    public boolean peerConnectionCreated;
    /** Stall check: bytes received at the last stats sample, and samples in a row without new ones. */
    public long lastBytesReceived;
    public int stallCount;
    /** A video room call: its room, its id and token, and its local and remote tracks. */
    public MilatroRoom room;
    public String roomId;
    public String userId;
    public MilatroVideoTrack localVideoTrack;
    public MilatroVideoTrack localScreenTrack;
    public MilatroVideoTrack remoteVideoTrack;

    /**
     * Registers itself in the client's call map under callId as soon as it is built; ready keeps
     * its default of false.
     */
    public MilatroCall(MilatroClient client, String callId, String fromNumber, String toNumber) {
        this.callId = callId;
        this.context = client.getContext();
        this.client = client;
        from = fromNumber;
        to = toNumber;
        client.getCallsByCallId().put(callId, this);
    }

    /**
     * Leaves callId null and does not register the call anywhere; ready starts true. setCallId can
     * give it an id later, but that does not register it either.
     */
    public MilatroCall(MilatroClient client, String fromNumber, String toNumber) {
        this.context = client.getContext();
        this.client = client;
        from = fromNumber;
        to = toNumber;
        ready = true;
    }

    public int getRequestId() {
        return requestId;
    }

    public boolean isPeerConnectionCreated() {
        return peerConnectionCreated;
    }

    public void setPeerConnectionCreated(boolean peerConnectionCreated) {
        this.peerConnectionCreated = peerConnectionCreated;
    }

    public MilatroRoom getRoom() {
        return room;
    }

    public void setRoom(MilatroRoom room) {
        this.room = room;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLocalVideoTrack(MilatroVideoTrack localVideoTrack) {
        this.localVideoTrack = localVideoTrack;
    }

    public MilatroVideoTrack getRemoteVideoTrack() {
        return remoteVideoTrack;
    }

    public void setRemoteVideoTrack(MilatroVideoTrack remoteVideoTrack) {
        this.remoteVideoTrack = remoteVideoTrack;
    }

    /**
     * Ends a video room call here: drops it from the client and leaves its room.
     */
    public void initCall() {
        // Runs on the client's executor, so this returns before the room is actually left.
        client.getExecutor().execute(new ReleaseRoomTask(this));
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void answer() {
        // Like the other queued actions, a null client throws at once; otherwise the work runs
        // later on the executor, so the answer is not yet sent when this returns.
        if (client == null) {
            throw new MilatroException("MilatroClient is null");
        }
        client.getExecutor().execute(new CallAnswerTask(this));
    }

    public void setRemoteStream(MediaStream remoteStream) {
        this.remoteStream = remoteStream;
    }

    public void setAppToPhoneCall(boolean appToPhoneCall) {
        this.appToPhoneCall = appToPhoneCall;
    }

    public void setFromAlias(String fromAlias) {
        this.fromAlias = fromAlias;
    }

    /**
     * Writes held only; hold and unHold change onHold instead, and isHeld reads held.
     */
    public void setHeld(boolean onHold) {
        held = onHold;
    }

    public void enableVideo(boolean enable) {
        if (client == null) {
            throw new MilatroException("MilatroClient is null");
        }
        // The flag goes to SetTrackEnabledTask unchanged; localVideoEnabled is not touched here.
        client.getExecutor().execute(new SetTrackEnabledTask(this, enable));
    }

    public Context getContext() {
        return context;
    }

    public String getCustom() {
        return custom;
    }

    public String getCallId() {
        return callId;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public String getCustomDataFromYourServer() {
        return customDataFromYourServer;
    }

    public String getCustomId() {
        return customId;
    }

    public String getFrom() {
        return from;
    }

    public String getFromAlias() {
        return fromAlias;
    }

    public SurfaceViewRenderer getLocalView() {
        // The renderer is made on first use and the same one returned until release clears it; it
        // is built with the context both constructors take from the client.
        if (localSurfaceView == null) {
            localSurfaceView = new SurfaceViewRenderer(context);
        }
        return localSurfaceView;
    }

    public TextureViewRenderer getLocalView2() {
        // Same rule for the texture renderer used by the renderLocalView2 methods.
        if (localTextureView == null) {
            localTextureView = new TextureViewRenderer(context);
        }
        return localTextureView;
    }

    public SurfaceViewRenderer getRemoteView() {
        // Same rule for the remote surface renderer used by the renderRemoteView methods.
        if (remoteSurfaceView == null) {
            remoteSurfaceView = new SurfaceViewRenderer(context);
        }
        return remoteSurfaceView;
    }

    public TextureViewRenderer getRemoteView2() {
        // Same rule for the remote texture renderer used by the renderRemoteView2 methods.
        if (remoteTextureView == null) {
            remoteTextureView = new TextureViewRenderer(context);
        }
        return remoteTextureView;
    }

    public SignalingState getState() {
        return signalingState;
    }

    public void getStats(CallStatsListener statsListener) {
        if (client == null) {
            throw new MilatroException("MilatroClient is null");
        }
        // No stats come back from this call; the listener is handed to SetStatsListenerTask on the
        // executor.
        client.getExecutor().execute(new SetStatsListenerTask(this, statsListener));
    }

    public String getTo() {
        return to;
    }

    public String getToAlias() {
        return toAlias;
    }

    public void setPhoneToAppCall(boolean phoneToAppCall) {
        this.phoneToAppCall = phoneToAppCall;
    }

    public void hangup() {
        if (client == null) {
            throw new MilatroException("MilatroClient is null");
        }
        client.getExecutor().execute(new CallEndTask(this));
    }

    public void hold(StatusListener holdDelegate) {
        if (client == null) {
            throw new MilatroException("MilatroClient is null");
        }

        // Video calls are refused through the delegate with code -1, and no request is sent.
        if (videoCall) {
            holdDelegate.onError(new MilatroError(-1, "Only can hold a voice call."));
            return;
        }
        // Status must be exactly 200 or 1000; anything else reports code -2 and sends nothing.
        if (!(callStatus == 200 || callStatus == 1000)) {
            holdDelegate.onError(new MilatroError(-2, "Call not answered."));
            return;
        }
        int requestId;
        // The shared counter is read and bumped under its lock so two requests made at once on
        // different threads never get the same id; for example, a counter of 41 yields id 42 and
        // leaves 42 stored.
        synchronized (RequestCounter.lock) {
            requestId = RequestCounter.counter + 1;
            RequestCounter.counter = requestId;
        }
        // The delegate is registered before the request goes out, so a reply carrying this id can
        // find it.
        RequestCounter.callbacks.put(requestId, holdDelegate);
        SignalingRequests.sendHold(client, requestId, callId, true);
        // Set as soon as the request is handed off, without waiting for the reply.
        onHold = true;
    }

    public int getQuality() {
        return quality;
    }

    public boolean isAppToPhoneCall() {
        return appToPhoneCall;
    }

    public boolean isMute() {
        return muted;
    }

    public boolean isP2P() {
        return p2p;
    }

    public boolean isPhoneToAppCall() {
        return phoneToAppCall;
    }

    public boolean isVideoCall() {
        return videoCall;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isLocalVideoEnabled() {
        return localVideoEnabled;
    }

    public boolean isReady() {
        return ready;
    }

    public void makeCall() {
        if (client == null) {
            throw new MilatroException("MilatroClient is null");
        }

        // A null client throws; otherwise CallStartTask runs later on the executor.
        client.getExecutor().execute(new CallStartTask(this));
    }

    public void mute(boolean mute) {
        if (client == null) {
            throw new MilatroException("MilatroClient is null");
        }

        // The requested mute value goes to SetFlagTask; muted is not changed here.
        client.getExecutor().execute(new SetFlagTask(this, mute));
    }

    public boolean isHeld() {
        return held;
    }

    public boolean isVideoStopped() {
        return videoStopped;
    }

    public boolean isIceRestarting() {
        return iceRestarting;
    }

    // Creates a new offer on the peer connection with ICE restart enabled.
    public void restartIce() {
        // Does nothing when no peer session exists; unlike most actions it runs on the caller's
        // thread and does not check the client.
        if (peerWrapper != null) {
            // Constraints are built once and kept on the session: audio is always requested, video
            // only when the call is a video call.
            if (peerWrapper.sdpConstraints == null) {
                peerWrapper.sdpConstraints = new MediaConstraints();
                StringUtils.addKeyValue("OfferToReceiveAudio", "true", peerWrapper.sdpConstraints.mandatory);
                if (peerWrapper.call.isVideoCall()) {
                    StringUtils.addKeyValue("OfferToReceiveVideo", "true", peerWrapper.sdpConstraints.mandatory);
                } else {
                    StringUtils.addKeyValue("OfferToReceiveVideo", "false", peerWrapper.sdpConstraints.mandatory);
                }
            }
            // The restart key is added every time, whether the constraints were just built or
            // reused from the session.
            StringUtils.addKeyValue("IceRestart", "true", peerWrapper.sdpConstraints.mandatory);
            // Both flags are cleared before the offer is made, so they already read false while
            // the offer is pending.
            peerWrapper.call.setIceRestarting(false);
            peerWrapper.call.setVideoStopped(false);
            OfferRequest offerRequest = new OfferRequest(true, peerWrapper.call);
            // OfferRequest is the observer WebRTC reports the new offer or its failure to; it is
            // built with true and this session's call.
            peerWrapper.peerConnection.createOffer(offerRequest, peerWrapper.sdpConstraints);
        }
    }

    public void startStatsTimer() {
        statsArray = new JSONArray();
        statsTimer = new Timer();
        statsTask = new StatsRecordTask(this);
        // Runs StatsRecordTask at once and then every 3000 ms on the timer's own thread; if each
        // run adds one sample, a 60-second call collects about 21.
        statsTimer.schedule(statsTask, 0, 3000);
    }

    public void reject() {
        if (client == null) {
            throw new MilatroException("MilatroClient is null");
        }
        // A null client throws; otherwise BusyRejectTask runs later on the executor.
        client.getExecutor().execute(new BusyRejectTask(this));
    }

    public void renderLocalView(boolean createInternalView) {
        // Does nothing until a local stream with at least one video track is set; init uses the
        // eglContext given to setEglContext.
        if (localStream != null && localStream.videoTracks != null && localStream.videoTracks.size() > 0) {
            SurfaceViewRenderer localView = getLocalView();
            // Releasing first resets a renderer that an earlier call already initialized, so this
            // can be called again on the same view.
            localView.release();
            localView.init(eglContext, null);
            // Local video is mirrored so it reads like a mirror to the user; the remote methods
            // turn mirroring off.
            localView.setMirror(true);
            // createInternalView sets whether this surface is placed as a media overlay above
            // other video surfaces.
            localView.setZOrderMediaOverlay(createInternalView);
            // Only the first video track is drawn; any other tracks in the stream are ignored.
            localStream.videoTracks.get(0).addSink(localView);
        }
    }

    public void renderLocalView2() {
        // Texture-view form of renderLocalView; it has no overlay flag and leaves scaling at the
        // renderer's setting.
        if (localStream != null && localStream.videoTracks != null && localStream.videoTracks.size() > 0) {
            TextureViewRenderer localView = getLocalView2();
            localView.release();
            localView.init(eglContext, null);
            localView.setMirror(true);
            localStream.videoTracks.get(0).addSink(localView);
        }
    }

    public void renderRemoteView(boolean createInternalView) {
        // Same steps as renderLocalView for the first remote video track, unmirrored; remoteStream
        // comes from setRemoteStream.
        if (remoteStream != null && remoteStream.videoTracks != null && remoteStream.videoTracks.size() > 0) {
            SurfaceViewRenderer remoteView = getRemoteView();
            remoteView.release();
            remoteView.init(eglContext, null);
            remoteView.setMirror(false);
            remoteView.setZOrderMediaOverlay(createInternalView);
            remoteStream.videoTracks.get(0).addSink(remoteView);
        }
    }

    public void renderRemoteView2() {
        // Texture-view form of renderRemoteView, with no overlay flag.
        if (remoteStream != null && remoteStream.videoTracks != null && remoteStream.videoTracks.size() > 0) {
            TextureViewRenderer remoteView = getRemoteView2();
            remoteView.release();
            remoteView.init(eglContext, null);
            remoteView.setMirror(false);
            remoteStream.videoTracks.get(0).addSink(remoteView);
        }
    }

    public void resumeVideo() {
        if (client == null) {
            throw new MilatroException("MilatroClient is null");
        }

        // Queues IceRestartTask on the executor, whereas restartIce creates the offer directly on
        // the calling thread.
        client.getExecutor().execute(new IceRestartTask(this));
    }

    public void ringing(final StatusListener statusListener) {
        if (client == null) {
            throw new MilatroException("MilatroClient is null");
        }

        // The listener goes to CallRingingTask, which runs later on the executor.
        client.getExecutor().execute(new CallRingingTask(this, statusListener));
    }

    public void sendStats() {
        // Skips when there are no samples or the call has no id, for example a call built with the
        // three-argument constructor and never given one.
        if (statsArray != null && statsArray.length() != 0 && callId != null) {
            // The stored value is a JSON array of objects that each map a call id to its samples;
            // this call's object is appended and written back, so stats from earlier calls stay
            // stored.
            String callStatsJson = PreferenceStore.getInstance(context).getString("stats");
            try {
                JSONObject sendingObj = new JSONObject();
                sendingObj.put(callId, statsArray);
                JSONArray sendingArray;
                if (callStatsJson != null && callStatsJson.length() > 0) {
                    // A stored value that is not a valid JSON array throws here; the catch below
                    // prints it, and nothing is stored or uploaded.
                    sendingArray = new JSONArray(callStatsJson);
                    sendingArray.put(sendingObj);
                } else {
                    sendingArray = new JSONArray();
                    sendingArray.put(sendingObj);
                }
                PreferenceStore.getInstance(context).putString("stats", sendingArray.toString());
                // Up to 60 samples go up in a single request.
                if (statsArray.length() <= 60) {
                    SignalingRequests.sendCallTraceLog(context, client.getAccessToken(), callId, client.getDeviceId(), statsArray);
                } else {
                    // Larger logs are uploaded in chunks
                    JSONArray childSendingArray = new JSONArray();
                    for (int i = 0; i < statsArray.length(); i++) {
                        childSendingArray.put(statsArray.getJSONObject(i));
                        // A batch is sent when i reaches 60, 120, 180 and so on, and at the last
                        // index; with 130 samples that gives indices 0 to 60 (61 samples), 61 to
                        // 120 (60) and 121 to 129 (9), and an index meeting both tests is still
                        // sent only once.
                        if (((i > 0) && (i % 60 == 0)) || i == statsArray.length() - 1) {
                            SignalingRequests.sendCallTraceLog(context, client.getAccessToken(), callId, client.getDeviceId(), childSendingArray);
                            // A fresh array per batch, so no sample is sent twice.
                            childSendingArray = new JSONArray();
                        }
                    }
                }
            } catch (JSONException e) {
                // JSON failures are printed and swallowed; the caller gets no error.
                e.printStackTrace();
            }
        }
    }

    public void sendCallInfo(JSONObject info, StatusListener statusListener) {
        if (client == null) {
            throw new MilatroException("MilatroClient is null");
        }

        int requestId;
        // Same request-id scheme as hold: a unique id under the lock, then the listener registered
        // before the request is sent.
        synchronized (RequestCounter.lock) {
            requestId = RequestCounter.counter + 1;
            RequestCounter.counter = requestId;
        }
        RequestCounter.callbacks.put(requestId, statusListener);
        SignalingRequests.sendCallInfo(requestId, client, info, callId);
    }

    public void sendDTMF(String dtmf, StatusListener callback) {
        if (client == null) {
            throw new MilatroException("MilatroClient is null");
        }

        int requestId;
        synchronized (RequestCounter.lock) {
            requestId = RequestCounter.counter + 1;
            RequestCounter.counter = requestId;
        }
        RequestCounter.callbacks.put(requestId, callback);
        // The digits are sent as given; nothing here checks which characters they contain.
        Packet packet = new Packet(SignalingType.CALL_DTMF);
        StringUtils.putIntAndObject(requestId, packet, "requestId", "callId", callId);
        packet.put("digits", dtmf);
        // Without a socket handler the packet is dropped with no error, and the callback stays
        // registered under its id.
        if (client.getSocketHandler() != null) {
            client.getSocketHandler().enqueue(packet);
        }
    }

    public void setCallListener(MilatroCallListener listener) {
        if (client == null) {
            throw new MilatroException("MilatroClient is null");
        }
        // The listener goes to SetListenerTask on the executor, so callListener may still hold the
        // old value right after this returns.
        client.getExecutor().execute(new SetListenerTask(this, listener));
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setVideoCall(boolean videoCall) {
        this.videoCall = videoCall;
    }

    public void switchCamera(StatusListener switchCameraListener) {
        if (client == null) {
            throw new MilatroException("MilatroClient is null");
        }

        // A null client throws; otherwise SwitchCameraTask runs later with the listener.
        client.getExecutor().execute(new SwitchCameraTask(this, switchCameraListener));
    }

    public void transferToPhone(String fromNumber, String toNumber, StatusListener callback) {
        if (client == null) {
            throw new MilatroException("MilatroClient is null");
        }

        // Same answered rule as hold, but video calls may be transferred.
        if (!(callStatus == 200 || callStatus == 1000)) {
            callback.onError(new MilatroError(-2, "Call not answered."));
            return;
        }
        int requestId;
        synchronized (RequestCounter.lock) {
            requestId = RequestCounter.counter + 1;
            RequestCounter.counter = requestId;
        }
        RequestCounter.callbacks.put(requestId, callback);
        Packet packet = new Packet(SignalingType.TRANSFER_CALL);
        packet.put("requestId", requestId);
        packet.put("callId", callId);
        // Both parties are sent as external numbers whose alias is the number itself; a toNumber
        // of x gives number x, type external and alias x.
        JSONObject fromObject = new JSONObject();
        try {
            fromObject.put("number", fromNumber);
            fromObject.put("type", "external");
            fromObject.put("alias", fromNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        packet.put("from", fromObject);
        JSONObject toObject = new JSONObject();
        try {
            toObject.put("number", toNumber);
            toObject.put("type", "external");
            toObject.put("alias", toNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        packet.put("to", toObject);
        // Without a socket handler the packet is dropped silently and the callback stays
        // registered.
        if (client.getSocketHandler() != null) {
            client.getSocketHandler().enqueue(packet);
        }
    }

    public void transferToUserId(String toUserId, StatusListener callback) {
        if (client == null) {
            throw new MilatroException("MilatroClient is null");
        }

        // Same answered rule as transferToPhone.
        if (!(callStatus == 200 || callStatus == 1000)) {
            callback.onError(new MilatroError(-2, "Call not answered."));
            return;
        }
        int requestId;
        synchronized (RequestCounter.lock) {
            requestId = RequestCounter.counter + 1;
            RequestCounter.counter = requestId;
        }
        RequestCounter.callbacks.put(requestId, callback);
        Packet packet = new Packet(SignalingType.TRANSFER_CALL);
        packet.put("requestId", requestId);
        packet.put("callId", callId);
        // Only a to party is sent, marked internal, with the user id as both number and alias;
        // unlike transferToPhone no from object is included.
        JSONObject toObject = new JSONObject();
        try {
            toObject.put("number", toUserId);
            toObject.put("type", "internal");
            toObject.put("alias", toUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        packet.put("to", toObject);
        if (client.getSocketHandler() != null) {
            client.getSocketHandler().enqueue(packet);
        }
    }

    public void unHold(StatusListener holdDelegate) {
        if (client == null) {
            throw new MilatroException("MilatroClient is null");
        }

        // Mirrors hold with the same checks and error codes, sending false and clearing onHold
        // right after the send.
        if (videoCall) {
            holdDelegate.onError(new MilatroError(-1, "Only can unhold a voice call."));
            return;
        }
        if (!(callStatus == 200 || callStatus == 1000)) {
            holdDelegate.onError(new MilatroError(-2, "Call not answered."));
            return;
        }
        int requestId;
        synchronized (RequestCounter.lock) {
            requestId = RequestCounter.counter + 1;
            RequestCounter.counter = requestId;
        }
        RequestCounter.callbacks.put(requestId, holdDelegate);
        SignalingRequests.sendHold(client, requestId, callId, false);
        onHold = false;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    public void setLocalVideoEnabled(boolean isVideoEnabled) {
        localVideoEnabled = isVideoEnabled;
    }

    public CallPeerSession getPeerWrapper() {
        return peerWrapper;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setToAlias(String toAlias) {
        this.toAlias = toAlias;
    }

    public void setVideoStopped(boolean videoStopped) {
        this.videoStopped = videoStopped;
    }

    public void setP2P(boolean p2p) {
        this.p2p = p2p;
    }

    public String getSipCallId() {
        return sipCallId;
    }

    public void setIceRestarting(boolean iceRestarting) {
        this.iceRestarting = iceRestarting;
    }

    public void setPeerWrapper(CallPeerSession peerWrapper) {
        this.peerWrapper = peerWrapper;
    }

    public void setCustomDataFromYourServer(String customDataFromYourServer) {
        this.customDataFromYourServer = customDataFromYourServer;
    }

    public void setSipCallId(String sipCallId) {
        this.sipCallId = sipCallId;
    }

    public MilatroCallListener getCallListener() {
        return callListener;
    }

    public MilatroClient getClient() {
        return client;
    }

    public void setLocalStream(MediaStream localStream) {
        this.localStream = localStream;
    }

    public int getMediaState() {
        return mediaState;
    }

    public void switchCamera(StatusListener switchCameraListener, int cameraId) {
        if (client == null) {
            throw new MilatroException("MilatroClient is null");
        }
        // Like switchCamera, but the chosen camera id goes to SwitchCameraIdTask.
        client.getExecutor().execute(new SwitchCameraIdTask(this, switchCameraListener, cameraId));
    }

    public void setEglContext(EglBase.Context context) {
        // Must be set before any render method, since each initializes its renderer with this
        // context.
        eglContext = context;
    }

    public void setSignalingState(SignalingState signalingState) {
        this.signalingState = signalingState;
    }

    public void startCallTimer() {
        callTimer = new Timer();
        callTimerTask = new StallCheckTask(this);
        // Runs StallCheckTask at once and then every 1000 ms on its own timer thread until release
        // cancels it.
        callTimer.schedule(callTimerTask, 0, 1000);
    }

    public void release(boolean removeFromClient) {
        // Timers are stopped before the client check, so they stop even when client is null and
        // the method then throws.
        if (callTimerTask != null) {
            callTimerTask.cancel();
            callTimerTask = null;
        }

        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }

        if (statsTask != null) {
            statsTask.cancel();
            statsTask = null;
        }

        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }

        // Past this point a null client throws, leaving the maps, peer session and views as they
        // were.
        if (client == null) {
            throw new MilatroException("MilatroClient has not been initialized.");
        }

        if (callTimerTask != null) {
            callTimerTask.cancel();
            callTimerTask = null;
        }

        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }

        // Client-side entries are removed only when the call has an id.
        if (callId != null) {
            if (sipCallId != null && sipCallId.length() > 0) {
                // SDP and pending signals are keyed by callId followed directly by sipCallId;
                // callId c1 and sipCallId s9 give the key c1s9.
                String key = callId + sipCallId;
                client.getSdpByCallId().remove(key);
                client.getPendingSignals().remove(key);
            }

            // The session entry is always removed, but the call stays in the client's call map
            // unless removeFromClient is true.
            client.getSessionsByKey().remove(callId);
            if (removeFromClient) {
                client.getCallsByCallId().remove(callId);
            }
        }

        // The session is released and dropped, so getPeerWrapper returns null afterwards and
        // restartIce does nothing.
        if (peerWrapper != null) {
            peerWrapper.release(true);
            peerWrapper = null;
        }

        // Each view is released and cleared, so a later getLocalView, getRemoteView or texture
        // variant builds a new renderer.
        if (localSurfaceView != null) {
            localSurfaceView.release();
            localSurfaceView = null;
        }

        if (localTextureView != null) {
            localTextureView.release();
            localTextureView = null;
        }

        if (remoteSurfaceView != null) {
            remoteSurfaceView.release();
            remoteSurfaceView = null;
        }

        if (remoteTextureView != null) {
            remoteTextureView.release();
            remoteTextureView = null;
        }

        // Stats are stored and uploaded last, from whatever samples statsArray still holds.
        sendStats();
    }

    public void renderLocalView2(MilatroVideo.ScalingType scalingType) {
        if (localStream != null && localStream.videoTracks != null && localStream.videoTracks.size() > 0) {
            TextureViewRenderer localView = getLocalView2();
            localView.release();
            localView.init(eglContext, null);
            // Maps the public scaling type onto WebRTC's; any other value keeps the renderer's
            // current scaling, and a null scalingType throws NullPointerException at the switch.
            switch (scalingType) {
                case SCALE_ASPECT_FIT:
                    localView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                    break;
                case SCALE_ASPECT_FILL:
                    localView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                    break;
                case SCALE_ASPECT_BALANCED:
                    localView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                    break;
                default:
                    break;
            }
            localView.setMirror(true);
            // Hardware scaling is turned on only in the four variants that take a scaling type.
            localView.setEnableHardwareScaler(true);
            localStream.videoTracks.get(0).addSink(localView);
        }
    }

    public void renderRemoteView2(MilatroVideo.ScalingType scalingType) {
        // Remote counterpart of the method above: same scaling mapping, no mirroring.
        if (remoteStream != null && remoteStream.videoTracks != null && remoteStream.videoTracks.size() > 0) {
            TextureViewRenderer remoteView = getRemoteView2();
            remoteView.release();
            remoteView.init(eglContext, null);
            switch (scalingType) {
                case SCALE_ASPECT_FIT:
                    remoteView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                    break;
                case SCALE_ASPECT_FILL:
                    remoteView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                    break;
                case SCALE_ASPECT_BALANCED:
                    remoteView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                    break;
                default:
                    break;
            }
            remoteView.setMirror(false);
            remoteView.setEnableHardwareScaler(true);
            remoteStream.videoTracks.get(0).addSink(remoteView);
        }
    }

    public void renderLocalView(boolean createInternalView, MilatroVideo.ScalingType scalingType) {
        // Surface-view variant: same scaling mapping, plus the overlay flag as in renderLocalView.
        if (localStream != null && localStream.videoTracks != null && localStream.videoTracks.size() > 0) {
            SurfaceViewRenderer localView = getLocalView();
            localView.release();
            localView.init(eglContext, null);
            switch (scalingType) {
                case SCALE_ASPECT_FIT:
                    localView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                    break;
                case SCALE_ASPECT_FILL:
                    localView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                    break;
                case SCALE_ASPECT_BALANCED:
                    localView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                    break;
                default:
                    break;
            }
            localView.setMirror(true);
            localView.setZOrderMediaOverlay(createInternalView);
            localView.setEnableHardwareScaler(true);
            localStream.videoTracks.get(0).addSink(localView);
        }
    }

    public void renderRemoteView(boolean createInternalView, MilatroVideo.ScalingType scalingType) {
        // Remote surface variant: same scaling mapping and overlay flag, unmirrored.
        if (remoteStream != null && remoteStream.videoTracks != null && remoteStream.videoTracks.size() > 0) {
            SurfaceViewRenderer remoteView = getRemoteView();
            remoteView.release();
            remoteView.init(eglContext, null);
            switch (scalingType) {
                case SCALE_ASPECT_FIT:
                    remoteView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                    break;
                case SCALE_ASPECT_FILL:
                    remoteView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                    break;
                case SCALE_ASPECT_BALANCED:
                    remoteView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                    break;
                default:
                    break;
            }
            remoteView.setMirror(false);
            remoteView.setZOrderMediaOverlay(createInternalView);
            remoteView.setEnableHardwareScaler(true);
            remoteStream.videoTracks.get(0).addSink(remoteView);
        }
    }

    /**
     * Callbacks delivered to the app about this call; the two track methods have empty defaults,
     * so implementations may leave them out.
     */
    public interface MilatroCallListener {
        void onSignalingStateChange(final MilatroCall milatroCall, final SignalingState signalingState, final String reason, final int sipStatusCode, final String sipStatusMessage);

        void onError(MilatroCall milatroCall, int code, String description);

        void onHandledOnAnotherDevice(MilatroCall milatroCall, SignalingState state, String description);

        void onMediaStateChange(MilatroCall milatroCall, MediaState state);

        void onLocalStream(MilatroCall milatroCall);

        void onRemoteStream(MilatroCall milatroCall);

        void onCallInfo(MilatroCall milatroCall, JSONObject callInfo);

        default void onVideoTrackAdded(MilatroVideoTrack track) {
        }

        default void onVideoTrackRemoved(MilatroVideoTrack track) {
        }
    }

    /**
     * Passed to getStats, which hands it on to SetStatsListenerTask.
     */
    public interface CallStatsListener {
        void onCallStats(MilatroCallStats stats);
    }

    /**
     * Plain value holder with no logic; the byte counts are int, so no value above 2147483647
     * fits.
     */
    public static class MilatroCallStats {
        public long timeStamp;
        public int callPacketsLost;
        public int callPacketsReceived;
        public int callBytesReceived;
        public int videoPacketsLost;
        public int videoPacketsReceived;
        public int videoBytesReceived;
    }

    /**
     * value is the short code 0 to 4 in declaration order, the same as ordinal().
     */
    public enum SignalingState {
        CALLING(0), RINGING(1), ANSWERED(2), BUSY(3), ENDED(4);

        public final short value;

        SignalingState(int variation) {
            value = (short) variation;
        }

        public short getValue() {
            return value;
        }
    }

    /**
     * CONNECTED is 0 and DISCONNECTED 1; the mediaState field is a plain int that getMediaState
     * returns unchanged.
     */
    public enum MediaState {
        CONNECTED(0), DISCONNECTED(1);

        public final short value;

        MediaState(int variation) {
            value = (short) variation;
        }

        public short getValue() {
            return value;
        }
    }
}
