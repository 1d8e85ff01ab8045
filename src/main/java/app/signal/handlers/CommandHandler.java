/*
 * Maps each signaling packet type code to the handler for packets of that type, so a packet's code
 * picks its handler in one map lookup. The table is a static HashMap filled once, in the static
 * initializer, when the class is first initialized, and each entry holds one handler instance that
 * every later lookup shares. In each handler shown, handle only queues a task on the client's
 * executor, and that task parses the packet. When two put calls use the same code, the later one
 * wins.
 */
package app.signal.handlers;

import app.net.packet.Packet;
import app.net.packet.SignalingType;
import com.milatro.MilatroClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The subclasses shown keep no per-packet state, so one registered instance serves every client
 * and every packet.
 */
public abstract class CommandHandler {
    // Handlers keyed by the code of the signaling packet type
    public static final Map<Short, CommandHandler> handlers;

    static {
        // Keys are Short, so a lookup must box the code as a Short; get with an Integer of the
        // same value finds nothing.
        handlers = new HashMap<>();
        handlers.put(SignalingType.PING.code, new PingHandler());
        handlers.put(SignalingType.AUTHEN.code, new ConnectHandler());
        handlers.put(SignalingType.CALL_START.code, new CallCreateHandler());
        handlers.put(SignalingType.CALL_STATE_FROM_SERVER.code, new CallStatusHandler());
        handlers.put(SignalingType.CALL_SDP_CANDIDATE_FROM_SERVER.code, new CallSignalHandler());
        handlers.put(SignalingType.CALL_STOP.code, new CallResponseHandler());
        handlers.put(SignalingType.CALL_STOP_FROM_SERVER.code, new EndCallHandler());
        handlers.put(SignalingType.CALL_START_FROM_SERVER.code, new IncomingCallStartHandler());
        handlers.put(SignalingType.CALL_DTMF.code, new DtmfHandler());
        handlers.put(SignalingType.CALL_INFO.code, new CallInfoResponseHandler());
        handlers.put(SignalingType.CALL_INFO_FROM_SERVER.code, new CallInfoHandler());
        handlers.put(SignalingType.MSG_FROM_OTHER_DEVICE.code, new CallEventHandler());
        handlers.put(SignalingType.PUSH_DEVICE_TOKEN_REGISTER.code, new PushRegisterHandler());
        handlers.put(SignalingType.PUSH_DEVICE_TOKEN_UNREGISTER.code, new PushUnregisterHandler());
        handlers.put(SignalingType.CALL_STATE.code, new CallAnswerHandler());
        handlers.put(SignalingType.CUSTOM_MESSAGE.code, new CustomMessageResultHandler());
        handlers.put(SignalingType.CUSTOM_MESSAGE_FROM_SERVER.code, new CustomMessageHandler());
        handlers.put(SignalingType.TRANSFER_CALL.code, new CallActionResultHandler());
        handlers.put(SignalingType.CHANGE_ATTRIBUTE.code, new StatusTaskHandler());
        handlers.put(SignalingType.SUBSCRIBE_FROM_SERVER.code, new TopicMessageHandler());
        // GenericResultHandler is registered again for CHAT_SEND_TRANSCRIPT, each time as a
        // separate instance.
        handlers.put(SignalingType.CALL_SDP_CANDIDATE.code, new GenericResultHandler());
        handlers.put(SignalingType.HOLD.code, new HoldCallHandler());

        handlers.put(SignalingType.VIDEO_ENDPOINT_JOIN_ROOM.code, new RoomConnectHandler());
        // These packets carry a result code r and the requestId of an earlier publish request; the
        // task finishes the pending track stored under that ID.
        handlers.put(SignalingType.VIDEO_PUBLISH_TRACK.code, new VideoPublishTrackHandler());
        handlers.put(SignalingType.VIDEO_ENDPOINT_SDP_FROM_SERVER.code, new SetRemoteAnswerHandler());
        handlers.put(SignalingType.VIDEO_ENDPOINT_CANDIDATE_FROM_SERVER.code, new IceCandidateHandler());
        handlers.put(SignalingType.VIDEO_LEFT_ROOM.code, new RoomDisconnectHandler());
        handlers.put(SignalingType.VIDEO_ROOM_LEFT_FROM_SERVER.code, new AckHandler());
        handlers.put(SignalingType.VIDEO_SUBSCRIBE_TRACK.code, new VideoTrackSubscribeHandler());
        handlers.put(SignalingType.VIDEO_UNPUBLISH_TRACK.code, new VideoUnpublishHandler());
        handlers.put(SignalingType.VIDEO_UNSUBSCRIBE_TRACK.code, new VideoSubscribeHandler());
        handlers.put(SignalingType.VIDEO_ROOM_JOINED_FROM_SERVER.code, new ParticipantJoinHandler());
        handlers.put(SignalingType.VIDEO_TRACK_ADDED_FROM_SERVER.code, new AddVideoTrackHandler());
        handlers.put(SignalingType.VIDEO_TRACK_REMOVED_FROM_SERVER.code, new RemoveVideoTrackHandler());
        // Replaces the handler registered above for the same type
        handlers.put(SignalingType.VIDEO_ROOM_LEFT_FROM_SERVER.code, new RoomParticipantDisconnectedHandler());
        handlers.put(SignalingType.VIDEO_ROOM_SEND_MSG.code, new SendMessageResultHandler());
        handlers.put(SignalingType.VIDEO_ROOM_MSG_FROM_SERVER.code, new RoomMessageHandler());
        handlers.put(SignalingType.CHAT_CREATE_CONVERSATION.code, new ConversationCreateHandler());
        handlers.put(SignalingType.CHAT_DELETE_CONVERSATION.code, new ConversationLocalDeleteHandler());
        handlers.put(SignalingType.CHAT_CONVERSATION_LOAD.code, new ConversationListHandler());
        // CHAT_MESSAGE and CHAT_MESSAGE_FROM_SERVER are separate codes with separate handlers, and
        // only the second reaches the task that stores an incoming message.
        handlers.put(SignalingType.CHAT_MESSAGE.code, new SendMessageHandler());
        // Its task inserts or updates the sender, updates the participants, reports receipt of
        // messages from others and inserts the message locally.
        handlers.put(SignalingType.CHAT_MESSAGE_FROM_SERVER.code, new ChatMessageReceivedHandler());
        handlers.put(SignalingType.CHAT_MESSAGE_LOAD.code, new LoadMessagesHandler());
        handlers.put(SignalingType.CHAT_MESSAGE_REPORT_FROM_SERVER.code, new MessageStatusHandler());
        handlers.put(SignalingType.CHAT_MESSAGE_REPORT.code, new MessageReportHandler());
        handlers.put(SignalingType.GET_USER_INFO.code, new UserInfoHandler());
        handlers.put(SignalingType.GET_CONVERSATION.code, new ConversationInfoHandler());
        handlers.put(SignalingType.ADD_PARTICIPANTS.code, new AddParticipantsHandler());
        handlers.put(SignalingType.REMOVE_PARTICIPANTS.code, new RemoveParticipantsHandler());
        handlers.put(SignalingType.DELETE_MESSAGES.code, new MessageDeleteHandler());
        handlers.put(SignalingType.UPDATE_CONVERSATION.code, new ConversationUpdateHandler());
        handlers.put(SignalingType.CHAT_BLOCK_USER.code, new BlockResultHandler());
        handlers.put(SignalingType.CHAT_CONVERSATION_FOR_USERS.code, new GetConversationsHandler());
        handlers.put(SignalingType.CHAT_UNREAD_CONVERSATION_COUNT.code, new GetUnreadCountHandler());
        handlers.put(SignalingType.CHAT_PIN_MESSAGE.code, new PinMessageHandler());
        handlers.put(SignalingType.CHAT_PIN_MESSAGE_FROM_SERVER.code, new PinConversationHandler());
        handlers.put(SignalingType.CHAT_EDIT_MESSAGE.code, new MessageUpdateHandler());
        handlers.put(SignalingType.CHAT_EDIT_MESSAGE_FROM_SERVER.code, new MessageEditHandler());
        handlers.put(SignalingType.CHAT_REVOKE_MESSAGE.code, new StatusResponseHandler());
        handlers.put(SignalingType.CHAT_REVOKE_MESSAGE_FROM_SERVER.code, new DeleteMessageHandler());
        // ConversationRefreshHandler also serves CHAT_TRANSFER_RESPONSE further down, as a second
        // instance.
        handlers.put(SignalingType.CHAT_SET_ROLE.code, new ConversationRefreshHandler());
        handlers.put(SignalingType.GET_MESSAGES_INFO.code, new GetMessagesHandler());


        handlers.put(SignalingType.CHAT_ROUTE_TO_AGENT.code, new ChatRequestHandler());
        handlers.put(SignalingType.CHAT_AGENT_RESPONSE.code, new ChatAgentResponseHandler());
        handlers.put(SignalingType.END_CHAT.code, new ConversationMarkHandler());
        handlers.put(SignalingType.CHAT_USER_UPDATE_INFO.code, new UpdateUserInfoHandler());
        handlers.put(SignalingType.TIMEOUT_ROUTE_TO_AGENT.code, new ConversationTimeoutHandler());
        handlers.put(SignalingType.CHAT_TRANSFER.code, new ConversationDeleteResultHandler());
        handlers.put(SignalingType.CHAT_TRANSFER_FROM_SERVER.code, new ChatTransferHandler());
        handlers.put(SignalingType.CHAT_TRANSFER_RESPONSE.code, new ConversationRefreshHandler());
        handlers.put(SignalingType.CHAT_SEND_TRANSCRIPT.code, new GenericResultHandler());

        // This is the reply to a make-call request. Its task finds the pending call by requestId,
        // stores the server's call and room IDs and joins the room.
        handlers.put(SignalingType.VIDEO_ROOM_MAKE_CALL.code, new VideoRoomMakeCallHandler());
        handlers.put(SignalingType.VIDEO_ROOM_CALL_INVITE.code, new IncomingCallHandler());
        handlers.put(SignalingType.VIDEO_ROOM_CALL_STATE_FROM_SERVER.code, new CallStateHandler());
        handlers.put(SignalingType.VIDEO_ROOM_END_CALL_FROM_SERVER.code, new CallEndRoomHandler());
        handlers.put(SignalingType.VIDEO_ROOM_CALL_INVITE_CANCEL.code, new CallEndedHandler());

        // Unlike the other handlers shown, this one builds its task from itself and the packet
        // only, without the client.
        handlers.put(SignalingType.VIDEO_ROOM_CALL_STATE.code, new VideoRoomCallStateHandler());
    }

    /**
     * Called with the client the packet arrived on. Every subclass shown returns at once and
     * passes a Runnable to getExecutor().execute. All packet parsing happens inside that task.
     */
    public abstract void handle(MilatroClient milatroClient, Packet packet);

}
