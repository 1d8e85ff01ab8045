package app.network;

import com.milatro.listener.StatusListener;
import com.milatro.messaging.Conversation;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Request ids and what waits for their replies, shared by every client. Ids are taken from
 * counter under lock; the status listener of a request waits in listeners under its id.
 * statusListeners and callbacks are the same map under the names some callers use, and
 * requestIdLock and connectionLock the same lock.
 */
public class RequestCounter {
    public static final Object lock = new Object();
    public static final Object requestIdLock = lock;
    public static final Object connectionLock = lock;
    public static int counter;
    public static final ConcurrentHashMap<Integer, StatusListener> listeners = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Integer, StatusListener> statusListeners = listeners;
    public static final ConcurrentHashMap<Integer, StatusListener> callbacks = listeners;
    /** Conversations whose update request waits for its reply, by request id. */
    public static final ConcurrentHashMap<Integer, Conversation> conversations = new ConcurrentHashMap<>();
    /** Milliseconds of silence allowed on the socket beyond the 15 s ping interval. */
    public static int timeout = 5000;
}
