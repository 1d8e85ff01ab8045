/*
 * Asks the server for the conversation with a user without checking the local database first. It
 * takes the next id from the shared request counter under its lock. It then files the callback
 * under that id, so the reply can be routed back to it, and sends the request.
 */
package app.milatro.client;

import app.network.RequestCounter;
import app.network.SignalingRequests;

import com.milatro.MilatroClient;
import com.milatro.messaging.listeners.CallbackListener;

public class SendRequestTask implements Runnable
{
    public final MilatroClient client;
    public final CallbackListener listener;
    public final String userId;
    
    public SendRequestTask(final MilatroClient client, final CallbackListener listener, final String userId) {
        this.client = client;
        this.listener = listener;
        this.userId = userId;
    }
    
    @Override
    public void run() {
        int requestId;
        synchronized (RequestCounter.requestIdLock) {
            requestId = RequestCounter.counter + 1;
            RequestCounter.counter = requestId;
        }
        this.client.getCallbacksById().put(requestId, this.listener);
        SignalingRequests.sendGetConversation(requestId, this.client, this.userId);
    }
}
