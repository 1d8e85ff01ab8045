/*
 * Shows the messages of one conversation as RecyclerView rows, all built from a single layout that
 * holds an own-message area, an incoming-message area and a notice line. The adapter keeps the
 * participant list, a group flag and the position whose details were last revealed by a tap. Each
 * row's bind first picks notice, own or incoming. It then dispatches on the message type to a
 * display method, which may call back into the shared neighbour logic for bubble shape, avatar and
 * sender name. Timestamp and delivery status are set last, and bind finishes by tagging the
 * clickable views with the position so the listeners registered once per holder can find the
 * current message.
 */
package com.cyretro.c.amis.screen.chat.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.data.storage.sharef.AppPreferences;
import com.cyretro.c.amis.screen.chat.ChatActivity;
import com.cyretro.c.amis.screen.chat.DetailVideoChatActivity;
import com.cyretro.c.amis.screen.chat.STContactData;
import com.cyretro.c.amis.screen.chat.STContactParser;
import com.cyretro.c.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.c.amis.screen.chat.common.ContextCommon;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.customview.DialogPermission;
import com.cyretro.c.amis.screen.chat.entity.ChatGroupNotify;
import com.cyretro.c.amis.screen.chat.entity.ConversationUserEntity;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.c.amis.screen.chat.entity.Metadata;
import com.cyretro.c.amis.screen.chat.util.ChatUtil;
import com.cyretro.c.amis.screen.chat.util.Config;
import com.cyretro.c.amis.screen.chat.util.DateTimeUtils;
import com.cyretro.c.amis.screen.chat.util.FileUtils;
import com.cyretro.c.amis.screen.chat.util.MISACache;
import com.cyretro.c.amis.screen.chat.util.MediaPlayerManager;
import com.cyretro.c.amis.screen.chat.util.Utils;
import com.cyretro.c.amis.services.ServiceRetrofit;
import com.milatro.listener.StatusListener;
import com.milatro.messaging.Message;
import com.milatro.messaging.User;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import static com.milatro.messaging.Message.Type.CREATE_CONVERSATION;
import static com.milatro.messaging.Message.Type.NOTIFICATION;

/**
 * Lists the Milatro messages of one conversation. Every row inflates the same layout holding own,
 * incoming and notice areas, and bind toggles which of them shows.
 */
public class ConversationAdapter extends AbstractListAdapter<Message, ConversationAdapter.ViewHolder> {
    /**
     * Participants of the conversation, stored as the reference passed in. getName and getAvatar
     * search it by sender id to label incoming bubbles and pick avatars, so a sender missing from
     * it gets an empty name and no avatar URL.
     */
    private ArrayList<User> listUser;
    /**
     * Receiver for taps on previews and long presses on text bubbles. It may be null; every call
     * site checks before forwarding.
     */
    private ItemListener mItemListener;
    /**
     * Five minutes in milliseconds (5 × 60 × 1000 = 300,000). Two messages whose creation times
     * differ by at most this much are drawn as one run, with joined bubble corners and no repeated
     * timestamp; 240,000 ms apart joins, 301,000 ms apart does not.
     */
    private final long FIVE_MIN = 5 * 60 * 1000;
    /**
     * Besides showing sender names on incoming runs, this flag changes which index the neighbour
     * logic treats as the first real row: index 0 in a group, index 1 otherwise.
     */
    private boolean isGroup;
    /**
     * Position whose time and status were last revealed by tapping an own message. It starts at 0,
     * and the row at this position is refreshed when another own message is tapped.
     */
    private int lastPositionSelected;

    /**
     * Khởi tạo adapter
     *
     * @param context context
     * @param list    danh sách người dùng trong cuộc hội thoại
     */
    public ConversationAdapter(Context context, ArrayList<User> list, ItemListener listener) {
        // The base adapter receives the context; the holder uses it for Glide loads, string
        // resources, screen width and starting activities.
        super(context);
        this.mItemListener = listener;
        this.listUser = list;
    }

    /**
     * Kiểm tra cuộc hội thoại là group
     *
     * @return true : là nhóm
     */
    public boolean isGroup() {
        return isGroup;
    }

    /**
     * Set cuộc hội thoại group hoặc không
     *
     * @param group : = true là nhóm
     */
    public void setGroup(boolean group) {
        isGroup = group;
    }

    /**
     * Lets the screen reset or restore the revealed row, for example after replacing the data, so
     * the next tap refreshes the right old row.
     */
    public void setLastPositionSelected(int lastPositionSelected) {
        this.lastPositionSelected = lastPositionSelected;
    }

    /**
     * No filtering is offered; any caller asking for a filter receives null and must handle that.
     */
    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Bind dữ liệu
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is passed on because bubble shape, timestamp and status depend on the
        // neighbouring items and on whether this is the last item.
        holder.bind(mData.get(position), position);
    }

    /**
     * Khới tạo
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout whatever viewType is; bind shows or hides its areas
        // per message, so a recycled row must have every area's visibility set again.
        View v = mInflater.inflate(R.layout.item_conversation_message, parent, false);
        return new ViewHolder(v);
    }


    /**
     * Lớp khởi tạo item
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //------------------------------------------------------
        private TextView tvMyMessage;
        /**
         * Text bubble and container of incoming messages; the own side has the matching
         * tvMyMessage and lnMyMessage.
         */
        private TextView tvMessage;
        private LinearLayout lnMyMessage;
        private LinearLayout lnMessage;
        private ImageView ivMyPreview;
        private ImageView ivMyPlayPreview;
        private ProgressBar progressMyPreview;
        /**
         * One timestamp line per row, shared by own and incoming messages; processTimeMessage and
         * showTimeCreate decide whether it shows.
         */
        private TextView tvTimeCreate;
        /**
         * Delivery status under own messages; shown for the last own message and for an own
         * message the user taps.
         */
        private TextView tvMyStatus;
        private TextView tvNotice;
        private TextView tvSenderName;
        private ImageView ivAvatar;
        private View contentView;
        /**
         * Created with the holder, so it posts to the thread that built the row; the seek bar
         * updaters repost themselves through it while audio plays.
         */
        private Handler mHandler = new Handler();

        //------------------------------------------------------
        //Message chat file: Pdf, xlsx, docx
        private LinearLayout lnMyBg;
        /**
         * Incoming file card; the lnMyBg group below is the own-side copy. The icon is chosen from
         * the file type, the size text from getNicelyFormatFileSize.
         */
        private LinearLayout lnBg;
        private AppCompatImageView ivAttachment;
        private AppCompatTextView tvFileName;
        private AppCompatTextView tvFileSize;
        private AppCompatImageView ivMyAttachment;
        private AppCompatTextView tvMyFileName;
        private AppCompatTextView tvMyFileSize;
        //------------------------------------------------------
        //Message chat contact
        private LinearLayout lnContact;
        /**
         * Incoming shared-contact card: name, phone number, and the initials drawn in the round
         * badge. The lnMyContact group is the own-side copy.
         */
        private TextView tvContactName;
        private TextView tvContactNumber;
        private TextView tvContactAlpha;
        private LinearLayout lnMyContact;
        private TextView tvMyContactName;
        private TextView tvMyContactNumber;
        private TextView tvMyContactAlpha;
        //------------------------------------------------------
        //Message chat vi tri
        private LinearLayout lnLocation;
        /**
         * Static map thumbnails for shared locations, incoming and own. Tapping the container
         * opens the coordinates in a maps app.
         */
        private ImageView ivLocation;
        private LinearLayout lnMyLocation;
        private ImageView ivMyLocation;
        //------------------------------------------------------Message chat audio
        //Audio
        private RelativeLayout audioLayout;
        /**
         * Incoming voice-message widgets: the play button, download button with its spinner, the
         * seek bar and the duration text. fileNameTextView, fileTime and attachIcon are hidden on
         * every bind.
         */
        private FrameLayout iconLayout;
        private ImageView playImageView;
        private FrameLayout attachIcon;
        private RelativeLayout downloadLayout;
        private ImageView downloadImageView;
        private ProgressBar audioProgressBar;
        private SeekBar audioSeekbar;
        private TextView fileNameTextView;
        private TextView durationTextView;
        private TextView fileTime;
        //My audio
        private RelativeLayout myAudioLayout;
        /**
         * Own-side copy of the audio widgets, tinted white instead of blue and using the own
         * play/pause icons.
         */
        private FrameLayout myIconLayout;
        private ImageView myPlayImageView;
        private FrameLayout myAttachIcon;
        private RelativeLayout myDownloadLayout;
        private ImageView myDownloadImageView;
        private ProgressBar myAudioProgressBar;
        private SeekBar myAudioSeekbar;
        private TextView myFileNameTextView;
        private TextView myDurationTextView;
        private TextView myFileTime;

        //------------------------------------------------------
        public ViewHolder(View view) {
            // All view lookups happen once here. If any lookup or listener registration throws,
            // the exception is logged and the remaining fields stay null, so later binds fail
            // inside their own try blocks instead of crashing.
            super(view);
            try {
                contentView = view;
                tvTimeCreate = view.findViewById(R.id.tvTimeCreate);
                tvNotice = view.findViewById(R.id.tvNotice);
                lnMyMessage = view.findViewById(R.id.lnMyMessage);
                tvMyMessage = view.findViewById(R.id.tvMyMessage);
                ivMyPreview = view.findViewById(R.id.ivMyPreview);
                ivMyPlayPreview = view.findViewById(R.id.ivMyPlayPreview);
                progressMyPreview = view.findViewById(R.id.progressMyPreview);
                rlMyPreview = view.findViewById(R.id.rlMyPreview);
                tvMyStatus = view.findViewById(R.id.tvMyStatus);
                ivMyEmotion = view.findViewById(R.id.ivMyEmotion);
                lnMessage = view.findViewById(R.id.lnMessage);
                tvSenderName = view.findViewById(R.id.tvSenderName);
                tvMessage = view.findViewById(R.id.tvMessage);
                ivAvatar = view.findViewById(R.id.ivAvatar);
                ivPreview = view.findViewById(R.id.ivPreview);
                ivPlayPreview = view.findViewById(R.id.ivPlayPreview);
                progressPreview = view.findViewById(R.id.progressPreview);
                rlPreview = view.findViewById(R.id.rlPreview);
                ivEmotion = view.findViewById(R.id.ivEmotion);

                //------------------------------------------------------
                //Message chat file: Pdf, xlsx
                lnBg = view.findViewById(R.id.lnBg);
                ivAttachment = view.findViewById(R.id.ivAttachment);
                tvFileName = view.findViewById(R.id.tvFileName);
                tvFileSize = view.findViewById(R.id.tvFileSize);
                lnMyBg = view.findViewById(R.id.lnMyBg);
                ivMyAttachment = view.findViewById(R.id.ivMyAttachment);
                tvMyFileName = view.findViewById(R.id.tvMyFileName);
                tvMyFileSize = view.findViewById(R.id.tvMyFileSize);
                //------------------------------------------------------Message chat contact
                lnContact = view.findViewById(R.id.lnContact);
                tvContactName = view.findViewById(R.id.tvContactName);
                tvContactNumber = view.findViewById(R.id.tvContactNumber);
                tvContactAlpha = view.findViewById(R.id.tvContactAlpha);
                lnMyContact = view.findViewById(R.id.lnMyContact);
                tvMyContactName = view.findViewById(R.id.tvMyContactName);
                tvMyContactNumber = view.findViewById(R.id.tvMyContactNumber);
                tvMyContactAlpha = view.findViewById(R.id.tvMyContactAlpha);
                //------------------------------------------------------
                //Message chat vi tri
                lnLocation = view.findViewById(R.id.lnLocation);
                ivLocation = view.findViewById(R.id.ivLocation);
                lnMyLocation = view.findViewById(R.id.lnMyLocation);
                ivMyLocation = view.findViewById(R.id.ivMyLocation);
                //------------------------------------------------------
                //Audio
                audioLayout = view.findViewById(R.id.audioLayout);
                iconLayout = view.findViewById(R.id.iconLayout);
                playImageView = view.findViewById(R.id.playImageView);
                attachIcon = view.findViewById(R.id.attachIcon);
                downloadLayout = view.findViewById(R.id.downloadLayout);
                downloadImageView = view.findViewById(R.id.downloadImageView);
                audioProgressBar = view.findViewById(R.id.audioProgressBar);
                audioSeekbar = view.findViewById(R.id.audioSeekbar);
                fileNameTextView = view.findViewById(R.id.fileNameTextView);
                durationTextView = view.findViewById(R.id.durationTextView);
                fileTime = view.findViewById(R.id.fileTime);

                //Audio my
                myAudioLayout = view.findViewById(R.id.myAudioLayout);
                myIconLayout = view.findViewById(R.id.myIconLayout);
                myPlayImageView = view.findViewById(R.id.myPlayImageView);
                myAttachIcon = view.findViewById(R.id.myAttachIcon);
                myDownloadLayout = view.findViewById(R.id.myDownloadLayout);
                myDownloadImageView = view.findViewById(R.id.myDownloadImageView);
                myAudioProgressBar = view.findViewById(R.id.myAudioProgressBar);
                myAudioSeekbar = view.findViewById(R.id.myAudioSeekbar);
                myFileNameTextView = view.findViewById(R.id.myFileNameTextView);
                myDurationTextView = view.findViewById(R.id.myDurationTextView);
                myFileTime = view.findViewById(R.id.myFileTime);
                //------------------------------Event click----------------------------------------------------

                rlMyPreview.setOnClickListener(onClickImagePreview);
                rlPreview.setOnClickListener(onClickImagePreview);

                // Both contact cards share one listener that opens the dialer with the card's
                // phone number.
                lnMyContact.setOnClickListener(onClickContact);
                lnContact.setOnClickListener(onClickContact);

                lnMyLocation.setOnClickListener(onClickLocation);
                lnLocation.setOnClickListener(onClickLocation);

                // A tap anywhere on the row reveals the time and status of an own sent message,
                // using the position tag set on contentView in bind.
                contentView.setOnClickListener(chooseItemListener);

            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }


        /**
         * Returns false, so the long press is reported to the listener but not consumed, and any
         * other long-press handling on the view still runs.
         */
        private boolean onLongClickTextMessage(Message message, View v) {
            if (mItemListener != null) mItemListener.onLongClickItem(message);
            return false;
        }

        /**
         * Own-side twin of onLongClickTextMessage; the message is the one captured by the lambda
         * set in bind.
         */
        private boolean onLongClickMyTextMessage(Message message, View v) {
            if (mItemListener != null) mItemListener.onLongClickItem(message);
            return false;
        }

        /**
         * Reveals details of the tapped own message. Only messages whose MsgType is SEND react,
         * and tapping the already revealed position does nothing.
         */
        private View.OnClickListener chooseItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MISACommon.disableView(view);
                    Integer pos = (Integer) view.getTag();
                    Message message = getData().get(pos);
                    // The pos comparison unboxes the Integer tag; a view without a tag throws and
                    // the exception is passed to handleException.
                    if (message != null && message.getMsgType() == Message.MsgType.SEND && lastPositionSelected != pos) {
                        // Refresh the previously revealed row before updating the index, so its
                        // rebind hides its status again unless it is the last own message.
                        notifyItemChanged(lastPositionSelected);
                        lastPositionSelected = pos;
                        // Writes straight into this holder's views instead of rebinding, so the
                        // time and status appear at once; a later rebind of this row applies the
                        // normal rules again.
                        showTimeCreate(message);
                        tvMyStatus.setText(getStatus(message));
                        tvMyStatus.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        };

        /**
         * Photo or video preview tap: the message at the tagged position goes to the item
         * listener, which decides what to open.
         */
        private View.OnClickListener onClickImagePreview = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MISACommon.disableView(view);
                    Integer pos = (Integer) view.getTag();
                    Message message = getData().get(pos);
                    if (mItemListener != null) {
                        mItemListener.onClickItem(message);
                    }
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        };

        // Click để gọi tới số điện thoại của danh bạ
        private View.OnClickListener onClickContact = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MISACommon.disableView(view);
                    Integer pos = (Integer) view.getTag();
                    Message message = getData().get(pos);
                    if (message != null) {
                        STContactParser parser = new STContactParser();
                        STContactData contact = parser.parseCVFContactData(message.getContact());
                        if (!TextUtils.isEmpty(contact.getPhone())) {
                            Uri call = Uri.parse("tel:" + contact.getPhone());
                            Intent surf = new Intent(Intent.ACTION_DIAL, call);
                            context.startActivity(surf);
                        }
                    }
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        };
        /**
         * Click mở vị trí trên goole map nếu có
         */
        private View.OnClickListener onClickLocation = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MISACommon.disableView(view);
                    Integer pos = (Integer) view.getTag();
                    Message message = getData().get(pos);
                    if (message != null) {
                        Uri gmmIntentUri = Uri.parse("geo:" + message.getLatitude() + "," + message.getLongitude());
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        context.startActivity(mapIntent);
                    }
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        };


        /**
         * Xử lý tin nhắn
         *
         * @param message message
         */
        private void processMessage(Message message, int pos) {
            // Lays out an incoming message. The preview, play icon and spinner are hidden first
            // because a recycled row may still show them; PHOTO and VIDEO turn them back on. The
            // avatar is then requested from the server base URL plus getAvatar's path, with the
            // default avatar as placeholder and error image.
            try {
                ivPreview.setVisibility(View.GONE);
                ivPlayPreview.setVisibility(View.GONE);
                progressPreview.setVisibility(View.GONE);

                Glide.with(context)
                        .load(ServiceRetrofit.INSTANCE.getBaseUrl() + getAvatar(message))
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivAvatar);

                // Each case sets the visibility of every content area, not only the one it shows,
                // so nothing from the row's previous message leaks through.
                switch (message.getType()) {
                    case AUDIO: {
                        lnBg.setVisibility(View.GONE);
                        rlPreview.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.GONE);
                        lnContact.setVisibility(View.GONE);
                        lnLocation.setVisibility(View.GONE);

                        audioLayout.setVisibility(View.VISIBLE);
                        ivEmotion.setVisibility(View.GONE);

                        displayAudio(message, pos);
                    }
                    break;
                    case STICKER: {
                        lnBg.setVisibility(View.GONE);
                        rlPreview.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.GONE);
                        lnContact.setVisibility(View.GONE);
                        lnLocation.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.GONE);

                        ivEmotion.setVisibility(View.VISIBLE);

                        displayEmotion(message, pos);
                    }
                    break;
                    // The preview image is made visible here, before displayPhoto sizes it and
                    // starts loading.
                    case PHOTO: {
                        rlPreview.setVisibility(View.VISIBLE);
                        tvMessage.setVisibility(View.GONE);
                        lnContact.setVisibility(View.GONE);
                        lnLocation.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.GONE);
                        ivEmotion.setVisibility(View.GONE);
                        lnBg.setVisibility(View.GONE);

                        ivPreview.setVisibility(View.VISIBLE);

                        displayPhoto(message);
                    }
                    break;
                    case CONTACT: {
                        rlPreview.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.GONE);
                        lnContact.setVisibility(View.VISIBLE);
                        lnLocation.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.GONE);
                        ivEmotion.setVisibility(View.GONE);
                        lnBg.setVisibility(View.GONE);

                        displayContact(message, pos);
                    }
                    break;
                    case VIDEO: {
                        rlPreview.setVisibility(View.VISIBLE);
                        tvMessage.setVisibility(View.GONE);
                        lnContact.setVisibility(View.GONE);
                        lnLocation.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.GONE);
                        ivEmotion.setVisibility(View.GONE);
                        lnBg.setVisibility(View.GONE);

                        displayVideo(message, pos);
                    }
                    break;
                    case LOCATION: {
                        lnBg.setVisibility(View.GONE);
                        rlPreview.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.GONE);
                        lnContact.setVisibility(View.GONE);
                        lnLocation.setVisibility(View.VISIBLE);
                        audioLayout.setVisibility(View.GONE);
                        ivEmotion.setVisibility(View.GONE);

                        displayLocation(message, pos);
                    }
                    break;
                    // The file card sits inside the preview container, so FILE shows rlPreview as
                    // well as lnBg.
                    case FILE: {
                        rlPreview.setVisibility(View.VISIBLE);
                        tvMessage.setVisibility(View.GONE);
                        lnContact.setVisibility(View.GONE);
                        lnLocation.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.GONE);
                        ivEmotion.setVisibility(View.GONE);

                        lnBg.setVisibility(View.VISIBLE);

                        displayFile(message);
                    }
                    break;
                    // Text and every other unlisted type land here, including CREATE_CONVERSATION,
                    // which displayTextMessage then hides entirely.
                    default: {
                        lnBg.setVisibility(View.GONE);
                        rlPreview.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        lnContact.setVisibility(View.GONE);
                        lnLocation.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.GONE);
                        ivEmotion.setVisibility(View.GONE);

                        displayTextMessage(message, pos);
                    }
                    break;
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Builds the sticker URL from category and name; only the "sticker" category gets ".png"
         * appended, so name "smile" in that category becomes "smile.png", while other categories
         * use the name as stored. Links containing ".gif" load as animated GIFs. The avatar is
         * loaded again and the neighbour rules run, as for text.
         */
        private void displayEmotion(Message message, int pos) {
            try {
                String emotionName = message.getStickerName();
                String type = message.getStickerCategory();
                if (type.equalsIgnoreCase("sticker")) {
                    emotionName = message.getStickerName() + ".png";
                }
                String link = MISACommon.getFullLinkSticker(message.getStickerCategory(), emotionName);
                if (link.contains(".gif")) {
                    Glide.with(context)
                            .asGif()
                            .load(link)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivEmotion);
                } else {
                    Glide.with(context)
                            .load(link)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivEmotion);
                }
                Glide.with(context)
                        .load(ServiceRetrofit.INSTANCE.getBaseUrl() + getAvatar(message))
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivAvatar);

                processBackGroundMessage(message, pos);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Hiển thị tin nhắn ở trạng thái của tôi
         *
         * @param message message
         */
        private void processMyMessage(Message message, int pos) {
            try {
                ivMyPreview.setVisibility(View.GONE);
                ivMyPlayPreview.setVisibility(View.GONE);
                progressMyPreview.setVisibility(View.GONE);

                switch (message.getType()) {
                    case AUDIO: {
                        rlMyPreview.setVisibility(View.GONE);
                        tvMyMessage.setVisibility(View.GONE);
                        lnMyContact.setVisibility(View.GONE);
                        lnMyLocation.setVisibility(View.GONE);

                        myAudioLayout.setVisibility(View.VISIBLE);
                        ivMyEmotion.setVisibility(View.GONE);
                        lnMyBg.setVisibility(View.GONE);

                        displayMyAudio(message, pos);
                    }
                    break;
                    case STICKER: {
                        rlMyPreview.setVisibility(View.GONE);
                        tvMyMessage.setVisibility(View.GONE);
                        lnMyContact.setVisibility(View.GONE);
                        lnMyLocation.setVisibility(View.GONE);
                        myAudioLayout.setVisibility(View.GONE);

                        ivMyEmotion.setVisibility(View.VISIBLE);
                        lnMyBg.setVisibility(View.GONE);

                        displayMyEmotion(message, pos);
                    }
                    break;
                    case PHOTO: {
                        rlMyPreview.setVisibility(View.VISIBLE);
                        tvMyMessage.setVisibility(View.GONE);
                        lnMyContact.setVisibility(View.GONE);
                        lnMyLocation.setVisibility(View.GONE);
                        myAudioLayout.setVisibility(View.GONE);
                        ivMyEmotion.setVisibility(View.GONE);
                        lnMyBg.setVisibility(View.GONE);

                        ivMyPreview.setVisibility(View.VISIBLE);

                        displayMyPhoto(message);
                    }
                    break;
                    case CONTACT:
                        rlMyPreview.setVisibility(View.GONE);
                        tvMyMessage.setVisibility(View.GONE);
                        lnMyContact.setVisibility(View.VISIBLE);
                        lnMyLocation.setVisibility(View.GONE);
                        myAudioLayout.setVisibility(View.GONE);
                        ivMyEmotion.setVisibility(View.GONE);
                        lnMyBg.setVisibility(View.GONE);

                        displayMyContact(message, pos);
                        break;
                    case VIDEO:
                        rlMyPreview.setVisibility(View.VISIBLE);
                        tvMyMessage.setVisibility(View.GONE);
                        lnMyContact.setVisibility(View.GONE);
                        lnMyLocation.setVisibility(View.GONE);
                        myAudioLayout.setVisibility(View.GONE);
                        ivMyEmotion.setVisibility(View.GONE);
                        lnMyBg.setVisibility(View.GONE);

                        displayMyVideo(message, pos);
                        break;
                    case LOCATION:
                        rlMyPreview.setVisibility(View.GONE);
                        tvMyMessage.setVisibility(View.GONE);
                        lnMyContact.setVisibility(View.GONE);
                        lnMyLocation.setVisibility(View.VISIBLE);
                        myAudioLayout.setVisibility(View.GONE);
                        ivMyEmotion.setVisibility(View.GONE);
                        lnMyBg.setVisibility(View.GONE);

                        displayMyLocation(message, pos);
                        break;
                    case FILE:
                        rlMyPreview.setVisibility(View.VISIBLE);
                        tvMyMessage.setVisibility(View.GONE);
                        lnMyContact.setVisibility(View.GONE);
                        lnMyLocation.setVisibility(View.GONE);
                        myAudioLayout.setVisibility(View.GONE);
                        ivMyEmotion.setVisibility(View.GONE);
                        lnMyBg.setVisibility(View.VISIBLE);

                        displayMyFile(message);
                        break;
                    default:
                        rlMyPreview.setVisibility(View.GONE);
                        tvMyMessage.setVisibility(View.VISIBLE);
                        lnMyContact.setVisibility(View.GONE);
                        lnMyLocation.setVisibility(View.GONE);
                        myAudioLayout.setVisibility(View.GONE);
                        ivMyEmotion.setVisibility(View.GONE);
                        lnMyBg.setVisibility(View.GONE);

                        displayMyTextMessage(message, pos);
                        break;
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Hiển thị background cho tin nhắn
         *
         * @param message message
         * @param pos     position
         */
        private void processBackGroundMessage(Message message, int pos) {
            // Decides bubble shape, avatar and sender name for an incoming message from its
            // neighbours in list order: prev is pos − 1, next is pos + 1. A neighbour counts only
            // if it has the same sender (case-insensitive) and is not a NOTIFICATION; otherwise it
            // is treated as absent.
            try {
                Message prevMessage = null;
                Message nextMessage = null;

                // The last item only looks backwards, because there is no next item.
                if (pos == (getData().size() - 1)) {
                    int nextPos = pos - 1;
                    if (nextPos >= 0) {
                        prevMessage = getItem(nextPos);
                    }
                    if (prevMessage != null) {
                        if (!prevMessage.getSenderId().equalsIgnoreCase(message.getSenderId()) ||
                                prevMessage.getType() == NOTIFICATION) {
                            prevMessage = null;
                        }
                    }
                } else if ((pos == 0 && isGroup) || (pos == 1 && !isGroup)) {
                    int nextPos = pos + 1;
                    if (nextPos < getItemCount()) {
                        nextMessage = getItem(nextPos);
                    }
                    if (nextMessage != null) {
                        if (!nextMessage.getSenderId().equalsIgnoreCase(message.getSenderId()) ||
                                nextMessage.getType() == NOTIFICATION) {
                            nextMessage = null;
                        }
                    }
                } else {
                    int prePos = pos - 1;
                    if (prePos >= 0) {
                        prevMessage = getItem(prePos);
                    }
                    int nextPos = pos + 1;
                    if (nextPos < getItemCount()) {
                        nextMessage = getItem(nextPos);
                    }
                    if (nextMessage != null) {
                        if (!nextMessage.getSenderId().equalsIgnoreCase(message.getSenderId()) ||
                                nextMessage.getType() == NOTIFICATION) {
                            nextMessage = null;
                        }
                    }
                    if (prevMessage != null) {
                        if (!prevMessage.getSenderId().equalsIgnoreCase(message.getSenderId()) ||
                                prevMessage.getType() == NOTIFICATION) {
                            prevMessage = null;
                        }
                    }
                }
                // No same-sender neighbour: fully rounded bubble, avatar shown, and in a group the
                // sender's name above it.
                if (nextMessage == null && prevMessage == null) {
                    tvMessage.setBackgroundResource(R.drawable.bg_gray_radius_25dp);
                    ivAvatar.setVisibility(View.VISIBLE);
                    if (isGroup) {
                        tvSenderName.setVisibility(View.VISIBLE);
                        tvSenderName.setText(getName(message.getSenderId()));
                    } else {
                        tvSenderName.setVisibility(View.GONE);
                    }
                } else if (prevMessage == null) {
                    if ((nextMessage.getCreatedAt() - message.getCreatedAt()) <= FIVE_MIN) {
                        tvMessage.setBackgroundResource(R.drawable.bg_gray_radius_right_top_left_25dp);
                        ivAvatar.setVisibility(View.INVISIBLE);
                        if (isGroup) {
                            tvSenderName.setVisibility(View.VISIBLE);
                            tvSenderName.setText(getName(message.getSenderId()));
                        } else {
                            tvSenderName.setVisibility(View.GONE);
                        }
                    } else {
                        tvMessage.setBackgroundResource(R.drawable.bg_gray_radius_25dp);
                        ivAvatar.setVisibility(View.VISIBLE);
                        if (isGroup) {
                            tvSenderName.setVisibility(View.VISIBLE);
                            tvSenderName.setText(getName(message.getSenderId()));
                        } else {
                            tvSenderName.setVisibility(View.GONE);
                        }
                    }
                } else if (nextMessage == null) {
                    if ((message.getCreatedAt() - prevMessage.getCreatedAt()) <= FIVE_MIN) {
                        tvMessage.setBackgroundResource(R.drawable.bg_gray_radius_right_bottom_left_25dp);
                    } else {
                        tvMessage.setBackgroundResource(R.drawable.bg_gray_radius_25dp);
                    }
                    ivAvatar.setVisibility(View.VISIBLE);
                    tvSenderName.setVisibility(View.GONE);
                } else {
                    // Middle of a run when both gaps are within five minutes: both left corners
                    // join, and neither avatar nor name shows.
                    if ((nextMessage.getCreatedAt() - message.getCreatedAt()) <= FIVE_MIN
                            && (message.getCreatedAt() - prevMessage.getCreatedAt()) <= FIVE_MIN) {
                        tvMessage.setBackgroundResource(R.drawable.bg_gray_radius_right_25dp);
                        ivAvatar.setVisibility(View.INVISIBLE);
                        tvSenderName.setVisibility(View.GONE);
                    } else if ((nextMessage.getCreatedAt() - message.getCreatedAt()) <= FIVE_MIN) {
                        tvMessage.setBackgroundResource(R.drawable.bg_gray_radius_right_top_left_25dp);
                        ivAvatar.setVisibility(View.INVISIBLE);
                        if (isGroup) {
                            tvSenderName.setVisibility(View.VISIBLE);
                            tvSenderName.setText(getName(message.getSenderId()));
                        } else {
                            tvSenderName.setVisibility(View.GONE);
                        }
                    } else if ((message.getCreatedAt() - prevMessage.getCreatedAt()) <= FIVE_MIN) {
                        tvMessage.setBackgroundResource(R.drawable.bg_gray_radius_right_bottom_left_25dp);
                        tvSenderName.setVisibility(View.GONE);
                        ivAvatar.setVisibility(View.VISIBLE);
                    } else {
                        tvMessage.setBackgroundResource(R.drawable.bg_gray_radius_25dp);
                        ivAvatar.setVisibility(View.VISIBLE);
                        if (isGroup) {
                            tvSenderName.setVisibility(View.VISIBLE);
                            tvSenderName.setText(getName(message.getSenderId()));
                        } else {
                            tvSenderName.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * HIển thị background tin nhắn ở trạng thái tởi tôi
         *
         * @param message message
         * @param pos     vị trí
         */
        private void processBackGroundMyMessage(Message message, int pos) {
            // Own-side version of the neighbour rules. Only the bubble's corner drawable changes,
            // mirrored to the right side, because own messages have no avatar or name. Example:
            // previous own message 60,000 ms earlier and next one 400,000 ms later gives the shape
            // that closes a run.
            try {
                Message prevMessage = null;
                Message nextMessage = null;
                if (pos == (getData().size() - 1)) {
                    int nextPos = pos - 1;
                    if (nextPos >= 0) {
                        prevMessage = getItem(nextPos);
                    }
                    if (prevMessage != null) {
                        if (!prevMessage.getSenderId().equalsIgnoreCase(message.getSenderId()) ||
                                prevMessage.getType() == NOTIFICATION) {
                            prevMessage = null;
                        }
                    }
                } else if ((pos == 0 && isGroup) || (pos == 1 && !isGroup)) {
                    int nextPos = pos + 1;
                    if (nextPos < getItemCount()) {
                        nextMessage = getItem(nextPos);
                    }
                    if (nextMessage != null) {
                        if (!nextMessage.getSenderId().equalsIgnoreCase(message.getSenderId()) ||
                                nextMessage.getType() == NOTIFICATION) {
                            nextMessage = null;
                        }
                    }
                } else {
                    int prePos = pos - 1;
                    if (prePos >= 0) {
                        prevMessage = getItem(prePos);
                    }
                    int nextPos = pos + 1;
                    if (nextPos < getItemCount()) {
                        nextMessage = getItem(nextPos);
                    }
                    if (nextMessage != null) {
                        if (!nextMessage.getSenderId().equalsIgnoreCase(message.getSenderId()) ||
                                nextMessage.getType() == NOTIFICATION) {
                            nextMessage = null;
                        }
                    }
                    if (prevMessage != null) {
                        if (!prevMessage.getSenderId().equalsIgnoreCase(message.getSenderId()) ||
                                prevMessage.getType() == NOTIFICATION) {
                            prevMessage = null;
                        }
                    }
                }
                if (nextMessage == null && prevMessage == null) {
                    tvMyMessage.setBackgroundResource(R.drawable.bg_primary_radius_25dp);
                } else if (prevMessage == null) {
                    if ((nextMessage.getCreatedAt() - message.getCreatedAt()) <= FIVE_MIN) {
                        tvMyMessage.setBackgroundResource(R.drawable.bg_primary_radius_left_top_right_25dp);
                    } else {
                        tvMyMessage.setBackgroundResource(R.drawable.bg_primary_radius_25dp);
                    }
                } else if (nextMessage == null) {
                    if ((message.getCreatedAt() - prevMessage.getCreatedAt()) <= FIVE_MIN) {
                        tvMyMessage.setBackgroundResource(R.drawable.bg_primary_radius_left_bottom_right_25dp);
                    } else {
                        tvMyMessage.setBackgroundResource(R.drawable.bg_primary_radius_25dp);
                    }
                } else {
                    if ((nextMessage.getCreatedAt() - message.getCreatedAt()) <= FIVE_MIN &&
                            (message.getCreatedAt() - prevMessage.getCreatedAt()) <= FIVE_MIN) {
                        tvMyMessage.setBackgroundResource(R.drawable.bg_primary_radius_left_25dp);
                    } else if ((nextMessage.getCreatedAt() - message.getCreatedAt()) <= FIVE_MIN) {
                        tvMyMessage.setBackgroundResource(R.drawable.bg_primary_radius_left_top_right_25dp);
                    } else if ((message.getCreatedAt() - prevMessage.getCreatedAt()) <= FIVE_MIN) {
                        tvMyMessage.setBackgroundResource(R.drawable.bg_primary_radius_left_bottom_right_25dp);
                    } else {
                        tvMyMessage.setBackgroundResource(R.drawable.bg_primary_radius_25dp);
                    }

                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }


        /**
         * Hien thi file
         *
         * @param message message
         */
        private void displayFile(Message message) {
            // Reads the file details from the message's customData JSON and shows only the first
            // listed file. The icon is picked by substring of the lower-cased type, in order doc,
            // xls, pdf, ppt: "docx" already matches "doc" and "xlsx" matches "xls". A null size is
            // shown as 0. Without a file list the message's own file name is used.
            try {
                Metadata metadata = com.cyretro.c.amis.common.MISACommon.INSTANCE.convertJsonToObject(message.customData, Metadata.class);
                if (metadata.getListFile() != null) {
                    String fileName = metadata.getListFile().get(0).getFileName();
                    String type = metadata.getListFile().get(0).getFileType();
                    tvFileName.setText(fileName);
                    // The size goes through getNicelyFormatFileSize; for example 2,500,000 becomes
                    // "2.50MB".
                    tvFileSize.setText(getNicelyFormatFileSize(metadata.getListFile().get(0).getFileSize() == null ? 0 : metadata.getListFile().get(0).getFileSize()));
                    if (type.toLowerCase().contains("doc") || type.toLowerCase().contains("docx")) {
                        ivAttachment.setImageResource(R.drawable.ic_attachment_doc);
                    } else if (type.toLowerCase().contains("xls") || type.toLowerCase().contains("xlsx")) {
                        ivAttachment.setImageResource(R.drawable.ic_attachment_exel);
                    } else if (type.toLowerCase().contains("pdf")) {
                        ivAttachment.setImageResource(R.drawable.ic_attachment_pdf);
                    } else if (type.toLowerCase().contains("ppt")) {
                        ivAttachment.setImageResource(R.drawable.ic_attachment_powerpoint);
                    } else {
                        ivAttachment.setImageResource(R.drawable.ic_attachment_unknow);
                    }
                } else {
                    tvFileName.setText(message.getFileName());
                    tvFileSize.setText(message.getFileName());
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        // Hiển thị file
        private void displayMyFile(Message message) {
            try {
                Metadata metadata = com.cyretro.c.amis.common.MISACommon.INSTANCE.convertJsonToObject(message.customData, Metadata.class);
                if (metadata.getListFile() != null) {
                    String nameFile = metadata.getListFile().get(0).getFileName();
                    String type = metadata.getListFile().get(0).getFileType();
                    tvMyFileName.setText(nameFile);
                    tvMyFileSize.setText(getNicelyFormatFileSize(metadata.getListFile().get(0).getFileSize() == null ? 0 : metadata.getListFile().get(0).getFileSize()));
                    if (type.toLowerCase().contains("doc") || type.toLowerCase().contains("docx")) {
                        ivMyAttachment.setImageResource(R.drawable.ic_attachment_doc);
                    } else if (type.toLowerCase().contains("xls") || type.toLowerCase().contains("xlsx")) {
                        ivMyAttachment.setImageResource(R.drawable.ic_attachment_exel);
                    } else if (type.toLowerCase().contains("pdf")) {
                        ivMyAttachment.setImageResource(R.drawable.ic_attachment_pdf);
                    } else if (type.toLowerCase().contains("ppt")) {
                        ivMyAttachment.setImageResource(R.drawable.ic_attachment_powerpoint);
                    } else {
                        ivMyAttachment.setImageResource(R.drawable.ic_attachment_unknow);
                    }
                } else {
                    tvMyFileName.setText(message.getFileName());
                    tvMyFileSize.setText(message.getFileName());
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        //------------------------------------------------------
        /**
         * Hiển thị nội dung tin nhắn ở trạng thái của tôi
         *
         * @param message
         * @param pos
         */
        private void displayMyTextMessage(Message message, int pos) {
            // A CREATE_CONVERSATION message draws nothing on the own side; both the bubble area
            // and the time line are hidden.
            try {
                if (message.getType() == CREATE_CONVERSATION) {
                    lnMyMessage.setVisibility(View.GONE);
                    tvTimeCreate.setVisibility(View.GONE);
                } else {
                    lnMyMessage.setVisibility(View.VISIBLE);
                    tvMyMessage.setText(message.getText());
                    processBackGroundMyMessage(message, pos);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Hiển thị nội dung tin nhắn ở trạng thái khác của tôi
         *
         * @param message
         * @param pos
         */
        private void displayTextMessage(Message message, int pos) {
            // Incoming text: the avatar load repeats the one in processMessage, then the neighbour
            // rules set the bubble shape, avatar visibility and sender name.
            try {
                if (message.getType() == CREATE_CONVERSATION) {
                    lnMessage.setVisibility(View.GONE);
                    tvTimeCreate.setVisibility(View.GONE);
                } else {
                    lnMessage.setVisibility(View.VISIBLE);
                    tvMessage.setText(message.getText());
                    Glide.with(context)
                            .load(ServiceRetrofit.INSTANCE.getBaseUrl() + getAvatar(message))
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivAvatar);

                    processBackGroundMessage(message, pos);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }


        /**
         * Hiển thị ảnh ở trạng thái của tôi
         *
         * @param message
         */
        private void displayMyPhoto(Message message) {
            // Sizes the own photo preview to half the screen width on its longer side. With a
            // screen 1080 px wide: ratio 1.5 gives 540 × 360, ratio 0.75 gives 405 × 540, and a
            // missing ratio (0) counts as square, giving 540 × 540. The spinner shows until Glide
            // reports success or failure.
            try {
                ivMyPlayPreview.setVisibility(View.GONE);

                float ratio = message.getImageRatio();
                if (message.getImageRatio() == 0) {
                    ratio = 1;
                }
                int imageWidth = 0;
                int imageHeight = 0;

                int maxDimension = ContextCommon.getScreenWidth(context);
                if (ratio > 1) {
                    imageWidth = (int) (maxDimension * 0.5);
                    imageHeight = (int) (imageWidth / ratio);
                } else {
                    imageHeight = (int) (maxDimension * 0.5);
                    imageWidth = (int) (ratio * imageHeight);
                }
                ivMyPreview.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));

                progressMyPreview.setVisibility(View.VISIBLE);
                // linkImage starts empty, so the server preview link is taken whenever the
                // metadata lists at least one file; the file's id selects the preview.
                String linkImage = "";
                Metadata metadata = com.cyretro.c.amis.common.MISACommon.INSTANCE.convertJsonToObject(message.customData, Metadata.class);
                if (StringUtils.isEmpty(linkImage) && CollectionUtils.isNotEmpty(metadata.getListFile()) && metadata.getListFile().size() >= 1) {
                    linkImage = MISACommon.getLinkImagePreview(metadata.getListFile().get(0).getFileID());
                }
                // Without a server preview the image is loaded directly from the message's file
                // URL, with no session header.
                if (MISACommon.isNullOrEmpty(linkImage)) {
                    Uri uri = Uri.parse(message.getFileUrl());
                    Glide.with(context)
                            .load(uri)
                            .placeholder(R.drawable.bg_gray_radius_4dp)
                            .transform(new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.radius_medium)))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(new RequestListener<Drawable>() {
                                // Both callbacks only hide the spinner and return false, so Glide
                                // still puts the image, or the error, into the target as usual.
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    progressMyPreview.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressMyPreview.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(ivMyPreview);
                } else {
                    // The preview endpoint receives the stored session value, decrypted, as the
                    // x-sessionid header; the request also pins the size to the computed box.
                    GlideUrl glideUrl = new GlideUrl(linkImage, new LazyHeaders.Builder()
                            .addHeader("x-sessionid", AppPreferences.INSTANCE.getStringDecrypt("COOKIE"))
                            .build());
                    Glide.with(context)
                            .load(glideUrl)
                            .override(imageWidth, imageHeight)
                            .placeholder(R.drawable.bg_gray_radius_4dp)
                            .override(imageWidth, imageHeight)
                            .transform(new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.radius_medium)))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    progressMyPreview.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressMyPreview.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(ivMyPreview);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Hiển thị ảnh ở trạng thái khác của tôi
         *
         * @param message
         */
        private void displayPhoto(Message message) {
            // Incoming photo: same half-screen sizing as the own side, with ratio 0 treated as
            // square. The image is always fetched from the preview link with the session header
            // and decoded as a Bitmap, rounded and center-cropped.
            try {
                float ratio = message.getImageRatio();
                if (message.getImageRatio() == 0) {
                    ratio = 1;
                }

                int imageWidth = 0;
                int imageHeight = 0;

                int maxDimension = ContextCommon.getScreenWidth(context);
                if (ratio > 1) {
                    imageWidth = (int) (maxDimension * 0.5);
                    imageHeight = (int) (imageWidth / ratio);
                } else {
                    imageHeight = (int) (maxDimension * 0.5);
                    imageWidth = (int) (ratio * imageHeight);
                }
                ivPreview.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));

                progressPreview.setVisibility(View.VISIBLE);
                String linkImage = "";
                Metadata metadata = com.cyretro.c.amis.common.MISACommon.INSTANCE.convertJsonToObject(message.customData, Metadata.class);
                if (StringUtils.isEmpty(linkImage) && CollectionUtils.isNotEmpty(metadata.getListFile())) {
                    linkImage = MISACommon.getLinkImagePreview(metadata.getListFile().get(0).getFileID());
                }
                GlideUrl glideUrl = new GlideUrl(linkImage, new LazyHeaders.Builder()
                        .addHeader("x-sessionid", AppPreferences.INSTANCE.getStringDecrypt("COOKIE"))
                        .build());
                Glide.with(context)
                        .asBitmap()
                        .load(glideUrl)
                        .placeholder(R.drawable.bg_gray_radius_4dp)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.radius_medium)))
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                progressPreview.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                progressPreview.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(ivPreview);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Hiển thị video ở trạng thái của tôi
         *
         * @param message
         * @param pos
         */
        private void displayMyVideo(Message message, int pos) {
            // Own video: shows the play overlay and sizes the thumbnail with the same half-screen
            // rule as photos, taking the stored ratio as it is.
            try {
                ivMyPlayPreview.setVisibility(View.VISIBLE);
                ivMyPreview.setVisibility(View.VISIBLE);

                float ratio = message.getImageRatio();

                int imageWidth = 0;
                int imageHeight = 0;

                int maxDimension = ContextCommon.getScreenWidth(context);
                if (ratio > 1) {
                    imageWidth = (int) (maxDimension * 0.5);
                    imageHeight = (int) (imageWidth / ratio);
                } else {
                    imageHeight = (int) (maxDimension * 0.5);
                    imageWidth = (int) (ratio * imageHeight);
                }
                ivMyPreview.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
                progressMyPreview.setVisibility(View.VISIBLE);

                String linkThumb = message.getThumbnailUrl();
                if (MISACommon.isNullOrEmpty(linkThumb)) {
                    Uri uri = Uri.parse("file://" + message.getThumbnail());
                    Glide.with(context)
                            .load(uri)
                            .placeholder(R.drawable.bg_gray_radius_4dp)
                            .override(imageWidth, imageHeight)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    progressMyPreview.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressMyPreview.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(ivMyPreview);
                } else {
                    Glide.with(context)
                            .load(linkThumb)
                            .placeholder(R.drawable.bg_gray_radius_4dp)
                            .override(imageWidth, imageHeight)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    progressMyPreview.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressMyPreview.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(ivMyPreview);
                }

                // The video link is read once per bind. When it is null the local file is shared
                // through the app's FileProvider (authority is the package name plus ".provider")
                // to any video player; otherwise the detail video screen opens with the URL in
                // "URL_VIDEO_CHAT".
                String videoLink = message.getFileUrl();
                ivMyPlayPreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (videoLink == null) {
                                File videoFile = new File(message.getFilePath());
                                Uri videoURI = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", videoFile);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(videoURI, "video/mp4");
                                // Without the read grant the receiving player cannot open the
                                // content URI; the new-task flag lets startActivity work even when
                                // context is not an Activity.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                context.startActivity(new Intent(context, DetailVideoChatActivity.class).putExtra("URL_VIDEO_CHAT", videoLink));
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
                ivMyPlayPreview.setImageResource(R.drawable.ic_my_play);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }


        /**
         * Hiển thị video ở trạng thái khác của tôi
         *
         * @param message
         * @param pos
         */
        private void displayVideo(Message message, int pos) {
            // Incoming video: same layout as the own side except that a ratio of 0 falls back to
            // 1, so the box is square instead of collapsing.
            try {
                ivPlayPreview.setVisibility(View.VISIBLE);
                ivPreview.setVisibility(View.VISIBLE);

                float ratio = message.getImageRatio();
                if (message.getImageRatio() == 0) {
                    ratio = 1;
                }
                int imageWidth = 0;
                int imageHeight = 0;

                int maxDimension = ContextCommon.getScreenWidth(context);
                if (ratio > 1) {
                    imageWidth = (int) (maxDimension * 0.5);
                    imageHeight = (int) (imageWidth / ratio);
                } else {
                    imageHeight = (int) (maxDimension * 0.5);
                    imageWidth = (int) (ratio * imageHeight);
                }
                ivPreview.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
                progressPreview.setVisibility(View.VISIBLE);
                String linkPreviewVideo = message.getThumbnailUrl();
                if (MISACommon.isNullOrEmpty(linkPreviewVideo)) {
                    Uri uri = Uri.parse("file://" + message.getThumbnail());
                    Glide.with(context)
                            .load(uri)
                            .placeholder(R.drawable.bg_gray_radius_4dp)
                            .override(imageWidth, imageHeight)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    progressPreview.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressPreview.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(ivPreview);
                } else {
                    Glide.with(context)
                            .load(linkPreviewVideo)
                            .placeholder(R.drawable.bg_gray_radius_4dp)
                            .override(imageWidth, imageHeight)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    progressPreview.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressPreview.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(ivPreview);
                }

                // Same play handling as the own video: a local file through the FileProvider, or
                // the detail screen for a remote link. Failures are only printed.
                String videoLink = message.getFileUrl();
                ivPlayPreview.setImageResource(R.drawable.ic_play);
                ivPlayPreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (videoLink == null) {
                                File videoFile = new File(message.getFilePath());
                                Uri videoURI = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", videoFile);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(videoURI, "video/mp4");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                context.startActivity(new Intent(context, DetailVideoChatActivity.class).putExtra("URL_VIDEO_CHAT", videoLink));
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        //---------------------------------------------------------------------------

        private String getName(String id) {
            // Linear, case-insensitive search of the participants; returns "" when the id is not
            // found, so the name line shows empty.
            for (User user : listUser) {
                if (id.equalsIgnoreCase(user.userId)) {
                    return user.getName();
                }
            }
            return "";
        }

        /**
         * Returns the avatar path that callers append to the server base URL. A participant's own
         * avatar URL wins. Otherwise it scans all employees for one whose MD5 of company code plus
         * EmployeeID equals the participant's user id, and fills the image-handler template with
         * that employee, the company, 150 × 150 and today's date as ddMMyyyy. The date makes the
         * URL, and so Glide's cache key, change each day. Returns "" when nothing matches.
         */
        private String getAvatar(Message message) {
            String result = "";
            String companyCode = MISACache.getInstance().getString("CompanyCode");
            try {
                for (User user : listUser) {
                    if (user.getUserId().equalsIgnoreCase(message.getSenderId())) {
                        if (MISACommon.isNullOrEmpty(user.getAvatarUrl())) {
                            for (EmployeeEntity entity : ChatActivity.listAllEmployee) {
                                String userID = companyCode + entity.EmployeeID;
                                if (MISACommon.encryptMD5(userID).equalsIgnoreCase(user.getUserId())) {
                                    result = context.getString(R.string.string_image_handler, Config.BASE_URL, entity.EmployeeID, MISACache.getInstance().getString("CompanyCode"), String.valueOf(150), String.valueOf(150), DateTimeUtils.convertDateToString(Calendar.getInstance().getTime(), "ddMMyyyy"));
                                    break;
                                }
                            }
                        } else {
                            result = user.getAvatarUrl();
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
            return result;
        }

        /**
         * Uses decimal units: at least 1,000,000 bytes prints megabytes (2,500,000 gives
         * "2.50MB"), above 1,000 prints kilobytes (1,500 gives "1.50KB"), and 1,000 or less,
         * including 0, prints "1Kb". String.format uses the default locale, so the decimal mark
         * may be a comma.
         */
        private String getNicelyFormatFileSize(long size) {
            try {
                if (size >= 1000000L) {
                    return String.format("%.2fMB", size / 1E06F);
                }
                if (size > 1000L) {
                    return String.format("%.2fKB", size / 1000.0F);
                }
                return "1Kb";
            } catch (Exception e) {
                MISACommon.handleException(e);
                return "0MB";
            }
        }

        /**
         * Decides whether the time line shows, using the same neighbour positions as the bubble
         * rules but regardless of sender or type. The time shows at the start of each five-minute
         * run: with messages at 0, 120,000 and 600,000 ms, the middle one hides its time and the
         * other two show it.
         */
        private void processTimeMessage(Message message, int pos) {
            try {
                Message prevMessage = null;
                Message nextMessage = null;

                if (pos == (getData().size() - 1)) {
                    int prevPos = pos - 1;
                    if (prevPos >= 0) {
                        prevMessage = getItem(prevPos);
                    }
                } else if ((pos == 0 && isGroup) || (pos == 1 && !isGroup)) {
                    int nextPos = pos + 1;
                    if (nextPos < getItemCount()) {
                        nextMessage = getItem(nextPos);
                    }
                } else {
                    int prePos = pos - 1;
                    if (prePos >= 0) {
                        prevMessage = getItem(prePos);
                    }
                    int nextPos = pos + 1;
                    if (nextPos < getItemCount()) {
                        nextMessage = getItem(nextPos);
                    }
                }
                if (nextMessage == null && prevMessage == null) {
                    showTimeCreate(message);
                } else if (prevMessage == null) {
                    // With no previous neighbour this row opens a run, so its time is always
                    // shown.
                    showTimeCreate(message);
                } else if (nextMessage == null) {
                    if ((message.getCreatedAt() - prevMessage.getCreatedAt()) <= FIVE_MIN) {
                        tvTimeCreate.setVisibility(View.GONE);
                    } else {
                        showTimeCreate(message);
                    }
                } else {
                    if ((nextMessage.getCreatedAt() - message.getCreatedAt()) <= FIVE_MIN &&
                            (message.getCreatedAt() - prevMessage.getCreatedAt()) <= FIVE_MIN) {
                        tvTimeCreate.setVisibility(View.GONE);
                    } else if ((nextMessage.getCreatedAt() - message.getCreatedAt()) <= FIVE_MIN) {
                        showTimeCreate(message);
                    } else if ((message.getCreatedAt() - prevMessage.getCreatedAt()) <= FIVE_MIN) {
                        tvTimeCreate.setVisibility(View.GONE);
                    } else {
                        showTimeCreate(message);
                    }
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Formats the creation time by age. Same day, month and year as now gives "HH:mm". Same
         * WEEK_OF_MONTH, month and year gives the time plus the full weekday name in Vietnamese.
         * Anything older gives "HH:mm, dd/MM/yyyy".
         */
        private void showTimeCreate(Message message) {
            try {
                tvTimeCreate.setVisibility(View.VISIBLE);

                Calendar calendar = Calendar.getInstance();
                Calendar calendarMessage = Calendar.getInstance();
                calendarMessage.setTimeInMillis(message.getCreatedAt());
                String textDate = DateTimeUtils.convertDateToString(calendarMessage.getTime(), "HH:mm, dd/MM/yyyy");
                if (calendar.get(Calendar.DAY_OF_MONTH) == calendarMessage.get(Calendar.DAY_OF_MONTH) &&
                        calendar.get(Calendar.MONTH) == calendarMessage.get(Calendar.MONTH) &&
                        calendar.get(Calendar.YEAR) == calendarMessage.get(Calendar.YEAR)) {
                    textDate = DateTimeUtils.convertDateToString(calendarMessage.getTime(), "HH:mm");
                } else if (calendar.get(Calendar.WEEK_OF_MONTH) == calendarMessage.get(Calendar.WEEK_OF_MONTH) &&
                        calendar.get(Calendar.MONTH) == calendarMessage.get(Calendar.MONTH) &&
                        calendar.get(Calendar.YEAR) == calendarMessage.get(Calendar.YEAR)) {
                    textDate = DateTimeUtils.convertDateToStringWithLocale(calendarMessage.getTime(), "HH:mm, EEEE", new Locale("vi"));
                }
                tvTimeCreate.setText(textDate);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Maps the message state to a status label. INITIALIZE shows the retry text, because such
         * a message has not gone out; any state not listed gives an empty label.
         */
        private String getStatus(Message message) {
            String result = "";
            switch (message.getState()) {
                case INITIALIZE:
                    result = context.getString(R.string.try_again);
                    break;
                case SENDING:
                    result = context.getString(R.string.sending);
                    break;
                case SENT:
                    result = context.getString(R.string.sent);
                    break;
                case DELIVERED:
                    result = context.getString(R.string.received);
                    break;
                case READ:
                    result = context.getString(R.string.watched);
                    break;
            }
            return result;
        }

        /*-----------------------------------------------NOTIFY MESSAGE--------------------------------------------------*/

        /**
         * Lấy nội dung thông báo của nhóm theo loại thông báo
         */
        private String getNotifyText(String data) {
            String result = "";
            try {
                ChatGroupNotify notify = ContextCommon.getGson(data, ChatGroupNotify.class);
                if (notify != null) {
                    int type = notify.getType();
                    if (type == 1) {
                        result = getNotifyAddMember(notify);
                    } else if (type == 2) {
                        result = getNotifyRemoveMember(notify);
                    } else if (type == 3) {
                        result = getNotifyChangeName(notify);
                    }
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
            return result;
        }

        /**
         * Joins each participant's display name, or the participant name looked up by user id when
         * it is empty, with ", ", cuts the trailing two characters and appends the fixed
         * added-to-group text. Two participants A and B give "A, B" plus the suffix; an empty list
         * gives "".
         */
        private String getNotifyAddMember(ChatGroupNotify notify) {
            String result = "";
            try {
                StringBuilder builder = new StringBuilder();
                for (ConversationUserEntity entity : notify.getParticipants()) {
                    builder.append(MISACommon.isNullOrEmpty(entity.getDisplayName()) ? getName(entity.getUser()) : entity.getDisplayName());
                    builder.append(", ");
                }
                if (!MISACommon.isNullOrEmpty(builder.toString())) {
                    result = builder.substring(0, builder.length() - 2) + " \u0111\u00e3 \u0111\u01b0\u1ee3c th\u00eam v\u00e0o nh\u00f3m";
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
            return result;
        }

        /**
         * Prefixes the fixed rename text to the new group name, passed through getStringData; any
         * exception gives "".
         */
        private String getNotifyChangeName(ChatGroupNotify notify) {
            String result;
            try {
                result = "Nh\u00f3m \u0111\u01b0\u1ee3c \u0111\u1ed5i t\u00ean th\u00e0nh: " + MISACommon.getStringData(notify.getGroupName());
            } catch (Exception e) {
                MISACommon.handleException(e);
                result = "";
            }
            return result;
        }

        /**
         * Same joining as getNotifyAddMember, followed by the fixed left-group text.
         */
        private String getNotifyRemoveMember(ChatGroupNotify notify) {
            String result = "";
            try {
                StringBuilder builder = new StringBuilder();
                for (ConversationUserEntity entity : notify.getParticipants()) {
                    builder.append(MISACommon.isNullOrEmpty(entity.getDisplayName()) ? getName(entity.getUser()) : entity.getDisplayName());
                    builder.append(", ");
                }
                if (!MISACommon.isNullOrEmpty(builder.toString())) {
                    result = builder.substring(0, builder.length() - 2) + " \u0111\u00e3 r\u1eddi nh\u00f3m";
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
            return result;
        }

        /*-----------------------------------------------CONTACT MESSAGE--------------------------------------------------*/
        private void displayContact(Message message, int pos) {
            // Fills the incoming contact card from the parsed payload. The badge takes the first
            // character of the first and last space-separated words, upper-cased: "ab cd ef" gives
            // "AE", a single word gives one letter, and an empty name clears the badge.
            try {
                STContactParser parser = new STContactParser();
                STContactData contact = parser.parseCVFContactData(message.getContact());
                String name = contact.getName();
                tvContactName.setText(MISACommon.getStringData(name));
                if (!MISACommon.isNullOrEmpty(name)) {
                    String[] textNames = contact.getName().trim().split(" ");
                    String nameText = "";
                    if (textNames.length > 1) {
                        nameText = String.valueOf(textNames[0].charAt(0)) + String.valueOf(textNames[textNames.length - 1].charAt(0));
                    } else if (textNames.length > 0) {
                        nameText = String.valueOf(textNames[0].charAt(0));
                    }
                    tvContactAlpha.setText(nameText.toUpperCase());
                } else {
                    tvContactAlpha.setText("");
                }
                if (!TextUtils.isEmpty(contact.getPhone())) {
                    tvContactNumber.setText(MISACommon.getStringData(contact.getPhone()));
                } else {
                    tvContactNumber.setText("");
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }

        }

        /**
         * Own-side copy of displayContact with the same initials rule and phone handling.
         */
        private void displayMyContact(Message message, int pos) {
            try {
                STContactParser parser = new STContactParser();
                STContactData contact = parser.parseCVFContactData(message.getContact());
                String name = contact.getName();
                tvMyContactName.setText(MISACommon.getStringData(name));
                if (!MISACommon.isNullOrEmpty(name)) {
                    String[] textNames = contact.getName().trim().split(" ");
                    String nameText = "";
                    if (textNames.length > 1) {
                        nameText = String.valueOf(textNames[0].charAt(0)) + String.valueOf(textNames[textNames.length - 1].charAt(0));
                    } else if (textNames.length > 0) {
                        nameText = String.valueOf(textNames[0].charAt(0));
                    }
                    tvMyContactAlpha.setText(nameText.toUpperCase());
                } else {
                    tvMyContactAlpha.setText("");
                }
                if (!TextUtils.isEmpty(contact.getPhone())) {
                    tvMyContactNumber.setText(MISACommon.getStringData(contact.getPhone()));
                } else {
                    tvMyContactNumber.setText("");
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /*-----------------------------------------------LOCATION MESSAGE--------------------------------------------------*/
        private void displayLocation(Message message, int pos) {
            try {
                // The thumbnail is half the screen wide with wrap-content height. The success
                // callback sets the drawable itself and still returns false, so Glide also
                // delivers it to the view; a failed load leaves the offline map placeholder in
                // place.
                ivLocation.setLayoutParams(new LinearLayout.LayoutParams((int) (ContextCommon.getScreenWidth(context) * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT));
                Glide.with(context)
                        .load(loadStaticMap(message, context))
                        .placeholder(R.drawable.map_offline_thumbnail)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                ivLocation.setImageDrawable(resource);
                                return false;
                            }
                        }).into(ivLocation);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Same as the incoming map thumbnail, plus centerCrop so the square map fills the own-side
         * frame.
         */
        private void displayMyLocation(Message message, int pos) {
            try {
                ivMyLocation.setLayoutParams(new LinearLayout.LayoutParams((int) (ContextCommon.getScreenWidth(context) * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT));
                Glide.with(context)
                        .load(loadStaticMap(message, context))
                        .centerCrop()
                        .placeholder(R.drawable.map_offline_thumbnail)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                ivMyLocation.setImageDrawable(resource);
                                return false;
                            }
                        }).into(ivMyLocation);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        // message vị trí neo
        private String loadStaticMap(Message message, Context ctx) {
            String loc = getLocationFromMessage(message);
            String url = "";
            try {
                url = "http://maps.googleapis.com/maps/api/staticmap?center=" + loc + "&zoom=17&size=400x400&maptype=roadmap" + "&format=png&visual_refresh=true&markers=" + loc + "&key=YOUR_GOOGLE_MAPS_API_KEY";
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
            return url;
        }

        /**
         * Returns "latitude,longitude" from the message's values, for example "21.0,105.8"; any
         * exception gives "".
         */
        private String getLocationFromMessage(Message message) {
            try {
                return String.valueOf(message.getLatitude()) + "," + String.valueOf(message.getLongitude());
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
            return "";
        }


        /**
         * Hiển thị audio
         */
        private void displayAudio(Message message, int position) {
            // Prepares the incoming voice message: blue progress tint, hidden thumb, width 55% of
            // the screen, and the duration as mm:ss. Without a local file path the download button
            // replaces the play button.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    audioSeekbar.getProgressDrawable().setColorFilter(Color.parseColor("#3177D3"), PorterDuff.Mode.SRC_IN);
                    audioSeekbar.getThumb().setColorFilter(-7829368, PorterDuff.Mode.SRC_IN);
                    audioSeekbar.getThumb().setVisible(false, false);
                    audioSeekbar.setPadding(15, 0, 15, 0);
                }
                audioLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (ContextCommon.getScreenWidth(context) * 0.55), ViewGroup.LayoutParams.WRAP_CONTENT));

                playImageView.setImageResource(R.drawable.ic_play);
                fileNameTextView.setVisibility(View.GONE);
                fileTime.setVisibility(View.GONE);
                durationTextView.setVisibility(View.VISIBLE);
                durationTextView.setText(getAudioTime(message.getDuration()));
                attachIcon.setVisibility(View.GONE);
                String mediaPath = message.getFilePath();

                audioProgressBar.setVisibility(View.GONE);
                downloadImageView.setVisibility(View.VISIBLE);
                if (mediaPath == null || mediaPath.trim().length() == 0) {
                    downloadLayout.setVisibility(View.VISIBLE);
                    playImageView.setVisibility(View.GONE);
                } else {
                    downloadLayout.setVisibility(View.GONE);
                    playImageView.setVisibility(View.VISIBLE);
                }
                // On API levels above 22, storage permission is checked at runtime. If it is
                // granted, the audio downloads to a new file "audio_" plus a yyyyMMdd_HHmmss stamp
                // plus ".m4a". Otherwise either a rationale dialog shows or the permission is
                // requested with code 10002, and the user must tap again after granting. The casts
                // need context to be an AppCompatActivity.
                downloadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            if (ContextCommon.isHavePermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                audioProgressBar.setVisibility(View.VISIBLE);
                                downloadImageView.setVisibility(View.GONE);
                                final String url = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".m4a";
                                final String linkDownload = FileUtils.getFilePath("audio_" + url, context, "audio/m4a").getAbsolutePath();
                                Utils.downloadAttachment(message.getFileUrl(), linkDownload, new StatusListener() {
                                    @Override
                                    public void onSuccess() {
                                        // On success the spinner hides, the play button appears,
                                        // and the new path is stored on the message and saved
                                        // through the chat client, so later binds find the file
                                        // and skip the download.
                                        audioProgressBar.setVisibility(View.GONE);
                                        downloadLayout.setVisibility(View.GONE);
                                        playImageView.setVisibility(View.VISIBLE);
                                        message.setFilePath(linkDownload);
                                        ChatUtil.getInstance().client.updateAttachment(message);
                                    }
                                });
                            } else if (ContextCommon.isShouldShowCustomDialogPermission((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                DialogPermission.newInstance((Activity) context, context.getString(R.string.permission_storage)).show(((AppCompatActivity) context).getSupportFragmentManager());
                            } else
                                ContextCommon.requestPermission((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10002);
                        } else {
                            audioProgressBar.setVisibility(View.VISIBLE);
                            downloadImageView.setVisibility(View.GONE);
                            final String url = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".m4a";
                            final String linkDownload = FileUtils.getFilePath("audio_" + url, context, "audio/m4a").getAbsolutePath();
                            Utils.downloadAttachment(message.getFileUrl(), linkDownload, new StatusListener() {
                                @Override
                                public void onSuccess() {
                                    audioProgressBar.setVisibility(View.GONE);
                                    downloadLayout.setVisibility(View.GONE);
                                    playImageView.setVisibility(View.VISIBLE);
                                    message.setFilePath(linkDownload);
                                    ChatUtil.getInstance().client.updateAttachment(message);
                                }
                            });

                        }
                    }
                });
                // Play is bound to this bind's message, so a recycled row plays the message it now
                // shows.
                playImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playAudio(message);
                    }
                });

            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Hiển thị audio
         */
        private void displayMyAudio(Message message, int position) {
            // Own-side audio preparation. The styling has its own try block so a styling failure
            // still lets the layout, duration and buttons below be set up.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    myAudioSeekbar.getProgressDrawable().setColorFilter(-1, PorterDuff.Mode.SRC_IN);
                    myAudioSeekbar.getThumb().setColorFilter(-1, PorterDuff.Mode.SRC_IN);
                    myAudioSeekbar.getThumb().setVisible(false, false);
                    myAudioSeekbar.setPadding(15, 0, 15, 0);
                    myAudioProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
            try {
                myAudioLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (ContextCommon.getScreenWidth(context) * 0.55), ViewGroup.LayoutParams.WRAP_CONTENT));

                myPlayImageView.setImageResource(R.drawable.ic_my_play);
                myFileNameTextView.setVisibility(View.GONE);
                myFileTime.setVisibility(View.GONE);
                myDurationTextView.setVisibility(View.VISIBLE);
                myDurationTextView.setText(getAudioTime(message.getDuration()));
                myAttachIcon.setVisibility(View.GONE);
                String mediaPath = message.getFilePath();

                if (mediaPath == null || mediaPath.trim().length() == 0) {
                    myDownloadLayout.setVisibility(View.VISIBLE);
                    myPlayImageView.setVisibility(View.GONE);
                } else {
                    myDownloadLayout.setVisibility(View.GONE);
                    myPlayImageView.setVisibility(View.VISIBLE);
                }
                // Same permission and download flow as the incoming side, driving the own widgets
                // and the same request code.
                myDownloadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            if (ContextCommon.isHavePermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                myAudioProgressBar.setVisibility(View.VISIBLE);
                                myDownloadImageView.setVisibility(View.GONE);
                                final String url = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".m4a";
                                final String linkDownload = FileUtils.getFilePath("audio_" + url, context, "audio/m4a").getAbsolutePath();
                                Utils.downloadAttachment(message.getFileUrl(), linkDownload, new StatusListener() {
                                    @Override
                                    public void onSuccess() {
                                        myAudioProgressBar.setVisibility(View.GONE);
                                        myDownloadLayout.setVisibility(View.GONE);
                                        myPlayImageView.setVisibility(View.VISIBLE);
                                        message.setFilePath(linkDownload);
                                        ChatUtil.getInstance().client.updateAttachment(message);
                                    }
                                });
                            } else if (ContextCommon.isShouldShowCustomDialogPermission((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                DialogPermission.newInstance((Activity) context, context.getString(R.string.permission_storage)).show(((AppCompatActivity) context).getSupportFragmentManager());
                            } else
                                ContextCommon.requestPermission((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        10002);
                        } else {
                            myAudioProgressBar.setVisibility(View.VISIBLE);
                            myDownloadImageView.setVisibility(View.GONE);
                            final String url = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".m4a";
                            final String linkDownload = FileUtils.getFilePath("audio_" + url, context, "audio/m4a").getAbsolutePath();
                            Utils.downloadAttachment(message.getFileUrl(), linkDownload, new StatusListener() {
                                @Override
                                public void onSuccess() {
                                    myAudioProgressBar.setVisibility(View.GONE);
                                    myDownloadLayout.setVisibility(View.GONE);
                                    myPlayImageView.setVisibility(View.VISIBLE);
                                    message.setFilePath(linkDownload);
                                    ChatUtil.getInstance().client.updateAttachment(message);
                                }
                            });
                        }
                    }
                });
                myPlayImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playMyAudio(message);
                    }
                });

            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }


        /**
         * Phát audio
         */
        private void playAudio(Message message) {
            // From API 24 the local file is shared as a FileProvider content URI, because plain
            // file URIs can no longer be handed out; older versions parse the path directly. The
            // manager receives the button, seek bar and duration views so it can update them.
            Uri mediaUri;
            if (Build.VERSION.SDK_INT >= 24) {
                mediaUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(message.getFilePath()));
            } else {
                mediaUri = Uri.parse(message.getFilePath());
            }
            MediaPlayerManager.getInstance(context).play(mediaUri, message, playImageView, audioSeekbar, durationTextView);
            // The player is keyed by local id for own messages and by server id for received ones;
            // getAudioState and updateSeekBar use the same key.
            String audioId = message.getLocalId();
            if (message.getMsgType() == Message.MsgType.RECEIVE) {
                audioId = message.getId();
            }
            int audioState = MediaPlayerManager.getInstance(context).getAudioState(audioId);
            playImageView.setVisibility(View.VISIBLE);
            // 1: đang phát
            if (audioState == 1) {
                playImageView.setImageResource(R.drawable.ic_pause);
            } else {
                playImageView.setImageResource(R.drawable.ic_play);
            }
            updateSeekBar(message);

        }


        /**
         * Phát audio
         */
        private void playMyAudio(Message message) {
            // Own-side twin of playAudio with the own icons and views; keys are chosen the same
            // way.
            Uri mediaUri;
            if (Build.VERSION.SDK_INT >= 24) {
                mediaUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(message.getFilePath()));
            } else {
                mediaUri = Uri.parse(message.getFilePath());
            }
            MediaPlayerManager.getInstance(context).play(mediaUri, message, myPlayImageView, myAudioSeekbar, myDurationTextView);
            String audioId = message.getLocalId();
            if (message.getMsgType() == Message.MsgType.RECEIVE) {
                audioId = message.getId();
            }
            int audioState = MediaPlayerManager.getInstance(context).getAudioState(audioId);
            myPlayImageView.setVisibility(View.VISIBLE);
            // 1: đang phát
            if (audioState == 1) {
                myPlayImageView.setImageResource(R.drawable.ic_my_pause);
            } else {
                myPlayImageView.setImageResource(R.drawable.ic_my_play);
            }
            updateMySeekBar(message);
        }

        /**
         * Formats milliseconds as mm:ss in UTC so the device time zone does not shift the value:
         * 83,000 ms gives "01:23". Only minutes within the hour print, so 3,661,000 ms gives
         * "01:01".
         */
        private String getAudioTime(long duration) {
            SimpleDateFormat audioFormat = new SimpleDateFormat("mm:ss");
            audioFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String audioTime = audioFormat.format(new Date(duration));
            if (audioTime != null) {
                return audioTime;
            }
            return "00:00";
        }

        /**
         * With no player for this message the bar resets to 0. While it plays, the bar gets the
         * duration and current position and the method reposts itself with zero delay, so it runs
         * again on each pass of the handler's queue until playback stops. A paused or finished
         * player shows its last position once.
         */
        private void updateSeekBar(Message message) {
            String audioId = message.getLocalId();
            if (message.getMsgType() == Message.MsgType.RECEIVE) {
                audioId = message.getId();
            }
            MediaPlayer mediaPlayer = MediaPlayerManager.getInstance(context).getMediaPlayer(audioId);
            if (mediaPlayer == null) {
                audioSeekbar.setProgress(0);
            } else if (mediaPlayer.isPlaying()) {
                audioSeekbar.setMax(mediaPlayer.getDuration());
                audioSeekbar.setProgress(mediaPlayer.getCurrentPosition());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        updateSeekBar(message);
                    }
                };
                mHandler.postDelayed(runnable, 0);
            } else {
                audioSeekbar.setMax(mediaPlayer.getDuration());
                audioSeekbar.setProgress(mediaPlayer.getCurrentPosition());
            }
        }

        /**
         * Own-side copy of updateSeekBar, driving myAudioSeekbar with the same player lookup and
         * reposting.
         */
        private void updateMySeekBar(Message message) {
            String audioId = message.getLocalId();
            if (message.getMsgType() == Message.MsgType.RECEIVE) {
                audioId = message.getId();
            }
            MediaPlayer mediaPlayer = MediaPlayerManager.getInstance(context).getMediaPlayer(audioId);
            if (mediaPlayer == null) {
                myAudioSeekbar.setProgress(0);
            } else if (mediaPlayer.isPlaying()) {
                myAudioSeekbar.setMax(mediaPlayer.getDuration());
                myAudioSeekbar.setProgress(mediaPlayer.getCurrentPosition());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        updateMySeekBar(message);
                    }
                };
                mHandler.postDelayed(runnable, 0);
            } else {
                myAudioSeekbar.setMax(mediaPlayer.getDuration());
                myAudioSeekbar.setProgress(mediaPlayer.getCurrentPosition());
            }
        }

        //-----------------------------------------Emotion------------------------------------------------

        private ImageView ivMyEmotion;
        /**
         * Declared here but assigned in the constructor together with the other views.
         */
        private ImageView ivEmotion;
        private ImageView ivPreview;
        private ImageView ivPlayPreview;
        private ProgressBar progressPreview;

        private RelativeLayout rlPreview;
        private RelativeLayout rlMyPreview;


        /**
         * Own-side sticker: same link building and GIF detection as displayEmotion, with no avatar
         * or bubble-shape step.
         */
        private void displayMyEmotion(Message message, int pos) {
            try {
                String emotionName = message.getStickerName();
                String type = message.getStickerCategory();
                if (type.equalsIgnoreCase("sticker")) {
                    emotionName = message.getStickerName() + ".png";
                }
                String link = MISACommon.getFullLinkSticker(message.getStickerCategory(), emotionName);
                if (link.contains(".gif")) {
                    Glide.with(context)
                            .asGif()
                            .load(link)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivMyEmotion);
                } else {
                    Glide.with(context)
                            .load(link)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivMyEmotion);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Bind dữ liệu tin nhắn vào item
         *
         * @param message tin nhắn
         * @param pos     vị trí
         */
        public void bind(Message message, int pos) {
            // The logged-in user's id from the cache decides the side: a sender id equal to it,
            // ignoring case, goes to the own area, any other to the incoming area. Notices bypass
            // both and show only their parsed text.
            try {
                String userId = MISACache.getInstance().getString("UserID");
                if (message.getType() == NOTIFICATION) {
                    lnMyMessage.setVisibility(View.GONE);
                    lnMessage.setVisibility(View.GONE);
                    tvNotice.setVisibility(View.VISIBLE);
                    tvNotice.setText(getNotifyText(message.getText()));
                } else {
                    tvNotice.setVisibility(View.GONE);
                    if (message.getSenderId().equalsIgnoreCase(userId)) {
                        lnMyMessage.setVisibility(View.VISIBLE);
                        lnMessage.setVisibility(View.GONE);
                        processMyMessage(message, pos);
                    } else {
                        lnMyMessage.setVisibility(View.GONE);
                        lnMessage.setVisibility(View.VISIBLE);
                        processMessage(message, pos);
                    }
                }
                // A conversation-created marker never shows a time or notice; every other message
                // goes through the five-minute timestamp rule.
                if (message.getType() == CREATE_CONVERSATION) {
                    tvTimeCreate.setVisibility(View.GONE);
                    tvNotice.setVisibility(View.GONE);
                } else {
                    processTimeMessage(message, pos);
                }
                // Chỉ hiện trạng thái cho tin nhắn cuối cùng do tôi gửi
                if (pos == getItemCount() - 1 && message.getSenderId().equalsIgnoreCase(userId)
                        && message.getType() != NOTIFICATION && (pos != 0 || message.getType() != CREATE_CONVERSATION)) {
                    tvMyStatus.setText(getStatus(message));
                    tvMyStatus.setVisibility(View.VISIBLE);
                } else {
                    tvMyStatus.setVisibility(View.GONE);
                }
                // Long-press handlers are replaced on every bind so they capture the message now
                // shown, not the one the holder showed before.
                tvMessage.setOnLongClickListener(v -> onLongClickTextMessage(message, v));
                tvMyMessage.setOnLongClickListener(v -> onLongClickMyTextMessage(message, v));
                // Positions are stored as tags on each clickable view; the shared listeners read
                // them back to find the message, so they must be refreshed on every bind.
                contentView.setTag(pos);
                rlMyPreview.setTag(pos);
                rlPreview.setTag(pos);
                lnMyContact.setTag(pos);
                lnContact.setTag(pos);
                lnMyLocation.setTag(pos);
                lnLocation.setTag(pos);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }


    }


    /**
     * Interface click item
     */
    public interface ItemListener {
        /**
         * Called with the message whose photo or video preview was tapped.
         */
        void onClickItem(Message message);

        /**
         * Called with the message whose text bubble was long-pressed, on either side.
         */
        void onLongClickItem(Message message);
    }
}
