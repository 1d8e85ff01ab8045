/*
 * Shows and edits the member list of one chat conversation. The list is sorted by role, and a
 * search box filters it by accent-insensitive name. The add button opens ChooseMemberActivity, and
 * the result is added through conversation.addParticipants. A row's delete action goes through a
 * bottom sheet and a confirm dialog before removeParticipants runs. initView sets up the adapter,
 * the listeners, a local broadcast receiver and a server fetch of display names and avatars. Add
 * and remove callbacks do not change the list themselves; the list is rebuilt when a
 * CONVERSATION_UPDATED broadcast arrives. progressHUD is shared between deleteMember and the
 * removal callbacks.
 */
package com.cyretro.c.amis.screen.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.data.response.base.BaseAppResponse;
import com.cyretro.c.amis.screen.chat.adapter.GroupMemberAdapter;
import com.cyretro.c.amis.screen.chat.base.BaseFragment;
import com.cyretro.c.amis.screen.chat.bottomsheet.MoreMemberBottomSheet;
import com.cyretro.c.amis.screen.chat.common.ContextCommon;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.customview.ProgressHUD;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.c.amis.screen.chat.entity.ParamUserListMilatro;
import com.cyretro.c.amis.screen.chat.entity.MilatroBodyEntity;
import com.cyretro.c.amis.screen.chat.entity.UserChatInfoEntity;
import com.cyretro.c.amis.screen.chat.util.ChatUtil;
import com.cyretro.c.amis.screen.chat.util.MISACache;
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm;
import com.cyretro.c.amis.services.ServiceRetrofit;
import com.milatro.exception.MilatroError;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.User;
import com.milatro.messaging.listeners.CallbackListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import kotlin.Unit;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Use the {@link GroupMemberFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GroupMemberFragment extends BaseFragment {
    /**
     * Passed to startActivityForResult by addListener and matched in onActivityResult.
     */
    public static final int REQUEST_CODE_ADD_MEMBER = 1001;
    private GroupMemberAdapter adapter;
    /**
     * Set only by newInstance, or replaced by onUpdateConversation when an update for the same id
     * arrives. It is kept only in this instance and not in the arguments bundle.
     */
    private Conversation conversation;
    @BindView(R.id.ivBack)
    public ImageView ivBack;
    @BindView(R.id.ivAdd)
    public ImageView ivAdd;
    @BindView(R.id.rcvData)
    public RecyclerView rcvData;
    @BindView(R.id.edSearch)
    public EditText edSearch;
    @BindView(R.id.ivClear)
    public AppCompatImageView ivClear;
    /**
     * Created in deleteMember and dismissed by the removal callbacks in processDeleteMember.
     */
    private ProgressHUD progressHUD;
    private String myUserID;
    /**
     * A binding is made in onCreateView and again in initView. This field keeps the latest one,
     * which onDestroyView releases.
     */
    public Unbinder unbinder;

    public GroupMemberFragment() {
        // Required empty public constructor
    }

    /**
     * Receives row events from GroupMemberAdapter. onClick does nothing but run the permission
     * check on the employee id; the boolean it returns is discarded.
     */
    private GroupMemberAdapter.ItemListener itemListener = new GroupMemberAdapter.ItemListener() {
        // Returns a kotlin Unit so it can serve as the body of the lambda given to
        // MoreMemberBottomSheet.
        private Unit showDeleteConfirm(User user) {
            showDialogConfirm(user);
            return null;
        }

        @Override
        public void onClick(EmployeeEntity employeeEntity) {
            try {
                // Nếu người đó có quyền xem thông tin, thì mới click xem
                ContextCommon.isHaveContactPermissionWithToast(getActivity(), employeeEntity.EmployeeID);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        // Starts the delete chain: bottom sheet, then showDialogConfirm, then deleteMember, then
        // processDeleteMember. If getFragmentManager() is null, no sheet is shown and nothing
        // happens.
        @Override
        public void onDelete(User user) {
            try {
                MoreMemberBottomSheet sheet = null;
                if (getFragmentManager() != null) {
                    sheet = new MoreMemberBottomSheet(() -> showDeleteConfirm(user));
                    sheet.show(getFragmentManager(), MoreMemberBottomSheet.class.getSimpleName());
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };

    public interface GroupInfoListener {
        void onOutGroup();
    }

    /**
     * If the fragment is detached, getFragmentManager() is null. The resulting exception is passed
     * to handleException.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // NOTE: xử lý sự kiện click quay về màn hình trước - List<Group>, List<Receiver>
                getFragmentManager().popBackStack();
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };

    /**
     * If the permission check fails, nothing happens. Otherwise the participants are mapped to
     * employee ids, and users with no match are left out. The ids go to ChooseMemberActivity as
     * CURRENT_MEMBER_ID, together with IS_ADD_NEW_MEM set to true. The chosen members come back in
     * onActivityResult.
     */
    private View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // NOTE: hiển thị MàN hình thêm thành viên vào nhóm
                if (ContextCommon.isHaveContactPermissionWithToast(getActivity(), "") == false) {

                } else {
                    ArrayList<String> ids = new ArrayList<>();
                    // getEmployeeID hashes its way through the whole cached employee list for each
                    // participant. For example, 20 participants and 500 employees can take up to
                    // 10,000 MD5 calls on the UI thread.
                    for (User item : conversation.getParticipants()) {
                        String empID = getEmployeeID(item);
                        if (MISACommon.isNullOrEmpty(empID) == false) {
                            ids.add(empID);
                        }
                    }

                    Intent chooseMember = new Intent(getActivity(), ChooseMemberActivity.class);
                    chooseMember.putStringArrayListExtra("CURRENT_MEMBER_ID", ids);
                    chooseMember.putExtra("IS_ADD_NEW_MEM", true);
                    startActivityForResult(chooseMember, REQUEST_CODE_ADD_MEMBER);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };
    /**
     * Runs when the confirm dialog is accepted. It creates the progress dialog before the removal
     * starts, so the removal callbacks have a dialog to dismiss.
     */
    private Unit deleteMember(User user) {
        progressHUD = MISACommon.createProgressDialog(getActivity());
        processDeleteMember(user);
        return null;
    }

    /**
     * The fragment must be created through this method. With the empty constructor, conversation
     * stays null and initView fails at getCreator(); the exception goes to handleException.
     */
    public static GroupMemberFragment newInstance(Conversation conversation) {
        GroupMemberFragment fragment = new GroupMemberFragment();
        fragment.conversation = conversation;
        return fragment;
    }

    @Override
    public String getTAG() {
        return GroupMemberFragment.class.getSimpleName();
    }

    /**
     * Phương thức gọi nhưng khi hình lần đầu
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void initView(View view) {
        // The order matters here. The adapter needs the conversation's creator. initListener needs
        // the bound views. initData sorts the participants and attaches the adapter.
        // getListMilatroID then fills in names and avatars.
        try {
            unbinder = ButterKnife.bind(this, view);
            rcvData.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new GroupMemberAdapter(getActivity(), conversation.getCreator(), itemListener);

            initListener();
            initData();
            // The receiver stays registered until onDestroy unregisters it.
            registerBroadcast();
            getListMilatroID();


        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Handles only RESULT_OK. The "data" extra is a JSON array of EmployeeEntity, and each entry
     * becomes a MilatroBodyEntity with employee id, Milatro user id, name and avatar link. If Gson
     * returns null or an empty list, processAddMember is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == AppCompatActivity.RESULT_OK) {
            try {
                switch (requestCode) {
                    case REQUEST_CODE_ADD_MEMBER: {
                        String listMember = data.getStringExtra("data");
                        Type type = new TypeToken<List<EmployeeEntity>>() {
                        }.getType();
                        ArrayList<EmployeeEntity> listReceiverGroup = new Gson().fromJson(listMember, type);
                        ArrayList<MilatroBodyEntity> list = new ArrayList<>();
                        if (CollectionUtils.isNotEmpty(listReceiverGroup)) {
                            for (EmployeeEntity item : listReceiverGroup) {
                                String userId = item.MilatroUserID;
                                // The avatar link is built from the Milatro user id and the
                                // employee's avatar token.
                                String avatar = com.cyretro.c.amis.common.MISACommon.INSTANCE
                                        .getLinkAvatarChat(userId, item.AvatarToken);
                                String employeeName = item.FullName;
                                String employeeID = item.EmployeeID;
                                list.add(new MilatroBodyEntity(employeeID, userId, employeeName, avatar));
                            }

                            // NOTE: xử lý thêm member vào nhóm
                            processAddMember(list);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    }

    /**
     * The base class inflates the view and may return null. Views are bound only when it returns a
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            unbinder = ButterKnife.bind(this, view);
        }
        return view;
    }

    /**
     * LocalBroadcastManager.getInstance keeps one instance per application context. So
     * unregistering through getContext() reaches the same manager that registerBroadcast used
     * through getActivity().
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (getContext() != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(conversationReceiver);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_group_member;
    }

    /**
     * Has no back-press handling of its own; the ivBack button pops the back stack.
     */
    @Override
    public void onBackPressed() {

    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initData() {
        try {
            Collections.sort(conversation.getParticipants(), Comparator.comparing(user -> {
                return user.role != null ? user.role.getValue() : User.Role.MEMBER.getValue();
            }));
            adapter.setData(conversation.getParticipants());
            rcvData.setAdapter(adapter);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Maps a Milatro user to an employee ID. The user id is compared, ignoring case, with the MD5
     * of company code followed by EmployeeID for each cached employee. Returns null when nothing
     * matches or the lookup fails.
     */
    private String getEmployeeID(User user) {
        String empID = null;
        try {
            String companyCode = MISACache.getInstance().getString("CompanyCode");
            // The loop stops at the first match. If the static employee list is null, the
            // exception is handled and empDId stays null.
            for (EmployeeEntity item : ChatActivity.listAllEmployee) {
                String userId = MISACommon.encryptMD5(companyCode + item.EmployeeID);
                if (user.getUserId().equalsIgnoreCase(userId)) {
                    empID = item.EmployeeID;
                    break;
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        return empID;
    }

    /**
     * list danh sách MilatroID để gọi loadData
     */
    private void getListMilatroID() {
        try {
            ArrayList<String> ids = new ArrayList<>();
            for (User item : conversation.getParticipants()) {
                String userId = item.getUserId();
                ids.add(userId);
            }

            // The request runs on the io scheduler and is observed on the main thread. onError is
            // empty, so a failed request leaves names and avatars unchanged.
            ServiceRetrofit.INSTANCE.newInstance().getListMilatroID(new ParamUserListMilatro(ids)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseAppResponse<java.util.ArrayList<UserChatInfoEntity>>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull BaseAppResponse<java.util.ArrayList<UserChatInfoEntity>> baseAppResponse) {
                    if (baseAppResponse.getSuccess() && CollectionUtils.isNotEmpty(baseAppResponse.getData())) {
                        // NOTE: lưu Cache danh sách account vào trong adapter
                        for (User itemUser : adapter.getData()) {
                            for (UserChatInfoEntity info : baseAppResponse.getData()) {
                                String id = info.getMilatroUserID();
                                if (id == null)
                                    id = "";

                                if (id.equalsIgnoreCase(itemUser.getUserId())) {
                                    itemUser.setAvatarUrl(info.getAvatarUrl());
                                    itemUser.setName(info.getDisplayName());
                                    break;
                                }
                            }
                        }

                        // Sorts again by the same role rule as initData, without
                        // Comparator.comparing, so this path needs no API 24 guard.
                        Collections.sort(adapter.getData(), new Comparator<User>() {
                            @Override
                            public int compare(User u1, User u2) {
                                String role1 = u1.role == null ? User.Role.MEMBER.getValue() : u1.role.getValue();
                                String role2 = u2.role == null ? User.Role.MEMBER.getValue() : u2.role.getValue();
                                return role1.compareTo(role2);
                            }
                        });
                        // If the fragment is detached, the refresh is skipped.
                        // Activity.runOnUiThread runs the action at once when called on the UI
                        // thread, which is where observeOn delivers.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> refreshMemberList());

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
            MISACommon.handleException(e);
        }
    }

    private void refreshMemberList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Confirming the dialog runs deleteMember for this user.
     */
    private void showDialogConfirm(User user) {
        try {
            DialogConfirm dialogConfirm = DialogConfirm.Companion.newInstance(getString(R.string.title_delete_member_chat), getString(R.string.delete_member_chat), getString(R.string.delete), () -> deleteMember(user), false);
            dialogConfirm.show(getParentFragmentManager());
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Every added user gets the MEMBER role and the name and avatar chosen on the previous screen.
     * onSuccess is empty, so the list changes only through the later update broadcast.
     */
    private void processAddMember(ArrayList<MilatroBodyEntity> list) {
        try {
            ArrayList<User> users = new ArrayList<>();
            for (MilatroBodyEntity item : list) {
                User user = new User(item.getUser_id());
                user.setName(item.getDisplay_name());
                user.setAvatarUrl(item.getAvatar_url());
                user.setRole(User.Role.MEMBER);
                users.add(user);
            }
            conversation.addParticipants(ChatUtil.getInstance().client, users, new CallbackListener<List<User>>() {
                @Override
                public void onSuccess(List<User> addedUsers) {

                }
            });
        } catch (Exception e) {
            progressHUD.dismiss();
            MISACommon.handleException(e);
        }
    }

    /**
     * Removes one user. Both the error and success callbacks dismiss progressHUD through
     * runOnUiThread, so the dismissal runs on the UI thread. If the activity is gone, nothing is
     * dismissed.
     */
    private void processDeleteMember(User user) {
        try {
            ArrayList<User> users = new ArrayList<>();
            users.add(user);
            conversation.removeParticipants(ChatUtil.getInstance().client, users, new CallbackListener<List<User>>() {
                @Override
                public void onError(MilatroError error) {
                    super.onError(error);
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressHUD.dismiss();
                        }
                    });
                }

                @Override
                public void onSuccess(List<User> removedUsers) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressHUD.dismiss();
                        }
                    });
                }
            });
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }


    /**
     * Needs the views bound by initView. Clearing the text also fires afterTextChanged, which runs
     * a search with empty text and so restores the full list.
     */
    private void initListener() {
        try {
            // NOTE: xử lý sự kiện click back
            ivBack.setOnClickListener(backListener);
            // NOTE: xử lý sự kiện click thêm thành viên vào nhóm
            ivAdd.setOnClickListener(addListener);

            ivClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edSearch.setText("");
                }
            });

            edSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear icon is visible only while the search text is non-empty.
                    ivClear.setVisibility(StringUtils.isNotEmpty(s.toString()) ? View.VISIBLE : View.GONE);
                    processSearch(s);
                }
            });
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Makes a name comparable without accents. NFD splits accented letters into a base letter plus
     * combining marks, and the regex removes the marks. The result is lowercased, spaces become
     * hyphens, and đ, which NFD does not split, becomes d. For example, "Nguyễn Văn Đức" becomes
     * "nguyen-van-duc". A null input makes normalize throw, and the exception is handled.
     */
    private String deAccent(String str) {
        try {
            String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
            Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
            return pattern.matcher(nfdNormalizedString).replaceAll("").toLowerCase().replace(" ", "-").replace("đ", "d");
        } catch (Exception e) {
            MISACommon.handleException(e);
            return "";
        }
    }

    /**
     * Filtering runs 500 ms after each text change. It filters the full participant list. Empty
     * text restores the full participant list.
     */
    private void processSearch(Editable editable) {
        try {
            List<User> list = new ArrayList<>();
            // new Handler() binds to the calling thread's looper, here the UI thread. Every text
            // change posts its own run and none is cancelled, so fast typing queues several
            // filters. Each one reads editable when it runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (StringUtils.isNotEmpty(editable.toString())) {
                        for (User item : conversation.getParticipants()) {
                            // Both sides go through deAccent, so a substring test matches across
                            // accents and hyphenated spaces. For example, the query "duc" matches
                            // "Nguyễn Văn Đức".
                            if (deAccent(item.getName()).contains(deAccent(editable.toString().toLowerCase()))) {
                                list.add(item);
                            }
                        }
                        adapter.setData(list);
                    } else {
                        adapter.setData(conversation.getParticipants());
                    }
                    adapter.notifyDataSetChanged();
                }
            }, 500);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Đăng ký broadCast
     */
    private void registerBroadcast() {
        try {
            // CONVERSATION_ADDED is also delivered, but conversationReceiver acts only on
            // CONVERSATION_UPDATED.
            IntentFilter filter = new IntentFilter(MilatroNotifyEnum.CONVERSATION_ADDED.getValue());
            filter.addAction(MilatroNotifyEnum.CONVERSATION_UPDATED.getValue());
            if (getActivity() != null) {
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(conversationReceiver, filter);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Reads the Serializable "conversation" extra and posts the update to the UI thread.
     * onUpdateConversation applies it only when the ids match. getListMilatroID runs in either
     * case and refetches this fragment's own conversation.
     */
    private BroadcastReceiver conversationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MilatroNotifyEnum.CONVERSATION_UPDATED.getValue().equalsIgnoreCase(intent.getAction())) {
                    Conversation conversation = (Conversation) intent.getExtras().getSerializable("conversation");
                    if (conversation != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @RequiresApi(api = Build.VERSION_CODES.N)
                            @Override
                            public void run() {
                                try {
                                    if (MilatroNotifyEnum.CONVERSATION_UPDATED.getValue().equalsIgnoreCase(intent.getAction())) {
                                        onUpdateConversation(conversation);
                                        getListMilatroID();
                                    }
                                } catch (Exception e) {
                                    MISACommon.handleException(e);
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
     * The id is compared ignoring case. initData hands the adapter the full sorted list again, so
     * any active search filter is dropped until the search text next changes.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onUpdateConversation(Conversation conversation) {
        try {
            if (conversation.getId().equalsIgnoreCase(this.conversation.getId())) {
                this.conversation = conversation;
                initData();
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

}
