package app.call;

import com.milatro.call.MilatroCall;
import com.milatro.exception.MilatroException;
import com.milatro.video.TextureViewRenderer;

import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.SurfaceViewRenderer;

import app.network.RequestCounter;
import app.network.SignalingRequests;

public class CallEndTask implements Runnable {
    public final MilatroCall call;

    public CallEndTask(MilatroCall call) {
        this.call = call;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Timers are cancelled and cleared first, so they stop even if the client check below
        // throws.
        TimerTask task = this.call.statsTask;
        if (task != null) {
            task.cancel();
            this.call.statsTask = null;
        }
        Timer timer = this.call.statsTimer;
        if (timer != null) {
            timer.cancel();
            this.call.statsTimer = null;
        }
        TimerTask callTimerTask = this.call.callTimerTask;
        if (callTimerTask != null) {
            callTimerTask.cancel();
            this.call.callTimerTask = null;
        }
        Timer callTimer = this.call.callTimer;
        if (callTimer != null) {
            callTimer.cancel();
            this.call.callTimer = null;
        }
        if (this.call.client == null) {
            throw new MilatroException("MilatroClient has not been initialized.");
        }
        // Pending description and candidate entries for this call are dropped. The key needs both
        // parts, so nothing is removed from them when sipCallId is null.
        if (this.call.callId != null) {
            if (this.call.sipCallId != null) {
                String id = this.call.callId + this.call.sipCallId;
                this.call.client.getSdpByCallId().remove(id);
                this.call.client.getPendingSignals().remove(id);
            }
            this.call.client.getSessionsByKey().remove(this.call.callId);
            // When localVideoEnabled is set (handled on another device), nothing is sent to the server.
            if (!this.call.localVideoEnabled) {
                int status = this.call.callStatus;
                // Only notify the server when the call has not already been rejected, declined or cancelled
                if (status != 486 && status != 603 && status != 487) {
                    // Unless the peer connection was created or status is 200 or 1000, a 486 state is sent under a fresh
                    // request id. Otherwise a stop request is sent.
                    if (!this.call.peerConnectionCreated && status != 1000 && status != 200) {
                        int requestId;
                        synchronized (RequestCounter.lock) {
                            requestId = ++RequestCounter.counter;
                            this.call.requestId = requestId;
                        }
                        SignalingRequests.sendCallState(this.call.client, requestId, this.call.callId, 486);
                    } else {
                        SignalingRequests.sendCallStop(this.call.client, this.call.callId);
                    }
                }
            }
            this.call.client.getCallsByCallId().remove(this.call.callId);
        }
        // Set unconditionally, so a second run finds status 487 and sends nothing more.
        this.call.callStatus = 487;
        this.call.signalingState = MilatroCall.SignalingState.ENDED;
        // Each resource is nulled after release, so a repeated run skips it.
        CallPeerSession session = this.call.peerWrapper;
        if (session != null) {
            session.release(true);
            this.call.peerWrapper = null;
        }
        SurfaceViewRenderer localSurface = this.call.localSurfaceView;
        if (localSurface != null) {
            localSurface.release();
            this.call.localSurfaceView = null;
        }
        TextureViewRenderer localTexture = this.call.localTextureView;
        if (localTexture != null) {
            localTexture.release();
            this.call.localTextureView = null;
        }
        SurfaceViewRenderer remoteSurface = this.call.remoteSurfaceView;
        if (remoteSurface != null) {
            remoteSurface.release();
            this.call.remoteSurfaceView = null;
        }
        TextureViewRenderer remoteTexture = this.call.remoteTextureView;
        if (remoteTexture != null) {
            remoteTexture.release();
            this.call.remoteTextureView = null;
        }
        this.call.sendStats();
    }
}
