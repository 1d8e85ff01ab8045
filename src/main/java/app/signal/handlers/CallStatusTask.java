/*
 * Turns a SIP-style status code from the server into a signaling state, status text and reason for
 * the call found by callId. On 200 it records the deviceId on the call and, if the call is ready,
 * schedules CallMessageFlushTask to apply stored SDP and queued signals. It then sets the state,
 * tells the call listener, and releases the call for any code of 400 or more.
 */
package app.signal.handlers;

import app.call.CallPeerSession;
import app.net.packet.Packet;
import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;

import org.json.JSONException;

public class CallStatusTask implements Runnable {

   /**
    * Public because CallMessageFlushTask reaches client through its owner reference.
    */
   public final Packet response;
   public final MilatroClient client;

   public CallStatusTask(CallStatusHandler owner, Packet response, MilatroClient client) {
      this.response = response;
      this.client = client;
   }

   @Override
   public void run() {
      response.parse();
      try {
         String callId = response.getString("callId");
         int responseCode = response.getInt("code");
         // Falls back to an empty deviceId when the packet has no JSON or no deviceId field.
         String deviceId = response.json != null ? response.json.optString("deviceId", "") : "";
         // These defaults stand for codes below 400 that no case lists, so 181 gives CALLING with
         // empty text and reason.
         MilatroCall.SignalingState signalingState = MilatroCall.SignalingState.CALLING;
         String signalStateMessage = "";
         String reason = "";
         switch (responseCode) {
            case 100:
               signalingState = MilatroCall.SignalingState.CALLING;
               signalStateMessage = "Trying";
               reason = "Calling";
               break;
            case 180:
               signalingState = MilatroCall.SignalingState.RINGING;
               signalStateMessage = "Ringing";
               reason = "Ringing";
               break;
            case 183:
               signalingState = MilatroCall.SignalingState.RINGING;
               signalStateMessage = "Session Progress";
               reason = "Ringing";
               break;
            case 200:
               signalingState = MilatroCall.SignalingState.ANSWERED;
               signalStateMessage = "OK";
               reason = "Starting";
               break;
            case 486:
            case 603:
               signalingState = MilatroCall.SignalingState.BUSY;
               signalStateMessage = "Busy Here";
               reason = "Busy Here";
               break;
            default:
               if (responseCode >= 400) {
                  signalingState = MilatroCall.SignalingState.ENDED;
                  signalStateMessage = "";
                  reason = "Ended";
               }
         }

         MilatroCall call = client.getCallsByCallId().get(callId);
         if (call != null) {
            // Only app-to-phone calls pass the raw code to the listener; other calls pass -1.
            int callOrgCode = call.isAppToPhoneCall() ? responseCode : -1;
            call.setCallStatus(responseCode);
            if (responseCode == 200) {
               call.setSipCallId(deviceId);
               CallPeerSession callConfig = call.getPeerWrapper();
               // With a pending switch the status set just above is overwritten with 1000.
               if (callConfig.pendingSwitch) {
                  call.setCallStatus(1000);
               }

               if (call.isReady()) {
                  // apply the stored remote SDP and queued messages on the executor
                  client.getExecutor().execute(new CallMessageFlushTask(this, callId, deviceId, callConfig, call));
               }
            }
            call.setSignalingState(signalingState);
            MilatroCall.MilatroCallListener callListener = call.getCallListener();
            if (callListener != null) {
               // The status text goes to the listener only for app-to-phone calls; other calls get
               // an empty string.
               callListener.onSignalingStateChange(call, signalingState, reason, callOrgCode, call.isAppToPhoneCall() ? signalStateMessage : "");
            }
            // Runs after the listener, so it still sees the live call; 404 gives ENDED with reason
            // "Ended", then release(true).
            if (responseCode == 486 || responseCode == 603 || responseCode >= 400) {
               call.release(true);
            }
         }
      } catch (JSONException e) {
         // A missing callId or code ends the task here, before any call is touched.
         e.printStackTrace();
      }
   }
}
