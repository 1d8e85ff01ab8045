package com.cyretro.c.amis.screen.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.common.FileUtility;
import com.cyretro.c.amis.common.MISACommon;
import com.cyretro.c.amis.customview.dialogs.CustomProgressDialog;
import com.cyretro.c.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment;
import com.cyretro.c.amis.customview.dialogs.chooseimages.adapters.EChooseImageType;
import com.cyretro.c.amis.customview.image.OverlayPreview;
import com.cyretro.c.amis.data.entities.file.FileModel;
import com.cyretro.c.amis.data.response.base.BaseAppResponse;
import com.cyretro.c.amis.screen.chat.adapter.ChooseMultimediaAdapter;
import com.cyretro.c.amis.screen.chat.adapter.ConversationAdapter;
import com.cyretro.c.amis.screen.chat.adapter.EmoticonsGridAdapter;
import com.cyretro.c.amis.screen.chat.adapter.EmoticonsPagerAdapter;
import com.cyretro.c.amis.screen.chat.adapter.MisaStickerGridAdapter;
import com.cyretro.c.amis.screen.chat.adapter.MisaStickerPagerAdapter;
import com.cyretro.c.amis.screen.chat.base.BaseFragment;
import com.cyretro.c.amis.screen.chat.bottomsheet.CopyBottomSheet;
import com.cyretro.c.amis.screen.chat.common.Constants;
import com.cyretro.c.amis.screen.chat.common.ContextCommon;
import com.cyretro.c.amis.screen.chat.common.EmotionCommon;
import com.cyretro.c.amis.screen.chat.customview.DialogPermission;
import com.cyretro.c.amis.screen.chat.entity.ETypeAttachmentChat;
import com.cyretro.c.amis.screen.chat.entity.EmotionCategory;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.c.amis.screen.chat.entity.Metadata;
import com.cyretro.c.amis.screen.chat.entity.MultimediaEntity;
import com.cyretro.c.amis.screen.chat.entity.ParamUserListMilatro;
import com.cyretro.c.amis.screen.chat.entity.StickerCategoryEntity;
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity;
import com.cyretro.c.amis.screen.chat.entity.UserChatEntity;
import com.cyretro.c.amis.screen.chat.entity.UserChatInfoEntity;
import com.cyretro.c.amis.screen.chat.listener.ListMessageListener;
import com.cyretro.c.amis.screen.chat.service.MISAService;
import com.cyretro.c.amis.screen.chat.service.StickerResult;
import com.cyretro.c.amis.screen.chat.util.ChatUtil;
import com.cyretro.c.amis.screen.chat.util.FileUtils;
import com.cyretro.c.amis.screen.chat.util.MISACache;
import com.cyretro.c.amis.services.ServiceRetrofit;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.Message;
import com.milatro.messaging.User;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.collections4.CollectionUtils;
import org.jetbrains.annotations.NotNull;

public class ConversationFragment extends BaseFragment {
    /**
     * Set by newInstance and replaced by onUpdateConversation when a broadcast carries a
     * conversation with the same id. Nearly every method dereferences it, so a fragment created
     * without newInstance fails inside the try blocks as soon as initView runs.
     */
    private Conversation conversation;
    /**
     * Static, so it is shared by every instance of this fragment: onResume writes this
     * conversation's id and onStop resets it to the empty string.
     */
    public static String CURRENT_CONVERSATION = "";
    /**
     * Returned by ButterKnife.bind in initView and released in onDestroyView; the bound view
     * fields are usable only between those two calls.
     */
    public Unbinder unbinder;
    /**
     * Some bindings give a raw integer resource id instead of an R.id constant; ButterKnife needs
     * such a number to equal the id generated for the matching view in fragment_conversation.
     */
    @BindView(2131363712)
    public RecyclerView rcvData;
    @BindView(2131362221)
    public EditText edMessage;
    @BindView(2131362640)
    public ImageView ivBack;
    @BindView(2131364582)
    public TextView tvEmployeeName;
    @BindView(2131362629)
    public ImageView ivAvatar;
    @BindView(R.id.ivAvatar1)
    public ImageView ivAvatar1;
    @BindView(R.id.ivAvatar2)
    public ImageView ivAvatar2;
    @BindView(R.id.rlAvatarGroup)
    public RelativeLayout rlAvatarGroup;
    @BindView(2131362894)
    public ImageView ivSend;
    @BindView(2131362724)
    public ImageView ivEmotion;
    @BindView(R.id.lnEmotionRoot)
    public LinearLayout lnEmotionRoot;
    @BindView(R.id.emoticons_pager)
    public ViewPager viewPaperEmotion;
    @BindView(R.id.tabs)
    public TabLayout tabIcon;
    @BindView(R.id.lnMoreAction)
    public LinearLayout lnMoreAction;
    @BindView(R.id.rlChooseMultiMedia)
    public RelativeLayout rlChooseMultiMedia;
    @BindView(R.id.rvChooseMultiMedia)
    public RecyclerView rvChooseMultiMedia;
    @BindView(R.id.tvTypingStatus)
    public TextView tvTypingStatus;
    @BindView(R.id.btnOpenMore)
    public ImageButton btnOpenMore;
    @BindView(R.id.btnCloseMore)
    public ImageButton btnCloseMore;
    @BindView(R.id.btnOpenAction)
    public ImageButton btnOpenAction;
    @BindView(R.id.btnSendMultimedia)
    public ImageButton btnSendMultimedia;
    @BindView(R.id.btnTakePicture)
    public ImageButton btnTakePicture;
    @BindView(R.id.btnContact)
    public ImageButton btnContact;
    @BindView(R.id.btnLocation)
    public ImageButton btnLocation;
    @BindView(R.id.btnVoice)
    public ImageButton btnVoice;
    @BindView(R.id.btnCamera)
    public ImageButton btnCamera;
    @BindView(R.id.isTyping)
    public TextView isTyping;
    @BindView(R.id.ivCallAudio)
    public ImageView ivCallAudio;
    @BindView(R.id.ivCallVideo)
    public ImageView ivCallVideo;
    @BindView(R.id.prLoad)
    public ProgressBar prLoad;
    @BindView(R.id.ivInfo)
    public ImageView ivInfo;
    @BindView(R.id.tvOnlineStatus)
    public TextView tvOnlineStatus;
    @BindView(R.id.spinner_show)
    public Spinner spinnerShow;
    @BindView(R.id.status_message_layout)
    public LinearLayout statusMessageLayout;
    @BindView(R.id.lnMenuComment)
    public LinearLayout lnMenuComment;
    @BindView(R.id.contextFrameLayout)
    public FrameLayout contextFrameLayout;
    @BindView(R.id.ivMultiChoose)
    public ImageView ivMultiChoose;
    @BindView(R.id.ivStickSetting)
    public ImageView ivStickSetting;
    @BindView(2131363260)
    public LinearLayout lnEmployee;
    @BindView(2131363898)
    public RelativeLayout rlProgress;

    /**
     * Set by any touch on the message list and cleared when a load-more request starts, so scrolls
     * caused in code, such as scrollListToBottom, cannot start paging on their own.
     */
    private boolean isTouched;
    /**
     * Copied from the isLoadMore flag of the last refresh or load-more result; while false the
     * scroll listener sends no further page requests.
     */
    private boolean canLoadMore;
    /**
     * True from the moment a load-more request is sent until its success or error callback runs,
     * so at most one page request is in flight.
     */
    private boolean isLoading;
    /**
     * Optional; groupInfoCallback checks it for null before reporting that the user left the
     * group.
     */
    private ConversationListener mListener;
    private ConversationAdapter adapter;
    private EmoticonsPagerAdapter emoticonsPagerAdapter;
    private MisaStickerPagerAdapter misaStickerPagerAdapter;
    /**
     * Sticker categories shown in the emoji pager. When built by callServiceGetListMisaSticker,
     * index 0 is the synthetic "st_recent" category; enablePopUpView and stickerClickListener test
     * index 0 by that name.
     */
    private ArrayList<StickerCategoryEntity> listMisaSticker;
    /**
     * Set to true in initData when the cached company code equals one fixed value and never reset
     * here; it decides which tab enablePopUpView selects first.
     */
    private boolean isMisa;
    /**
     * Output file of the most recent camera photo or video capture. imageCapture and videoCapture
     * set it before launching the camera and onActivityResult reads it back, so a second capture
     * started before the first result arrives would overwrite it.
     */
    private File mediaFile;
    private ChooseMultimediaAdapter adapterMultimedia;
    /**
     * Request codes for the legacy startActivityForResult calls; onActivityResult switches on
     * them, and it also handles code 100 for a picked file.
     */
    private final int REQUEST_CODE_TAKE_PHOTO = 1010;
    private final int REQUEST_CODE_CONTACT_SHARE = 1011;
    public static final int REQUEST_CODE_LOCATION = 1012;
    public static final int REQUEST_CODE_VIDEO = 1013;
    /**
     * Lets the host learn that the user left this conversation, so it can drop the conversation
     * from its own list.
     */
    public interface ConversationListener {
        void onDelete(Conversation conversation);
    }

    /**
     * The two lists would be filled together with the same entries; listMultiChooseFile is the one
     * handed to DialogMultiChoose by multiChooseListener.
     */
    private final ArrayList<MultimediaEntity> listMultimediaFile = new ArrayList<>();
    private final ArrayList<MultimediaEntity> listMultiChooseFile = new ArrayList<>();
    /**
     * Replaced by each successful upload response in uploadFile and then passed to the ChatUtil
     * send calls, so a send must run after its own upload's response, which the UploadFileSuccess
     * callback chain enforces.
     */
    private ArrayList<UploadFileChatEntity> uploadFileChatEntities = new ArrayList<>();

    /**
     * Stores the conversation straight on the new instance instead of in a Bundle of arguments;
     * initView depends on it being set.
     */
    public static ConversationFragment newInstance(Conversation conversation) {
        ConversationFragment conversationFragment = new ConversationFragment();
        conversationFragment.conversation = conversation;
        return conversationFragment;
    }

    /**
     * Passing null is allowed: onOutGroup checks the listener before calling it.
     */
    public void setmListener(ConversationListener mListener) {
        this.mListener = mListener;
    }


    /**
     * Step order matters: views must be bound first, initRecyclerView must create the adapter
     * before getListMilatroID's callback or refreshMessageListener use it, and the latest messages
     * are requested last. Any exception stops the remaining steps and goes to handleException.
     */
    @Override
    public void initView(View view) {
        try {
            unbinder = ButterKnife.bind(this, view);
            // Replaces the calling thread's policy with one that permits every operation, so
            // StrictMode flags no disk or network work done on this thread afterwards.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // Runs asynchronously; its result later overwrites participants' avatars and names and
            // refreshes the adapter created by the next call.
            getListMilatroID();
            initRecyclerView();
            initListener();
            initData(true);
            registerBroadcast();


            // The reply goes to refreshMessageListener, which replaces the adapter data, scrolls
            // to the end and marks the newest received message as read.
            ChatUtil.getInstance().getLatestMessage(this.conversation, refreshMessageListener);
            // Sets the first send/emoji button state from the current, normally empty, text;
            // afterwards textChangeListener keeps it in step.
            checkEnableSendButton(edMessage.getText().toString());

        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Sends every participant id to the server and, for each participant whose id equals a
     * returned MilatroUserID (ignoring case), overwrites avatar and display name in place on the
     * conversation's User objects. Because the adapter holds that same participant list, a
     * notifyDataSetChanged is enough to show the new values. Failures and unsuccessful responses
     * change nothing.
     */
    private void getListMilatroID() {
        try {
            ArrayList<String> list = new ArrayList<>();
            for (final User user : this.conversation.getParticipants()) {
                list.add(user.getUserId());
            }
            ParamUserListMilatro paramUserListMilatro = new ParamUserListMilatro(list);
            // Both observeOn and subscribeOn use the io scheduler, so onNext runs off the main
            // thread and has to hop to the UI thread before touching the adapter.
            ServiceRetrofit.INSTANCE.newInstance().getListMilatroID(paramUserListMilatro)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<BaseAppResponse<ArrayList<UserChatInfoEntity>>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull BaseAppResponse<ArrayList<UserChatInfoEntity>> users) {
                            // An unsuccessful response or an empty data list leaves every
                            // participant as it was and skips the refresh.
                            if (users.getSuccess() && CollectionUtils.isNotEmpty(users.getData())) {
                                for (User user : conversation.getParticipants()) {
                                    for (UserChatInfoEntity u : users.getData()) {
                                        String milatroUserID = "";
                                        if (u.getMilatroUserID() != null) {
                                            milatroUserID = u.getMilatroUserID();
                                        }
                                        // A null MilatroUserID never matches, and the first match
                                        // for each participant wins.
                                        if (milatroUserID.equalsIgnoreCase(user.getUserId())) {
                                            user.setAvatarUrl(u.getAvatarUrl());
                                            user.setName(u.getDisplayName());
                                            break;
                                        }
                                    }
                                }
                                // getActivity is null once the fragment is detached; the refresh
                                // is then skipped.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }

                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }


    /**
     * Sets up the message list with an empty adapter and a scroll listener that requests the
     * previous page when the user has dragged the oldest loaded message fully into view.
     */
    private void initRecyclerView() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rcvData.setLayoutManager(layoutManager);

            // The adapter receives the conversation's own participant list, so in-place edits from
            // getListMilatroID show up. The cast requires that list to be an ArrayList at
            // runtime.
            adapter = new ConversationAdapter(getActivity(), (ArrayList<User>) conversation.getParticipants(), itemListener);
            // Starting from an empty list keeps getData non-null, which onAddMessage, readMessages
            // and the scroll listener depend on before the first load returns.
            adapter.setData(new ArrayList<>());
            adapter.setGroup(conversation.isGroup());
            rcvData.setAdapter(adapter);
            // With no data yet the delayed scroll returns early; it is repeated once messages
            // arrive.
            scrollListToBottom();
            // Returning false lets the RecyclerView still handle the touch; the listener only
            // records that the user interacted.
            rcvData.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isTouched = true;
                    return false;
                }
            });
            // All six conditions must hold: network available, progress row hidden, first item
            // fully visible, server reported more, user touched, no request pending. Example: 20
            // messages loaded and canLoadMore true; the user drags to the top, position 0 becomes
            // fully visible and one request is sent with the sequence of message 0.
            rcvData.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Guards getItem(0) below against an empty list.
                    if (adapter.getData() == null || adapter.getItemCount() <= 0) {
                        return;
                    }
                    int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (com.cyretro.c.amis.screen.chat.common.MISACommon.checkNetwork(getActivity()) && rlProgress.getVisibility() == View.GONE
                            && firstItemPosition == 0 && canLoadMore
                            && isTouched && !isLoading) {
                        rlProgress.setVisibility(View.VISIBLE);
                        isLoading = true;
                        isTouched = false;
                        // The oldest loaded message's sequence is the cursor;
                        // loadMoreMessageListener prepends whatever comes back.
                        ChatUtil.getInstance().getMessagesLoadMore(conversation, adapter.getItem(0).getSequence(), loadMoreMessageListener);
                    }
                }
            });
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Replaces the whole message list with a fresh result and hides the list until
     * scrollListToBottom has moved to the last item and shows it again. If the result is empty the
     * old data stays, and with an empty adapter the list stays hidden because the delayed scroll
     * returns before making it visible.
     */
    private final ListMessageListener refreshMessageListener = new ListMessageListener() {
        @Override
        public void onSuccess(ArrayList<Message> messages, boolean isLoadMore) {
            try {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hidden first so the list is only shown again by scrollListToBottom
                            // after it has reached the last item.
                            rcvData.setVisibility(View.GONE);
                            canLoadMore = isLoadMore;
                            if (CollectionUtils.isNotEmpty(messages)) {
                                adapter.setData(messages);
                            }
                            adapter.notifyDataSetChanged();
                            scrollListToBottom();
                            // Runs after setData so it looks at the newly loaded messages.
                            readMessages();
                        }
                    });
                }

            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }

        @Override
        public void onError(MilatroError error) {

        }
    };

    /**
     * Prepends an older page at index 0 and reports only the inserted range, so rows already on
     * screen keep their items. Example: 20 loaded, 15 older arrive; data becomes 35 and rows 0 to
     * 14 are inserted. isLoading is cleared last, which lets the scroll listener send the next
     * request.
     */
    private final ListMessageListener loadMoreMessageListener = new ListMessageListener() {
        @Override
        public void onSuccess(ArrayList<Message> messages, boolean isLoadMore) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        canLoadMore = isLoadMore;
                        rlProgress.setVisibility(View.GONE);
                        // Older messages go in front; the list is kept oldest first, the order the
                        // scroll listener and readMessages assume.
                        adapter.getData().addAll(0, messages);
                        adapter.notifyItemRangeInserted(0, messages.size());
                        isLoading = false;
                    }
                });

            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }

        // Clearing the spinner and isLoading lets a later drag to the top retry; canLoadMore keeps
        // its previous value.
        @Override
        public void onError(MilatroError error) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rlProgress.setVisibility(View.GONE);
                        isLoading = false;
                    }
                });

            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }
    };

    /**
     * Ignores messages of other conversations, appends the rest at the end and scrolls down. A
     * received message is marked read at once, since the screen is showing it.
     */
    public void onAddMessage(Message message) {
        if (!message.getConversationId().equals(this.conversation.getId())) {
            return;
        }
        try {
            adapter.getData().add(message);
            adapter.notifyDataSetChanged();
            scrollListToBottom();
            // Only RECEIVE messages are reported as read; messages this user sent are left alone.
            if (message.getMsgType() == Message.MsgType.RECEIVE) {
                List<Message> list = new ArrayList<>();
                list.add(message);
                ChatUtil.getInstance().readMessages(list, new StatusListener() {
                    @Override
                    public void onSuccess() {

                    }
                });
            }
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Walks from the newest message backwards doing two jobs. A sent message whose localId equals
     * the update's localId is replaced by the update, unless the update object is already in the
     * list. Sent messages at or below the update's sequence take the update's state while their
     * state value is lower; the walk stops at the first such sent message already at or above it.
     */
    public void onUpdateMessage(Message message) {
        if (!message.getConversationId().equals(this.conversation.getId())) {
            return;
        }
        try {
            // Example: update with sequence 10 and a state of higher value; sent messages 10 and 9
            // have lower values and are raised, message 8 already has that value, so the loop
            // breaks there and older ones are not visited.
            for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
                Message m = adapter.getData().get(i);
                // Matching by localId pairs a locally created sent message with its server copy;
                // both ids must be non-null and the update must be of type SEND.
                if (m.getLocalId() != null && message.getLocalId() != null &&
                        message.getMsgType() == Message.MsgType.SEND &&
                        m.getLocalId().equals(message.getLocalId()) && !adapter.getData().contains(message)) {
                    adapter.getData().set(i, message);
                }
                // Received messages are skipped by this step, so they never stop the walk.
                if (m.getMsgType() == Message.MsgType.SEND && message.getSequence() >= m.getSequence()) {
                    if (message.getState().getValue() > m.getState().getValue()) {
                        m.setState(message.getState());
                    } else break;
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Attaches the listener fields to their views. Those fields are initialized when the fragment
     * object is built, so they exist before initView runs this.
     */
    private void initListener() {
        try {
            ivBack.setOnClickListener(backListener);

            ivInfo.setOnClickListener(infoListener);

            btnOpenMore.setOnClickListener(moreActionListener);

            btnCloseMore.setOnClickListener(moreActionListener);

            btnOpenAction.setOnClickListener(openActionListener);

            edMessage.setOnTouchListener(messageTouchListener);

            edMessage.addTextChangedListener(textChangeListener);

            btnSendMultimedia.setOnClickListener(sendMultimediaListener);

            ivSend.setOnClickListener(sendMessageListener);

            ivMultiChoose.setOnClickListener(multiChooseListener);

            btnTakePicture.setOnClickListener(takePictureListener);

            btnContact.setOnClickListener(contactListener);

            btnLocation.setOnClickListener(locationListener);

            btnVoice.setOnClickListener(voiceListener);

            btnCamera.setOnClickListener(cameraListener);

            ivEmotion.setOnClickListener(emotionListener);

            ivCallAudio.setOnClickListener(callAudioListener);

            ivCallVideo.setOnClickListener(callVideoListener);

        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }
    /**
     * takePictureOrVideo needs both CAMERA and RECORD_AUDIO even for a photo, so with only CAMERA
     * granted this path still leads to its permission branch.
     */
    private void takePictureWithPermission(View view) {
        try {
            // Without camera permission, takePictureOrVideo shows the rationale or requests the
            // permissions.
            if (ContextCommon.isHavePermission(requireContext(), Manifest.permission.CAMERA)) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.disableView(view);
                hideChooseMultimedia();
                takePictureOrVideo(true);
            } else {
                takePictureOrVideo(true);
            }
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }
    /**
     * Closes the more-actions panel before starting capture; the capture result arrives in
     * onActivityResult under REQUEST_CODE_VIDEO.
     */
    private void recordVideoClick(View view){
        try {
            com.cyretro.c.amis.screen.chat.common.MISACommon.disableView(view);
            closeMoreAction();
            takePictureOrVideo(false);
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }
    /**
     * Finishes the whole host activity, not just this fragment, after hiding the keyboard.
     */
    private final View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                com.cyretro.c.amis.screen.chat.common.MISACommon.disableView(view);
                ContextCommon.hideKeyBoard(getActivity());
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }
    };
    /**
     * On API levels above 22 permissions are granted at run time: with WRITE_CONTACTS held the
     * picker opens now; otherwise a custom explanation dialog or a system request follows, and the
     * picker does not open on this tap. Older levels open the picker directly.
     */
    private final View.OnClickListener contactListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                com.cyretro.c.amis.screen.chat.common.MISACommon.disableView(view);
                if (Build.VERSION.SDK_INT > 22) {
                    if (ContextCommon.isHavePermission(getActivity(), Manifest.permission.WRITE_CONTACTS)) {
                        openContact();
                    } else {
                        if (ContextCommon.isShouldShowCustomDialogPermission(getActivity(), Manifest.permission.WRITE_CONTACTS)) {
                            DialogPermission.newInstance(getActivity(), getString(R.string.permission_contact)).show(getActivity().getSupportFragmentManager());
                        } else {
                            // Requests both read and write contacts under code 10002, the same
                            // code the location and voice buttons use.
                            ContextCommon.requestPermission(
                                    getActivity(),
                                    new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                                    10002);
                        }

                    }
                } else
                    openContact();
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }
    };
    /**
     * Same permission flow as contactListener but for fine location; openLocation starts the map
     * screen whose result returns under REQUEST_CODE_LOCATION.
     */
    private final View.OnClickListener locationListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                com.cyretro.c.amis.screen.chat.common.MISACommon.disableView(view);
                if (Build.VERSION.SDK_INT > 22) {
                    if (ContextCommon.isHavePermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        openLocation();
                    } else {
                        if (ContextCommon.isShouldShowCustomDialogPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                            DialogPermission.newInstance(getActivity(), getString(R.string.permission_location)).show(getActivity().getSupportFragmentManager());
                        } else {
                            ContextCommon.requestPermission(
                                    getActivity(),
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    10002);
                        }

                    }
                } else
                    openLocation();
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }
    };
    /**
     * Same permission flow for the microphone; with RECORD_AUDIO granted it opens the recording
     * sheet, whose result comes back through recordListener.
     */
    private final View.OnClickListener voiceListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                com.cyretro.c.amis.screen.chat.common.MISACommon.disableView(view);
                if (Build.VERSION.SDK_INT > 22) {
                    if (ContextCommon.isHavePermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                        openRecord();
                    } else {
                        if (ContextCommon.isShouldShowCustomDialogPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                            DialogPermission.newInstance(getActivity(), getString(R.string.permission_micro)).show(getActivity().getSupportFragmentManager());
                        } else {
                            ContextCommon.requestPermission(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO},
                                    10002);
                        }

                    }
                } else
                    openRecord();
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }
    };
    /**
     * Called by AudioMessageFragment with the path of the finished recording, which is sent as an
     * audio message without a server upload step here.
     */
    private final AudioMessageFragment.AudioRecordListener recordListener = new AudioMessageFragment.AudioRecordListener() {
        @Override
        public void onDone(String path) {
            try {
                ChatUtil.getInstance().sendAudio(getActivity(), conversation, path, new StatusListener() {
                    @Override
                    public void onSuccess() {
                    }
                });
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }
    };
    /**
     * Sends whatever the field holds and clears it without waiting for the result. The button is
     * visible only while the text is non-empty, through checkEnableSendButton.
     */
    private final View.OnClickListener sendMessageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                com.cyretro.c.amis.screen.chat.common.MISACommon.disableView(view);
                ChatUtil.getInstance().sendTextMessage(conversation, edMessage.getText().toString(), new StatusListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(MilatroError error) {
                        super.onError(error);
                    }
                });
                // Clearing the text fires afterTextChanged, which hides the send button and shows
                // the emoji button again.
                edMessage.setText("");
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }
    };
    /**
     * Both lambdas route to the helper methods so that the permission handling sits in one place.
     */
    private final View.OnClickListener takePictureListener = view -> takePictureWithPermission(view);
    private final View.OnClickListener cameraListener = view -> recordVideoClick(view);
    /**
     * Also attached to the header name in one-to-one chats by initData.
     */
    private final View.OnClickListener infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                com.cyretro.c.amis.screen.chat.common.MISACommon.disableView(view);
                goToGroupInfo();
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }
    };
    /**
     * Passed to GroupInfoFragment. Leaving the group notifies mListener and pops the parent
     * fragment manager's back stack; renaming only updates the header text, not the stored
     * conversation.
     */
    private final GroupInfoFragment.GroupInfoListener groupInfoCallback = new GroupInfoFragment.GroupInfoListener() {
        @Override
        public void onOutGroup() {
            try {
                if (mListener != null) {
                    mListener.onDelete(conversation);
                }
                getParentFragmentManager().popBackStack();
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }

        @Override
        public void onRenameGroup(String newName) {
            try {
                tvEmployeeName.setText(newName);
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }
    };
    /**
     * Needs WRITE_EXTERNAL_STORAGE; with it, clears every item's selected flag so the dialog opens
     * with nothing chosen. Without it, a custom dialog or a system request under code 10003
     * follows.
     */
    private final View.OnClickListener multiChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                com.cyretro.c.amis.screen.chat.common.MISACommon.disableView(v);
                if (ContextCommon.isHavePermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Nothing to choose from, so no dialog is shown.
                    if (listMultiChooseFile.isEmpty()) {
                        return;
                    }
                    for (MultimediaEntity m : listMultiChooseFile) {
                        m.setSelected(false);
                    }
                    DialogMultiChoose dialogMultiChoose = DialogMultiChoose.newInstance(listMultiChooseFile, chooseListener);

                    dialogMultiChoose.setCancelable(true);
                    dialogMultiChoose.show(getFragmentManager());
                } else {
                    if (ContextCommon.isShouldShowCustomDialogPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        DialogPermission.newInstance(getActivity(), getString(R.string.permission_storage)).show(getFragmentManager());
                    } else {
                        ContextCommon.requestPermission(
                                getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                10003);
                    }
                }
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }

        }
    };
    /**
     * The chosen items are not used here; finishing the choice only collapses the picker panel.
     */
    public DialogMultiChoose.IChooseListener chooseListener = new DialogMultiChoose.IChooseListener() {
        @Override
        public void onChooseDone(ArrayList<MultimediaEntity> selectedListItem) {
            try {
                hideChooseMultimedia();
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }

        }
    };
    /**
     * Requires READ_EXTERNAL_STORAGE; then hides the keyboard and emoji panel and waits 250 ms
     * before chooseMultimedia, which in turn checks WRITE_EXTERNAL_STORAGE. Without READ it asks
     * the activity for the permission under code 1234.
     */
    private final View.OnClickListener sendMultimediaListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (ContextCommon.isHavePermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    com.cyretro.c.amis.screen.chat.common.MISACommon.disableView(view);
                    ContextCommon.hideKeyBoard(getActivity());
                    lnEmotionRoot.setVisibility(View.GONE);
                    // The Handler is created on the click's thread, the main thread, so
                    // chooseMultimedia runs there after the delay.
                    new Handler().postDelayed(() -> chooseMultimedia(), 250);
                } else {
                    if (getActivity() != null) {
                        getActivity().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
                    }
                }
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }

        // Opens the single-image chooser when write permission is held; otherwise shows the
        // storage explanation dialog on the child fragment manager or requests the permission
        // under code 10003.
        private void chooseMultimedia() {
            scrollListToBottom();
            if (ContextCommon.isHavePermission(
                    getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showChooseImage();
            } else {
                if (ContextCommon.isShouldShowCustomDialogPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    DialogPermission.newInstance(getActivity(),
                            getString(R.string.permission_storage))
                            .show(getChildFragmentManager());
                } else {
                    ContextCommon.requestPermission(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            10003
                    );
                }
            }
        }
    };
    private final ChooseMultimediaAdapter.IChooseMultiMediaListener itemSelected = uri -> {

    };
    private final View.OnClickListener messageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                com.cyretro.c.amis.screen.chat.common.MISACommon.disableView(view);
                rlChooseMultiMedia.setVisibility(View.GONE);
                btnSendMultimedia.setColorFilter(Color.parseColor("#b0bec5"));
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }
    };
    /**
     * A touch on the input collapses the picker and emoji panels, restores the grey emoji icon and
     * the input cursor, and swaps the attachment buttons back to the single open button.
     */
    private final View.OnTouchListener messageTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            try {
                rlChooseMultiMedia.setVisibility(View.GONE);
                lnEmotionRoot.setVisibility(View.GONE);
                ivEmotion.setImageResource(R.drawable.ic_smile_gray);
                edMessage.setCursorVisible(true);
                btnSendMultimedia.setColorFilter(Color.parseColor("#b0bec5"));
                hideMultimedia();
                scrollListToBottom();
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
            // Returning false lets the EditText still receive the touch, so it gains focus and
            // opens the keyboard.
            return false;
        }
    };
    /**
     * Replaces the open button with the attachment buttons.
     */
    private final View.OnClickListener openActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                com.cyretro.c.amis.screen.chat.common.MISACommon.disableView(view);
                showMultimedia();
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }
    };
    /**
     * Shared by both more-actions buttons; the view id chooses between starting the file pick and
     * closing the panel.
     */
    private final View.OnClickListener moreActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                com.cyretro.c.amis.screen.chat.common.MISACommon.disableView(view);
                int id = view.getId();
                if (id == R.id.btnOpenMore) {
                    processOpenFile();
                } else if (id == R.id.btnCloseMore) {
                    closeMoreAction();
                }
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }

        }
    };

    /**
     * Registered while the fragment object is being built, since the Activity Result API requires
     * registration before the fragment starts. The result code is not checked, only that data is
     * present. The picked Uri becomes a File, which is uploaded as an attachment unchanged, then
     * sent once the server has saved it.
     */
    public ActivityResultLauncher<Intent> startForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // A cancelled pick normally returns no data, so nothing is uploaded.
            if (result.getData() == null) {
                return;
            }
            Uri uri = result.getData().getData();
            try {
                // Passing the File as fileOriginal makes uploadFile send it as-is instead of
                // decoding and rescaling an image.
                File file = FileUtility.Companion.getFile(requireContext(), uri);
                uploadFile(
                        null,
                        file,
                        ETypeAttachmentChat.ATTACHMENT.getValue(),
                        () -> sendPickedFile(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs from the saveListFile callback, after uploadFileChatEntities holds this upload's
        // server entries.
        private void sendPickedFile(File file) {
            ChatUtil.getInstance().sendFile(getActivity(), conversation, file, uploadFileChatEntities, new StatusListener() {
                @Override
                public void onSuccess() {
                }
            });
        }
    });

    /**
     * Opens group info for this conversation; groupInfoCallback receives leave and rename events.
     */
    private void goToGroupInfo() {
        try {
            addFragmentChat(GroupInfoFragment.newInstance(conversation, groupInfoCallback));
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Works only when hosted by ConversationActivity; under any other activity the call does
     * nothing.
     */
    public void addFragmentChat(Fragment fragment) {
        if (getActivity() instanceof ConversationActivity) {
            if (getActivity() != null) {
                ((ConversationActivity) getActivity()).addFragmentChat(fragment);
            }
        }
    }

    /**
     * Opens the image chooser with no preselection in single-choice mode; the chosen list comes
     * back in uploadSelectedImages.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showChooseImage() {
        if (getFragmentManager() != null && getActivity() != null) {
            ChooseImageDialogFragment.Companion.newInstance(
                    new ArrayList<>(),
                    EChooseImageType.SINGLE
            ).setDoneConsumer(this::uploadSelectedImages).show(getFragmentManager(), null);
        }
    }

    /**
     * Uses only the first chosen FileModel and only when its path contains .jpeg, .png or .jpg in
     * any letter case, e.g. "/pics/IMG_1.JPG" passes. Returns null as Kotlin's Unit value for the
     * Java-side consumer.
     */
    private Unit uploadSelectedImages(ArrayList list) {
        try {
            if (CollectionUtils.isEmpty(list)) {
                return null;
            }
            if (list.size() < 1) {
                return null;
            }
            // The path is parsed as a Uri with no scheme, so uploadFile can read it back with
            // getPath and decode the bitmap.
            File file = ((FileModel) list.get(0)).getFile();
            if (file != null) {
                Uri uri = Uri.parse(file.getPath());
                if (uri != null) {
                    if (uri.toString().toLowerCase().contains(".jpeg") || uri.toString().toLowerCase().contains(".png") || uri.toString().toLowerCase().contains(".jpg")) {
                        // fileOriginal is null, so uploadFile decodes, rescales and re-encodes the
                        // image as JPEG before upload.
                        uploadFile(uri, null, ETypeAttachmentChat.IMAGE.getValue(), new UploadFileSuccess() {
                            @Override
                            public void onUploadFileSuccess() {
                                try {
                                    ChatUtil.getInstance().sendPhoto(getActivity(), conversation, uri, null, uploadFileChatEntities);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
        return null;
    }

    private String getAvatar(Conversation conversation, String myID) {
        String result = "";
        try {
            for (User user : conversation.getParticipants()) {
                if (!user.getUserId().equalsIgnoreCase(myID)) {
                    if (com.cyretro.c.amis.screen.chat.common.MISACommon.isNullOrEmpty(user.getAvatarUrl())) {
                        result = getNameOrAvatarFromDB(user.getUserId(), false);
                    } else {
                        result = user.getAvatarUrl();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }

        return result;
    }

    /**
     * Takes the first two avatar values found in participant order, the current user included,
     * since myID is not consulted. Example: A with no URL whose lookup gives "", then B with URL
     * b, then C with URL c gives avt1 = b and avt2 = c, after which the loop stops.
     */
    private void setAvatarForGroup(Conversation conversation, String myID) {

        try {
            String avt1 = "", avt2 = "";
            for (User user : conversation.getParticipants()) {
                if (com.cyretro.c.amis.screen.chat.common.MISACommon.isNullOrEmpty(user.getAvatarUrl())) {
                    if (com.cyretro.c.amis.screen.chat.common.MISACommon.isNullOrEmpty(avt1)) {
                        avt1 = getNameOrAvatarFromDB(user.getUserId(), false);
                    } else {
                        avt2 = getNameOrAvatarFromDB(user.getUserId(), false);
                    }
                } else {
                    if (com.cyretro.c.amis.screen.chat.common.MISACommon.isNullOrEmpty(avt1)) {
                        avt1 = user.getAvatarUrl();
                    } else {
                        avt2 = user.getAvatarUrl();
                    }
                }
                // Stops as soon as the second slot holds a value, so later participants are not
                // read.
                if (!com.cyretro.c.amis.screen.chat.common.MISACommon.isNullOrEmpty(avt2))
                    break;
            }

            // Placeholder and error drawable are both default_avatar, so a slot with no usable URL
            // shows that image.
            Glide.with(getActivity()).load(avt1)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(this.ivAvatar1);
            Glide.with(getActivity()).load(avt2)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(this.ivAvatar2);
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Returns the id of the first participant whose id differs from the cached UserID, ignoring
     * case, or "" when none differs or an exception occurs; the call buttons do nothing on "".
     */
    private String getUserID() {
        String result = "";
        try {
            String myID = MISACache.getInstance().getString("UserID");

            for (User user : conversation.getParticipants()) {
                if (!user.getUserId().equalsIgnoreCase(myID)) {
                    result = user.getUserId();
                    break;
                }

            }
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }

        return result;
    }

    /**
     * Compares the given user id, ignoring case, with the MD5 of the company code followed by an
     * employee id and returns that employee's full name, or "" when nothing matches.
     */
    private String getNameFromDB(String userID) {
        String result = "";
        try {
            String code = MISACache.getInstance().getString("CompanyCode");
            List<EmployeeEntity> employees = new ArrayList<>();
            for (EmployeeEntity employeeEntity : employees) {
                String id = com.cyretro.c.amis.screen.chat.common.MISACommon.encryptMD5(code + employeeEntity.EmployeeID);
                if (id.equalsIgnoreCase(userID)) {
                    result = employeeEntity.FullName;
                    break;
                }
            }
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
        return result;
    }

    /**
     * Looks the user up in the conversation's participants by id, ignoring case, and returns the
     * name or the avatar URL as chosen by the flag; "" when no participant matches.
     */
    private String getNameOrAvatarFromDB(String userID, boolean isGetName) {
        String result = "";
        try {
            for (User user : conversation.getParticipants()) {
                if (user.getUserId().equalsIgnoreCase(userID)) {
                    if (isGetName) {
                        result = user.getName();
                    } else {
                        result = user.getAvatarUrl();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
        return result;
    }

    /**
     * Fills the header from the conversation. isSetDataEmotion is false when called from
     * onUpdateConversation, so a conversation update redraws the header without rebuilding the
     * sticker pager.
     */
    private void initData(boolean isSetDataEmotion) {
        try {
            String code = MISACache.getInstance().getString("CompanyCode");
            // The cached UserID is the user's chat id, the form of the participant ids.
            String myID = MISACache.getInstance().getString("UserID");
            // Only sets the flag; a different code leaves any earlier true value in place.
            if (code.equalsIgnoreCase("examplecorp")) {
                isMisa = true;
            }

            // One-to-one: single avatar, name with left padding and a tap opening conversation
            // info. Group: two-image avatar, conversation name or a list of member names, and the
            // call buttons hidden.
            if (!conversation.isGroup()) {
                rlAvatarGroup.setVisibility(View.GONE);
                ivAvatar.setVisibility(View.VISIBLE);
                tvEmployeeName.setPadding(15, 0, 0, 0);
                UserChatEntity userInfo = MISACommon.INSTANCE.convertJsonToObject(MISACache.getInstance().getString(
                        "KEY_CACHE_USER_CHAT"), UserChatEntity.class);
                for (final User user : conversation.getParticipants()) {
                    // In a one-to-one chat, the own entry is skipped by matching the Milatro id
                    // from the cached user chat entry. The first other participant supplies the
                    // avatar and name. A missing cache entry makes userInfo null and throws into
                    // the catch.
                    if (user.userId.equalsIgnoreCase(userInfo.getMilatroUserID())) {
                        continue;
                    }
                    if (getActivity() != null) {
                        Glide.with(getActivity()).load(user.avatarUrl == null || user.avatarUrl.contains("https://") ? user.avatarUrl : ServiceRetrofit.INSTANCE.getBaseUrl() + user.avatarUrl)
                                .placeholder(R.drawable.default_avatar)
                                .error(R.drawable.default_avatar)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(this.ivAvatar);
                    }
                    tvEmployeeName.setText(user.name);
                    break;
                }
                // Tapping the name opens the same info screen as the info icon.
                tvEmployeeName.setOnClickListener(infoListener);
                tvEmployeeName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            } else {
                rlAvatarGroup.setVisibility(View.VISIBLE);
                ivAvatar.setVisibility(View.GONE);
                setAvatarForGroup(conversation, myID);
                tvEmployeeName.setPadding(0, 0, 0, 0);
                if (!com.cyretro.c.amis.screen.chat.common.MISACommon.isNullOrEmpty(conversation.getName())) {
                    tvEmployeeName.setText(conversation.getName());
                } else {
                    tvEmployeeName.setText(getNameGroup());
                }
                // INVISIBLE rather than GONE keeps the buttons' space in the header layout.
                ivCallAudio.setVisibility(View.INVISIBLE);
                ivCallVideo.setVisibility(View.INVISIBLE);
            }
            // Sticker categories come from the cache or from the service; see createEmotion.
            if (isSetDataEmotion) createEmotion();
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Joins the names of participants other than the cached user with ", " and strips the trailing
     * separator. Example: members A and B give "A, B, " which becomes "A, B". With no other
     * members the builder is empty, substring throws, and "" is returned.
     */
    private String getNameGroup() {
        String result = "";
        try {
            StringBuilder builder = new StringBuilder();
            String myID = MISACache.getInstance().getString("UserID");
            for (User user : conversation.getParticipants()) {
                if (!user.getUserId().equalsIgnoreCase(myID)) {
                    if (com.cyretro.c.amis.screen.chat.common.MISACommon.isNullOrEmpty(user.getName())) {
                        builder.append(getNameFromDB(user.getUserId()));
                        builder.append(", ");
                    } else {
                        builder.append(user.getName());
                        builder.append(", ");
                    }
                }
            }
            // Removes the last two characters, the separator appended after the final name.
            result = builder.substring(0, builder.length() - 2);
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
        return result;
    }

    /**
     * Marks only the newest received message as read, and only when its state value is below READ;
     * an empty list or one with no received messages does nothing.
     */
    private void readMessages() {
        try {

            if (adapter.getData().size() == 0) {
                return;
            }
            Message lastMessage = null;
            // Searches from the end because the list is kept oldest first.
            for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
                Message m = adapter.getData().get(i);
                if (m.getMsgType() == Message.MsgType.RECEIVE) {
                    lastMessage = m;
                    break;
                }
            }

            if (lastMessage != null) {
                if (lastMessage.getState().getValue() < Message.State.READ.getValue()) {
                    lastMessage.markAsRead(ChatUtil.getInstance().client, new StatusListener() {
                        @Override
                        public void onSuccess() {
                        }
                    });
                }
            }
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Posts the scroll 150 ms later, after pending adapter changes have been laid out, then makes
     * the list visible; with no adapter or no data it does nothing, leaving the list's visibility
     * as it is.
     */
    private void scrollListToBottom() {
        try {
            // new Handler() binds to the calling thread's Looper; every shown caller runs on the
            // main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter == null) {
                        return;
                    }
                    if (adapter.getData() == null) {
                        return;
                    }
                    if (adapter.getData().isEmpty()) {
                        return;
                    }
                    rcvData.scrollToPosition(adapter.getItemCount() - 1);
                    rcvData.setVisibility(View.VISIBLE);
                }
            }, 150);
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Creates a PNG target file and hands the camera a FileProvider Uri for it, so the full-size
     * picture is written there; onActivityResult then uploads mediaFile under
     * REQUEST_CODE_TAKE_PHOTO.
     */
    public void imageCapture() {
        try {
            mediaFile = MISACommon.INSTANCE.getImageUrlPng();
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A content Uri from FileProvider is needed because the camera app runs in another
            // process.
            Uri photoUri = MISACommon.INSTANCE.getUriFromFileProvider(getActivity(), mediaFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles results of the legacy startActivityForResult calls; anything other than RESULT_OK,
     * such as a cancelled camera, is ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_CODE_TAKE_PHOTO:
                        // Uploads the captured file through the image path of uploadFile, which
                        // rescales it; sendPhoto runs once the server has saved the file list.
                        uploadFile(Uri.fromFile(mediaFile), null, ETypeAttachmentChat.IMAGE.getValue(), new UploadFileSuccess() {
                            @Override
                            public void onUploadFileSuccess() {
                                ChatUtil.getInstance().sendPhoto(getActivity(), conversation, null, mediaFile, uploadFileChatEntities);
                            }
                        });
                        break;
                    // The data Uri points to the picked contact; ChatUtil reads and sends it.
                    case REQUEST_CODE_CONTACT_SHARE: {
                        processSendContact(data.getData());
                        break;
                    }
                    case REQUEST_CODE_LOCATION: {
                        // A missing extra yields 0 for latitude or longitude, and such a location
                        // is still sent.
                        double latitude = data.getDoubleExtra("latitude", 0);
                        double longitude = data.getDoubleExtra("longitude", 0);

                        ChatUtil.getInstance().sendLocation(conversation, latitude, longitude, new StatusListener() {
                            @Override
                            public void onSuccess() {
                            }
                        });
                        break;
                    }
                    // Recorded video is sent directly from mediaFile without the uploadFile step;
                    // the loading dialog closes when ChatUtil reports success.
                    case REQUEST_CODE_VIDEO: {
                        if (mediaFile != null) {
                            showDialogLoading();
                            ChatUtil.getInstance().sendVideo(
                                    getActivity(),
                                    conversation,
                                    mediaFile,
                                    uploadFileChatEntities,
                                    new StatusListener() {
                                        @Override
                                        public void onSuccess() {
                                            hideDialog();
                                        }


                                    });
                        }
                        break;
                    }
                    // A file picked from storage: files of 10 * 1024 * 1024 = 10,485,760 bytes or
                    // more are refused with an error toast, so exactly 10 MB is too large.
                    case 100: {
                        if (getActivity() == null)
                            return;
                        if (getContext() == null) {
                            return;
                        }
                        Uri dataUri = data.getData();
                        if (dataUri != null) {
                            File file =
                                    FileUtility.Companion.getFileFromUri(getContext(), dataUri);
                            int typeAttachment = ETypeAttachmentChat.ATTACHMENT.getValue();
                            if (file.length() >= 10 * 1024 * 1024) {
                                MISACommon.INSTANCE.showToastError(
                                        getActivity(),
                                        getString(R.string.validate_file_chat),
                                        1);
                                return;
                            }
                            uploadFile(dataUri, file, typeAttachment, new UploadFileSuccess() {
                                @Override
                                public void onUploadFileSuccess() throws Exception {
                                    // A case-sensitive substring test on the whole absolute path
                                    // picks the send call: "/storage/x/clip.mp4" contains "mp4"
                                    // and goes to sendVideo, "/storage/x/doc.pdf" matches none and
                                    // goes to sendFile.
                                    if (file.getAbsolutePath().contains("mp4") ||
                                            file.getAbsolutePath()
                                                    .contains("mov") || file.getAbsolutePath()
                                            .contains("avi") ||
                                            file.getAbsolutePath()
                                                    .contains("mkv") || file.getAbsolutePath()
                                            .contains("flv")) {
                                        ChatUtil.getInstance()
                                                .sendVideo(getActivity(), conversation,
                                                        FileUtility.Companion.getFileFromUri(
                                                                getContext(),
                                                                dataUri),
                                                        uploadFileChatEntities, new StatusListener() {
                                                    @Override
                                                    public void onSuccess() {
                                                        // Posted to the UI thread because the dialog must be
                                                        // dismissed on the main thread.
                                                        getActivity().runOnUiThread(
                                                                new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        hideDialog();
                                                                    }
                                                                });
                                                    }

                                                });
                                    } else {
                                        ChatUtil.getInstance()
                                                .sendFile(getActivity(), conversation,
                                                        FileUtility.Companion.getFileFromUri(
                                                                getContext(),
                                                                dataUri),
                                                        uploadFileChatEntities,
                                                        new StatusListener() {
                                                            @Override
                                                            public void onSuccess() {

                                                            }
                                                        });
                                    }

                                }
                            });

                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Safe to call before any dialog exists; the dialog is created lazily by showDialogLoading and
     * then reused.
     */
    private void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Hands the contact Uri from the picker to ChatUtil; the result is ignored.
     */
    private void processSendContact(Uri uri) {
        try {
            ChatUtil.getInstance().sendContact(getActivity(), conversation, uri, new StatusListener() {
                @Override
                public void onSuccess() {
                }
            });
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Replaces the single open-actions button with the attachment buttons; showOrHideCloseMore
     * decides between the open and close variants of the more button.
     */
    public void showMultimedia() {
        try {
            btnOpenAction.setVisibility(View.GONE);
            showOrHideCloseMore();
            btnSendMultimedia.setVisibility(View.VISIBLE);
            btnTakePicture.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Shows the close variant while the more-actions panel is visible and the open variant
     * otherwise, so exactly one of the two is visible.
     */
    public void showOrHideCloseMore() {
        try {
            if (lnMoreAction.getVisibility() == View.VISIBLE) {
                btnOpenMore.setVisibility(View.GONE);
                btnCloseMore.setVisibility(View.VISIBLE);
            } else {
                btnOpenMore.setVisibility(View.VISIBLE);
                btnCloseMore.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Collapses the media picker and restores the grey tint that marks the attachment button as
     * inactive.
     */
    private void hideChooseMultimedia() {
        try {
            rlChooseMultiMedia.setVisibility(View.GONE);
            btnSendMultimedia.setColorFilter(Color.parseColor("#b0bec5"));
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Reverses showMultimedia, leaving only the open-actions button visible.
     */
    public void hideMultimedia() {
        try {
            btnOpenAction.setVisibility(View.VISIBLE);
            btnOpenMore.setVisibility(View.GONE);
            btnCloseMore.setVisibility(View.GONE);
            btnSendMultimedia.setVisibility(View.GONE);
            btnTakePicture.setVisibility(View.GONE);
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Hides the more-actions panel and resets its toggle to the open variant.
     */
    private void closeMoreAction() {
        try {
            lnMoreAction.setVisibility(View.GONE);
            btnOpenMore.setVisibility(View.VISIBLE);
            btnCloseMore.setVisibility(View.GONE);
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Opens the system contact picker; the chosen contact returns under
     * REQUEST_CODE_CONTACT_SHARE.
     */
    private void openContact() {
        try {
            closeMoreAction();
            Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            startActivityForResult(contactIntent, REQUEST_CODE_CONTACT_SHARE);
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * The location screen returns "latitude" and "longitude" extras under REQUEST_CODE_LOCATION.
     */
    private void openLocation() {
        try {
            closeMoreAction();
            Intent locationIntent = new Intent(getActivity(), MilatroLocationActivity.class);
            startActivityForResult(locationIntent, REQUEST_CODE_LOCATION);
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Shown on the activity's fragment manager; the recording comes back through
     * recordListener.onDone.
     */
    private void openRecord() {
        try {
            closeMoreAction();
            AudioMessageFragment audioMessageFragment = AudioMessageFragment.newInstance(recordListener);
            audioMessageFragment.show(getActivity().getSupportFragmentManager(), AudioMessageFragment.class.getSimpleName());
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }


    /**
     * Only writes a log line; this override performs no navigation.
     */
    @Override
    public void onBackPressed() {
        Log.e("back_devtag1","hello");
    }

    private void showLoading() {
        showDialogLoading();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_conversation;
    }

    @Override
    public String getTAG() {
        return ConversationFragment.class.getSimpleName();
    }

    /**
     * unbind releases the bound views; callbacks that arrive later and touch them fail inside
     * their try blocks.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            unbinder.unbind();
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * A tap reads the message's customData JSON as Metadata and uses the first listed file: photos
     * open in the in-app viewer, files are downloaded with a fresh token; other types, or no
     * files, do nothing.
     */
    private final ConversationAdapter.ItemListener itemListener = new ConversationAdapter.ItemListener() {
        @Override
        public void onClickItem(Message message) {
            Metadata metadata = MISACommon.INSTANCE.convertJsonToObject(message.customData, Metadata.class);
            if (CollectionUtils.isEmpty(metadata.getListFile())) {
                return;
            }
            if (metadata.getListFile().size() < 1) {
                return;
            }
            String fileID = metadata.getListFile().get(0).getFileID();
            if (message.getType() == Message.Type.PHOTO) {
                displayImage(getContext(), fileID);
            } else if (message.getType() == Message.Type.FILE) {
                getTokenDownloadFile(fileID);
            }
        }

        // A long press offers the message text in a copy sheet.
        @Override
        public void onLongClickItem(Message message) {
            CopyBottomSheet copyBottomSheet = new CopyBottomSheet(message.getText());
            copyBottomSheet.show(getFragmentManager(), CopyBottomSheet.class.getSimpleName());
        }
    };

    /**
     * Asks the server for a download token for the file id; the reply is observed on the main
     * thread, and a successful one starts the download with that token. Failures are ignored.
     */
    private void getTokenDownloadFile(String fileID) {
        try {
            ServiceRetrofit.INSTANCE.newInstance().getTokenDownloadFileChat(fileID).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<BaseAppResponse<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull BaseAppResponse<String> tokenDownloadFile) {
                            // data holds the token string; viewFileRemote passes it to
                            // startDownload.
                            if(tokenDownloadFile.getSuccess()){
                                viewFileRemote(fileID,tokenDownloadFile.getData());
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    private boolean isImageFile(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(filePath, options);
            return true;
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            return false;
        }
    }

    /**
     * Shows the file's preview link in a full-screen viewer with a custom overlay. The overlay's
     * cancel closes the viewer, and its download action fetches the file with an empty token,
     * which makes startDownload use the preview link.
     */
    private void displayImage(Context context, String fileID) {
        try {
            ArrayList<String> images = new ArrayList<>();
            images.add(com.cyretro.c.amis.screen.chat.common.MISACommon.getLinkImagePreview(fileID));
            OverlayPreview customView=new OverlayPreview(context);
            customView.setShowBottom();
            GenericDraweeHierarchyBuilder builder =
                    GenericDraweeHierarchyBuilder.newInstance(getResources());
            ImageViewer.Builder viewer = new ImageViewer.Builder<>(context, images)
                    .setOverlayView(customView).setCustomDraweeHierarchyBuilder(builder)
                    .hideStatusBar(false)
                    .setStartPosition(0);
            // viewer.show() opens the viewer here and returns it, so cancel is bound to that shown
            // instance's onDismiss.
            customView.setOnClickCancel(viewer.show()::onDismiss);
            customView.setDownloadConsumer(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    viewFileRemote(fileID,"");
                    return null;
                }
            });
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Publishes this conversation as the one in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            CURRENT_CONVERSATION = conversation.getId();
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }

    }

    /**
     * Reset in onStop, so a stopped screen is no longer reported as current.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            CURRENT_CONVERSATION = "";
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }

    }

    /**
     * A category counts as downloaded when external storage holds AMISSticker/<category name> with
     * at least as many files as the category lists stickers. Example: 24 stickers and 24 files
     * gives true, 23 files gives false. Without write permission, or on any exception, it returns
     * false.
     */
    private boolean isStickerDownloaded(StickerCategoryEntity sticker) {
        boolean isDownloaded = false;
        try {
            if (ContextCommon.isHavePermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AMISSticker");
                if (folder.exists()) {
                    File subFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AMISSticker/" + sticker.getName());
                    if (subFolder.exists()) {
                        // listFiles returns null when the path cannot be listed; requireNonNull
                        // then throws into the catch and the result stays false.
                        if (Objects.requireNonNull(subFolder.listFiles()).length >= sticker.getListSticker().size()) {
                            isDownloaded = true;
                        }
                    }
                } else {
                    // Creates the root folder the first time; the category is still reported as
                    // not downloaded.
                    folder.mkdir();
                }
            }
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
        return isDownloaded;
    }

    /**
     * The "st_recent" category (or null) gets the fixed recent icon and no download badge; any
     * other category shows its first sticker as icon and a badge while its files are not on the
     * device. Returns null on failure, which enablePopUpView skips.
     */
    private View createTabItemMisaSticker(final StickerCategoryEntity sticker) {
        View rowRoot = null;
        try {
            rowRoot = LayoutInflater.from(getActivity()).inflate(R.layout.item_emotion_tab_layout, null);
            ImageView icon = (ImageView) rowRoot.findViewById(R.id.ivEmotion);
            ImageView ivDownload = (ImageView) rowRoot.findViewById(R.id.ivDownloadEmotion);
            // Reads item 0 of the sticker list, so a non-recent category needs at least one
            // sticker.
            if (sticker != null && !sticker.getName().equalsIgnoreCase("st_recent")) {
                Glide.with(getActivity()).load(com.cyretro.c.amis.screen.chat.common.MISACommon.getFullLinkSticker(sticker.getName(), sticker.getListSticker().get(0)))
                        .into(icon);
                if (isStickerDownloaded(sticker)) {
                    ivDownload.setVisibility(View.GONE);
                } else {
                    ivDownload.setVisibility(View.VISIBLE);
                }
            } else {
                icon.setImageResource(R.drawable.ic_emoji_recent);
                ivDownload.setVisibility(View.GONE);
            }

            return rowRoot;
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            return null;
        }
    }

    /**
     * Builds the sticker pager from the cached category JSON when present, otherwise fetches it
     * from the service. The cached JSON already contains the "st_recent" category, because it is
     * saved after that category is added.
     */
    private void createEmotion() {
        try {
            ivStickSetting.setVisibility(View.GONE);
            listMisaSticker = new ArrayList<>();
            String listStickerSaved = MISACache.getInstance().getString("KEY_CACHE_LIST_MISA_STICKER", "");

            Type type = new TypeToken<ArrayList<StickerCategoryEntity>>() {
            }.getType();
            // An empty cache means the first run or a cleared cache; the pager is built only after
            // the service replies.
            if (com.cyretro.c.amis.screen.chat.common.MISACommon.isNullOrEmpty(listStickerSaved)) {
                callServiceGetListMisaSticker();
            } else {
                // The application-wide list is refreshed from the cache so other screens see the
                // same categories.
                listMisaSticker = new Gson().fromJson(listStickerSaved, type);
                if (AMISApplication.Companion.getListMisaSticker() != null) {
                    AMISApplication.Companion.getListMisaSticker().clear();
                    AMISApplication.Companion.getListMisaSticker().addAll(listMisaSticker);
                }
                enablePopUpView();
            }
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * On a successful reply, puts a synthetic empty "st_recent" category first, then the server's
     * categories, caches the result as JSON and builds the pager. Errors and reload requests leave
     * the pager empty.
     */
    private void callServiceGetListMisaSticker() {
        try {
            MISAService.getListSticker(new MISAService.OnResponse() {
                @Override
                public <T> void onResponse(T response) {
                    try {
                        StickerResult result = (StickerResult) response;
                        if (result.isSuccess()) {
                            // The recent category starts empty; stickerClickListener fills it as
                            // stickers are sent.
                            StickerCategoryEntity recent = new StickerCategoryEntity();
                            recent.setName("st_recent");
                            recent.setListSticker(new ArrayList<>());
                            listMisaSticker.add(recent);
                            listMisaSticker.addAll(result.getData());
                            // The shared application list is filled only when it holds nothing, so
                            // an existing one is kept.
                            if (CollectionUtils.isEmpty(AMISApplication.Companion.getListMisaSticker())) {
                                AMISApplication.Companion.getListMisaSticker().addAll(listMisaSticker);
                            }

                            // Saving here lets the next createEmotion skip the service call.
                            MISACache.getInstance().putString("KEY_CACHE_LIST_MISA_STICKER", ContextCommon.convertJsonToString(listMisaSticker));
                            enablePopUpView();
                        }
                    } catch (Exception e) {
                        com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
                    }

                }

                @Override
                public void onCallReload() {

                }

                @Override
                public void onError(Throwable t) {

                }
            });
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * setupWithViewPager creates one tab per adapter page, so tab i matches listMisaSticker.get(i)
     * and gets that category's custom view. The chosen page index is saved to MISACache and reused
     * the next time the pager is built.
     */
    private void enablePopUpView() {
        try {
            misaStickerPagerAdapter = new MisaStickerPagerAdapter(getActivity(), stickerClickListener, listMisaSticker);
            viewPaperEmotion.setAdapter(misaStickerPagerAdapter);
            // Must follow setAdapter so the tabs are created from the new pages before getTabAt is
            // used below.
            tabIcon.setupWithViewPager(viewPaperEmotion);
            for (int i = 0; i < listMisaSticker.size(); i++) {
                View itemView = createTabItemMisaSticker(listMisaSticker.get(i));
                if (itemView != null) {
                    tabIcon.getTabAt(i).setCustomView(itemView);
                }
            }

            tabIcon.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPaperEmotion.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            viewPaperEmotion.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Persists the selected page index under Constants.ITEM_SELECTED.
                    MISACache.getInstance().putInt(Constants.ITEM_SELECTED, position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Defaults to page 1, the first real category after "st_recent".
            int selected = MISACache.getInstance().getInt(Constants.ITEM_SELECTED, 1);

            // With the flag set, the recent tab is chosen when it holds stickers, otherwise tab 1;
            // e.g. [recent(empty), A, B] selects A. Without it, the saved index is used.
            if (isMisa) {
                if (listMisaSticker.get(0).getName().equalsIgnoreCase("st_recent") && !listMisaSticker.get(0).getListSticker().isEmpty()) {
                    tabIcon.getTabAt(0).select();
                } else {
                    tabIcon.getTabAt(1).select();
                }
            } else {
                tabIcon.getTabAt(selected).select();
            }
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    private final EmoticonsGridAdapter.KeyClickListener emotionClickListener = new EmoticonsGridAdapter.KeyClickListener() {
        @Override
        public void keyClickedIndex(String index) {
            try {
                ChatUtil.getInstance().sendSticker(conversation, index, new StatusListener() {
                    @Override
                    public void onSuccess() {
                    }
                });
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }
    };


    /**
     * When the recent category is first, moves the sent sticker's link to the front of the recent
     * list and caches the whole category list, then sends the sticker by category path and image
     * name either way.
     */
    private final MisaStickerGridAdapter.KeyClickListener stickerClickListener = new MisaStickerGridAdapter.KeyClickListener() {
        @Override
        public void keyClickedIndex(String path, String imageName, boolean isDownload) {
            try {
                if (listMisaSticker.get(0).getName().equalsIgnoreCase("st_recent")) {
                    String link = "";
                    // The link host is one of two fixed hosts, chosen by whether the API base URL
                    // contains one fixed marker string; the path and image name complete the link.
                    if (ServiceRetrofit.INSTANCE.getBaseUrl().contains("examplecorp")) {
                        link = "https://sticker-cdn-one.example/apps/messenger/assets/sticker/img/" + path + "/" + imageName;
                    } else {
                        link = "https://sticker-cdn-two.example/apps/messenger/assets/sticker/img/" + path + "/" + imageName;
                    }
                    // Move-to-front on a copy: recent [L2, L5] and a click on L5 gives [L5, L2]; a
                    // new link is just inserted at index 0.
                    ArrayList<String> listSticker = new ArrayList<>(listMisaSticker.get(0).getListSticker());
                    listSticker.remove(link);
                    listSticker.add(0, link);
                    listMisaSticker.get(0).setListSticker(listSticker);

                    MISACache.getInstance().putString("KEY_CACHE_LIST_MISA_STICKER", ContextCommon.convertJsonToString(listMisaSticker));
                    // Page 0 of the pager is redrawn only when the click reports a downloaded
                    // sticker; otherwise the new order appears when the pager is next rebuilt.
                    if (isDownload) {
                        misaStickerPagerAdapter.refesh(viewPaperEmotion, 0);
                    }
                }
                ChatUtil.getInstance().sendStickerMisa(conversation, path, imageName, new StatusListener() {
                    @Override
                    public void onSuccess() {
                    }
                });
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }
    };

    private View createTabItem(final EmotionCategory emotionCategory) {
        View rowRoot = null;
        try {
            rowRoot = LayoutInflater.from(getActivity()).inflate(R.layout.item_emotion_tab_layout, null);
            ImageView icon = (ImageView) rowRoot.findViewById(R.id.ivEmotion);
            ImageView ivDownload = (ImageView) rowRoot.findViewById(R.id.ivDownloadEmotion);
            if (emotionCategory != null) {
                EmotionCommon.setEmotionIconCategory(getActivity(), emotionCategory.getThumbnailURL(), icon);
                if (emotionCategory.isDownloaded()) {
                    ivDownload.setVisibility(View.GONE);
                } else {
                    ivDownload.setVisibility(View.VISIBLE);
                }
            } else {
                icon.setImageResource(R.drawable.ic_sticker_history);
                ivDownload.setVisibility(View.GONE);
            }

            return rowRoot;
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            return null;
        }
    }

    /**
     * Empty text shows the emoji button and a disabled, faded send button; any other text, even
     * spaces, swaps them. equalsIgnoreCase with "" is true only for the empty string.
     */
    private void checkEnableSendButton(String content) {
        try {
            if (content.equalsIgnoreCase("")) {
                ivSend.setVisibility(View.GONE);
                ivEmotion.setVisibility(View.VISIBLE);

                ivSend.setEnabled(false);
                ivSend.setAlpha(0.3F);
            } else {
                ivSend.setVisibility(View.VISIBLE);
                ivEmotion.setVisibility(View.GONE);
                ivSend.setEnabled(true);
                ivSend.setAlpha(1F);
            }
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Starts a voice call from the cached UserID to the first other participant; nothing happens
     * when no other participant is found.
     */
    private final View.OnClickListener callAudioListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                com.cyretro.c.amis.screen.chat.common.MISACommon.disableView(view);
                String myId = MISACache.getInstance().getString("UserID");
                String toId = getUserID();
                // An empty id means getUserID found no other participant or failed.
                if (toId.length() > 0) {
                    Intent intent = new Intent(getActivity(), OutgoingCallActivity.class);
                    intent.putExtra("from", myId);
                    intent.putExtra("to", toId);
                    intent.putExtra("is_video_call", false);
                    getActivity().startActivity(intent);
                }
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }
    };
    /**
     * Same as callAudioListener but flags the outgoing call as video.
     */
    private final View.OnClickListener callVideoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                com.cyretro.c.amis.screen.chat.common.MISACommon.disableView(view);
                String myId = MISACache.getInstance().getString("UserID");
                String toId = getUserID();
                if (toId.length() > 0) {
                    Intent intent = new Intent(getActivity(), OutgoingCallActivity.class);
                    intent.putExtra("from", myId);
                    intent.putExtra("to", toId);
                    intent.putExtra("is_video_call", true);
                    getActivity().startActivity(intent);
                }
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }
    };

    /**
     * Toggles the emoji panel. Opening hides the keyboard and the media picker and shows the panel
     * 150 ms later; closing hides the panel, restores the cursor and reopens the keyboard 150 ms
     * later.
     */
    private final View.OnClickListener emotionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                com.cyretro.c.amis.screen.chat.common.MISACommon.disableView(view);
                if (lnEmotionRoot.getVisibility() == View.GONE) {

                    edMessage.setCursorVisible(false);
                    ivEmotion.setImageResource(R.drawable.ic_smile_blue);
                    ContextCommon.hideKeyBoard(getActivity());
                    rlChooseMultiMedia.setVisibility(View.GONE);
                    // The panel appears only after the keyboard hide request has had 150 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lnEmotionRoot.setVisibility(View.VISIBLE);
                        }
                    }, 150);
                } else {
                    edMessage.setCursorVisible(true);
                    ivEmotion.setImageResource(R.drawable.ic_smile_gray);
                    lnEmotionRoot.setVisibility(View.GONE);
                    // The keyboard request waits 150 ms after the panel is hidden.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            com.cyretro.c.amis.screen.chat.common.MISACommon.showKeyboardWithEditText(edMessage);
                        }
                    }, 150);
                }
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }
    };

    /**
     * Only afterTextChanged is used, to keep the send/emoji buttons in step with the text.
     */
    private final TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                checkEnableSendButton(edMessage.getText().toString());
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }
    };


    /**
     * Removes the receiver added by registerBroadcast in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }

    }

    /**
     * Listens on the app-local broadcast bus for the four message and conversation events;
     * messageReceiver dispatches them.
     */
    private void registerBroadcast() {
        try {
            IntentFilter intentFilter = new IntentFilter(MilatroNotifyEnum.MESSAGE_ADDED.getValue());
            intentFilter.addAction(MilatroNotifyEnum.MESSAGE_UPDATED.getValue());
            intentFilter.addAction(MilatroNotifyEnum.CONVERSATION_UPDATED.getValue());
            intentFilter.addAction(MilatroNotifyEnum.CONVERSATION_DELETED.getValue());
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, intentFilter);
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }

    }

    /**
     * A matching id replaces the stored conversation and redraws the header; the adapter keeps the
     * participant list it was given in initRecyclerView.
     */
    private void onUpdateConversation(Conversation conversation) {
        try {
            if (conversation.getId().equalsIgnoreCase(this.conversation.getId())) {
                this.conversation = conversation;
                // false skips the sticker pager rebuild.
                initData(false);
            }
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Leaves this screen when its own conversation was deleted elsewhere.
     */
    private void onDeleteConversation(Conversation conversation) {
        try {
            if (conversation.getId().equalsIgnoreCase(this.conversation.getId())) {
                getFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Message events carry a Serializable "message" extra and conversation events a "conversation"
     * extra; missing extras are ignored. Each handler is run on the UI thread through the
     * activity, so a detached fragment throws into the catch.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MilatroNotifyEnum.MESSAGE_ADDED.getValue().equalsIgnoreCase(intent.getAction()) || MilatroNotifyEnum.MESSAGE_UPDATED.getValue().equalsIgnoreCase(intent.getAction())) {
                    Message message = (Message) intent.getExtras().getSerializable("message");
                    if (message != null) {
                        if (MilatroNotifyEnum.MESSAGE_ADDED.getValue().equalsIgnoreCase(intent.getAction())) {
                            // onAddMessage and onUpdateMessage both drop messages of other
                            // conversations themselves.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ConversationFragment.this.onAddMessage(message);
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ConversationFragment.this.onUpdateMessage(message);
                                }
                            });
                        }
                    }
                } else if (MilatroNotifyEnum.CONVERSATION_UPDATED.getValue().equalsIgnoreCase(intent.getAction()) || MilatroNotifyEnum.CONVERSATION_DELETED.getValue().equalsIgnoreCase(intent.getAction())) {
                    // The same extra key serves both update and delete; the action chooses the
                    // handler.
                    Conversation updatedConversaion = (Conversation) intent.getExtras().getSerializable("conversation");
                    if (updatedConversaion != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (MilatroNotifyEnum.CONVERSATION_UPDATED.getValue().equalsIgnoreCase(intent.getAction())) {
                                        ConversationFragment.this.onUpdateConversation(updatedConversaion);
                                    } else {
                                        ConversationFragment.this.onDeleteConversation(updatedConversaion);
                                    }
                                } catch (Exception e) {
                                    com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }
    };

    /**
     * Created on the first showDialogLoading and reused afterwards; hideDialog only dismisses it.
     */
    private CustomProgressDialog mDialog;


    /**
     * Reuses the single dialog instance and shows it again; nothing happens while detached from an
     * activity.
     */
    private void showDialogLoading() {
        if (getActivity() != null) {
            if (mDialog == null) {
                mDialog = MISACommon.INSTANCE.showProgressDialog(getActivity());
                mDialog.setCancelable(true);
            }
            mDialog.show();
        }
    }


    /**
     * Proceeds only when both CAMERA and RECORD_AUDIO are granted, for photo and video alike.
     * Otherwise it shows one explanation listing the permissions that need a rationale, or
     * requests both under code 10001.
     */
    private void takePictureOrVideo(boolean isPicture) {
        try {

            if (ContextCommon.isHavePermission(getActivity(), Manifest.permission.CAMERA)
                    && ContextCommon.isHavePermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                if (isPicture) {
                    imageCapture();
                } else {
                    videoCapture();
                }

            } else {
                boolean checkAudioShow = ContextCommon.isShouldShowCustomDialogPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
                boolean checkCameraShow = ContextCommon.isShouldShowCustomDialogPermission(getActivity(), Manifest.permission.CAMERA);
                // Example: both need a rationale, so the text is the camera string, ", ", the
                // microphone string, with the final ", " cut off.
                if (checkAudioShow || checkCameraShow) {
                    StringBuilder stringBuilder = new StringBuilder();

                    if (checkCameraShow) {
                        stringBuilder.append(getString(R.string.permission_camera));
                        stringBuilder.append(", ");
                    }
                    if (checkAudioShow) {
                        stringBuilder.append(getString(R.string.permission_micro));
                        stringBuilder.append(", ");
                    }
                    DialogPermission.newInstance(getActivity(), stringBuilder.substring(0, stringBuilder.length() - 2)).
                            show(getParentFragmentManager());
                } else {
                    // Asking for both at once matches the check above, which needs both.
                    ContextCommon.requestPermission(getActivity(),
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                            10001);
                }
            }
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }

    }

    /**
     * The throws clause lets callers run send calls that throw; saveListFile catches and prints
     * those exceptions.
     */
    public interface UploadFileSuccess {
        void onUploadFileSuccess() throws Exception;

    }

    /**
     * Uploads one file as multipart data with its chat attachment type, then registers the result
     * through saveListFile, which calls uploadFileSuccess. With fileOriginal null, file is an
     * image path that is decoded, rescaled to a 1024 by 1024 bound, JPEG-encoded and written to a
     * cache file; otherwise fileOriginal is sent as is.
     */
    private void uploadFile(Uri file, File fileOriginal, int type, UploadFileSuccess uploadFileSuccess) {
        try {
            // On this route the loading dialog is hidden when the upload stream ends.
            showDialogLoading();
            RequestBody fileRQ = null;
            Bitmap bitmap = null;
            // The image route needs file to be a Uri whose getPath is a readable local path.
            if (fileOriginal == null) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                int widthOrg = bitmap.getWidth();
                int heightOrg = bitmap.getHeight();
                // Width, height and both aspect ratios go to getScaledBitmap with the 1024 bound;
                // a 4000 by 3000 image passes ratios 1.333 and 0.75.
                Bitmap newBitmap =
                        MISACommon.INSTANCE.getScaledBitmap(bitmap, widthOrg, heightOrg,
                                1d * widthOrg / heightOrg, 1d * heightOrg / widthOrg, 1024,
                                1024);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 keeps JPEG compression loss lowest; the size reduction comes from
                // the rescaling above.
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                File f =
                        File.createTempFile("prefix", ".extension", requireContext().getCacheDir());
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(stream.toByteArray());
                fos.close();
                fileRQ = RequestBody.create(MediaType.parse("multipart/form-data"), f);
            } else {
                fileRQ = RequestBody.create(MediaType.parse("multipart/form-data"), fileOriginal);
            }

            // A random UUID makes each part name unique; the file name comes from the Uri on the
            // image route or from the original File otherwise.
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file" + UUID.randomUUID(),
                            fileOriginal == null ? FileUtility.Companion.getFileName(requireContext(),
                                    file) : fileOriginal.getName(), fileRQ);
            int eChatType = type;
            // The response is observed on the main thread; the dialog is hidden on error or
            // completion.
            ServiceRetrofit.INSTANCE.newInstance().uploadFileChat(body, eChatType).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<BaseAppResponse<ArrayList<UploadFileChatEntity>>>() {
                        @Override
                        public void onSubscribe(@NotNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NotNull BaseAppResponse<ArrayList<UploadFileChatEntity>> entityBaseAppResponse) {
                            // A failed or empty response skips the save and the send, leaving
                            // uploadFileChatEntities unchanged.
                            if (entityBaseAppResponse.getSuccess()
                                    && CollectionUtils.isNotEmpty(entityBaseAppResponse.getData())) {
                                // Replaced before saveListFile so the send in the callback finds
                                // this upload's entries.
                                uploadFileChatEntities = entityBaseAppResponse.getData();
                                saveListFile(conversation, uploadFileChatEntities, type,
                                        new UploadFileSuccess() {
                                            @Override
                                            public void onUploadFileSuccess() throws Exception {
                                                if(uploadFileSuccess!=null)
                                                uploadFileSuccess.onUploadFileSuccess();
                                            }
                                        });
                            }

                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            hideDialog();
                        }

                        @Override
                        public void onComplete() {
                            // onComplete follows onNext right away, so the dialog can close before
                            // saveListFile and the send have finished.
                            hideDialog();
                        }
                    });
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Registers the uploaded file entries against the conversation id and type; only a successful
     * response triggers the callback. Errors are ignored, so a failed save means no message is
     * sent.
     */
    private void saveListFile(Conversation conversation, ArrayList<UploadFileChatEntity> list, int type,
                              UploadFileSuccess uploadFileSuccess) {
        try {
            // Both schedulers are io, so the callback, and the ChatUtil send it makes, runs off
            // the main thread.
            ServiceRetrofit.INSTANCE.newInstance().saveListFileChat(conversation.getId(), type, list)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<BaseAppResponse<Object>>() {
                        @Override
                        public void onSubscribe(@NotNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NotNull BaseAppResponse<Object> response) {
                            // A callback exception is printed and dropped, so a failing send does
                            // not reach onError.
                            if (response.getSuccess()) {
                                if (uploadFileSuccess != null) {
                                    try {
                                        uploadFileSuccess.onUploadFileSuccess();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * The url parameter holds the file id, which becomes both the download name and, without a
     * token, the preview link. Write permission is requested when missing, and startDownload is
     * called in both branches.
     */
    private void viewFileRemote(String url,String token) {
        try {
            if (getActivity() != null) {
                int permissionCheck = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    startDownload(token,url);
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1000);
                    startDownload(token,url);
                }
            }
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Downloads a file into the app's root download folder under the file id as its name and opens
     * it with a view intent when done. An empty token downloads the preview link; otherwise the
     * API's download route with the token is used.
     */
    private void startDownload(String token,String fileID) {
        try {
            if (getContext() == null) {
                return;
            }
                String rootDirPath = MISACommon.INSTANCE.getRootDirPath(getContext());
                // File ids that resolve outside the root folder are refused; e.g. "../x" resolves
                // to the folder's parent and the download does not start.
                if (!isInsideFolder(new File(rootDirPath), new File(rootDirPath, fileID))) {
                    return;
                }
                // Example: with token "t" the URL is the base URL plus
                // "/APIS/MessengerAPI/api/Download/t".
                String urlDownload= token.isEmpty()?com.cyretro.c.amis.screen.chat.common.MISACommon.getLinkImagePreview(fileID): ServiceRetrofit.INSTANCE.getBaseUrl()+"/APIS/MessengerAPI/api/Download/"+token;
                // The x-sessionid header value is read through getStringDecrypt from the stored
                // "COOKIE" entry.
                PRDownloader.download(urlDownload, MISACommon.INSTANCE.getRootDirPath(getContext()), fileID)
                        .setHeader("x-sessionid", MISACommon.getStringDecrypt("COOKIE"))
                        .build()
                        .setOnStartOrResumeListener(() -> {
                            showLoading();
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                hideDialog();
                                if(getContext() == null){
                                    return;
                                }
                                // Rebuilds the same path the download was written to: root folder,
                                // "/", file id.
                                File file = new File(MISACommon.INSTANCE.getRootDirPath(getContext()) + "/" + fileID);
                                Intent intentViewFile = MISACommon.INSTANCE.getIntentViewFile(getContext(), file);
                                startActivity(intentViewFile);
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                hideDialog();
                            }
                        });

        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    /**
     * Both paths are made canonical, which resolves ".." and symbolic links, before the prefix
     * test.
     */
    private boolean isInsideFolder(File folder, File file) throws IOException {
        String basePath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Adding the separator keeps a sibling such as "/data/files2/a" from passing for the
        // folder "/data/files", since "/data/files/" is not its prefix.
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * Asks for read and write storage together; requestEachCombined emits one Permission whose
     * granted is true only when both are granted, and launchFileChooser acts only then.
     */
    @SuppressLint("CheckResult")
    private void processOpenFile() {
        try {

            if (getActivity() != null) {
                // The pick result comes back through startForResult, not through onActivityResult.
                new RxPermissions(this)
                        .requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(permission -> {
                            launchFileChooser(permission);
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A denied permission silently launches nothing.
     */
    private void launchFileChooser(Permission permission) throws Exception {
        if (permission.granted) {
            Intent intent = MISACommon.INSTANCE.createIntentChooseFile();
            startForResult.launch(intent);
        }
    }

    private void getMultimedia() {
        try {
            String[] projection = {
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DATE_ADDED,
                    MediaStore.Files.FileColumns.MEDIA_TYPE,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.TITLE
            };

            // Return only video and image metadata.
            String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    + " OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;


            Uri queryUri = MediaStore.Files.getContentUri("external");
            Cursor cursor = getActivity().getContentResolver().query(
                    queryUri,
                    projection,
                    selection,
                    null,
                    MediaStore.Files.FileColumns.DATE_ADDED);

            int count = cursor.getCount();
            String[] videoURLs = new String[count];

            for (int i = count - 1; i >= 0; i--) {
                cursor.moveToPosition(i);
                int dataColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                int mediaType = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));

                Bitmap thumbImage = null;
                if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    thumbImage =
                            ThumbnailUtils.createVideoThumbnail(cursor.getString(dataColumnIndex),
                                    MediaStore.Images.Thumbnails.MINI_KIND);
                }

                videoURLs[i] = cursor.getString(dataColumnIndex);
                listMultimediaFile.add(new MultimediaEntity(cursor.getInt(dataColumnIndex),
                        cursor.getString(dataColumnIndex), thumbImage));
                listMultiChooseFile.add(
                        new MultimediaEntity(cursor.getInt(dataColumnIndex), cursor.getString(dataColumnIndex), thumbImage));

                Log.i("PATH", videoURLs[i]);
            }

            prLoad.setVisibility(View.GONE);
            adapterMultimedia.setData(listMultimediaFile);
            adapterMultimedia.notifyDataSetChanged();
            if (listMultimediaFile.size() > 1) {
                ivMultiChoose.setVisibility(View.GONE);
            } else {
                ivMultiChoose.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e);
            prLoad.setVisibility(View.GONE);
        }
    }

    /**
     * Creates an MP4 target named from a yyyyMMdd_HHmmss timestamp, exposes it through this app's
     * FileProvider authority and lets the camera app write it; the result returns under
     * REQUEST_CODE_VIDEO and mediaFile is sent from onActivityResult.
     */
    private void videoCapture() {
        try {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // SimpleDateFormat uses the device's default time zone and locale.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            mediaFile = FileUtils.getFilePath("VID_" + timeStamp + "_" + ".mp4", getActivity().getApplicationContext(), "video/mp4");
            // The authority is the package name plus ".provider" and must match the FileProvider
            // entry declared for this app.
            Uri androidQUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", mediaFile);
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, androidQUri);
            // From Lollipop the grant flags on the intent cover the EXTRA_OUTPUT Uri; Jelly Bean
            // to KitKat need the Uri as ClipData for the flags to apply; older levels grant the
            // Uri to every activity that can handle the intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                takeVideoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takeVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ClipData clip =
                        ClipData.newUri(getActivity().getContentResolver(), "a Video", androidQUri);
                takeVideoIntent.setClipData(clip);
                takeVideoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takeVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Each package able to handle the capture intent receives read and write access to
                // the output Uri.
                List<ResolveInfo> resInfoList = getActivity().getPackageManager()
                        .queryIntentActivities(takeVideoIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getActivity().grantUriPermission(packageName, androidQUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    getActivity().grantUriPermission(packageName, androidQUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            // Nothing is launched when no camera app can handle the intent.
            if (takeVideoIntent.resolveActivity(
                    getActivity().getApplicationContext().getPackageManager()) != null) {
                // Continue only if the File was successfully created
                if (mediaFile != null) {
                    // In MediaStore, 0 requests low video quality and 1 high.
                    takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                    startActivityForResult(takeVideoIntent, REQUEST_CODE_VIDEO);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}
