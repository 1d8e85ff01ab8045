package app.network;

import app.net.packet.Packet;

import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Packets that wait for a user's info, by user id. UserInfoTask replays them when it arrives.
 */
public class PendingQueues {
    public static final ConcurrentHashMap<String, Queue<Packet>> queues = new ConcurrentHashMap<>();
}
