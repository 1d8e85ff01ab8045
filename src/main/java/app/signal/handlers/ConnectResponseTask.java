/*
 * Handles the server's reply to the connect request on the client's executor, branching on the
 * result code r. Code 15 moves the client to another server by building and starting a new
 * SocketThread. Any other nonzero code closes the current session and reports an authentication
 * error. Code 0 records the user, project and ICE servers, makes sure the user exists in the local
 * database, replays stored push-token requests, notifies the connection listener and uploads saved
 * call stats. Along the way it writes shared static state: ServerAddresses.currentAddress,
 * MilatroVideo.turnServerList and RequestCounter.counter.
 */
package app.signal.handlers;

import app.call.IceServerInfo;
import app.database.ChatDatabase;
import app.net.packet.Packet;
import app.net.socket.HeartbeatThread;
import app.net.socket.PacketSender;
import app.net.socket.SocketThread;
import app.network.PreferenceStore;
import app.network.RequestCounter;
import app.network.ServerAddresses;
import app.network.SignalingRequests;

import android.content.Context;

import com.milatro.MilatroClient;
import com.milatro.common.SocketAddress;
import com.milatro.exception.MilatroError;
import com.milatro.listener.MilatroConnectionListener;
import com.milatro.messaging.User;
import com.milatro.video.MilatroVideo;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectResponseTask implements Runnable {
    public final Packet response;
    public final MilatroClient client;

    public ConnectResponseTask(ConnectHandler handler, Packet response, MilatroClient client) {
        this.response = response;
        this.client = client;
    }

    @Override
    public void run() {
        response.parse();
        // The listener is read once up front, so every branch below reports to the same instance.
        // Each call on it is guarded because it may be null.
        MilatroConnectionListener connectionListener = client.getConnectionListener();
        response.parse();

        try {
            int r = response.getInt("r");
            if (r != 0) {
                if (r == 15) { // change to server
                    String change_to_server = response.getString("change_to_server");
                    try {
                        // Only the host and port of the URI are used, and the host is also passed
                        // as the third SocketAddress argument. A malformed URI is logged and run
                        // returns before anything on the client or in ServerAddresses changes.
                        URI uri = new URI(change_to_server);
                        SocketAddress socketAddress = new SocketAddress(uri.getHost(), uri.getPort(), uri.getHost());
                        ServerAddresses.currentAddress = socketAddress;
                        client.setReconnectDelay(-1);
                        client.setRetryCount(0);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        return;
                    }

                    // Resolves the new host to concrete addresses; if lookup fails, ip stays the
                    // host string itself. The loop keeps the last IPv4 and the last IPv6 result,
                    // so results [v4a, v6a, v4b] give ipv4Address v4b and ipv6Address v6a.
                    String ip = ServerAddresses.currentAddress.getIp();
                    String ipv4Address = "";
                    String ipv6Address = "";
                    boolean hasIpv4Address = false;

                    try {
                        InetAddress[] inetAddresses = InetAddress.getAllByName(ip);
                        if (inetAddresses != null) {
                            for (InetAddress current : inetAddresses) {
                                if (current == null) continue;

                                if (current instanceof Inet4Address) {
                                    ipv4Address = current.getHostAddress();
                                } else if (current instanceof Inet6Address) {
                                    ipv6Address = current.getHostAddress();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // an address shorter than 17 characters on a non-loopback interface counts as IPv4
                    try {
                        // Scans every interface address, and hasIpv4Address becomes true once any
                        // address qualifies. If enumeration throws, the flag keeps whatever value
                        // it had reached.
                        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                        if (networkInterfaces != null) {
                            while (networkInterfaces.hasMoreElements()) {
                                NetworkInterface networkInterface = networkInterfaces.nextElement();

                                Enumeration<InetAddress> inetAddressEnumeration = networkInterface.getInetAddresses();

                                if (inetAddressEnumeration != null) {
                                    while (inetAddressEnumeration.hasMoreElements()) {

                                        InetAddress address = inetAddressEnumeration.nextElement();
                                        String hostAddress = address.getHostAddress();
                                        if (hostAddress == null || address.isLoopbackAddress() || hostAddress.length() >= 17) {
                                            continue;
                                        }

                                        hasIpv4Address = true;
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Picks the address to dial: the resolved IPv4 one when the device has a
                    // qualifying local address, otherwise the resolved IPv6 one. If the chosen
                    // family was not resolved, ip stays the host string. For example, a device
                    // with only long interface addresses and a host resolving to both families
                    // dials the IPv6 address.
                    if (hasIpv4Address) {
                        if (ipv4Address.length() > 0) {
                            ip = ipv4Address;
                        }
                    } else if (ipv6Address.length() > 0) {
                        ip = ipv6Address;
                    }

                    // The new session takes the old session's connectionManager and secure flag,
                    // read before setClientSession replaces it. The port and accepted SSL IP come
                    // from the redirected address.
                    SocketThread newSession = new SocketThread(client.getClientSession().connectionManager, ip, ServerAddresses.currentAddress.getPort(), client.getClientSession().secure, ServerAddresses.currentAddress.getSslAcceptedIP());

                    client.setClientSession(newSession);
                    PacketSender socketHandler = client.getSocketHandler();

                    // The packet sender and the heartbeat thread each hold their own connection
                    // reference, so both are repointed to the new session before it starts.
                    if (socketHandler != null) socketHandler.connection = newSession;

                    HeartbeatThread heartbeatThread = client.getHeartbeatThread();
                    if (heartbeatThread != null) heartbeatThread.connection = newSession;

                    try {
                        newSession.start(); // start thread
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The redirect branch returns without calling the connection listener or
                    // changing the ready flag.
                    return;
                }

                // destroy SocketThread
                SocketThread session = client.getClientSession();
                // Every nonzero code other than 15 ends here: the connection manager's running
                // flag is cleared and the session closed before any error is reported, and
                // reconnecting is cleared too.
                if (session != null) {
                    if (session.connectionManager != null) {
                        session.connectionManager.running = false;
                    }

                    session.close();
                }

                client.setReconnecting(false);
                if (connectionListener != null) {
                    // Codes 1 to 8, 10, 11 and 12 have their own messages, and code 6 also asks
                    // the listener for a new token. Any other code, such as 9 or 13, gets the
                    // generic authentication message.
                    switch (r) {
                        case 1:
                            connectionListener.onConnectionError(client, new MilatroError(r, "Access token is missing."));
                            break;
                        case 2:
                            connectionListener.onConnectionError(client, new MilatroError(r, "Access token can not be decoded."));
                            break;
                        case 3:
                            connectionListener.onConnectionError(client, new MilatroError(r, "Access token format is invalid."));
                            break;
                        case 4:
                            connectionListener.onConnectionError(client, new MilatroError(r, "HS256 must be used to generate the access token."));
                            break;
                        case 5:
                            connectionListener.onConnectionError(client, new MilatroError(r, "API key is not found."));
                            break;
                        case 6:
                            connectionListener.onConnectionError(client, new MilatroError(r, "Access token is expired or invalid."));
                            connectionListener.onRequestNewToken(client);
                            break;
                        case 7:
                            connectionListener.onConnectionError(client, new MilatroError(r, "Access token payload is incorrect."));
                            break;
                        case 8:
                            connectionListener.onConnectionError(client, new MilatroError(r, "Project is not found."));
                            break;
                        case 10:
                            connectionListener.onConnectionError(client, new MilatroError(r, "Invalid signature."));
                            break;
                        case 11:
                            connectionListener.onConnectionError(client, new MilatroError(r, "Account expired."));
                            break;
                        case 12:
                            connectionListener.onConnectionError(client, new MilatroError(r, "Account deactivated."));
                            break;
                        default:
                            connectionListener.onConnectionError(client, new MilatroError(r, "Authentication failed."));
                            break;
                    }
                }
                return;
            }

            client.setConnected(true);
            String userId = response.getString("userId");
            JSONObject json = response.json;
            // projectId falls back to 0 when the field is absent or when the packet has no parsed
            // json.
            int projectId = json != null ? json.optInt("projectId", 0) : 0;
            int connectionId = response.getInt("connectionId");

            // Only userId and connectionId are handed on to client.handleJsonObject, not the whole
            // reply.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("connectionId", connectionId);

            // ice_servers is optional: when present it replaces the shared
            // MilatroVideo.turnServerList, and when absent the previous list is kept. Each entry
            // needs urls, username and credential; otherwise getString throws JSONException and
            // everything after this point in run is skipped.
            JSONArray ice_servers = response.getOptJsonArray("ice_servers");

            if (ice_servers != null) {
                LinkedList<IceServerInfo> list = new LinkedList<>();
                for (int i = 0; i < ice_servers.length(); i++) {
                    JSONObject server = ice_servers.getJSONObject(i);
                    IceServerInfo iceServerInfo = new IceServerInfo(server.getString("urls"), server.getString("username"), server.getString("credential"));
                    list.add(iceServerInfo);
                }

                MilatroVideo.turnServerList = list;
            }
            client.setUserId(userId);
            client.setProjectId(projectId);
            client.handleJsonObject(jsonObject);

            // Makes sure a local user row exists for this userId, inserting a bare User on the
            // first connect.
            ChatDatabase chatDb = ChatDatabase.getInstance(client.getContext());
            User user = chatDb.getUser(userId);
            if (user == null) {
                user = new User(userId);
                chatDb.insertUser(user);
            }

            PacketSender socketHandler = client.getSocketHandler();
            // Pending output on the packet sender is flushed only now, after the client has its
            // user and project ids.
            if (socketHandler != null) {
                socketHandler.flushPending();
            }

            Context context = client.getContext();
            String packageName = context.getPackageName();

            // Đăng ký token
            String key = "push_register_" + packageName;
            // The preference under push_register_ plus the package name is a JSON object with
            // status and token. A token whose status is anything other than registered is sent
            // again on every successful connect.
            String data = PreferenceStore.getInstance(context).getString(key);
            if (data != null) {
                try {
                    JSONObject tokenObject = new JSONObject(data);
                    String status = tokenObject.getString("status");
                    if (status == null || !status.equals("registered")) { // chua dang ky
                        String token = tokenObject.getString("token");
                        int requestId;
                        // Request ids come from the shared counter, incremented under
                        // RequestCounter.lock so two senders using the lock cannot get the same
                        // id. With the counter at 41, this request gets 42 and the counter becomes
                        // 42.
                        synchronized (RequestCounter.lock) {
                            requestId = RequestCounter.counter = RequestCounter.counter + 1;
                        }
                        SignalingRequests.sendPushDeviceTokenRegister(client, token, packageName, requestId);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Huy dang ky token
            String unregData = PreferenceStore.getInstance(context).getString("push_unregister");
            // push_unregister holds a JSON array of entries, each with token, user_id and
            // project_id, and each entry gets its own unregister request and request id. A
            // malformed entry throws JSONException, which stops the remaining entries but not the
            // rest of run.
            if (unregData != null) {
                try {
                    JSONArray unregArray = new JSONArray(unregData);
                    for (int i = 0; i < unregArray.length(); i++) {
                        JSONObject unregEntry = unregArray.getJSONObject(i);
                        String token = unregEntry.getString("token");
                        String uID = unregEntry.getString("user_id");
                        int pID = unregEntry.getInt("project_id");
                        int requestId;
                        synchronized (RequestCounter.lock) {
                            requestId = RequestCounter.counter = RequestCounter.counter + 1;
                        }
                        SignalingRequests.sendPushDeviceTokenUnregister(client, token, packageName, uID, pID, requestId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // isReady separates the first successful connect from later ones. The first sets
            // ready, reports onConnectionConnected with false and starts the heartbeat thread if
            // it is not already running; later connects report true.
            if (!client.isReady()) {
                client.setReady(true);
                if (connectionListener != null) {
                    connectionListener.onConnectionConnected(client, false);
                }

                HeartbeatThread heartbeatThread = client.getHeartbeatThread();
                if (!heartbeatThread.running) heartbeatThread.start();
            } else {
                if (connectionListener != null) {
                    connectionListener.onConnectionConnected(client, true);
                }
            }

            // Call trace stats saved in preferences are uploaded after each successful connect.
            // stats is a JSON array of single-key objects, each mapping a stats id to an array of
            // entries.
            String stats = PreferenceStore.getInstance(context).getString("stats");
            if (stats != null && stats.length() > 0) {
                JSONArray statsArray = new JSONArray(stats);
                if (statsArray.length() > 0) {
                    for (int i = 0; i < statsArray.length(); i++) {
                        JSONObject statsEntry = statsArray.getJSONObject(i);
                        // Only the first key of each entry is used as its stats id.
                        String statsId = statsEntry.keys().next();
                        JSONArray array = statsEntry.getJSONArray(statsId);
                        if (array != null && array.length() > 0) {
                            // Arrays of up to 60 entries go in one request. Longer ones are cut
                            // where j is a positive multiple of 60 and at the last index, so 150
                            // entries are sent as indices 0 to 60 (61 entries), 61 to 120 (60) and
                            // 121 to 149 (29).
                            if (array.length() <= 60) {
                                SignalingRequests.sendCallTraceLog(context, client.getAccessToken(), statsId, client.getDeviceId(), array);
                            } else {
                                JSONArray chunk = new JSONArray();
                                for (int j = 0; j < array.length(); j++) {
                                    chunk.put(array.getJSONObject(j));
                                    if ((j > 0 && j % 60 == 0) || j == array.length() - 1) {
                                        SignalingRequests.sendCallTraceLog(context, client.getAccessToken(), statsId, client.getDeviceId(), chunk);
                                        chunk = new JSONArray();
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
