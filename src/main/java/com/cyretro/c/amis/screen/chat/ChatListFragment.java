/*
 * Shows the user's chat conversations in a paged, pull-to-refresh list and keeps it in step with
 * the messaging client. A full load replaces the adapter's rows through refreshListListener, and
 * scrolling to the last row appends another page through loadMoreListener. Both listeners keep
 * only conversations with a listed last message type, hide the spinners and update canLoadMore.
 * Conversation changes from the client trigger full reloads, and all changes are rebroadcast as
 * local intents; conversationReceiver and the EventBus subscribers apply single-row add, update or
 * delete with a newest-first re-sort. Rows can be opened, searched or deleted after confirmation,
 * and ChooseMemberActivity's result creates a new group.
 */
package com.cyretro.c.amis.screen.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.adapter.ListChatAdapter;
import com.cyretro.c.amis.screen.chat.base.BaseFragment;
import com.cyretro.c.amis.screen.chat.common.ContextCommon;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.customview.AlertDialogFragment;
import com.cyretro.c.amis.screen.chat.customview.ProgressHUD;
import com.cyretro.c.amis.screen.chat.customview.SingleRightPopupWindow;
import com.cyretro.c.amis.screen.chat.entity.ConversationUserEntity;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.c.amis.screen.chat.entity.MilatroBodyEntity;
import com.cyretro.c.amis.screen.chat.listener.ISelectAllListenner;
import com.cyretro.c.amis.screen.chat.listener.ListChatListener;
import com.cyretro.c.amis.screen.chat.searchemployee.SearchEmployeeChatFragment;
import com.cyretro.c.amis.screen.chat.util.ChatUtil;
import com.cyretro.c.amis.screen.chat.util.MISACache;
import com.milatro.exception.MilatroError;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.Message;
import com.milatro.messaging.MilatroChange;
import com.milatro.messaging.MilatroObject;
import com.milatro.messaging.User;
import com.milatro.messaging.listeners.CallbackListener;
import com.milatro.messaging.listeners.ChangeEventListenter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatListFragment extends BaseFragment {
    public static final String ConversationIDKey = "conversationID";
    /**
     * Conversation id from a notification, set by newInstance; openChatFromPush opens that
     * conversation once it appears in the rows and then sets this back to null.
     */
    private String conversationID;
    /**
     * Request code for ChooseMemberActivity; onActivityResult matches it to read the chosen
     * members and create a group from them.
     */
    public static final int REQUEST_CODE_CREATE_GROUP = 1001;
    private boolean isFirstTime;
    /**
     * Extra key for the serialized Conversation in conversation intents, written by
     * chatEventListener and read by conversationReceiver.
     */
    public static final String ConversationKey = "conversation";
    /**
     * Extra key for the serialized Message in the MESSAGE_ADDED, MESSAGE_UPDATED and
     * MESSAGE_DELETED intents sent by chatEventListener.
     */
    public static final String MessageKey = "message";
    /**
     * Extra key for the JSON array of chosen members returned with REQUEST_CODE_CREATE_GROUP.
     */
    public static final String LIST_USER = "LIST_USER";
    @BindView(R.id.rcvData)
    public RecyclerView rcvData;
    @BindView(R.id.swMain)
    public SwipeRefreshLayout swMain;
    /**
     * Its visibility also guards load-more: the scroll listener requests a page only while it is
     * GONE, and both list listeners set it back to GONE.
     */
    @BindView(R.id.rlProgress)
    public RelativeLayout rlProgress;
    @BindView(R.id.ivBack)
    public ImageView ivBack;
    @BindView(R.id.ivGroup)
    public ImageView ivGroup;
    private ListChatAdapter adapter;
    /**
     * Adapter row callbacks: a tap opens the conversation, and delete asks for confirmation first;
     * errors go to the shared handler instead of escaping the click.
     */
    private ListChatAdapter.ItemListener itemListener = new ListChatAdapter.ItemListener() {
        @Override
        public void onClickItem(Conversation conversation) {
            try {
                openConversation(conversation);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        @Override
        public void onDeleteItem(Conversation conversation) {
            try {
                showDialogConfirmDeleteConversation(conversation);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };

    /**
     * Set by both list listeners to the inverse of isLastPage; it stays false until a load
     * succeeds, so no page is appended before the first full load.
     */
    private boolean canLoadMore;
    /**
     * True once a failed full load has been requested again, until a full load succeeds.
     */
    private boolean isRetryingRefresh;
    /**
     * Dialog shared by the create, leave and delete flows; it must exist before a delete request
     * starts, because DeleteConversationCallback's runnables dismiss it on either result.
     */
    ProgressHUD progressHUD;


    /**
     * Callback for every full load: the first load, pull-to-refresh, conversation change events
     * and UpdateChatEvent. On success it replaces all rows instead of appending.
     */
    private ListChatListener refreshListListener = new ListChatListener() {
        @Override
        public void onError(MilatroError error) {
            try {
                // View changes are posted to the UI thread, where Android requires view updates to
                // run.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swMain.setRefreshing(false);
                        rlProgress.setVisibility(View.GONE);
                    }
                });
                // An error requests the full list again once; a further error waits for the next
                // load request.
                if (!isRetryingRefresh) {
                    // The flag is set before the second request, so an error from that request
                    // does not start a third.
                    isRetryingRefresh = true;
                    ChatUtil.getInstance().getChatList(refreshListListener);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        @Override
        public void onSuccess(ArrayList<Conversation> list, boolean isLastPage) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swMain.setRefreshing(false);
                        rlProgress.setVisibility(View.GONE);
                        // Set inside the UI runnable, so the scroll listener, which also runs on
                        // the UI thread, sees it together with the new rows.
                        canLoadMore = !isLastPage;
                        // A success ends the retry cycle, so a later error may again retry once.
                        isRetryingRefresh = false;
                        // Kept: conversations whose last message is one of the listed content
                        // types, and CREATE_CONVERSATION only for groups, so a one-to-one chat
                        // with only its creation stays hidden. Any other type is dropped.
                        ArrayList<Conversation> listFilter = new ArrayList<>();
                        for (Conversation conversation : list) {
                            switch (conversation.getLastMsgType()) {
                                case TEXT:
                                case PHOTO:
                                case FILE:
                                case AUDIO:
                                case VIDEO:
                                case CONTACT:
                                case NOTIFICATION:
                                case LOCATION:
                                case STICKER:
                                    listFilter.add(conversation);
                                    break;
                                case CREATE_CONVERSATION:
                                    if (conversation.isGroup()) {
                                        listFilter.add(conversation);
                                    }
                                    break;
                            }
                        }
                        adapter.setData(listFilter);
                        adapter.notifyDataSetChanged();
                        // Called after setData so a conversation opened from a notification is
                        // found as soon as it has loaded.
                        openChatFromPush();
                    }
                });
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };

    /**
     * Callback for the next page requested by the scroll listener; it appends rather than
     * replaces, and unlike refreshListListener it never retries on error.
     */
    private ListChatListener loadMoreListener = new ListChatListener() {
        @Override
        public void onError(MilatroError error) {
            try {
                // Hiding rlProgress on error also clears the load-more guard, so the next scroll
                // to the last row requests the same page again.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swMain.setRefreshing(false);
                        rlProgress.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        @Override
        public void onSuccess(ArrayList<Conversation> list, boolean isLastPage) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swMain.setRefreshing(false);
                        rlProgress.setVisibility(View.GONE);
                        canLoadMore = !isLastPage;
                        // The size before appending is the first inserted position. Example: 20
                        // rows plus 7 kept conversations notify positions 20 to 26 as inserted.
                        int oldSize = adapter.getData().size();
                        // Appended pages get the same last-message-type filter as a full load.
                        ArrayList<Conversation> listFilter = new ArrayList<>();
                        for (Conversation conversation : list) {
                            switch (conversation.getLastMsgType()) {
                                case TEXT:
                                case PHOTO:
                                case FILE:
                                case AUDIO:
                                case VIDEO:
                                case CONTACT:
                                case NOTIFICATION:
                                case LOCATION:
                                case STICKER:
                                    listFilter.add(conversation);
                                    break;
                                case CREATE_CONVERSATION:
                                    if (conversation.isGroup()) {
                                        listFilter.add(conversation);
                                    }
                                    break;
                            }
                        }
                        adapter.addAll(listFilter);
                        adapter.notifyItemRangeInserted(oldSize, listFilter.size());
                    }
                });
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };
    @BindView(R.id.lnSearchBar)
    public RelativeLayout lnSearchBar;
    @BindView(R.id.ivSearch)
    public AppCompatImageView ivSearch;
    private SingleRightPopupWindow singlePopupWindow;

    /**
     * Back finishes the whole hosting activity, not only this fragment.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.disableView(v);
                getActivity().finish();
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        }
    };
    /**
     * Member selection opens only when the contact permission check passes; the chosen members
     * come back in onActivityResult under REQUEST_CODE_CREATE_GROUP.
     */
    private View.OnClickListener groupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.disableView(v);
                if (ContextCommon.isHaveContactPermissionWithToast(getActivity(), "")) {
                    Intent intent = new Intent(getActivity(), ChooseMemberActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CREATE_GROUP);

                }
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        }
    };

    /**
     * Local receiver for conversation intents, registered in registerBroadcast. It also receives
     * the CONVERSATION_UPDATED intents that chatEventListener sends from this fragment.
     */
    private BroadcastReceiver conversationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            try {
                // Only ADDED, UPDATED and DELETED actions pass this check. Intents without a
                // Conversation extra under ConversationKey are ignored.
                if (MilatroNotifyEnum.CONVERSATION_ADDED.getValue().equalsIgnoreCase(intent.getAction())
                        || MilatroNotifyEnum.CONVERSATION_UPDATED.getValue().equalsIgnoreCase(intent.getAction())
                        || MilatroNotifyEnum.CONVERSATION_DELETED.getValue().equalsIgnoreCase(intent.getAction())

                ) {
                    final Bundle bundle = intent.getExtras();
                    final Conversation conversation = (Conversation) bundle.getSerializable(ConversationKey);
                    if (conversation != null) {
                        // The action is read again inside the runnable to choose the handler; an
                        // action that passed the outer check and is neither ADDED nor UPDATED is
                        // handled as DELETED.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (MilatroNotifyEnum.CONVERSATION_ADDED.getValue().equalsIgnoreCase(intent.getAction())) {
                                        onAddConversation(conversation);
                                    } else if (MilatroNotifyEnum.CONVERSATION_UPDATED.getValue().equalsIgnoreCase(intent.getAction())) {
                                        onUpdateConversation(conversation);
                                    } else {
                                        onDeleteConversation(conversation);
                                    }
                                } catch (Exception ex) {
                                    MISACommon.handleException(ex);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };
    /**
     * Set on the client in initData; it turns client changes into list reloads and local
     * broadcasts.
     */
    private ChangeEventListenter chatEventListener = new ChangeEventListenter() {
        @Override
        public void onChangeEvent(MilatroChange change) {
            MilatroObject.Type objectType = change.getObjectType();
            MilatroChange.Type changeType = change.getChangeType();
            // Any conversation change reloads the whole list rather than patching one row. An
            // updated conversation is also rebroadcast under ConversationKey as
            // CONVERSATION_UPDATED, for the open conversation, group info and member screens.
            if (objectType == MilatroObject.Type.CONVERSATION) {
                // Because an UPDATE is also rebroadcast, an updated conversation is handled twice:
                // by this reload and by conversationReceiver calling onUpdateConversation.
                ChatUtil.getInstance().getChatList(refreshListListener);
                if (changeType == MilatroChange.Type.UPDATE) {
                    Intent intent = new Intent(MilatroNotifyEnum.CONVERSATION_UPDATED.getValue());
                    intent.putExtra(ConversationKey, (Conversation) change.getObject());
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            } else if (objectType == MilatroObject.Type.MESSAGE) {
                // The changed object is cast to Message for every message change type.
                Message message = (Message) change.getObject();
                // The push target is also re-checked on every message change, on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openChatFromPush();
                    }
                });
                Intent intent = null;
                // INSERT, UPDATE and DELETE each send their own action with the Message under
                // MessageKey; any other change type sends nothing.
                switch (changeType) {
                    case INSERT:
                        intent = new Intent(MilatroNotifyEnum.MESSAGE_ADDED.getValue());
                        Bundle bundleInsert = new Bundle();
                        bundleInsert.putSerializable(MessageKey, message);
                        intent.putExtras(bundleInsert);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        break;
                    case UPDATE:
                        intent = new Intent(MilatroNotifyEnum.MESSAGE_UPDATED.getValue());
                        Bundle bundleUpdate = new Bundle();
                        bundleUpdate.putSerializable(MessageKey, message);
                        intent.putExtras(bundleUpdate);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        break;
                    case DELETE:
                        intent = new Intent(MilatroNotifyEnum.MESSAGE_DELETED.getValue());
                        Bundle bundleDelete = new Bundle();
                        bundleDelete.putSerializable(MessageKey, message);
                        intent.putExtras(bundleDelete);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        break;
                }
            }
        }
    };


    /**
     * Opens the search screen over the current rows, passing the adapter data as it is now. The
     * chosen conversation is opened only while this fragment still has an activity, and the
     * keyboard is hidden either way.
     */
    private void openSearchEmployee(View view) {
        ((ChatActivity) getActivity()).addFragment(
                SearchEmployeeChatFragment.Companion.newInstance((ArrayList<Conversation>) adapter.getData(), new Function1<Conversation, Unit>() {
                    @Override
                    public Unit invoke(Conversation conversation) {
                        if (getActivity() != null) {
                            openConversation(conversation);
                        }
                        ContextCommon.hideKeyBoard(getContext());
                        return null;
                    }
                }));
    }

    /**
     * Adds the conversation only if no row has the same id, compared ignoring case, then re-sorts
     * all rows newest first by updateAt. Example: rows at 300 and 100 plus a new one at 200 give
     * 300, 200, 100.
     */
    private void addConversation(Conversation conversation) {
        try {
            boolean isExist = false;
            for (Conversation item : adapter.getData()) {
                if (item.getId().equalsIgnoreCase(conversation.getId())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                adapter.getData().add(conversation);
                ArrayList<Conversation> conversationList = (ArrayList<Conversation>) adapter.getData();
                Collections.sort(conversationList, new Comparator<Conversation>() {
                    @Override
                    public int compare(Conversation lhs, Conversation rhs) {
                        return Long.compare(rhs.getUpdateAt(), lhs.getUpdateAt());
                    }
                });
                adapter.setData(conversationList);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Shows a popup below view with key as its value; choosing its option closes the popup and
     * opens a help page in the browser.
     */
    private void createPopupChoose(View view, String key) {
        try {
            singlePopupWindow = new SingleRightPopupWindow(getActivity());
            singlePopupWindow.setValue(key);
            singlePopupWindow.setiSelectAllListenner(new ISelectAllListenner() {
                @Override
                public void onSelectAllListener() {
                    singlePopupWindow.dismiss();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://helpmobile.example/question/huong-dan-xem-lich-su-chat-cu/"));
                    startActivity(browserIntent);
                }
            });
            singlePopupWindow.showAsDropDown(view, 0, 0);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Order: the first full load, then the client change listener, then the receiver for local
     * conversation intents, which onDestroy unregisters.
     */
    private void initData() {
        try {
            ChatUtil.getInstance().getChatList(refreshListListener);
            ChatUtil.getInstance().setChangeListtener(chatEventListener);
            registerBroadcast();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * EVENT: ClickListener for View
     */
    private void initListener() {
        try {
            ivBack.setOnClickListener(backListener);
            ivGroup.setOnClickListener(groupListener);
            // Pull-to-refresh always requests the full list again; the spinner stops in either
            // refreshListListener result.
            swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        ChatUtil.getInstance().getChatList(refreshListListener);
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                    }
                }
            });


            ivSearch.setOnClickListener(view -> openSearchEmployee(view));
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * LinearLayout for RecyclerView, loads more when scrolled to the last item
     */
    private void initRecyclerView() {
        // The adapter starts with an empty list, so the scroll check and the id scans have a list
        // to iterate before the first load returns.
        try {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rcvData.setLayoutManager(layoutManager);
            adapter = new ListChatAdapter(getActivity(), itemListener);
            adapter.setData(new ArrayList<Conversation>());
            rcvData.setAdapter(adapter);
            rcvData.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (adapter.getData() != null && adapter.getItemCount() > 0) {
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        // All four must hold: a network connection, no page in flight (rlProgress
                        // GONE), the last row visible and more pages left. Example: with 20 rows,
                        // position 19 becoming visible triggers the request.
                        if (MISACommon.checkNetwork(getActivity()) && rlProgress.getVisibility() == View.GONE && lastVisibleItemPosition == adapter.getItemCount() - 1 && canLoadMore) {
                            rlProgress.setVisibility(View.VISIBLE);
                            // The last row's updateAt is passed as the paging cursor for the next
                            // page.
                            ChatUtil.getInstance().getChatListLoadMore(adapter.getItem(adapter.getItemCount() - 1).getUpdateAt(), loadMoreListener);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            // A setup failure hides the progress view, leaving the load-more guard open.
            rlProgress.setVisibility(View.GONE);
            MISACommon.handleException(ex);
        }
    }

    /**
     * conversationIDNotify may be null or empty, in which case openChatFromPush does nothing.
     */
    public static ChatListFragment newInstance(String conversationIDNotify) {
        ChatListFragment conversationListFragment = new ChatListFragment();
        conversationListFragment.conversationID = conversationIDNotify;
        conversationListFragment.isFirstTime = true;
        return conversationListFragment;
    }

    /**
     * Accepts only the listed last-message types, and CREATE_CONVERSATION only for groups.
     * Anything else is not added here.
     */
    private void onAddConversation(Conversation conversation) {
        try {
            switch (conversation.getLastMsgType()) {
                case TEXT:
                case PHOTO:
                case FILE:
                case AUDIO:
                case VIDEO:
                case CONTACT:
                case NOTIFICATION:
                case LOCATION:
                case STICKER:
                    addConversation(conversation);
                    break;
                case CREATE_CONVERSATION:
                    if (conversation.isGroup()) {
                        addConversation(conversation);
                    }
                    break;
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Opens the first listed conversation whose id matches conversationID, ignoring case.
     * conversationID is cleared after a match, so the pushed conversation is opened only once.
     */
    private void openChatFromPush() {
        // Nothing happens when no id is pending, or when the id is not in the rows yet; a later
        // full load or message change calls this again and can still match it.
        if (!MISACommon.isNullOrEmpty(conversationID)) {
            for (Conversation conversation : adapter.getData()) {
                if (conversation.getId().equalsIgnoreCase(conversationID)) {
                    conversationID = null;
                    openConversation(conversation);
                    break;
                }

            }
        }
    }

    /**
     * The conversation id is always recorded on the application. ConversationActivity is started,
     * with the conversation as JSON under CONVERSATION, only when the application holds no
     * conversation activity; otherwise only the stored id changes.
     */
    private void openConversation(Conversation conversation) {
        AMISApplication.Companion.setConvId(conversation.getId());
        if(AMISApplication.Companion.getConversationActivity() == null){
            startActivity(new Intent(getContext(), ConversationActivity.class).putExtra("CONVERSATION",
                    com.cyretro.c.amis.common.MISACommon.INSTANCE.convertObjectToJson(conversation)));
        }
    }

    /**
     * Create new conversation
     *
     * @param listOfUser List info user
     */
    private void processCreateConversation(ArrayList<MilatroBodyEntity> listOfUser) {
        try {
            // The dialog created here is dismissed by both createConversation callbacks.
            progressHUD = MISACommon.createProgressDialog(getActivity());
            ArrayList<User> participants = new ArrayList<>();
            // One client User per chosen member, built from its user id, display name and avatar.
            for (MilatroBodyEntity item :
                    listOfUser) {
                User user = new User(item.getUser_id());
                user.setName(item.getDisplay_name());
                user.setAvatarUrl(item.getAvatar_url());
                participants.add(user);
            }
            // Called with an empty name, the participants and true; both results dismiss the
            // dialog, and only success opens the new conversation.
            ChatUtil.getInstance().createConversation("", participants, true, new CallbackListener() {
                @Override
                public void onError(MilatroError error) {
                    super.onError(error);
                    Log.e("Milatro c", "Error");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressHUD.dismiss();
                            } catch (Exception ex) {
                                MISACommon.handleException(ex);
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(Object o) {
                    Log.e("Milatro c", "Success");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressHUD.dismiss();
                            } catch (Exception ex) {
                                MISACommon.handleException(ex);
                            }
                        }
                    });
                    Conversation conversation = (Conversation) o;
                    // Each participant's user id is passed to ContextCommon.getGson; when an
                    // entity comes back, its user, display name and avatar replace the
                    // participant's fields. A failed lookup leaves that participant unchanged.
                    for (User user : conversation.getParticipants()) {

                        ConversationUserEntity item = null;
                        try {
                            item = ContextCommon.getGson(user.getUserId(), ConversationUserEntity.class);
                        } catch (Exception ex) {
                            MISACommon.handleException(ex);
                        }
                        if (item != null) {
                            user.setUserId(item.getUser());
                            user.setName(item.getDisplayName());
                            user.setAvatarUrl(item.getAvatarUrl());
                        }
                    }
                    openConversation(conversation);
                }
            });
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }
    /**
     * Process delete conversation via webservice
     *
     * @param conversation conversation
     */
    private void processDeleteConversation(Conversation conversation) {
        // The callback dismisses progressHUD on either result and removes the row only on success,
        // so every caller creates progressHUD first.
        try {
            conversation.delete(ChatUtil.getInstance().client, new DeleteConversationCallback(ChatListFragment.this, conversation));
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }
    /**
     * Log event to FireBase
     */
    private void processLogEventFireBase() {
        // The cached company code, or "No data" when absent, is both the event name's suffix and
        // the company parameter.
        try {
            Log.e("Log used chat", MISACache.getInstance().getString("CompanyCode", "No data"));
            Bundle bundle = new Bundle();
            bundle.putString("company", MISACache.getInstance().getString("CompanyCode", "No data"));
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.logEvent("MilatroChat_" + MISACache.getInstance().getString("CompanyCode", "No data"), bundle);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }
    /**
     * Leaving comes before deleting: the current user's participant entry is removed from the
     * group, and only on success is the conversation deleted, reusing the same dialog.
     */
    private void processOutGroup(Conversation conversation) {
        try {
            // The cached UserID is already the user's chat id.
            String keyChat = MISACache.getInstance().getString("UserID");
            ArrayList<User> listUser = new ArrayList<>();
            for (User user2 : conversation.getParticipants()) {
                if (user2.getUserId().equalsIgnoreCase(keyChat)) {
                    listUser.add(user2);
                    break;
                }
            }
            // If the cached id matches no participant, no request is sent and no dialog is shown.
            if (!listUser.isEmpty()) {
                progressHUD = MISACommon.createProgressDialog(getActivity());
                conversation.removeParticipants(ChatUtil.getInstance().client, listUser, new CallbackListener<List<User>>() {
                    @Override
                    public void onError(MilatroError error) {
                        super.onError(error);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressHUD.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(List<User> users) {
                        processDeleteConversation(conversation);
                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
            progressHUD.dismiss();
        }
    }
    /**
     * Register action should receive broadcast
     */
    private void registerBroadcast() {
        // Registers the three conversation actions that conversationReceiver handles; onDestroy
        // unregisters it.
        try {
            IntentFilter intentFilter = new IntentFilter(MilatroNotifyEnum.CONVERSATION_ADDED.getValue());
            intentFilter.addAction(MilatroNotifyEnum.CONVERSATION_UPDATED.getValue());
            intentFilter.addAction(MilatroNotifyEnum.CONVERSATION_DELETED.getValue());
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(conversationReceiver,
                    intentFilter);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }
    /**
     * Adds the fragment over R.id.fragmentContent and puts it on the back stack so back returns
     * here. commitAllowingStateLoss lets the commit run even after state is saved, at the cost of
     * that change not being restored.
     */
    public void addFragmentContent(Fragment fragment) {
        getParentFragmentManager()
                .beginTransaction()
                .add(R.id.fragmentContent, fragment, fragment.getTag())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }
    /**
     * Only the positive button acts; the other callbacks let the dialog close with no action.
     * Groups go through processOutGroup, which creates its own progress dialog.
     */
    private void showDialogConfirmDeleteConversation(Conversation conversation) {
        try {
            AlertDialogFragment dialogFragment = new AlertDialogFragment(null, "Bạn có chắc chắn muốn xóa cuộc hội thoại này không?",
                    getString(R.string.string_OK), getString(R.string.string_cancel), new AlertDialogFragment.OnClickListener() {
                @Override
                public void onClickPostive() {
                    if (conversation.isGroup()) {
                        processOutGroup(conversation);
                    } else {
                        // One-to-one chats need the dialog created here, because
                        // DeleteConversationCallback's runnables dismiss it.
                        progressHUD = MISACommon.createProgressDialog(getActivity());
                        processDeleteConversation(conversation);
                    }
                }

                @Override
                public void onClickNegative() {

                }

                @Override
                public void dismiss() {

                }

                @Override
                public void cancel() {

                }
            });
            dialogFragment.show(getChildFragmentManager(), null);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public String getTAG() {
        return ChatListFragment.class.getSimpleName();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_chat_list;
    }

    /**
     * Order matters: views are bound before the adapter and listeners use them, and the adapter
     * exists before initData, whose callbacks write to it. The EventBus registration here is
     * undone in onDestroy.
     */
    @Override
    public void initView(View view) {
        try {
            ButterKnife.bind(this, view);
            EventBus.getDefault().register(this);
            initRecyclerView();
            initListener();
            initData();
            processLogEventFireBase();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 1 returns a chosen employee; the chat user id is the MD5 of the cached
            // company code followed by EmployeeID.
            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    EmployeeEntity employee = (EmployeeEntity) data.getSerializableExtra("KEY_EMPLOYEE");
                    String userId = MISACommon.encryptMD5(MISACache.getInstance().getString("CompanyCode") + employee.EmployeeID);
                    Conversation conversationTmp = null;
                    // Get conversation of employee
                    for (Conversation conversation : adapter.getData()) {
                        if (!conversation.isGroup()) {
                            for (User u : conversation.getParticipants()) {
                                if (u.getUserId().equalsIgnoreCase(userId)) {
                                    conversationTmp = conversation;
                                    break;
                                }
                            }
                        }
                    }
                    if (conversationTmp != null) {
                        openConversation(conversationTmp);
                    }
                }
            } else if (requestCode == REQUEST_CODE_CREATE_GROUP) {
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<MilatroBodyEntity> bodyEntities = new ArrayList<>();
                    String listUser = data.getStringExtra(LIST_USER);
                    if (!MISACommon.isNullOrEmpty(listUser)) {
                        Type type = new TypeToken<ArrayList<MilatroBodyEntity>>() {
                        }.getType();
                        try {
                            bodyEntities = new Gson().fromJson(listUser, type);
                        } catch (Exception ex) {
                            MISACommon.handleException(ex);
                        }
                        processCreateConversation(bodyEntities);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }
    /**
     * When delete one conversation
     *
     * @param conversation
     */
    public void onDeleteConversation(Conversation conversation) {
        try {
            for (int i = adapter.getData().size() - 1; i >= 0; i--) {
                Conversation itemConversation = adapter.getData().get(i);
                if (conversation.getId().equals(itemConversation.getId())) {
                    adapter.getData().remove(i);
                    break;
                }
            }
            ArrayList<Conversation> conversationList = (ArrayList<Conversation>) adapter.getData();
            Collections.sort(conversationList, new Comparator<Conversation>() {
                @Override
                public int compare(Conversation lhs, Conversation rhs) {
                    return Long.compare(rhs.getUpdateAt(), lhs.getUpdateAt());
                }
            });
            adapter.setData(conversationList);
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }
    @Subscribe
    public void onDeleteConversationEvent(final OnDeleteConversationEvent event) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDeleteConversation(event.conversation);
                }
            });
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(conversationReceiver);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }
    @Subscribe
    public void onEvent(UpdateChatEvent event) {
        try {
            ChatUtil.getInstance().getChatList(refreshListListener);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }
    /**
     * When update one conversation
     *
     * @param conversation
     */
    public void onUpdateConversation(Conversation conversation) {
        try {
            for (int i = adapter.getData().size() - 1; i >= 0; i--) {
                Conversation itemConversation = adapter.getData().get(i);
                if (conversation.getId().equals(itemConversation.getId())) {
                    adapter.getData().set(i, conversation);
                    break;
                }
            }
            ArrayList<Conversation> conversationList = (ArrayList<Conversation>) adapter.getData();
            Collections.sort(conversationList, new Comparator<Conversation>() {
                @Override
                public int compare(Conversation lhs, Conversation rhs) {
                    return Long.compare(rhs.getUpdateAt(), lhs.getUpdateAt());
                }
            });
            adapter.setData(conversationList);
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }
}
