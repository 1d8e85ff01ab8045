/*
 * Callbacks that a MilatroClient's owner implements to hear of connect and disconnect, errors,
 * token renewal, incoming calls, and custom or topic messages. All eight methods are abstract, so
 * every implementer must supply each one, even as an empty body.
 */
package com.milatro.listener;

import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;
import com.milatro.exception.MilatroError;

import org.json.JSONObject;

/**
 * Connection events of a MilatroClient.
 */
public interface MilatroConnectionListener {
    void onConnectionConnected(MilatroClient client, boolean isReconnecting);

    void onConnectionDisconnected(MilatroClient client, boolean isReconnecting);

    void onIncomingCall(MilatroCall call);

    void onIncomingCall2(MilatroCall call);

    void onConnectionError(MilatroClient client, MilatroError error);

    void onRequestNewToken(MilatroClient client);

    void onCustomMessage(String from, JSONObject message);

    void onTopicMessage(String from, JSONObject message);
}
