/*
 * Signals ringing for an incoming call and prepares its peer session. It takes a fresh request id,
 * stores the listener under that id in RequestCounter.callbacks, sends state 180 and records that
 * status. If the client holds a session packet for the call id, it reads fromInternal and the ICE
 * server list from it. It then builds a CallPeerSession with those servers and starts it with
 * false.
 */
package app.call;

import com.milatro.call.MilatroCall;
import com.milatro.listener.StatusListener;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.packet.Packet;
import app.network.RequestCounter;
import app.network.SignalingRequests;

public class CallRingingTask implements Runnable {
    public final MilatroCall call;
    public final StatusListener listener;

    public CallRingingTask(MilatroCall call, StatusListener listener) {
        this.call = call;
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        int incrValue;
        synchronized (RequestCounter.lock) {
            incrValue = ++RequestCounter.counter;
            this.call.requestId = incrValue;
        }
        // The listener is stored under the same id that is sent with the state.
        RequestCounter.callbacks.put(incrValue, this.listener);
        SignalingRequests.sendCallState(this.call.client, this.call.requestId, this.call.callId, 180);
        this.call.callStatus = 180;
        // Without a stored packet, no session is built and no error is reported.
        Packet packet = this.call.client.getSessionsByKey().get(this.call.callId);
        if (packet != null) {
            try {
                packet.parse();
                boolean fromInternal = packet.getBoolean("fromInternal");
                JSONArray jsonArr = (JSONArray) packet.get("iceServers");
                LinkedList<IceServerInfo> iceServers = new LinkedList<>();
                // Every server entry needs urls, username and credential. One missing key aborts
                // setup before peerWrapper is assigned.
                for (int index = 0; index < jsonArr.length(); index++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(index);
                    IceServerInfo info = new IceServerInfo(jsonObj.getString("urls"), jsonObj.getString("username"), jsonObj.getString("credential"));
                    iceServers.add(info);
                }
                // The flag passed is the negation of fromInternal, so a packet with fromInternal
                // true gives false.
                this.call.setPhoneToAppCall(!fromInternal);
                this.call.peerWrapper = new CallPeerSession(this.call, iceServers, this.call.peerListener);
                this.call.peerWrapper.start(false);
            } catch (JSONException e) {
                e.printStackTrace();
                if (this.call.callListener != null) {
                    this.call.callListener.onError(this.call, -1, e.getMessage());
                }
            }
        }
    }
}
