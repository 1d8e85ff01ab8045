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
        TimerTask task = this.call.Q;
        if (task != null) {
            task.cancel();
            this.call.Q = null;
        }
        Timer timer = this.call.P;
        if (timer != null) {
            timer.cancel();
            this.call.P = null;
        }
        TimerTask task2 = this.call.L;
        if (task2 != null) {
            task2.cancel();
            this.call.L = null;
        }
        Timer timer2 = this.call.K;
        if (timer2 != null) {
            timer2.cancel();
            this.call.K = null;
        }
        if (this.call.F == null) {
            throw new MilatroException("MilatroClient has not been initialized.");
        }
        // Pending description and candidate entries for this call are dropped. The key needs both
        // parts, so nothing is removed from them when o is null.
        if (this.call.a_4 != null) {
            if (this.call.o != null) {
                String id = this.call.a_4 + this.call.o;
                this.call.F.u().remove(id);
                this.call.F.h().remove(id);
            }
            this.call.F.b().remove(this.call.a_4);
            // When p is set, nothing is sent to the server.
            if (!this.call.p) {
                int status = this.call.f;
                // Only notify the server when the call has not already been rejected, declined or cancelled
                if (status != 486 && status != 603 && status != 487) {
                    // Unless n is set or status is 200 or 1000, a 486 state is sent under a fresh
                    // request id. Otherwise a stop request is sent.
                    if (!this.call.n && status != 1000 && status != 200) {
                        int requestId;
                        synchronized (RequestCounter.lock) {
                            requestId = ++RequestCounter.lastRequestId;
                            this.call.k = requestId;
                        }
                        SignalingRequests.sendCallState(this.call.F, requestId, this.call.a_4, 486);
                    } else {
                        SignalingRequests.sendCallStop(this.call.F, this.call.a_4);
                    }
                }
            }
            this.call.F.c().remove(this.call.a_4);
        }
        // Set unconditionally, so a second run finds status 487 and sends nothing more.
        this.call.f = 487;
        this.call.s = MilatroCall.SignalingState.ENDED;
        // Each resource is nulled after release, so a repeated run skips it.
        CallPeerSession session = this.call.G;
        if (session != null) {
            session.close(true);
            this.call.G = null;
        }
        SurfaceViewRenderer localSurface = this.call.x;
        if (localSurface != null) {
            localSurface.release();
            this.call.x = null;
        }
        TextureViewRenderer localTexture = this.call.y;
        if (localTexture != null) {
            localTexture.release();
            this.call.y = null;
        }
        SurfaceViewRenderer remoteSurface = this.call.z;
        if (remoteSurface != null) {
            remoteSurface.release();
            this.call.z = null;
        }
        TextureViewRenderer remoteTexture = this.call.A;
        if (remoteTexture != null) {
            remoteTexture.release();
            this.call.A = null;
        }
        this.call.s();
    }
}
