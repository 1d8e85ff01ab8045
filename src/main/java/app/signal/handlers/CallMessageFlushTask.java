/*
 * Applies a stored remote SDP and any queued signaling messages to a call's peer session, then
 * starts the call's timers. CallStatusTask schedules it on the client executor after a 200 answer
 * when the call is ready. Both inputs come from client maps keyed by callId concatenated with
 * deviceId. The SDP entry is removed only after it parses, and queued messages are consumed as
 * they are applied.
 */
package app.signal.handlers;

import app.call.CallPeerSession;
import app.call.PendingMessage;
import com.milatro.call.MilatroCall;

import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class CallMessageFlushTask implements Runnable {

   /**
    * Only used to reach owner.client and its shared SDP and pending-signal maps.
    */
   public final CallStatusTask owner;
   public final String callId;
   public final String deviceId;
   public final CallPeerSession callConfig;
   public final MilatroCall call;

   public CallMessageFlushTask(CallStatusTask owner, String callId, String deviceId, CallPeerSession callConfig, MilatroCall call) {
      this.owner = owner;
      this.callId = callId;
      this.deviceId = deviceId;
      this.callConfig = callConfig;
      this.call = call;
   }

   @Override
   public void run() {
      // Both map keys are the plain concatenation, so callId "c1" with deviceId "d2" gives "c1d2".
      String callIdWithDeviceId = callId + deviceId;
      PendingMessage message = owner.client.getSdpByCallId().get(callIdWithDeviceId);
      if (message != null) {
         try {
            JSONObject sdpJson = new JSONObject(message.message);
            callConfig.setRemoteSdp(call, sdpJson);
            // Reached only after setRemoteSdp returns, so an SDP that fails to parse stays in the
            // map.
            owner.client.getSdpByCallId().remove(callIdWithDeviceId);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      // drain the messages queued for this call and device
      if (call.isVideoStopped()) {
         LinkedBlockingQueue<PendingMessage> queue = owner.client.getPendingSignals().get(callIdWithDeviceId);
         if (queue != null) {
            while (!queue.isEmpty()) {
               // poll removes each message before parsing, so a message that fails to parse is
               // dropped, not retried.
               PendingMessage pendingMessage = queue.poll();
               try {
                  JSONObject jsonObject = new JSONObject(pendingMessage.message);
                  callConfig.addIceCandidate(jsonObject);
               } catch (JSONException e) {
                  e.printStackTrace();
               }
            }
         }
      }

      // The stats timer runs only for calls that are not P2P, while the call timer below always
      // starts.
      if (!call.isP2P()) {
         call.startStatsTimer();
      }

      call.startCallTimer();
   }
}
