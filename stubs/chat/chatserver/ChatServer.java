/*
 * Stand-in for the chat server that the SDK (app.*, com.milatro.*) talks to. That server cannot be
 * had, so this is a small TLS socket server on 127.0.0.1 that the tests and the start command run in
 * their own JVM. It speaks the SDK's framing ("ST" | int32 body length | int16 service id | UTF-8
 * JSON, codes from app.net.packet.SignalingType) and does the work the SDK's reply handlers read:
 * AUTHEN with the messenger token the REST stand-in hands out (its "User" records' MessengerToken,
 * MilatroUserID and FullName), PING, conversations (create 1:1 and group, list, get, for two users,
 * rename, add and remove participants with a notice to every participant, unread count, delete for one user), messages
 * (send, stored and relayed to every connection of the participants, the sender's own included, as the SDK adds a
 * sent message to its screens when it comes back; load, receipts, delete) and call signalling (CALL_START to the
 * callee's connections, then states, SDP and candidates, stop relayed between the two sides; no
 * media), and the push device tokens each user registers and unregisters (no push is sent). It keeps everything in memory.
 *
 * Use: ChatServer.start() returns the port, makes this JVM trust the certificate of the REST
 * stand-in (stubs/backend/backend.p12, issued to IP 127.0.0.1) and fills the SDK's setting
 * ServerAddresses.addresses with 127.0.0.1 and that port; ChatServer.reset() drops what is stored.
 */
package chatserver;

import app.net.packet.SignalingType;
import app.network.ServerAddresses;
import backend.Backend;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milatro.common.SocketAddress;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChatServer {
    static final List<Connection> connections = new CopyOnWriteArrayList<>();
    static final Map<String, Conv> conversations = new LinkedHashMap<>();
    /** The push device tokens registered by each user. */
    static final Map<String, Set<String>> pushTokens = new LinkedHashMap<>();
    /** Calls by id: the caller's connection and the callee's user id. */
    static final Map<String, Call> calls = new LinkedHashMap<>();
    static SSLServerSocket server;
    static int connectionCount;
    /** The time of the last message: each new one is later, so that lists sort by it. */
    static long clock;

    private ChatServer() {
    }

    static final class Connection {
        Socket socket;
        int id;
        String userId;
        String name = "";
        String avatar = "";
    }

    static final class Participant {
        String user;
        String role;
        long received;
        long seen;
    }

    static final class Msg {
        String id;
        String localDbId = "";
        String user;
        int type;
        long seq;
        long created;
        JsonObject content;
        final Set<String> deletedFor = new HashSet<>();
    }

    static final class Conv {
        String id;
        String localDbId;
        String name;
        String creator;
        boolean group;
        boolean distinct;
        long created;
        long lastUpdate;
        final List<Participant> participants = new ArrayList<>();
        final List<Msg> msgs = new ArrayList<>();
    }

    static final class Call {
        Connection caller;
        String callee;
    }

    /** Starts the server once and points the SDK at it; returns its port. */
    public static synchronized int start() {
        try {
            if (server == null) {
                Backend.trust();
                if (Backend.records("User").isEmpty()) Backend.reset();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                char[] password = "changeit".toCharArray();
                try (InputStream in = new FileInputStream(new File(System.getProperty("backend.dir", "stubs/backend"), "backend.p12"))) {
                    keys.load(in, password);
                }
                KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                factory.init(keys, password);
                // Under Robolectric, Conscrypt stands first among the providers: serve with it then.
                Provider conscrypt = Security.getProvider("Conscrypt");
                SSLContext context = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS", "SunJSSE");
                context.init(factory.getKeyManagers(), null, null);
                server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                daemon(ChatServer::accept, "chat-accept");
                daemon(ChatServer::pings, "chat-ping");
            }
            ServerAddresses.addresses.clear();
            ServerAddresses.addresses.add(new SocketAddress("127.0.0.1", server.getLocalPort(), "127.0.0.1"));
            return server.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException("chat: cannot start", e);
        }
    }

    /** Drops every conversation and message. */
    public static synchronized void reset() {
        conversations.clear();
        calls.clear();
        pushTokens.clear();
    }

    /** Runs the server on its own until the process is stopped. */
    public static void main(String[] args) {
        System.out.println("chat: 127.0.0.1:" + start());
    }

    static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    static void accept() {
        while (true) {
            try {
                Socket socket = server.accept();
                Connection c = new Connection();
                c.socket = socket;
                daemon(() -> read(c), "chat-connection");
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The SDK drops a socket that is silent for 20 s and answers each PING: ping every 10 s. */
    static void pings() {
        while (true) {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                return;
            }
            for (Connection c : connections) send(c, SignalingType.PING, new JsonObject());
        }
    }

    static void read(Connection c) {
        try (Socket socket = c.socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] header = new byte[2];
                in.readFully(header);
                int length = in.readInt();
                short code = in.readShort();
                byte[] body = new byte[Math.max(length, 0)];
                in.readFully(body);
                String text = new String(body, StandardCharsets.UTF_8);
                JsonObject q = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                SignalingType type = SignalingType.byCode.get((int) code);
                if (type == null) continue;
                synchronized (ChatServer.class) {
                    handle(c, type, q);
                }
            }
        } catch (Exception e) {
            // The client closed the socket or sent what is not a frame: the connection ends.
        } finally {
            connections.remove(c);
        }
    }

    static void handle(Connection c, SignalingType type, JsonObject q) {
        if (type == SignalingType.PING) return;
        JsonObject a = new JsonObject();
        if (q.has("requestId")) a.add("requestId", q.get("requestId"));
        if (type == SignalingType.AUTHEN) {
            authen(c, q, a);
            send(c, type, a);
            return;
        }
        if (c.userId == null) return;
        Conv conv = q.has("convId") && !q.get("convId").isJsonNull() ? conversations.get(q.get("convId").getAsString()) : null;
        boolean member = conv != null && participant(conv, c.userId) != null;
        switch (type) {
            case CHAT_CREATE_CONVERSATION:
                conv = create(c, q);
                Msg first = conv.msgs.get(0);
                a.addProperty("r", 0);
                a.addProperty("convId", conv.id);
                a.add("localDbId", q.get("localDbId"));
                a.addProperty("isGroup", conv.group);
                a.addProperty("distinct", conv.distinct);
                a.add("lastMsg", message(first));
                a.addProperty("lastMsgType", first.type);
                a.addProperty("lastMsgSender", first.user);
                a.addProperty("lastUpdate", conv.lastUpdate);
                a.add("participants", participants(conv));
                break;
            case CHAT_CONVERSATION_LOAD: {
                long greater = q.get("lastUpdateGreater").getAsLong(), smaller = q.get("lastUpdateSmaller").getAsLong();
                boolean unread = q.has("unread") && q.get("unread").getAsBoolean();
                List<Conv> found = new ArrayList<>();
                for (Conv v : conversations.values())
                    if (participant(v, c.userId) != null && v.lastUpdate >= greater && v.lastUpdate <= smaller && (!unread || unread(v, c.userId) > 0)
                            && v.msgs.stream().anyMatch(m -> !m.deletedFor.contains(c.userId)))
                        found.add(v);
                found.sort((x, y) -> Long.compare(y.lastUpdate, x.lastUpdate));
                JsonArray list = new JsonArray();
                for (Conv v : found.subList(0, Math.min(found.size(), q.get("count").getAsInt()))) list.add(conversation(v, c.userId));
                a.addProperty("r", 0);
                a.add("listConvs", list);
                break;
            }
            case GET_CONVERSATION: {
                JsonArray list = new JsonArray();
                if (member) list.add(conversation(conv, c.userId));
                a.addProperty("r", member ? 0 : 1);
                a.add("listConvs", list);
                break;
            }
            case CHAT_CONVERSATION_FOR_USERS: {
                Set<String> users = new HashSet<>();
                for (JsonElement e : q.getAsJsonArray("participants")) users.add(e.getAsString());
                JsonArray list = new JsonArray();
                Conv v = distinct(users);
                if (v != null) list.add(conversation(v, c.userId));
                a.addProperty("r", 0);
                a.add("conversations", list);
                break;
            }
            case CHAT_UNREAD_CONVERSATION_COUNT: {
                int count = 0;
                for (Conv v : conversations.values())
                    if (participant(v, c.userId) != null && unread(v, c.userId) > 0) count++;
                a.addProperty("r", 0);
                a.addProperty("count", count);
                break;
            }
            case CHAT_MESSAGE: {
                a.addProperty("r", member ? 0 : 1);
                if (member) {
                    Msg m = post(conv, c.userId, q.get("type").getAsInt(), q.getAsJsonObject("message"));
                    m.localDbId = q.get("localDbId").getAsString();
                    a.addProperty("convId", conv.id);
                    a.addProperty("localDbId", m.localDbId);
                    a.addProperty("msgId", m.id);
                    a.addProperty("seq", m.seq);
                    a.addProperty("created", m.created);
                    send(c, type, a);
                    relay(c, conv, m);
                    return;
                }
                break;
            }
            case CHAT_MESSAGE_LOAD: {
                a.addProperty("r", member ? 0 : 1);
                if (member) {
                    long greater = q.get("seqGreater").getAsLong(), smaller = q.get("seqSmaller").getAsLong();
                    boolean ascending = "ASC".equalsIgnoreCase(q.has("sort") ? q.get("sort").getAsString() : "");
                    List<Msg> found = new ArrayList<>();
                    for (Msg m : conv.msgs)
                        if (m.seq > greater && m.seq < smaller && !m.deletedFor.contains(c.userId)) found.add(m);
                    if (!ascending) java.util.Collections.reverse(found);
                    JsonArray msgs = new JsonArray();
                    for (Msg m : found.subList(0, Math.min(found.size(), q.get("count").getAsInt()))) msgs.add(message(m));
                    a.addProperty("convId", conv.id);
                    a.add("msgs", msgs);
                }
                break;
            }
            case CHAT_MESSAGE_REPORT: {
                a.addProperty("r", member ? 0 : 1);
                if (member) {
                    Participant p = participant(conv, c.userId);
                    long seq = q.get("seq").getAsLong();
                    int status = q.get("status").getAsInt();
                    p.received = Math.max(p.received, seq);
                    if (status == 2) p.seen = Math.max(p.seen, seq);
                    JsonObject report = new JsonObject();
                    report.addProperty("convId", conv.id);
                    report.addProperty("status", status);
                    report.addProperty("lastMsgSeq", seq);
                    report.addProperty("from", c.userId);
                    toParticipants(c, conv, SignalingType.CHAT_MESSAGE_REPORT_FROM_SERVER, report);
                }
                break;
            }
            case DELETE_MESSAGES: {
                a.addProperty("r", member ? 0 : 1);
                if (member) {
                    for (JsonElement id : q.getAsJsonArray("messageIds"))
                        for (Msg m : conv.msgs) if (m.id.equals(id.getAsString())) m.deletedFor.add(c.userId);
                    a.addProperty("convId", conv.id);
                    a.add("messageIds", q.get("messageIds"));
                } else {
                    a.addProperty("message", "Not a participant");
                }
                break;
            }
            case CHAT_DELETE_CONVERSATION: {
                // Deleted for this user: its messages go, and it leaves the user's list until a new one comes.
                // A group the user has left is no longer the user's: nothing is left to delete.
                a.addProperty("r", conv != null ? 0 : 1);
                if (conv != null) a.addProperty("convId", conv.id);
                if (member) for (Msg m : conv.msgs) m.deletedFor.add(c.userId);
                break;
            }
            case UPDATE_CONVERSATION: {
                a.addProperty("r", member ? 0 : 1);
                if (member && q.has("groupName")) {
                    conv.name = q.get("groupName").getAsString();
                    JsonObject content = new JsonObject();
                    content.addProperty("groupName", conv.name);
                    relay(c, conv, post(conv, c.userId, 8, content));
                }
                break;
            }
            case ADD_PARTICIPANTS:
            case REMOVE_PARTICIPANTS: {
                boolean add = type == SignalingType.ADD_PARTICIPANTS;
                a.addProperty("r", member && conv.group ? 0 : 1);
                a.addProperty("convId", q.get("convId").getAsString());
                if (!member || !conv.group) {
                    a.addProperty("message", "Not a participant of a group");
                    break;
                }
                JsonArray changed = new JsonArray();
                for (JsonElement id : q.getAsJsonArray("userIds")) {
                    String user = id.getAsString();
                    Participant p = participant(conv, user);
                    if (add == (p != null)) continue;
                    if (add) join(conv, user, "member");
                    else conv.participants.remove(p);
                    changed.add(user(user));
                }
                a.add(add ? "added" : "removed", changed);
                if (changed.size() > 0) {
                    // A notice (NOTIFICATION, type 1 added or 2 removed, with the users) to every
                    // participant, and to those removed, that their conversation changed.
                    JsonObject notice = new JsonObject();
                    notice.addProperty("type", add ? 1 : 2);
                    notice.add("participants", changed);
                    if (!add) notice.addProperty("removedBy", c.userId);
                    Msg m = post(conv, c.userId, 100, notice);
                    relay(c, conv, m);
                    if (!add) for (Connection other : connections)
                        for (JsonElement u : changed)
                            if (u.getAsJsonObject().get("user").getAsString().equals(other.userId)) send(other, SignalingType.CHAT_MESSAGE_FROM_SERVER, fromServer(c, conv, m));
                }
                break;
            }
            case CALL_START: {
                String to = q.get("toNumber").getAsString();
                boolean reachable = false;
                for (Connection other : connections) reachable |= to.equals(other.userId) && other != c;
                a.addProperty("r", reachable ? 0 : 5);
                if (!reachable) break;
                Call call = new Call();
                call.caller = c;
                call.callee = to;
                String callId = "call-" + UUID.randomUUID();
                calls.put(callId, call);
                a.addProperty("callId", callId);
                a.addProperty("toType", "internal");
                a.addProperty("peerToPeerCall", true);
                a.add("iceServers", new JsonArray());
                send(c, type, a);
                JsonObject offer = a.deepCopy();
                offer.remove("requestId");
                offer.remove("r");
                offer.add("fromNumber", q.get("fromNumber"));
                offer.addProperty("toNumber", to);
                offer.addProperty("fromInternal", true);
                offer.add("video", q.get("video"));
                offer.addProperty("fromAlias", c.name);
                for (Connection other : connections)
                    if (to.equals(other.userId) && other != c) send(other, SignalingType.CALL_START_FROM_SERVER, offer);
                return;
            }
            case CALL_STATE:
            case CALL_SDP_CANDIDATE:
            case CALL_STOP: {
                Call call = calls.get(q.get("callId").getAsString());
                a.addProperty("r", call != null ? 0 : 1);
                a.add("callId", q.get("callId"));
                if (call == null) break;
                JsonObject out = q.deepCopy();
                out.remove("requestId");
                out.addProperty("deviceId", "connection-" + c.id);
                SignalingType relayed = type == SignalingType.CALL_STATE ? SignalingType.CALL_STATE_FROM_SERVER
                        : type == SignalingType.CALL_STOP ? SignalingType.CALL_STOP_FROM_SERVER : SignalingType.CALL_SDP_CANDIDATE_FROM_SERVER;
                // From the caller to the callee's connections, from a callee's connection to the caller.
                for (Connection other : connections)
                    if (other != c && (c == call.caller ? call.callee.equals(other.userId) : other == call.caller)) send(other, relayed, out);
                if (type == SignalingType.CALL_STOP) calls.remove(q.get("callId").getAsString());
                break;
            }
            case PUSH_DEVICE_TOKEN_REGISTER:
            case PUSH_DEVICE_TOKEN_UNREGISTER: {
                // A device token kept for the user (r 1: no package named, 2: kept already), or dropped (r 2: none such).
                String token = q.has("deviceToken") && !q.get("deviceToken").isJsonNull() ? q.get("deviceToken").getAsString() : "";
                Set<String> tokens = pushTokens.computeIfAbsent(c.userId, u -> new HashSet<>());
                if (type == SignalingType.PUSH_DEVICE_TOKEN_REGISTER)
                    a.addProperty("r", !q.has("packageName") || q.get("packageName").getAsString().isEmpty() ? 1 : tokens.add(token) ? 0 : 2);
                else a.addProperty("r", tokens.remove(token) ? 0 : 2);
                a.addProperty("userId", c.userId);
                a.addProperty("projectId", 0);
                break;
            }
            case CHAT_USER_UPDATE_INFO:
                c.name = q.has("display_name") && !q.get("display_name").isJsonNull() ? q.get("display_name").getAsString() : c.name;
                c.avatar = q.has("avatar_url") && !q.get("avatar_url").isJsonNull() ? q.get("avatar_url").getAsString() : c.avatar;
                a.addProperty("r", 0);
                break;
            default:
                return;
        }
        send(c, type, a);
    }

    static void authen(Connection c, JsonObject q, JsonObject a) {
        String token = q.has("token") && !q.get("token").isJsonNull() ? q.get("token").getAsString() : "";
        if (token.isEmpty()) {
            a.addProperty("r", 1);
            return;
        }
        for (JsonObject u : Backend.records("User"))
            if (u.has("MessengerToken") && token.equals(u.get("MessengerToken").getAsString())) {
                c.userId = u.get("MilatroUserID").getAsString();
                c.name = u.has("FullName") ? u.get("FullName").getAsString() : "";
                connections.add(c);
                a.addProperty("r", 0);
                a.addProperty("userId", c.userId);
                c.id = ++connectionCount;
                a.addProperty("connectionId", c.id);
                a.addProperty("projectId", 0);
                return;
            }
        a.addProperty("r", 6);
    }

    static Conv create(Connection c, JsonObject q) {
        Set<String> users = new HashSet<>();
        users.add(c.userId);
        for (JsonElement e : q.getAsJsonArray("participants")) if (!e.isJsonNull()) users.add(e.getAsString());
        boolean group = q.get("isGroup").getAsBoolean();
        boolean distinct = q.get("distinct").getAsBoolean() || !group;
        Conv found = distinct ? distinct(users) : null;
        if (found != null) return found;
        Conv conv = new Conv();
        conv.id = "conv-" + UUID.randomUUID();
        conv.localDbId = q.get("localDbId").getAsString();
        conv.name = q.has("name") ? q.get("name").getAsString() : "";
        conv.creator = c.userId;
        conv.group = group;
        conv.distinct = distinct;
        conv.created = Math.max(System.currentTimeMillis(), clock + 1);
        for (String user : users) join(conv, user, user.equals(c.userId) ? "admin" : "member");
        conversations.put(conv.id, conv);
        JsonObject content = new JsonObject();
        content.addProperty("creator", c.userId);
        content.addProperty("groupName", conv.name);
        JsonArray ids = new JsonArray();
        for (String user : users) ids.add(user);
        content.add("participants", ids);
        relay(c, conv, post(conv, c.userId, 7, content));
        return conv;
    }

    /** The distinct conversation of exactly these users, or null. */
    static Conv distinct(Set<String> users) {
        for (Conv v : conversations.values()) {
            if (!v.distinct || v.participants.size() != users.size()) continue;
            boolean same = true;
            for (Participant p : v.participants) same &= users.contains(p.user);
            if (same) return v;
        }
        return null;
    }

    static void join(Conv conv, String user, String role) {
        Participant p = new Participant();
        p.user = user;
        p.role = role;
        p.received = p.seen = conv.msgs.size();
        conv.participants.add(p);
    }

    static Msg post(Conv conv, String user, int type, JsonObject content) {
        Msg m = new Msg();
        m.id = "msg-" + UUID.randomUUID();
        m.user = user;
        m.type = type;
        m.content = content;
        m.seq = conv.msgs.size() + 1;
        m.created = clock = Math.max(System.currentTimeMillis(), clock + 1);
        conv.msgs.add(m);
        conv.lastUpdate = m.created;
        Participant p = participant(conv, user);
        if (p != null) p.received = p.seen = m.seq;
        return m;
    }

    /** Hands a stored message to every connection of the conversation's participants, the sender's included. */
    static void relay(Connection from, Conv conv, Msg m) {
        toParticipants(null, conv, SignalingType.CHAT_MESSAGE_FROM_SERVER, fromServer(from, conv, m));
    }

    /** A stored message as the server hands it on. */
    static JsonObject fromServer(Connection from, Conv conv, Msg m) {
        JsonObject out = new JsonObject();
        out.addProperty("from", m.user);
        out.addProperty("displayName", from.name);
        out.addProperty("avatarUrl", from.avatar);
        out.addProperty("convId", conv.id);
        out.addProperty("convName", conv.name);
        out.addProperty("msgId", m.id);
        out.addProperty("createdTime", m.created);
        out.addProperty("seq", m.seq);
        out.addProperty("type", m.type);
        out.add("message", m.content);
        return out;
    }

    static void toParticipants(Connection from, Conv conv, SignalingType type, JsonObject out) {
        for (Connection c : connections)
            if (c != from && participant(conv, c.userId) != null) send(c, type, out);
    }

    static Participant participant(Conv conv, String user) {
        for (Participant p : conv.participants) if (p.user.equals(user)) return p;
        return null;
    }

    static long unread(Conv conv, String user) {
        long seen = participant(conv, user).seen, count = 0;
        for (Msg m : conv.msgs) if (m.seq > seen && !m.user.equals(user) && !m.deletedFor.contains(user)) count++;
        return count;
    }

    static JsonObject message(Msg m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("localDbId", m.localDbId);
        o.addProperty("user", m.user);
        o.addProperty("seq", m.seq);
        o.addProperty("type", m.type);
        o.addProperty("created", m.created);
        o.add("content", m.content);
        return o;
    }

    static JsonObject conversation(Conv v, String user) {
        Msg last = null;
        for (Msg m : v.msgs) if (!m.deletedFor.contains(user)) last = m;
        JsonObject o = new JsonObject();
        o.addProperty("convId", v.id);
        o.addProperty("localDbId", v.localDbId);
        o.addProperty("convName", v.name);
        o.addProperty("creator", v.creator);
        o.addProperty("created", v.created);
        o.addProperty("lastUpdate", v.lastUpdate);
        o.addProperty("lastTimeNewMsg", v.lastUpdate);
        o.addProperty("isGroup", v.group);
        o.addProperty("isDistinct", v.distinct);
        o.addProperty("unread", unread(v, user));
        o.addProperty("convLastSeq", v.msgs.size());
        o.addProperty("lastMsgSeqReceived", participant(v, user).received);
        o.addProperty("channelType", 0);
        o.addProperty("ended", false);
        if (last != null) {
            o.add("lastMsg", last.content);
            o.addProperty("lastMsgType", last.type);
            o.addProperty("lastMsgSender", last.user);
            o.addProperty("lastMsgId", last.id);
        }
        o.add("participants", participants(v));
        return o;
    }

    static JsonArray participants(Conv v) {
        JsonArray list = new JsonArray();
        for (Participant p : v.participants) {
            JsonObject o = user(p.user);
            o.addProperty("role", p.role);
            o.addProperty("lastMsgSeqReceived", p.received);
            o.addProperty("lastMsgSeqSeen", p.seen);
            list.add(o);
        }
        return list;
    }

    /** A user as the replies name it: id, display name and avatar from the REST stand-in's users. */
    static JsonObject user(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("user", id);
        o.addProperty("displayName", "");
        o.addProperty("avatarUrl", "");
        for (JsonObject u : Backend.records("User"))
            if (u.has("MilatroUserID") && id.equals(u.get("MilatroUserID").getAsString()))
                o.addProperty("displayName", u.get("FullName").getAsString());
        for (Connection c : connections)
            if (id.equals(c.userId)) {
                o.addProperty("displayName", c.name);
                o.addProperty("avatarUrl", c.avatar);
            }
        return o;
    }

    static void send(Connection c, SignalingType type, JsonObject body) {
        byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(8 + data.length);
        frame.put("ST".getBytes(StandardCharsets.US_ASCII)).putInt(data.length).putShort(type.code).put(data);
        try {
            OutputStream out = c.socket.getOutputStream();
            synchronized (c) {
                out.write(frame.array());
                out.flush();
            }
        } catch (IOException e) {
            connections.remove(c);
        }
    }
}
