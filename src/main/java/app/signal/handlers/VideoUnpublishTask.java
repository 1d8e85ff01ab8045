/*
 * Handles the server's reply to a video-unpublish request. The StatusListener registered under the
 * requestId gets onSuccess when r is 0. Otherwise it gets onError with r and the server's message.
 * A fixed default text is used when the message field or the parsed json is absent. The listener
 * is read but not removed from RequestCounter.listeners.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import app.network.RequestCounter;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;

import org.json.JSONException;

public class VideoUnpublishTask implements Runnable {

    private final Packet message;

    public VideoUnpublishTask(VideoUnpublishHandler owner, Packet message) {
        this.message = message;
    }

    @Override
    public void run() {
        message.parse();
        try {
            int r = message.getInt("r");
            int requestId = message.getInt("requestId");
            StatusListener listener = RequestCounter.listeners.get(requestId);
            if (r == 0) {
                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                if (listener != null) {
                    listener.onError(new MilatroError(r, message.json != null
                            ? message.json.optString("message", "Failed to unpublish the video track")
                            : "Failed to unpublish the video track"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
