/*
 * Reports the result of a video track subscription to the StatusListener stored under the reply's
 * requestId in RequestCounter. Result 0 means success; any other code becomes a MilatroError.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import app.network.RequestCounter;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoSubscribeTask implements Runnable {

   public final Packet response;

   public VideoSubscribeTask(VideoSubscribeHandler owner, Packet response) {
      this.response = response;
   }

   @Override
   public void run() {
      response.parse();
      try {
         int code = response.getInt("r");
         int requestId = response.getInt("requestId");
         // When no listener is stored for this requestId, the reply is parsed but nobody is told.
         StatusListener listener = RequestCounter.listeners.get(requestId);
         if (code == 0) {
            if (listener != null) {
               listener.onSuccess();
            }
         } else {
            if (listener != null) {
               JSONObject json = response.json;
               // Uses the server's message when present, else the fixed subscribe failure text.
               listener.onError(new MilatroError(code,
                     json != null ? json.optString("message", "Failed to subscribe the video track")
                     : "Failed to subscribe the video track"));
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }
}
