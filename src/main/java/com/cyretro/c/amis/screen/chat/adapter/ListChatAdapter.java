package com.cyretro.c.amis.screen.chat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.swipe.SwipeLayout;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.common.DateTimeUtil;
import com.cyretro.c.amis.screen.chat.ChatActivity;
import com.cyretro.c.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.ETypeNotificationConversation;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.c.amis.screen.chat.entity.NotificationConversationEntity;
import com.cyretro.c.amis.screen.chat.entity.UserChatEntity;
import com.cyretro.c.amis.screen.chat.util.Config;
import com.cyretro.c.amis.screen.chat.util.DateTimeUtils;
import com.cyretro.c.amis.screen.chat.util.MISACache;
import com.cyretro.c.amis.services.ServiceRetrofit;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.User;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Conversation list. Each row shows a single avatar or two group avatars, a last-message preview,
 * and either a time label or unread styling.
 */
public class ListChatAdapter extends AbstractListAdapter<Conversation, ListChatAdapter.ViewHolder> {
    private ItemListener mItemListener;

    public ListChatAdapter(Context mContext, ItemListener mItemListener) {
        super(mContext);
        this.mItemListener = mItemListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ListChatAdapter.ViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @NonNull
    @Override
    public ListChatAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_chat_list, parent, false);
        return new ListChatAdapter.ViewHolder(view);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public interface ItemListener {
        void onClickItem(Conversation conversation);

        void onDeleteItem(Conversation conversation);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private View contentView;
        private LinearLayout lnInfo, lnDelete;
        private AppCompatTextView tvTime;
        private ImageView ivAvatar, ivAvatar1, ivAvatar2;
        private TextView tvName, tvLastMessage;
        private View viewHasUnRead;
        private RelativeLayout rlAvatarGroup;
        private SwipeLayout swipeLayout;

        /**
         * This is set only by a NOTIFICATION preview. It keeps its last value across binds of this
         * holder.
         */
        public String displayName = "";

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView;
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            lnInfo = itemView.findViewById(R.id.lnInfo);
            lnDelete = itemView.findViewById(R.id.lnDelete);
            rlAvatarGroup = itemView.findViewById(R.id.rlAvatarGroup);
            ivAvatar1 = itemView.findViewById(R.id.ivAvatar1);
            ivAvatar2 = itemView.findViewById(R.id.ivAvatar2);
            tvTime = itemView.findViewById(R.id.tvTime);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvName = itemView.findViewById(R.id.tvName);
            tvLastMessage = itemView.findViewById(R.id.tvLastMessage);
            viewHasUnRead = itemView.findViewById(R.id.viewHasUnRead);

            // The listeners are attached once per holder. They find the row through the position
            // tag that bind sets on these views.
            lnInfo.setOnClickListener(chooseItemListener);
            lnDelete.setOnClickListener(deleteItemListener);
        }

        private View.OnClickListener chooseItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MISACommon.disableView(v);
                // The position comes from the tag written at bind time, not from the adapter's
                // current position.
                int position = (int) v.getTag();
                Conversation conversation = getData().get(position);
                if (conversation != null && mItemListener != null) {
                    mItemListener.onClickItem(conversation);
                }
            }
        };
        private View.OnClickListener deleteItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableView(v);
                    int position = (int) v.getTag();
                    Conversation conversation = mData.get(position);
                    if (conversation != null && mItemListener != null) {
                        mItemListener.onDeleteItem(conversation);
                    }

                } catch (Exception ex) {
                    MISACommon.handleException(ex);
                }
            }
        };

        /**
         * Builds the preview text. Group previews get a "<sender name>: " prefix. key is that
         * prefix when the sender is not among the participants. One-to-one previews have no
         * prefix. The result stays "..." for unhandled types or when an exception occurs before
         * assignment.
         */
        private String getLastMessage(Context mContext, Conversation mConversation, String key) {
            String lastMessage = "...";
            StringBuilder strMessage = new StringBuilder();
            // Falls back to the given prefix when the sender is not among the participants
            String username = key;


            // The loop stops at the first participant whose id matches the last sender, ignoring
            // case.
            for (User item : mConversation.participants) {
                if (mConversation.isGroup()) {
                    if (item.userId.equalsIgnoreCase(mConversation.lastMsgSender)) {
                        username = item.name + ":";
                        break;
                    }
                } else {
                    if (item.userId.equalsIgnoreCase(mConversation.getLastMsgSender())) {
                        username = item.name + ":";
                        break;
                    }
                }

            }


            // Example: a group whose sender is named A, with text "hi", gives "A: hi". An
            // unmatched sender with key "" gives " hi".
            if (mConversation.isGroup()) {
                strMessage.append(username).append(" ");
            } else {
                strMessage.append("");
            }

            try {
                switch (mConversation.getLastMsgType()) {
                    case TEXT: {
                        lastMessage = strMessage.append(mConversation.getText()).toString();
                        break;
                    }
                    case STICKER: {
                        lastMessage = strMessage.append(mContext.getString(R.string.sticker_chat)).toString();
                        break;
                    }
                    case PHOTO: {
                        lastMessage = strMessage.append(mContext.getString(R.string.photo_chat)).toString();
                        break;
                    }
                    case VIDEO: {
                        lastMessage = strMessage.append(mContext.getString(R.string.video_chat)).toString();
                        break;
                    }
                    case FILE: {
                        lastMessage = strMessage.append(mContext.getString(R.string.file_chat)).toString();
                        break;
                    }
                    case AUDIO: {
                        lastMessage = strMessage.append(mContext.getString(R.string.audio_chat)).toString();
                        break;
                    }
                    case LOCATION: {
                        lastMessage = strMessage.append(mContext.getString(R.string.location_chat)).toString();
                        break;
                    }
                    case CONTACT: {
                        lastMessage = strMessage.append(mContext.getString(R.string.contact_chat)).toString();
                        break;
                    }
                    case CREATE_CONVERSATION: {
                        lastMessage = strMessage.append(mContext.getString(R.string.create_conversation_chat)).toString();
                        break;
                    }
                    case NOTIFICATION: {
                        //Tham gia nhóm, thêm người , thay đổi tên nhóm, xóa người
                        NotificationConversationEntity notificationConversationEntity = com.cyretro.c.amis.common.MISACommon.INSTANCE.convertJsonToObject(mConversation.text, NotificationConversationEntity.class);
                        // Notification text is JSON. The first listed participant's display name
                        // fills the message. An empty list falls back to the "group" string.
                        if (CollectionUtils.isNotEmpty(notificationConversationEntity.getParticipants())) {
                            displayName = notificationConversationEntity.getParticipants().get(0).getDisplayName();
                        } else {
                            displayName = mContext.getString(R.string.group);
                        }
                        // The type is compared with the enum's numeric values. Any other value
                        // gets the generic notification string.
                        if (notificationConversationEntity.getType() == ETypeNotificationConversation.DELETE.getValue()) {
                            lastMessage = strMessage.append(mContext.getString(R.string.delete_member_conversation, displayName)).toString();
                        } else if (notificationConversationEntity.getType() == ETypeNotificationConversation.ADDED.getValue()) {
                            lastMessage = strMessage.append(mContext.getString(R.string.add_member_conversation, displayName)).toString();
                        } else if (notificationConversationEntity.getType() == ETypeNotificationConversation.RENAME_GROUP.getValue()) {
                            lastMessage = strMessage.append(mContext.getString(R.string.rename_member_conversation, notificationConversationEntity.getGroupName())).toString();
                        } else
                            lastMessage = strMessage.append(mContext.getString(R.string.notification_chat)).toString();
                    }
                    // This break ends the NOTIFICATION case.
                    break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                // If parsing fails here, the preview stays "...".
                MISACommon.handleException(ex);
            }

            return lastMessage;
        }

        /**
         * employeeID is matched against MD5(company code + EmployeeID), computed for each cached
         * employee in a linear scan. Returns "" when nothing matches or an error occurs.
         */
        private String getNameOrAvatarFromDB(String employeeID, boolean isName) {
            String data = "";
            try {
                String companyCode = MISACache.getInstance().getString("CompanyCode");
                for (EmployeeEntity item : ChatActivity.listAllEmployee) {
                    if (MISACommon.encryptMD5(companyCode + item.EmployeeID).equalsIgnoreCase(employeeID)) {
                        if (isName) {
                            data = item.FullName;
                        } else {
                            // The avatar URL asks for 150 x 150 and includes today's date in
                            // ddMMyyyy form, so the URL changes each day.
                            data = context.getString(R.string.string_image_handler, Config.BASE_URL, item.EmployeeID,
                                    MISACache.getInstance().getString("CompanyCode"),
                                    String.valueOf(150),
                                    String.valueOf(150),
                                    DateTimeUtils.convertDateToString(Calendar.getInstance().getTime(), "ddMMyyyy"));
                        }
                        break;
                    }
                }
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
            return data;
        }

        /**
         * Takes avatars for the first two participants, in list order. A participant's own URL is
         * used when present; otherwise the employee lookup is used. The current user is not
         * skipped.
         */
        private void setAvatarForGroup(Conversation conversation, String CURRENT_USER_HASH) {
            try {
                String avatarUrl1 = "";
                String avatarUrl2 = "";
                for (User user : conversation.getParticipants()) {
                    if (MISACommon.isNullOrEmpty(user.getAvatarUrl())) {
                        if (MISACommon.isNullOrEmpty(avatarUrl1)) {
                            avatarUrl1 = getNameOrAvatarFromDB(user.getUserId(), false);
                        } else if (MISACommon.isNullOrEmpty(avatarUrl2)) {
                            avatarUrl2 = getNameOrAvatarFromDB(user.getUserId(), false);
                        }
                    } else {
                        if (MISACommon.isNullOrEmpty(avatarUrl1)) {
                            avatarUrl1 = user.getAvatarUrl();
                        } else if (MISACommon.isNullOrEmpty(avatarUrl2)) {
                            avatarUrl2 = user.getAvatarUrl();
                        }
                    }

                    // Stops once the second avatar is filled.
                    if (!MISACommon.isNullOrEmpty(avatarUrl2)) {
                        break;
                    }
                }
                // URLs without "https" are treated as relative to the service base URL. An empty
                // string loads the base URL alone.
                Glide.with(context).load(avatarUrl1.contains("https") ? avatarUrl1 : (ServiceRetrofit.INSTANCE.getBaseUrl() + avatarUrl1))
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivAvatar1);
                Glide.with(context).load(avatarUrl2.contains("https") ? avatarUrl2 : (ServiceRetrofit.INSTANCE.getBaseUrl() + avatarUrl2))
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivAvatar2);
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        }

        /**
         * Without a group name, joins the other participants' names. Example: "A, B, " trimmed by
         * two characters gives "A, B".
         */
        private void setNameForGroup(Conversation conversation, String CURRENT_USER_HASH) {
            try {

                if (!MISACommon.isNullOrEmpty(conversation.getName())) {
                    tvName.setText(conversation.getName());
                } else {
                    StringBuilder name = new StringBuilder();
                    for (User user : conversation.getParticipants()) {
                        if (!user.getUserId().equalsIgnoreCase(CURRENT_USER_HASH)) {
                            if (!MISACommon.isNullOrEmpty(user.getName())) {
                                name.append(user.getName()).append(", ");
                            } else {
                                // The lookup returns "" for unknown ids, which leaves an empty
                                // entry between commas.
                                name.append(getNameOrAvatarFromDB(user.getUserId(), true)).append(", ");
                            }
                        }
                    }
                    tvName.setText(name.substring(0, name.length() - 2));
                }
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        }

        public void bind(Conversation conversation, int position) {
            try {
                String companyCode = MISACache.getInstance().getString("CompanyCode");
                String employeeId = MISACache.getInstance().getString("UserID");
                // The cached UserID is the user's chat id, the form of the participant ids.
                String CURRENT_USER_HASH = employeeId;

                if (!conversation.isGroup()) {
                    rlAvatarGroup.setVisibility(View.GONE);
                    ivAvatar.setVisibility(View.VISIBLE);
                    // In a one-to-one chat, the first participant whose id differs from the cached
                    // chat user id supplies the avatar and the name.
                    UserChatEntity user = com.cyretro.c.amis.common.MISACommon.INSTANCE.convertJsonToObject(MISACache.getInstance().getString("KEY_CACHE_USER_CHAT"),
                            UserChatEntity.class);
                    for (User item : conversation.participants) {
                        if (!item.userId.equalsIgnoreCase(user.getMilatroUserID())) {
                            Glide.with(context).load(item.avatarUrl.contains("https:") ? item.avatarUrl : (ServiceRetrofit.INSTANCE.getBaseUrl() + item.avatarUrl))
                                    .placeholder(R.drawable.default_avatar)
                                    .error(R.drawable.default_avatar)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(ivAvatar);

                            tvName.setText(item.name);
                            break;
                        }
                    }
                } else {
                    rlAvatarGroup.setVisibility(View.VISIBLE);
                    ivAvatar.setVisibility(View.GONE);
                    setAvatarForGroup(conversation, CURRENT_USER_HASH);
                    setNameForGroup(conversation, CURRENT_USER_HASH);
                }

                if (conversation.getLastMessage(context) != null) {
                    // The prefix is the "you" string when the last sender id equals the cached
                    // employee id, ignoring case. Otherwise it is "".
                    tvLastMessage.setText(getLastMessage(context, conversation, employeeId.equalsIgnoreCase(MISACommon.getStringData(conversation.getLastMessage(context).getSenderId()))
                            ? context.getString(R.string.you) : ""));
                } else {
                    tvLastMessage.setText(getLastMessage(context, conversation, ""));
                }

                // Both branches set visibility, background, color and typeface, so a recycled row
                // carries nothing over.
                if (conversation.getTotalUnread() > 0) {
                    tvTime.setVisibility(View.GONE);
                    tvTime.setText("");
                    itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.un_read_blue_chat));
                    tvLastMessage.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
                    tvLastMessage.setTypeface(tvLastMessage.getTypeface(), Typeface.BOLD);
                } else {
                    // updateAt is in epoch milliseconds. It is formatted to an ISO-style string,
                    // which the time-ago helper then reads.
                    String strTime = DateTimeUtil.Companion.convertDateToString(new Date(conversation.updateAt), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
                    tvTime.setText(DateTimeUtil.Companion.getTimeAgoLabelForMilatro(context, strTime));
                    tvTime.setVisibility(View.VISIBLE);

                    itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    tvLastMessage.setTextColor(ContextCompat.getColor(context, R.color.textGray));
                    tvLastMessage.setTypeface(Typeface.create(tvLastMessage.getTypeface(), Typeface.NORMAL));
                }

                // The click and delete listeners read these tags.
                lnInfo.setTag(position);
                lnDelete.setTag(position);
            } catch (Exception mEx) {
                MISACommon.handleException(mEx);
            }
        }
    }
}
