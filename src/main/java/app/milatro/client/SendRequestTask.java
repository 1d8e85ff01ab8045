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
            requestId = RequestCounter.lastRequestId + 1;
            RequestCounter.lastRequestId = requestId;
        }
        // The listener is registered before sending, so a fast reply can already find it by
        // request id.
        MilatroClient.e(this.client).put(requestId, this.listener);
        SignalingRequests.sendGetConversation(requestId, this.client, this.userId);
    }
}
