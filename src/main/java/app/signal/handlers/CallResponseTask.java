/*
 * Parses a call-response packet when the executor runs it, then reads "r" and "callId"; a
 * JSONException from either read only prints its stack trace.
 */
package app.signal.handlers;

import org.json.JSONException;

import app.net.packet.Packet;

public class CallResponseTask implements Runnable {

    public final Packet request;

    public CallResponseTask(CallResponseHandler callResponseHandler, Packet response) {
        this.request = response;
    }

    @Override
    public void run() {
        request.parse();
        try {
            request.getInt("r").intValue();
            request.getString("callId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
