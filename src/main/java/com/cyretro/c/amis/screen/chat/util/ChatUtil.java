/*
 * Wraps a single Milatro chat client for the app. connectMilatro builds and connects the client
 * and installs a connection listener. That listener registers the push token on first connect,
 * broadcasts a local connected event and turns incoming calls into an IncomingCallActivity launch.
 * The other methods build SDK Message objects, fetch pages of 50 conversations or messages, and
 * mark messages read or delete them. Those fetch, mark and delete methods check isConnected
 * against the client field, which connectMilatro replaces on each call. File, photo and video
 * sends attach a JSON customData listing uploaded files and post the send to the UI thread; logout
 * disconnects only after the push token is unregistered.
 */
package com.cyretro.c.amis.screen.chat.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.screen.chat.IncomingCallActivity;
import com.cyretro.c.amis.screen.chat.MilatroNotifyEnum;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity;
import com.cyretro.c.amis.screen.chat.listener.ListChatListener;
import com.cyretro.c.amis.screen.chat.listener.ListMessageListener;
import com.milatro.MilatroClient;
import com.milatro.call.MilatroCall;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;
import com.milatro.listener.MilatroConnectionListener;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.ConversationOptions;
import com.milatro.messaging.Message;
import com.milatro.messaging.User;
import com.milatro.messaging.listeners.CallbackListener;
import com.milatro.messaging.listeners.ChangeEventListenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton wrapper around one MilatroClient. Most operations silently do nothing when the client
 * is not connected, and in that case their listeners are never called.
 */
public class ChatUtil {
    public static final boolean REALSE_MILATRO = true;
    public static final int NUMBER_GROUP_AVATAR = 2;
    /**
     * Created lazily by getInstance and dropped by destroyInstance, so the next getInstance call
     * starts again with no context and no client.
     */
    private static ChatUtil mInstance;
    /**
     * Holds only the first non-null context given to connectMilatro; later calls reuse it for the
     * client, the connected broadcast and activity launches.
     */
    private Context context;
    public MilatroClient client; //Đối tượng quản lý kết nối của Milatro
    /**
     * Filled by onIncomingCall, keyed by the SDK call id, which is also the call_id extra in the
     * intent that starts IncomingCallActivity.
     */
    public static Map<String, MilatroCall> callsMap = new HashMap<>();

    //Số lượng cuộc hội thoại tải về
    public static final int CONVERSATIONS_COUNT = 50;
    //Số tin nhắn tải về
    public static final int MESSAGES_COUNT = 50;
    public static final int MESSAGES_SEPARATOR_DAY = 7;
    public static final int MESSAGES_SEPARATOR_TIME_MINUS = 30;
    public static final int MESSAGES_GROUP_TIME_MINUS = 5;
    // ID của cuộc hội thoại hiện tại mà người dùng nào đang mở và đang chat cùng
    public static String conversationCurrentChatID;
    /**
     * When this holds an activity, onIncomingCall still stores the new call in callsMap but starts
     * no new IncomingCallActivity.
     */
    public IncomingCallActivity incomingCallActivity = null;


    public static ChatUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ChatUtil();
        }
        return mInstance;
    }

    /**
     * Clears only the static reference; the client held by this instance is left as it is.
     */
    public void destroyInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * Safe to call again, for example with a fresh token: each call swaps in a new client, so
     * listeners set through setChangeListtener must be set again afterwards.
     */
    public void connectMilatro(Context context, String milatroToken) {
        if(this.context == null) {
            this.context = context;
        }
        // Every call builds a new client in place of the previous one, which is disconnected first:
        // left as it was, it went on reconnecting, holding the SDK's one lock while it waits.
        if (client != null) client.disconnect();
        client = new MilatroClient(this.context);
        client.setConnectionListener(new MilatroConnectionListener() {

            @Override
            public void onConnectionConnected(MilatroClient milatroClient, boolean isReconnecting) {
                try {
                    Log.e("Milatro", "onConnectionConnected; isReconnecting: " + String.valueOf(isReconnecting));
                    // The push token is registered only on a first connection; automatic
                    // reconnects of the same client skip it, since the token was already sent to
                    // this client.
                    if (!isReconnecting) {
                        ChatUtil.this.registerPushToken();
                    }
                    // Local broadcast of CONNECTION_CONNECTED, so in-app receivers can react, such
                    // as screens waiting to load chats once isConnected turns true.
                    Intent intent = new Intent(MilatroNotifyEnum.CONNECTION_CONNECTED.getValue());
                    LocalBroadcastManager.getInstance(ChatUtil.this.context).sendBroadcast(intent);
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }

            @Override
            public void onConnectionDisconnected(MilatroClient milatroClient, boolean isReconnecting) {
                try {
                    Log.e("Milatro", "onConnectionDisconnected");
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }

            @Override
            public void onIncomingCall(MilatroCall milatroCall) {
                try {
                    Log.e("Milatro", "onIncomingCall");

                    String callId = milatroCall.getCallId();

                    // Stored before any activity is started, so the call object is already in the
                    // map when the launched activity reads call_id.
                    ChatUtil.callsMap.put(callId, milatroCall);

                    if (ChatUtil.this.incomingCallActivity == null) {
                        Intent intent = new Intent(ChatUtil.this.context, IncomingCallActivity.class);
                        // NEW_TASK is added only while the app is in the background, where the
                        // launch has to open its own task.
                        if (AMISApplication.Companion.isBackground()) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        intent.putExtra("call_id", callId);
                        ChatUtil.this.context.startActivity(intent);
                    }


                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }

            @Override
            public void onIncomingCall2(MilatroCall milatroCall2) {

            }

            @Override
            public void onConnectionError(final MilatroClient milatroClient, MilatroError milatroError) {
                try {
                    if (milatroError != null) {
                        Log.e("Milatro", "onConnectionError : " + milatroError.getMessage());
                    }
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }

            @Override
            public void onRequestNewToken(MilatroClient milatroClient) {
                try {
                    Log.e("Milatro", "onRequestNewToken");
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }

            @Override
            public void onCustomMessage(String s, JSONObject jsonObject) {
                try {
                    Log.e("Milatro", "onCustomMessage");
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }

            @Override
            public void onTopicMessage(String s, JSONObject jsonObject) {
                // Logs the whole topic payload as JSON text; nothing else is done with it.
                Log.e("onTopicMessage", jsonObject.toString());
            }
        });
        //connect
        client.connect(milatroToken);
    }

    /**
     * Common send path for audio, contact, location, sticker, text and video messages; the SDK
     * reports the outcome to resultListener.
     */
    private void sendChatMessage(Conversation conversation, Message message, StatusListener resultListener) {
        conversation.sendMessage(client, message, resultListener);
    }

    /**
     * Only unregisters the push token; the client itself is disconnected from
     * unRegisterPushToken's success callback, not here.
     */
    private void disconnect() {
        if (isConnected()) {
            unRegisterPushToken();
        }
    }

    /**
     * userList and options go straight to the SDK; for example isGroup false with two users asks
     * for a one-to-one conversation named conversationName.
     */
    public void createConversation(String conversationName, List<User> userList, boolean isGroup, CallbackListener resultListener) {
        try {
            Log.e("chatdev milatro connect", "" + isConnected());
            if (isConnected()) {
                ConversationOptions options = new ConversationOptions();
                options.setGroup(isGroup); //Quy dinh la true neu la group chat va false neu chat 1-1
                options.setName(conversationName);
                client.createConversation(userList, options, resultListener);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * xóa messages
     */
    public void deleteMessage(Conversation conversation, List<Message> ids, StatusListener resultListener) {
        try {
            // The messages themselves, not their ids, are handed to the SDK along with the current
            // client.
            if (isConnected())
                conversation.deleteMessages(client, ids, resultListener);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }


    /**
     * Fetches the newest 50 conversations; the boolean given to the listener is true when fewer
     * came back, e.g. 30 gives true and exactly 50 gives false.
     */
    public void getChatList(ListChatListener listener) {
        if (isConnected()) {
            client.getLastConversations(ChatUtil.CONVERSATIONS_COUNT, new CallbackListener<List<Conversation>>() {
                @Override
                public void onSuccess(final List<Conversation> conversations) {
                    try {
                        if (conversations.size() < ChatUtil.CONVERSATIONS_COUNT) {
                            // The cast assumes the SDK returns an ArrayList; any exception thrown
                            // here or by the listener is caught and handled just below.
                            listener.onSuccess((ArrayList<Conversation>) conversations, true);
                        } else {
                            listener.onSuccess((ArrayList<Conversation>) conversations, false);
                        }
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }

                @Override
                public void onError(MilatroError milatroError) {
                    try {
                        listener.onError(milatroError);
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            });
        }
    }

    /**
     * Next page for the conversation list: before is passed unchanged to getConversationsBefore as
     * the paging point, and the flag follows the same rule as getChatList.
     */
    public void getChatListLoadMore(long before, ListChatListener listener) {
        if (isConnected()) {
            client.getConversationsBefore(before, ChatUtil.CONVERSATIONS_COUNT, new CallbackListener<List<Conversation>>() {
                @Override
                public void onError(MilatroError milatroError) {
                    try {
                        listener.onError(milatroError);
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }

                @Override
                public void onSuccess(List<Conversation> conversations) {
                    if (conversations.size() < ChatUtil.CONVERSATIONS_COUNT) {
                        listener.onSuccess((ArrayList<Conversation>) conversations, true);
                    } else {
                        listener.onSuccess((ArrayList<Conversation>) conversations, false);
                    }
                }
            });
        }
    }

    /**
     * Lấy danh sách tin nhắn mới nhất
     */
    public void getLatestMessage(Conversation conversation, ListMessageListener listener) {
        try {
            if (isConnected())
                conversation.getLastMessages(client, ChatUtil.MESSAGES_COUNT, new CallbackListener<List<Message>>() {
                    @Override
                    public void onError(MilatroError milatroError) {
                        // The SDK's default handling runs first, then the error goes on to the
                        // caller's listener.
                        super.onError(milatroError);
                        listener.onError(milatroError);
                    }

                    @Override
                    public void onSuccess(List<Message> messages) {
                        try {
                            if (messages.size() < ChatUtil.MESSAGES_COUNT) {
                                listener.onSuccess((ArrayList<Message>) messages, false);
                            } else {
                                listener.onSuccess((ArrayList<Message>) messages, true);
                            }
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }
                });
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Older messages before the given point, using the same 50-message page size and the same
     * true-when-full flag as getLatestMessage.
     */
    public void getMessagesLoadMore(Conversation conversation, long before, ListMessageListener listener) {
        try {
            if (isConnected())
                conversation.getMessagesBefore(client, before, ChatUtil.MESSAGES_COUNT, new CallbackListener<List<Message>>() {
                    @Override
                    public void onError(MilatroError milatroError) {
                        super.onError(milatroError);
                        listener.onError(milatroError);
                    }

                    @Override
                    public void onSuccess(List<Message> messages) {
                        try {
                            if (messages.size() < ChatUtil.MESSAGES_COUNT) {
                                listener.onSuccess((ArrayList<Message>) messages, false);
                            } else {
                                listener.onSuccess((ArrayList<Message>) messages, true);
                            }
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }
                });
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Returns an empty string instead of null when there is no live connection.
     */
    public String getUserID() {
        if (isConnected()) {
            return client.getUserId();
        } else {
            return "";
        }
    }

    /**
     * False until connectMilatro has created a client and it reports a live connection.
     */
    public boolean isConnected() {
        if (client != null && client.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Order matters: clearDb and disconnect run while isConnected is still true, because
     * disconnect itself checks it before unregistering; the cached access token is cleared last.
     */
    public void logout() {
        if (isConnected()) {
            client.clearDb();
            disconnect();
            MISACache.getInstance().clear("MILATRO_ACCESS_TOKEN");
        }
    }

    /**
     * Only the last message in the list is examined; for a list of three, index 2 is marked read
     * if its state value is below READ, else nothing is sent.
     */
    public void readMessages(List<Message> messages, StatusListener resultListener) {
        try {
            if (messages == null || messages.size() == 0)
                return;
            if (!isConnected())
                return;
            Message message = messages.get(messages.size() - 1);
            if (message.getState().getValue() < Message.State.READ.getValue()) {
                message.markAsRead(client, resultListener);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    public void registerPushToken() {
        try {
            // The token is read before the connection check, so Firebase is queried even when
            // nothing is registered; only success is logged.
            final String token = FirebaseInstanceId.getInstance().getToken();
            if (isConnected()) {
                client.registerPushToken(token, new StatusListener() {
                    @Override
                    public void onSuccess() {
                        Log.e("Milatro", "register push success");
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /***
     * Send voice message
     */
    public void sendAudio(Context context, Conversation conversation, String path, StatusListener listener) {
        try {
            if (isConnected()) {
                Uri uri = Uri.parse(path);
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                int duration;
                try {
                    mmr.setDataSource(context, uri);
                    String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // A missing duration makes parseInt throw; the outer catch handles it and no
                    // message is sent.
                    duration = Integer.parseInt(durationStr);
                } finally {
                    // Released in finally so the retriever is freed even when reading the metadata
                    // fails.
                    mmr.release();
                }
                Message message = new Message(Message.Type.AUDIO);
                message.setFilePath(path);
                message.setDuration(duration);

                sendChatMessage(conversation, message, listener);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * When uri is null the method returns before building a message, and resultListener is never
     * called.
     */
    public void sendContact(Context context, Conversation conversation, Uri uri, StatusListener resultListener) {
        try {
            if (isConnected()) {
                //lấy được sdt và tên thông qua uri
                if (uri == null) return;
                // The string produced by FileUtils.vCard from the contact uri becomes the
                // message's contact payload.
                String data = FileUtils.vCard(uri, context);

                Message message = new Message(Message.Type.CONTACT);
                message.setContact(data);
                sendChatMessage(conversation, message, resultListener);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /***
     * Gửi file đích vào
     */
    public void sendFile(Activity activity, Conversation conversation, File file, ArrayList<UploadFileChatEntity> list, StatusListener resultListener) {
        try {
            if (isConnected() && !MISACommon.isNullOrEmpty(file.getPath())) {
                final Message message = new Message(Message.Type.FILE);
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (UploadFileChatEntity item : list) {
                    JSONObject object = new JSONObject();
                    object.put("FileID", item.getFileID());
                    object.put("FileName", item.getFileName());
                    object.put("FileSize", item.getFileSize());
                    object.put("FileType", item.getFileType());
                    jsonArray.put(object);
                }
                jsonObject.put("ListFile", jsonArray);
                jsonObject.put("MessageType", 5);
                message.setFileName(file.getName());
                // The local file path, not a remote link, is stored as the file URL.
                message.setFileUrl(file.getPath());
                message.setCustomData(jsonObject);
                // The send is posted to the UI thread, and the listener is wrapped so a null
                // resultListener is simply skipped.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        conversation.sendMessage(client, message, new StatusListener() {
                            @Override
                            public void onSuccess() {
                                if (resultListener != null) resultListener.onSuccess();
                            }

                            @Override
                            public void onError(MilatroError error) {
                                super.onError(error);
                                if (resultListener != null) resultListener.onError(error);
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    public void sendLocation(Conversation conversation, double latitude, double longitude, StatusListener resultListener) {
        try {
            if (isConnected()) {
                Message message = new Message(Message.Type.LOCATION);
                message.setLatitude(latitude);
                message.setLongitude(longitude);
                sendChatMessage(conversation, message, resultListener);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /***
     * Gửi ảnh đích vào
     */
    public void sendPhoto(Activity activity, Conversation conversation, Uri uri, File file, ArrayList<UploadFileChatEntity> list) {
        try {
            if (isConnected()) {
                final Message message = new Message(Message.Type.PHOTO);
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (UploadFileChatEntity item : list) {
                    JSONObject object = new JSONObject();
                    object.put("FileID", item.getFileID());
                    object.put("FileName", item.getFileName());
                    object.put("FileSize", item.getFileSize());
                    object.put("FileType", item.getFileType());
                    jsonArray.put(object);
                }

                jsonObject.put("ListFile", jsonArray);
                jsonObject.put("MessageType", 2);

                // A non-null uri wins: its path is used, and file is read only when uri is null.
                if (uri == null) {
                    message.setFileUrl(file.getAbsolutePath());
                }else {
                    message.setFileUrl(uri.getPath());
                }



                message.setCustomData(jsonObject);
                // The thumbnail comes from the first uploaded entry; an empty list throws here,
                // the catch handles it and nothing is sent.
                message.setThumbnailUrl(MISACommon.getLinkImagePreview(list.get(0).getFileID()));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        conversation.sendMessage(client, message, new StatusListener() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(MilatroError error) {
                                super.onError(error);
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Sends without checking isConnected, with only the category set and an empty sticker name.
     */
    public void sendSticker(Conversation conversation, String category, StatusListener resultListener) {
        try {
            //TODO: Gửi hình động
            Message message = new Message(Message.Type.STICKER);
            message.setStickerCategory(category);
            message.setStickerName("");
            sendChatMessage(conversation, message, resultListener);

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    public void sendStickerMisa(Conversation conversation, String category, String url, StatusListener resultListener) {
        try {
            //Gửi Stiker misa
            Message message = new Message(Message.Type.STICKER);
            message.setStickerCategory(category);
            // The sticker name is the url up to its first dot, e.g. "smile.png" gives "smile" and
            // "a.b.gif" gives "a"; a url with no dot is used whole.
            message.setStickerName(url.split("\\.")[0]);
            sendChatMessage(conversation, message, resultListener);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /***
     * Send text message
     */
    public void sendTextMessage(Conversation conversation, String textContent,
                                StatusListener resultListener) {
        try {
            // Null or empty text is dropped without calling resultListener.
            if (isConnected() && !MISACommon.isNullOrEmpty(textContent)) {
                //send message
                Message message = new Message(textContent);
                sendChatMessage(conversation, message, resultListener);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Send video đích vào
     */
    public void sendVideo(Activity activity,
                          Conversation conversation,
                          File file,
                          ArrayList<UploadFileChatEntity> list,
                          StatusListener resultListener) {
        try {
            // A null file skips the send without calling resultListener.
            if (isConnected() && file != null) {
                Message message = new Message(Message.Type.VIDEO);
                message.setFilePath(file.getAbsolutePath());
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // The video's duration in milliseconds is read from its file; if that fails,
                    // the outer catch handles it and the message is not sent.
                    retriever.setDataSource(activity, Uri.fromFile(file));
                    String time = retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    int duration = Integer.parseInt(time);
                    message.setDuration(duration);
                } finally {
                    retriever.release();
                }
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (UploadFileChatEntity item : list) {
                    JSONObject object = new JSONObject();
                    object.put("FileID", item.getFileID());
                    object.put("FileName", item.getFileName());
                    object.put("FileSize", item.getFileSize());
                    object.put("FileType", item.getFileType());
                    jsonArray.put(object);
                }
                jsonObject.put("ListFile", jsonArray);
                jsonObject.put("MessageType", 3);
                message.setCustomData(jsonObject);


                // Built on the calling thread, but handed to sendChatMessage on the UI thread.
                activity.runOnUiThread(() -> sendChatMessage(conversation, message, resultListener));
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Registered on the current client only; a later connectMilatro builds a new client that lacks
     * this listener until it is set again.
     */
    public void setChangeListtener(ChangeEventListenter changeListener) {
        try {
            if (isConnected()) {
                client.setChangeEventListenter(changeListener);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    public void unRegisterPushToken() {
        try {
            final String token = FirebaseInstanceId.getInstance().getToken();
            if (isConnected()) {
                client.unregisterPushToken(token, new StatusListener() {
                    @Override
                    public void onSuccess() {
                        Log.e("Milatro", "unregister push success");
                        // The client is disconnected only after the token is unregistered, which
                        // completes the disconnect and logout path.
                        ChatUtil.this.client.disconnect();
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }
}
