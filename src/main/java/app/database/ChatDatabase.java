/*
 * Maps SDK objects to SQLite rows through a single shared helper. Each entity has a method that
 * builds ContentValues for inserts and updates, and a cursor reader that rebuilds the object, read
 * by column name. Queries go through shared helpers (queryConversations, queryMessages,
 * firstMessage, queryChatRequests) that append the caller's WHERE clause to a fixed or
 * caller-given order. Every conversation or chat request read runs a second query joining
 * participants with users, so names and avatars come from the users table at read time. Messages
 * are matched by server id once they have one, and by local id until then.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milatro.messaging.ChatRequest;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.Message;
import com.milatro.messaging.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's local store of users, conversations with their participants, messages and chat
 * requests. Conversations, messages and chat requests are kept per signed-in user (user_id).
 */
public class ChatDatabase extends SQLiteOpenHelper {
    /**
     * Set only by getInstance. Every caller of getInstance shares this one object and its database
     * handle.
     */
    public static ChatDatabase instance;
    /**
     * All three fields point to the same writable handle, opened once in the constructor.
     */
    public final SQLiteDatabase db;
    public final SQLiteDatabase readableDb;
    public final SQLiteDatabase writableDb;

    public ChatDatabase(Context context) {
        // Opening the writable database during construction runs onCreate the first time the file
        // is made.
        super(context, "milatro_chat.db", null, 1);
        db = getWritableDatabase();
        readableDb = db;
        writableDb = db;
    }

    /**
     * synchronized so that two first calls arriving at once still create a single instance. The
     * application context is kept instead of the caller's.
     */
    public static synchronized ChatDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ChatDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE users (user_id TEXT PRIMARY KEY, name TEXT, avatar_url TEXT)");
        // The composite key allows one row per conversation and user, so insertParticipant with
        // REPLACE overwrites an existing row.
        db.execSQL("CREATE TABLE participants (conversation_id TEXT, user_id TEXT, last_msg_received_seq INTEGER,"
                + " last_msg_seen_seq INTEGER, role TEXT, PRIMARY KEY (conversation_id, user_id))");
        // Nothing makes conversation_id and user_id unique here, so inserting the same
        // conversation twice gives two rows. Lookups then return the most recently updated one.
        db.execSQL("CREATE TABLE conversations (id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_id TEXT, local_id TEXT,"
                + " user_id TEXT, name TEXT, creator TEXT, is_group INTEGER, is_distinct INTEGER, state INTEGER, type INTEGER,"
                + " channel_type INTEGER, total_unread INTEGER, last_msg TEXT, text TEXT, last_msg_id TEXT, last_msg_type INTEGER,"
                + " last_msg_sender TEXT, last_msg_state INTEGER, last_time_new_msg INTEGER, last_msg_seq_received INTEGER,"
                + " last_msg_seq_sent INTEGER, created_at INTEGER, update_at INTEGER, pinned_msg_id TEXT, ended INTEGER)");
        // Messages have no uniqueness on message_id or local_id either. Updates and deletes touch
        // every matching row.
        db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_id TEXT, conversation_local_id TEXT,"
                + " message_id TEXT, local_id TEXT, user_id TEXT, sender_id TEXT, sequence INTEGER, type INTEGER, msg_type INTEGER,"
                + " state INTEGER, text TEXT, address TEXT, contact TEXT, custom_data TEXT, file_path TEXT, file_name TEXT,"
                + " file_url TEXT, file_length INTEGER, duration INTEGER, image_ratio REAL, thumbnail TEXT, thumbnail_url TEXT,"
                + " latitude REAL, longitude REAL, sticker_category TEXT, sticker_name TEXT, timestamp INTEGER,"
                + " server_created_at INTEGER, update_at INTEGER, deleted INTEGER)");
        // chatRequest has no key at all. updateChatRequest and deleteChatRequest act on every row
        // for the conversation and user.
        db.execSQL("CREATE TABLE chatRequest (id TEXT, conversation_id TEXT, user_id TEXT, channel_type INTEGER, state INTEGER,"
                + " request_type INTEGER, transfer_from TEXT, transfer_from_name TEXT, transfer_from_avatar TEXT, name TEXT,"
                + " customer_id TEXT, created_at INTEGER, updated_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the varargs array itself, as bind arguments for rawQuery, update and delete.
     */
    public static String[] args(String... values) {
        return values;
    }

    /** "?,?,?" for n values. */
    public static String marks(int n) {
        // For n = 3 this gives "?,?,?". For n = 0 it gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    // Users

    public User getUser(String userId) {
        try (Cursor c = db.rawQuery("SELECT name, avatar_url FROM users WHERE user_id = ?", args(userId))) {
            // Returns null when there is no row for the user.
            if (!c.moveToFirst()) {
                return null;
            }
            User user = new User(userId);
            user.setName(c.getString(0));
            user.setAvatarUrl(c.getString(1));
            return user;
        }
    }

    public ContentValues userValues(User user) {
        ContentValues v = new ContentValues();
        v.put("user_id", user.getUserId());
        v.put("name", user.getName());
        v.put("avatar_url", user.getAvatarUrl());
        return v;
    }

    public void insertUser(User user) {
        // REPLACE on the user_id key makes this an upsert: an existing row is replaced whole.
        db.insertWithOnConflict("users", null, userValues(user), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateUser(User user) {
        // Changes only an existing row. An unknown user is not inserted.
        db.update("users", userValues(user), "user_id = ?", args(user.getUserId()));
    }

    // Participants

    public boolean hasParticipant(String convId, String userId) {
        try (Cursor c = db.rawQuery("SELECT 1 FROM participants WHERE conversation_id = ? AND user_id = ?", args(convId, userId))) {
            return c.moveToFirst();
        }
    }

    public void insertParticipant(String convId, String userId, long receivedSeq, long seenSeq, User.Role role) {
        ContentValues v = new ContentValues();
        v.put("conversation_id", convId);
        v.put("user_id", userId);
        v.put("last_msg_received_seq", receivedSeq);
        v.put("last_msg_seen_seq", seenSeq);
        // A null role is stored as SQL NULL and read back as null by getParticipants.
        v.put("role", role != null ? role.getValue() : null);
        db.insertWithOnConflict("participants", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Entries as the server sends them: user, role, lastMsgSeqReceived, lastMsgSeqSeen. */
    public void insertParticipants(String convId, JSONArray participants) {
        // A null array is ignored. Entries that are not JSON objects are skipped, because
        // optJSONObject returns null for them.
        if (participants == null) {
            return;
        }
        for (int i = 0; i < participants.length(); i++) {
            JSONObject p = participants.optJSONObject(i);
            if (p != null) {
                // Missing keys fall back to org.json defaults: an empty user id string and
                // sequence numbers of 0.
                insertParticipant(convId, p.optString("user"), p.optLong("lastMsgSeqReceived"), p.optLong("lastMsgSeqSeen"),
                        User.Role.getRole(p.optString("role")));
            }
        }
    }

    public void deleteParticipants(String convId, String[] userIds) {
        List<String> a = new ArrayList<>(Arrays.asList(userIds));
        // The conversation id goes first so that the bind arguments line up with the placeholders.
        // For ["a","b"] the clause is "IN (?,?)" with arguments [convId, a, b].
        a.add(0, convId);
        db.delete("participants", "conversation_id = ? AND user_id IN (" + marks(userIds.length) + ")", a.toArray(new String[0]));
    }

    public void updateParticipantSeq(String convId, String userId, long receivedSeq, long seenSeq) {
        ContentValues v = new ContentValues();
        v.put("last_msg_received_seq", receivedSeq);
        v.put("last_msg_seen_seq", seenSeq);
        // Both sequence numbers are overwritten. The new values are not compared with the stored
        // ones.
        db.update("participants", v, "conversation_id = ? AND user_id = ?", args(convId, userId));
    }

    public void updateReceivedSeq(String convId, String userId, long seq) {
        ContentValues v = new ContentValues();
        v.put("last_msg_received_seq", seq);
        db.update("participants", v, "conversation_id = ? AND user_id = ?", args(convId, userId));
    }

    public List<User> getParticipants(String convId) {
        List<User> users = new ArrayList<>();
        // The LEFT JOIN keeps participants who have no users row, with a null name and avatar.
        try (Cursor c = db.rawQuery("SELECT p.user_id, u.name, u.avatar_url, p.role FROM participants p"
                + " LEFT JOIN users u ON u.user_id = p.user_id WHERE p.conversation_id = ?", args(convId))) {
            while (c.moveToNext()) {
                User user = new User(c.getString(0));
                user.setName(c.getString(1));
                user.setAvatarUrl(c.getString(2));
                String role = c.getString(3);
                // A stored NULL role stays null and is not passed to getRole.
                user.setRole(role != null ? User.Role.getRole(role) : null);
                users.add(user);
            }
        }
        return users;
    }

    // Conversations

    public ContentValues conversationValues(Conversation conv) {
        ContentValues v = new ContentValues();
        // The object's id is stored as conversation_id and clientId as user_id, the owning
        // signed-in user.
        v.put("conversation_id", conv.id);
        v.put("local_id", conv.localId);
        v.put("user_id", conv.clientId);
        v.put("name", conv.name);
        v.put("creator", conv.creator);
        v.put("is_group", conv.group ? 1 : 0);
        v.put("is_distinct", conv.distinct ? 1 : 0);
        // Null enums are stored as 0, except last_msg_type, which falls back to the TEXT value.
        v.put("state", conv.state != null ? conv.state.getValue() : 0);
        v.put("type", conv.type != null ? conv.type.getValue() : 0);
        v.put("channel_type", conv.channelType != null ? conv.channelType.getValue() : 0);
        v.put("total_unread", conv.totalUnread);
        v.put("last_msg", conv.lastMsg);
        v.put("text", conv.text);
        v.put("last_msg_id", conv.lastMsgId);
        v.put("last_msg_type", conv.lastMsgType != null ? conv.lastMsgType.getValue() : Message.Type.TEXT.getValue());
        v.put("last_msg_sender", conv.lastMsgSender);
        v.put("last_msg_state", conv.lastMsgState != null ? conv.lastMsgState.getValue() : 0);
        v.put("last_time_new_msg", conv.lastTimeNewMsg);
        v.put("last_msg_seq_received", conv.lastMsgSeqReceived);
        v.put("last_msg_seq_sent", conv.lastMsgSeqSent);
        v.put("created_at", conv.createAt);
        v.put("update_at", conv.updateAt);
        v.put("pinned_msg_id", conv.pinnedMsgId);
        v.put("ended", conv.ended ? 1 : 0);
        return v;
    }

    public Conversation readConversation(Cursor c) {
        Conversation conv = new Conversation();
        conv.participantCount = c.getInt(c.getColumnIndexOrThrow("id"));
        conv.id = c.getString(c.getColumnIndexOrThrow("conversation_id"));
        conv.localId = c.getString(c.getColumnIndexOrThrow("local_id"));
        conv.clientId = c.getString(c.getColumnIndexOrThrow("user_id"));
        conv.name = c.getString(c.getColumnIndexOrThrow("name"));
        conv.creator = c.getString(c.getColumnIndexOrThrow("creator"));
        conv.group = c.getInt(c.getColumnIndexOrThrow("is_group")) == 1;
        conv.distinct = c.getInt(c.getColumnIndexOrThrow("is_distinct")) == 1;
        conv.state = Conversation.State.getState(c.getInt(c.getColumnIndexOrThrow("state")));
        conv.type = Conversation.Type.getType(c.getInt(c.getColumnIndexOrThrow("type")));
        conv.channelType = Conversation.ChannelType.getType(c.getInt(c.getColumnIndexOrThrow("channel_type")));
        conv.totalUnread = c.getInt(c.getColumnIndexOrThrow("total_unread"));
        conv.lastMsg = c.getString(c.getColumnIndexOrThrow("last_msg"));
        conv.text = c.getString(c.getColumnIndexOrThrow("text"));
        conv.lastMsgId = c.getString(c.getColumnIndexOrThrow("last_msg_id"));
        conv.lastMsgType = Message.Type.getType(c.getInt(c.getColumnIndexOrThrow("last_msg_type")));
        conv.lastMsgSender = c.getString(c.getColumnIndexOrThrow("last_msg_sender"));
        conv.lastMsgState = Message.State.getState(c.getInt(c.getColumnIndexOrThrow("last_msg_state")));
        conv.lastTimeNewMsg = c.getLong(c.getColumnIndexOrThrow("last_time_new_msg"));
        conv.lastMsgSeqReceived = c.getLong(c.getColumnIndexOrThrow("last_msg_seq_received"));
        conv.lastMsgSeqSent = c.getLong(c.getColumnIndexOrThrow("last_msg_seq_sent"));
        conv.createAt = c.getLong(c.getColumnIndexOrThrow("created_at"));
        conv.updateAt = c.getLong(c.getColumnIndexOrThrow("update_at"));
        conv.pinnedMsgId = c.getString(c.getColumnIndexOrThrow("pinned_msg_id"));
        conv.ended = c.getInt(c.getColumnIndexOrThrow("ended")) == 1;
        // Runs one extra participants query for each conversation read.
        conv.participants = getParticipants(conv.id);
        return conv;
    }

    public List<Conversation> queryConversations(String where, String[] whereArgs) {
        List<Conversation> list = new ArrayList<>();
        // Newest update first, so callers that take the first element get the most recently
        // updated row.
        try (Cursor c = db.rawQuery("SELECT * FROM conversations WHERE " + where + " ORDER BY update_at DESC", whereArgs)) {
            while (c.moveToNext()) {
                list.add(readConversation(c));
            }
        }
        return list;
    }

    public Conversation getConversation(String convId, String clientId) {
        // When several rows match, the one with the latest update_at is returned.
        List<Conversation> list = queryConversations("conversation_id = ? AND user_id = ?", args(convId, clientId));
        return list.isEmpty() ? null : list.get(0);
    }

    public List<Conversation> getConversations(String clientId) {
        return queryConversations("user_id = ?", args(clientId));
    }

    public List<Conversation> getConversationsByEnded(String clientId, boolean ended) {
        // The flag is bound as the text "1" or "0". SQLite applies the column's INTEGER affinity
        // to it, so it matches the stored 1 or 0.
        return queryConversations("user_id = ? AND ended = ?", args(clientId, ended ? "1" : "0"));
    }

    /** Returns the new row's id. */
    public long insertConversation(Conversation conv) {
        // SQLiteDatabase.insert returns -1 when the row could not be inserted.
        return db.insert("conversations", null, conversationValues(conv));
    }

    public void updateConversation(Conversation conv) {
        // Every row for this conversation and user is overwritten with the full set of values.
        db.update("conversations", conversationValues(conv), "conversation_id = ? AND user_id = ?", args(conv.id, conv.clientId));
    }

    /**
     * Replaces the local id in conversations and then in the messages that refer to it, so the
     * messages stay linked. Rows for every user_id that holds the old id are changed.
     */
    public void updateConvLocalId(String oldLocalId, String newLocalId) {
        ContentValues v = new ContentValues();
        v.put("local_id", newLocalId);
        db.update("conversations", v, "local_id = ?", args(oldLocalId));
        ContentValues m = new ContentValues();
        m.put("conversation_local_id", newLocalId);
        db.update("messages", m, "conversation_local_id = ?", args(oldLocalId));
    }

    public void deleteConversation(String convId, String clientId) {
        // Only the conversation row is removed. Its messages and participants stay in their
        // tables.
        db.delete("conversations", "conversation_id = ? AND user_id = ?", args(convId, clientId));
    }

    // Messages

    public ContentValues messageValues(Message msg) {
        ContentValues v = new ContentValues();
        v.put("conversation_id", msg.conversationId);
        v.put("conversation_local_id", msg.conversationLocalId);
        // The message's server id goes in message_id, and clientId goes in user_id, as for
        // conversations.
        v.put("message_id", msg.id);
        v.put("local_id", msg.localId);
        v.put("user_id", msg.clientId);
        v.put("sender_id", msg.senderId);
        v.put("sequence", msg.sequence);
        // A null type is stored as TEXT. A null msg_type or state is stored as 0.
        v.put("type", msg.type != null ? msg.type.getValue() : Message.Type.TEXT.getValue());
        v.put("msg_type", msg.msgType != null ? msg.msgType.getValue() : 0);
        v.put("state", msg.state != null ? msg.state.getValue() : 0);
        v.put("text", msg.text);
        v.put("address", msg.address);
        v.put("contact", msg.contact);
        v.put("custom_data", msg.customData);
        v.put("file_path", msg.filePath);
        v.put("file_name", msg.fileName);
        v.put("file_url", msg.fileUrl);
        v.put("file_length", msg.fileLength);
        v.put("duration", msg.duration);
        v.put("image_ratio", msg.imageRatio);
        v.put("thumbnail", msg.thumbnail);
        v.put("thumbnail_url", msg.thumbnailUrl);
        v.put("latitude", msg.latitude);
        v.put("longitude", msg.longitude);
        v.put("sticker_category", msg.stickerCategory);
        v.put("sticker_name", msg.stickerName);
        v.put("timestamp", msg.timestamp);
        v.put("server_created_at", msg.createdAt);
        v.put("update_at", msg.updateAt);
        v.put("deleted", msg.deleted ? 1 : 0);
        return v;
    }

    public Message readMessage(Cursor c) {
        Message msg = new Message();
        msg.conversationId = c.getString(c.getColumnIndexOrThrow("conversation_id"));
        msg.conversationLocalId = c.getString(c.getColumnIndexOrThrow("conversation_local_id"));
        msg.id = c.getString(c.getColumnIndexOrThrow("message_id"));
        msg.localId = c.getString(c.getColumnIndexOrThrow("local_id"));
        msg.clientId = c.getString(c.getColumnIndexOrThrow("user_id"));
        msg.senderId = c.getString(c.getColumnIndexOrThrow("sender_id"));
        msg.sequence = c.getLong(c.getColumnIndexOrThrow("sequence"));
        msg.type = Message.Type.getType(c.getInt(c.getColumnIndexOrThrow("type")));
        msg.msgType = Message.MsgType.getType(c.getInt(c.getColumnIndexOrThrow("msg_type")));
        msg.state = Message.State.getState(c.getInt(c.getColumnIndexOrThrow("state")));
        msg.text = c.getString(c.getColumnIndexOrThrow("text"));
        msg.address = c.getString(c.getColumnIndexOrThrow("address"));
        msg.contact = c.getString(c.getColumnIndexOrThrow("contact"));
        msg.customData = c.getString(c.getColumnIndexOrThrow("custom_data"));
        msg.filePath = c.getString(c.getColumnIndexOrThrow("file_path"));
        msg.fileName = c.getString(c.getColumnIndexOrThrow("file_name"));
        msg.fileUrl = c.getString(c.getColumnIndexOrThrow("file_url"));
        msg.fileLength = c.getLong(c.getColumnIndexOrThrow("file_length"));
        msg.duration = c.getInt(c.getColumnIndexOrThrow("duration"));
        msg.imageRatio = c.getFloat(c.getColumnIndexOrThrow("image_ratio"));
        msg.thumbnail = c.getString(c.getColumnIndexOrThrow("thumbnail"));
        msg.thumbnailUrl = c.getString(c.getColumnIndexOrThrow("thumbnail_url"));
        msg.latitude = c.getDouble(c.getColumnIndexOrThrow("latitude"));
        msg.longitude = c.getDouble(c.getColumnIndexOrThrow("longitude"));
        msg.stickerCategory = c.getString(c.getColumnIndexOrThrow("sticker_category"));
        msg.stickerName = c.getString(c.getColumnIndexOrThrow("sticker_name"));
        msg.timestamp = c.getLong(c.getColumnIndexOrThrow("timestamp"));
        msg.createdAt = c.getLong(c.getColumnIndexOrThrow("server_created_at"));
        msg.updateAt = c.getLong(c.getColumnIndexOrThrow("update_at"));
        // Any stored value other than 1 reads as not deleted.
        msg.deleted = c.getInt(c.getColumnIndexOrThrow("deleted")) == 1;
        return msg;
    }

    public List<Message> queryMessages(String where, String[] whereArgs, String orderAndLimit) {
        List<Message> list = new ArrayList<>();
        // orderAndLimit is appended as given. An empty string leaves the order to SQLite.
        try (Cursor c = db.rawQuery("SELECT * FROM messages WHERE " + where + " " + orderAndLimit, whereArgs)) {
            while (c.moveToNext()) {
                list.add(readMessage(c));
            }
        }
        return list;
    }

    public Message firstMessage(String where, String[] whereArgs, String order) {
        // With an empty order this becomes " LIMIT 1", and the row returned is whichever SQLite
        // yields first.
        List<Message> list = queryMessages(where, whereArgs, order + " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public void insertMessage(Message msg) {
        db.insert("messages", null, messageValues(msg));
    }

    /** Finds the row by local id while the message has no server id yet, else by server id. */
    public String messageWhere(Message msg) {
        // An empty server id counts as no id. A message with id "" is matched by local_id.
        return msg.id != null && msg.id.length() > 0 ? "message_id = ? AND user_id = ?" : "local_id = ? AND user_id = ?";
    }

    public String[] messageArgs(Message msg) {
        // Chooses the same key as messageWhere, so the WHERE clause and its arguments always
        // match.
        return args(msg.id != null && msg.id.length() > 0 ? msg.id : msg.localId, msg.clientId);
    }

    public void updateMessage(Message msg) {
        // First tries the local id. If no row changes, it retries with messageWhere, which uses
        // message_id when a server id exists. This covers rows stored under a different local id.
        int rows = db.update("messages", messageValues(msg), "local_id = ? AND user_id = ?", args(msg.localId, msg.clientId));
        if (rows == 0) {
            db.update("messages", messageValues(msg), messageWhere(msg), messageArgs(msg));
        }
    }

    public void updateMessageState(Message msg) {
        ContentValues v = new ContentValues();
        // Only the state and text are written. A null state is stored as 0.
        v.put("state", msg.state != null ? msg.state.getValue() : 0);
        v.put("text", msg.text);
        db.update("messages", v, messageWhere(msg), messageArgs(msg));
    }

    public void updateMessageFiles(Message msg) {
        ContentValues v = new ContentValues();
        v.put("file_path", msg.filePath);
        v.put("file_url", msg.fileUrl);
        v.put("thumbnail", msg.thumbnail);
        v.put("thumbnail_url", msg.thumbnailUrl);
        // Updates only the four file and thumbnail columns. The other columns are left as stored.
        db.update("messages", v, messageWhere(msg), messageArgs(msg));
    }

    /**
     * A receipt up to seq: status 1 marks those messages DELIVERED, 2 marks them READ. A state
     * never moves back.
     */
    public void updateMessageStates(int status, long seq, String convId, String clientId, short msgType) {
        // Any status other than 2, including 0, gives DELIVERED.
        Message.State state = status == 2 ? Message.State.READ : Message.State.DELIVERED;
        ContentValues v = new ContentValues();
        v.put("state", state.getValue());
        // For seq 10 with READ, rows with sequence up to 10 whose stored state value is below
        // READ's value are changed. Rows already at or above that value are left as they are. The
        // text bind values get the integer columns' affinity.
        db.update("messages", v, "conversation_id = ? AND user_id = ? AND msg_type = ? AND sequence <= ? AND state < ?",
                args(convId, clientId, String.valueOf(msgType), String.valueOf(seq), String.valueOf(state.getValue())));
    }

    public Message getMessage(String convId, String id, String clientId, boolean byLocalId) {
        // The column name comes only from the two literals, so only the id value is bound.
        return firstMessage("conversation_id = ? AND " + (byLocalId ? "local_id" : "message_id") + " = ? AND user_id = ?",
                args(convId, id, clientId), "");
    }

    public Message getMessageBySequence(String convId, String clientId, long seq) {
        return firstMessage("conversation_id = ? AND user_id = ? AND sequence = ?", args(convId, clientId, String.valueOf(seq)), "");
    }

    /** The newest server time among the given messages. */
    public long getMessageCreatedAt(String convId, String clientId, String[] msgIds) {
        List<String> a = new ArrayList<>(Arrays.asList(convId, clientId));
        // The conversation and user ids come first to match the placeholders, followed by one
        // argument per message id.
        a.addAll(Arrays.asList(msgIds));
        try (Cursor c = db.rawQuery("SELECT MAX(server_created_at) FROM messages WHERE conversation_id = ? AND user_id = ?"
                + " AND message_id IN (" + marks(msgIds.length) + ")", a.toArray(new String[0]))) {
            // An aggregate query always returns one row, so the result comes from getLong even
            // when no message id matches.
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    public Message getLastMessage(String convId, String clientId) {
        // The last message here is the newest by server_created_at, not by sequence.
        return firstMessage("conversation_id = ? AND user_id = ?", args(convId, clientId), "ORDER BY server_created_at DESC");
    }

    /** The newest count messages, oldest first. */
    public List<Message> getMessages(String convId, String clientId, int count) {
        // For count 20 out of 50 messages with sequences 1 to 50, sequences 50 down to 31 are
        // taken. After the reverse, they are returned as 31 up to 50. In SQLite a negative LIMIT
        // means no limit.
        List<Message> list = queryMessages("conversation_id = ? AND user_id = ?", args(convId, clientId),
                "ORDER BY sequence DESC LIMIT " + count);
        java.util.Collections.reverse(list);
        return list;
    }

    public void deleteMessages(String convId, String clientId, String[] msgIds) {
        List<String> a = new ArrayList<>(Arrays.asList(convId, clientId));
        a.addAll(Arrays.asList(msgIds));
        // Argument order is conversation, user, then the ids, to match the placeholders built by
        // marks.
        db.delete("messages", "conversation_id = ? AND user_id = ? AND message_id IN (" + marks(msgIds.length) + ")",
                a.toArray(new String[0]));
    }

    // Chat requests

    public ContentValues chatRequestValues(ChatRequest cr) {
        ContentValues v = new ContentValues();
        v.put("id", cr.id);
        v.put("conversation_id", cr.conversationId);
        v.put("user_id", cr.userId);
        // Null enums are stored as 0.
        v.put("channel_type", cr.channelType != null ? cr.channelType.getValue() : 0);
        v.put("state", cr.state != null ? cr.state.getValue() : 0);
        v.put("request_type", cr.requestType != null ? cr.requestType.getValue() : 0);
        v.put("transfer_from", cr.transferFrom);
        v.put("transfer_from_name", cr.transferFromName);
        v.put("transfer_from_avatar", cr.transferFromAvatar);
        v.put("name", cr.name);
        v.put("customer_id", cr.customerId);
        v.put("created_at", cr.createdAt);
        v.put("updated_at", cr.updatedAt);
        return v;
    }

    public List<ChatRequest> queryChatRequests(String where, String[] whereArgs) {
        List<ChatRequest> list = new ArrayList<>();
        // Newest created first, so getChatRequest returns the latest request when more than one
        // matches.
        try (Cursor c = db.rawQuery("SELECT * FROM chatRequest WHERE " + where + " ORDER BY created_at DESC", whereArgs)) {
            while (c.moveToNext()) {
                ChatRequest cr = new ChatRequest();
                cr.id = c.getString(c.getColumnIndexOrThrow("id"));
                cr.conversationId = c.getString(c.getColumnIndexOrThrow("conversation_id"));
                cr.userId = c.getString(c.getColumnIndexOrThrow("user_id"));
                cr.channelType = ChatRequest.ChannelType.getType(c.getInt(c.getColumnIndexOrThrow("channel_type")));
                cr.state = ChatRequest.State.getState(c.getInt(c.getColumnIndexOrThrow("state")));
                cr.requestType = ChatRequest.RequestType.getType(c.getInt(c.getColumnIndexOrThrow("request_type")));
                cr.transferFrom = c.getString(c.getColumnIndexOrThrow("transfer_from"));
                cr.transferFromName = c.getString(c.getColumnIndexOrThrow("transfer_from_name"));
                cr.transferFromAvatar = c.getString(c.getColumnIndexOrThrow("transfer_from_avatar"));
                cr.name = c.getString(c.getColumnIndexOrThrow("name"));
                cr.customerId = c.getString(c.getColumnIndexOrThrow("customer_id"));
                cr.createdAt = c.getLong(c.getColumnIndexOrThrow("created_at"));
                cr.updatedAt = c.getLong(c.getColumnIndexOrThrow("updated_at"));
                // Each request loads its conversation's participants, which is one extra query per
                // request.
                cr.participants = getParticipants(cr.conversationId);
                list.add(cr);
            }
        }
        return list;
    }

    public ChatRequest getChatRequest(String convId, String userId) {
        List<ChatRequest> list = queryChatRequests("conversation_id = ? AND user_id = ?", args(convId, userId));
        return list.isEmpty() ? null : list.get(0);
    }

    public List<ChatRequest> getChatRequests(String userId) {
        return queryChatRequests("user_id = ?", args(userId));
    }

    public void insertChatRequest(ChatRequest cr) {
        // Each call adds a row, even when a request for the same conversation and user already
        // exists.
        db.insert("chatRequest", null, chatRequestValues(cr));
    }

    public void updateChatRequest(ChatRequest cr) {
        // Every row for this conversation and user is overwritten, including its id column.
        db.update("chatRequest", chatRequestValues(cr), "conversation_id = ? AND user_id = ?", args(cr.conversationId, cr.userId));
    }

    public void deleteChatRequest(String convId, String userId) {
        db.delete("chatRequest", "conversation_id = ? AND user_id = ?", args(convId, userId));
    }
}
