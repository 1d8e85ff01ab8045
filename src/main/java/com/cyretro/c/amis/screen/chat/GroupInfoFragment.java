/*
 * Shows the info screen for one chat conversation. For a group it shows up to two member avatars,
 * a derived or stored name, and rename, member-list and leave actions; for a one-to-one chat it
 * shows the other user's avatar, name and job description, plus call and delete actions. The
 * fragment is built through newInstance with a Conversation and a listener. initView then binds
 * the views, reads the cached UserID, fills the screen, registers a local receiver for
 * conversation updates and attaches click handlers. Network replies arrive on the main thread, and
 * their subscriptions are held in disposables until onDestroyView clears them.
 */
package com.cyretro.c.amis.screen.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.image.AvatarView;
import com.cyretro.c.amis.customview.image.CircleImageView;
import com.cyretro.c.amis.data.response.base.BaseAppResponse;
import com.cyretro.c.amis.data.response.base.BaseListResponse;
import com.cyretro.c.amis.screen.chat.adapter.ImageInfoAdapter;
import com.cyretro.c.amis.screen.chat.base.BaseFragment;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.customview.EditFromDialog;
import com.cyretro.c.amis.screen.chat.customview.ProgressHUD;
import com.cyretro.c.amis.screen.chat.entity.AttachmentChatEntity;
import com.cyretro.c.amis.screen.chat.entity.CustomParam;
import com.cyretro.c.amis.screen.chat.entity.ETypeAttachmentChat;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.c.amis.screen.chat.entity.PagingAttachmentParam;
import com.cyretro.c.amis.screen.chat.entity.UserChatInfoEntity;
import com.cyretro.c.amis.screen.chat.util.ChatUtil;
import com.cyretro.c.amis.screen.chat.util.Config;
import com.cyretro.c.amis.screen.chat.util.DateTimeUtils;
import com.cyretro.c.amis.screen.chat.util.MISACache;
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm;
import com.cyretro.c.amis.services.ServiceRetrofit;
import com.milatro.exception.MilatroError;
import com.milatro.listener.StatusListener;
import com.milatro.messaging.Conversation;
import com.milatro.messaging.User;
import com.milatro.messaging.listeners.CallbackListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * conversation and listener are plain fields set only by newInstance; they are not put into
 * fragment arguments or saved state.
 */
public class GroupInfoFragment extends BaseFragment {

	/**
	 * These views are bound by ButterKnife in initView and released by unbinder in onDestroyView,
	 * so they may be touched only between those two calls.
	 */
	@BindView(R.id.ivBack) public ImageView ivBack;
	@BindView(R.id.tvMore) public TextView tvMore;
	@BindView(R.id.tvGroupName) public TextView tvGroupName;
	@BindView(R.id.tvDescription) public AppCompatTextView tvDescription;
	@BindView(R.id.tvFullName) public AppCompatTextView tvFullName;
	@BindView(R.id.ivAvatar1) public CircleImageView ivAvatar1;
	@BindView(R.id.ivAvatar2) public CircleImageView ivAvatar2;
	@BindView(R.id.tvChangeGroupName) public TextView tvChangeGroupName;
	@BindView(R.id.tvMember) public TextView tvMember;
	@BindView(R.id.tvOutGroup) public TextView tvOutGroup;
	@BindView(R.id.ivAvatar) public AvatarView ivAvatar;
	@BindView(R.id.rcvImage) public RecyclerView rcvImage;
	@BindView(R.id.lnAttachment) public RelativeLayout lnAttachment;
	@BindView(R.id.tvCountAttachment) public AppCompatTextView tvCountAttachment;
	@BindView(R.id.rlAvatarGroup) public RelativeLayout rlAvatarGroup;
	@BindView(R.id.lnOutGroup) public LinearLayout lnOutGroup;
	@BindView(R.id.lnRenameGroup) public LinearLayout lnRenameGroup;
	@BindView(R.id.lnListMember) public LinearLayout lnListMember;
	@BindView(R.id.lnDeleteConversation) public LinearLayout lnDeleteConversation;
	@BindView(R.id.lnCall) public LinearLayout lnCall;
	@BindView(R.id.lnCallVideo) public LinearLayout lnCallVideo;
	@BindView(R.id.lnImage)
	public LinearLayout lnImage;

	@BindView(R.id.lineListMember) public View lineListMember;
	@BindView(R.id.lineRenameGroup) public View lineRenameGroup;
	@BindView(R.id.lnSearchMessenger) public LinearLayout lnSearchMessenger;
	@BindView(R.id.viewSearchMessage) public View viewSearchMessage;
	@BindView(R.id.lnShareLink) public RelativeLayout lnShareLink;


	/**
	 * Shared by the delete and leave flows: each creates it just before its request, and its
	 * callbacks dismiss it.
	 */
	private ProgressHUD progressHUD;
	public Unbinder unbinder;
	private Conversation conversation;
	private ImageInfoAdapter adapter;
	/**
	 * May be null; every call site checks it before notifying.
	 */
	private GroupInfoListener listener;
	/**
	 * Filled once in initView. displayAvatar and displayName read this field, while the call,
	 * leave and user-info paths read the cache again themselves.
	 */
	private String myUserID;
	/**
	 * Holds the subscriptions from getAttachmentChat and getUserInfoChat so that onDestroyView can
	 * dispose any request still running before the views are unbound.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * Opens the attachment screen for the current conversation, passing 0 from the image row and 1
	 * from the attachment row below.
	 */
	private final View.OnClickListener clickItemImage = view -> {
		if (getActivity() != null) {
			((ConversationActivity) getActivity()).addFragmentChat(AttachmentInfoFragment.Companion.newInstance(conversation, 0));
		}
	};

	private final View.OnClickListener clickItemAttachment = view -> {
		if (getActivity() != null) {
			((ConversationActivity) getActivity()).addFragmentChat(AttachmentInfoFragment.Companion.newInstance(conversation, 1));
		}
	};

	/**
	 * event call
	 */
	private View.OnClickListener callListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				MISACommon.disableView(view);
				String myUserId = MISACache.getInstance().getString("UserID");
				// getUserID returns the first participant whose id differs from the cached UserID,
				// or "" if there is none; an empty id starts no call.
				String otherUserId = getUserID();
				if (otherUserId.length() > 0) {
					Intent intent = new Intent(getActivity(), OutgoingCallActivity.class);
					intent.putExtra("from", myUserId);
					intent.putExtra("to", otherUserId);
					// The video listener below is identical except that this flag is true.
					intent.putExtra("is_video_call", false);
					getActivity().startActivity(intent);
				}
			} catch (Exception e) {
				MISACommon.handleException(e);
			}
		}
	};

	/**
	 *  event call video
	 */
	private View.OnClickListener callVideoListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				MISACommon.disableView(view);
				String myUserId = MISACache.getInstance().getString("UserID");
				String otherUserId = getUserID();
				if (otherUserId.length() > 0) {
					Intent intent = new Intent(getActivity(), OutgoingCallActivity.class);
					intent.putExtra("from", myUserId);
					intent.putExtra("to", otherUserId);
					intent.putExtra("is_video_call", true);
					getActivity().startActivity(intent);
				}
			} catch (Exception e) {
				MISACommon.handleException(e);
			}
		}
	};

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				if (getActivity() != null) {
					// The back arrow defers to the activity, because this fragment's own
					// onBackPressed override does nothing.
					getActivity().onBackPressed();
				}
			} catch (Exception e) {
				MISACommon.handleException(e);
			}
		}
	};

	private final View.OnClickListener memberListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				MISACommon.disableView(view);
				// The member screen gets the conversation held at tap time, which may have been
				// replaced by onUpdateConversation, and opens only when the host is a
				// ConversationActivity.
				GroupMemberFragment newChatFragment = GroupMemberFragment.newInstance(conversation);
				if (getActivity() instanceof ConversationActivity) {
					((ConversationActivity) getActivity()).addFragmentChat(newChatFragment);
				}
			} catch (Exception e) {
				MISACommon.handleException(e);
			}
		}
	};

	private final View.OnClickListener changeNameListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				// The current name, passed through getStringData, becomes the dialog's initial
				// text.
				CharSequence oldName = MISACommon.getStringData(conversation.getName());
				if (getFragmentManager() != null) {
					EditFromDialog editFromDialog = EditFromDialog.Companion.newInstance(getString(R.string.edit_group_name),
							oldName.toString());
					editFromDialog.setConsumer(new Function1<String, Unit>() {
						@Override
						public Unit invoke(String newName) {
							// On success only the listener is told. This fragment's own title is
							// not set here; it changes through onUpdateConversation when a
							// CONVERSATION_UPDATED broadcast for this conversation arrives.
							conversation.updateConversation(ChatUtil.getInstance().client, newName, "", new StatusListener() {
								@Override
								public void onSuccess() {
									if (listener != null) {
										listener.onRenameGroup(newName);
									}
								}
							});

							// Returning null satisfies the Kotlin Function1<String, Unit>
							// signature from Java; the value is not used.
							return null;
						}
					});

					editFromDialog.show(getFragmentManager());
				}
			} catch (Exception e) {
				MISACommon.handleException(e);
			}
		}
	};
	/**
	 * Both the leave text and the leave row use this listener, so either tap opens the same
	 * confirmation.
	 */
	private final View.OnClickListener outGroupListener = view -> {
		showOutGroupDialog(view);
	};

	/**
	 * Returns Unit so that it can serve as the body of the dialog's Kotlin confirm callback.
	 */
	private Unit startOutGroup() {
		processOutGroup();
		return null;
	}

	private void showOutGroupDialog(View view) {
		try {
			MISACommon.disableView(view);
			if (getFragmentManager() != null) {
				// The dialog takes a title, a description, the confirm label and a callback that
				// runs on confirm; leaving starts only from that callback.
				DialogConfirm dialogConfirm = DialogConfirm.Companion.newInstance(getString(R.string.out_group_chat),
						getString(R.string.description_out_group_chat), getString(R.string.out_group), () -> {
					startOutGroup();
					return null;
				}, false);
				dialogConfirm.show(getParentFragmentManager());
			}
		} catch (Exception e) {
			MISACommon.handleException(e);
		}
	}

	private void showDeleteConversationDialog(View view) {
		if (getFragmentManager() != null) {
			DialogConfirm dialogConfirm = DialogConfirm.Companion.newInstance(getString(R.string.delete_conversation),
					getString(R.string.description_delete_chat), getString(R.string.delete), this::startDeleteConversation, false);
			dialogConfirm.show(getParentFragmentManager());
		}
	}

	private Unit startDeleteConversation() {
		// The progress dialog is created before the request, so the delete callbacks find it
		// non-null and can dismiss it.
		progressHUD = MISACommon.createProgressDialog(getActivity());
		processDeleteConversation();
		return null;
	}

	/**
	 * Reacts only to CONVERSATION_UPDATED, even though the filter also admits CONVERSATION_ADDED.
	 * It reads the Conversation serialized under the "conversation" extra and hands it to
	 * onUpdateConversation on the UI thread.
	 */
	private BroadcastReceiver conversationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			try {
				if (MilatroNotifyEnum.CONVERSATION_UPDATED.getValue().equalsIgnoreCase(intent.getAction())) {
					Bundle bundle = intent.getExtras();
					final Conversation conversation = (Conversation) bundle.getSerializable("conversation");
					if (conversation != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									// The action is checked again inside the runnable, and the
									// update is applied only for CONVERSATION_UPDATED.
									if (MilatroNotifyEnum.CONVERSATION_UPDATED.getValue().equalsIgnoreCase(intent.getAction())) {
										onUpdateConversation(conversation);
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
	 * Left empty, so this fragment adds no back handling of its own; the back arrow goes through
	 * the activity instead.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Both attachment requests start first, whatever the conversation type. The group branch shows
	 * the avatar pair and derived name and hides the call and delete rows. The one-to-one branch
	 * shows the single avatar and description and fetches the other user's details from the
	 * server, leaving lnCall and lnCallVideo at their layout visibility.
	 */
	private void initData() {
		try {
			getAttachmentChat(ETypeAttachmentChat.ATTACHMENT.getValue());
			getAttachmentChat(ETypeAttachmentChat.IMAGE.getValue());
			if (conversation.isGroup()) {
				displayAvatar();
				displayName();
				lnCall.setVisibility(View.GONE);
				lnCallVideo.setVisibility(View.GONE);
				ivAvatar.setVisibility(View.GONE);
				rlAvatarGroup.setVisibility(View.VISIBLE);
				lnDeleteConversation.setVisibility(View.GONE);
				lnOutGroup.setVisibility(View.VISIBLE);
				lnRenameGroup.setVisibility(View.VISIBLE);
				lnListMember.setVisibility(View.VISIBLE);
				lineRenameGroup.setVisibility(View.VISIBLE);
				lineListMember.setVisibility(View.VISIBLE);
				tvDescription.setVisibility(View.GONE);
			} else {
				ivAvatar.setVisibility(View.VISIBLE);
				rlAvatarGroup.setVisibility(View.GONE);
				lnDeleteConversation.setVisibility(View.VISIBLE);
				lnOutGroup.setVisibility(View.GONE);
				lnRenameGroup.setVisibility(View.GONE);
				lnListMember.setVisibility(View.GONE);
				lineListMember.setVisibility(View.GONE);
				lineRenameGroup.setVisibility(View.GONE);
				tvDescription.setVisibility(View.VISIBLE);
				getUserInfoChat();
			}
		} catch (Exception e) {
			MISACommon.handleException(e);
		}
	}

	/**
	 * The text views and their enclosing rows share listeners, so a tap on either one runs the
	 * same action.
	 */
	private void initListener() {
		try {
			ivBack.setOnClickListener(backListener);
			tvChangeGroupName.setOnClickListener(changeNameListener);
			tvMember.setOnClickListener(memberListener);
			tvOutGroup.setOnClickListener(outGroupListener);
			lnOutGroup.setOnClickListener(outGroupListener);
			lnListMember.setOnClickListener(memberListener);
			lnRenameGroup.setOnClickListener(changeNameListener);
			lnDeleteConversation.setOnClickListener(view -> {
				showDeleteConversationDialog(view);
			});
			lnCallVideo.setOnClickListener(callVideoListener);
			lnCall.setOnClickListener(callListener);
			lnImage.setOnClickListener(clickItemImage);
			lnAttachment.setOnClickListener(clickItemAttachment);
		} catch (Exception e) {
			MISACommon.handleException(e);
		}
	}

	/**
	 * đăng ký nhận broadcast cập nhật cuộc trò chuyện
	 */
	private void registerBroadcast() {
		try {
			// One filter covers both the added and the updated action; conversationReceiver sorts
			// them out.
			IntentFilter intentFilter = new IntentFilter(MilatroNotifyEnum.CONVERSATION_ADDED.getValue());
			intentFilter.addAction(MilatroNotifyEnum.CONVERSATION_UPDATED.getValue());
			// Registered on every initView and unregistered in onDestroy.
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(conversationReceiver, intentFilter);
		} catch (Exception e) {
			MISACommon.handleException(e);
		}
	}

	@Override
	public int getLayout() {
		return R.layout.fragment_group_info;
	}

	@Override
	public void initView(View view) {
		try {
			unbinder = ButterKnife.bind(this, view);
			// Must be set before initData. displayAvatar and displayName compare participant ids
			// against the user's chat id (the cached UserID) to skip the current user.
			myUserID = MISACache.getInstance().getString("UserID");
			// Search, share-link and the attachment count start hidden; processCellAttachment
			// shows the count later if the server reports a total above zero.
			viewSearchMessage.setVisibility(View.GONE);
			lnSearchMessenger.setVisibility(View.GONE);
			lnShareLink.setVisibility(View.GONE);
			tvCountAttachment.setVisibility(View.GONE);
			// The adapter is attached before initData so that processCellImage has an adapter
			// ready when the image reply arrives.
			rcvImage.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
			adapter = new ImageInfoAdapter(getContext());
			rcvImage.setAdapter(adapter);
			// initData runs after binding and after myUserID is set, because it writes to bound
			// views and relies on that id.
			initData();
			registerBroadcast();
			initListener();

		} catch (Exception e) {
			MISACommon.handleException(e);
		}
	}

	@Override
	public String getTAG() {
		return GroupInfoFragment.class.getSimpleName();
	}

	/**
	 * Stores the arguments directly on the new instance; no Bundle is used.
	 */
	public static GroupInfoFragment newInstance(Conversation conversation, GroupInfoListener listener) {
		GroupInfoFragment groupInfoFragment = new GroupInfoFragment();
		groupInfoFragment.conversation = conversation;
		groupInfoFragment.listener = listener;
		return groupInfoFragment;
	}

	/**
	 * load avatar trong nhóm
	 */
	private void displayAvatar() {
		try {
			String avatar1 = "";
			String avatar2 = "";
			// Fills at most two slots from the other participants (the current user is matched by
			// the chat id in myUserID) and stops once the second slot is filled. A participant
			// with no avatar URL falls back to the employee lookup. If that lookup returns "", the
			// slot stays empty and the next participant takes it.
			for (User user : conversation.getParticipants()) {
				if (user.getUserId().equalsIgnoreCase(myUserID)) {
					continue;
				}
				if (MISACommon.isNullOrEmpty(user.getAvatarUrl())) {
					if (MISACommon.isNullOrEmpty(avatar1))
						avatar1 = getNameOrAvatarFromDB(user.getUserId(), false);
					else avatar2 = getNameOrAvatarFromDB(user.getUserId(), false);
				} else {
					if (MISACommon.isNullOrEmpty(avatar1))
						avatar1 = user.getAvatarUrl();
					else avatar2 = user.getAvatarUrl();
				}
				if (!MISACommon.isNullOrEmpty(avatar2)) {
					break;
				}
			}


			// avatar1 is loaded even when it is empty, and Glide then shows the default avatar
			// drawable as placeholder and on error.
			Glide.with(getActivity()).load(avatar1).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(ivAvatar1);
			if (!MISACommon.isNullOrEmpty(avatar2)) {
				Glide.with(getActivity()).load(avatar2).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
						.diskCacheStrategy(DiskCacheStrategy.ALL).into(ivAvatar2);
				ivAvatar2.setVisibility(View.VISIBLE);
				// Subtracts the two avatars shown and the current user. For example, 6
				// participants give "+3" and 3 participants hide tvMore; a second avatar is needed
				// before this count is shown at all.
				int total = conversation.getParticipants().size() - 3;
				if (total > 0) {
					tvMore.setVisibility(View.VISIBLE);
					tvMore.setText(String.format("+%s", String.valueOf(total)));
				} else {
					tvMore.setVisibility(View.GONE);
				}
			} else {
				ivAvatar2.setVisibility(View.GONE);
				tvMore.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			MISACommon.handleException(e);
		}

	}

	/**
	 * hiển thị tên cuộc trò chuyện
	 */
	private void displayName() {
		try {
			// A stored name is shown as is; only an empty name is built from participants.
			if (MISACommon.isNullOrEmpty(conversation.getName())) {
				StringBuilder nameBuilder = new StringBuilder();
				// Only the first two participants by list position are looked at, and the current
				// user is skipped. Each name taken adds a trailing ", ", even when the employee
				// lookup returns "".
				for (int i = 0; i < conversation.getParticipants().size(); i++) {
					if (i == 2) {
						break;
					}
					User user = conversation.getParticipants().get(i);
					if (!user.getUserId().equalsIgnoreCase(myUserID)) {
						if (!MISACommon.isNullOrEmpty(user.getName())) {
							nameBuilder.append(user.getName());
							nameBuilder.append(", ");
						} else {
							nameBuilder.append(getNameOrAvatarFromDB(user.getUserId(), true));
							nameBuilder.append(", ");
						}

					}
				}
				// Example: participants [me, A, B, C] build "A, ", which is trimmed to "A" and
				// becomes "A +2". With [me, A] the else branch cuts the last two characters and
				// shows "A". If neither of the first two adds text, the length becomes negative,
				// the call throws, and the catch leaves tvFullName as it was.
				if (conversation.getParticipants().size() > 2) {
					// bỏ dấu ", " cuối cùng trước khi thêm số người còn lại
					nameBuilder.setLength(nameBuilder.length() - 2);
					nameBuilder.append(" +").append(conversation.getParticipants().size() - 2);
					tvFullName.setText(nameBuilder);
				} else {
					tvFullName.setText(nameBuilder.substring(0, nameBuilder.length() - 2));
				}
			} else {
				tvFullName.setText(conversation.getName());
			}
		} catch (Exception e) {
			MISACommon.handleException(e);
		}

	}

	/**
	 * sự kiện khi cuộc trò chuyện được cập nhật
	 */
	public void onUpdateConversation(Conversation conversation) {
		try {
			// Ids are compared without regard to case. A match replaces the stored conversation,
			// which the click handlers then use, and redraws the avatars and name whether or not
			// the conversation is a group.
			if (conversation.getId().equalsIgnoreCase(this.conversation.getId())) {
				this.conversation = conversation;
				displayAvatar();
				displayName();
			}
		} catch (Exception e) {
			MISACommon.handleException(e);
		}

	}

	/**
	 * onRenameGroup fires after a rename succeeds; onOutGroup fires after either leaving the group
	 * or deleting the conversation succeeds.
	 */
	public interface GroupInfoListener {
		void onRenameGroup(String newName);

		void onOutGroup();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Pairs with registerBroadcast in initView and uses the receiver instance held in
			// conversationReceiver.
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(conversationReceiver);
		} catch (Exception e) {
			MISACommon.handleException(e);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Disposing the pending requests before unbind stops replies from reaching views that are
		// no longer bound; clear() leaves the container usable if the view is built again.
		disposables.clear();
		unbinder.unbind();
	}

	/**
	 * lấy ra danh sách tệp đính kèm hoặc hình ảnh của cuộc trò truyện
	 */
	private void getAttachmentChat(int type) {
		try {
			// Asks for page 1 of one attachment type in this conversation, and the reply is routed
			// by that same type.
			CustomParam customParam = new CustomParam();
			customParam.setConv_ID(conversation.getId());
			customParam.setType(type);
			PagingAttachmentParam paging = new PagingAttachmentParam();
			paging.setCustomParam(customParam);
			paging.setPageIndex(1);
			// Results are delivered on the main thread; the order of observeOn and subscribeOn
			// does not change where the work starts, because subscribeOn applies to the upstream
			// subscription.
			ServiceRetrofit.INSTANCE.newInstance().getListAttachmentChat(paging).
					observeOn(AndroidSchedulers.mainThread()).
					subscribeOn(Schedulers.io()).
					subscribe(new Observer<BaseAppResponse<BaseListResponse<AttachmentChatEntity>>>() {
						@Override
						public void onSubscribe(@NotNull Disposable d) {
							disposables.add(d);
						}

						@Override
						public void onNext(@NotNull BaseAppResponse<BaseListResponse<AttachmentChatEntity>> listBaseAppResponse) {

							// Replies that are not successful, and errors, leave the screen
							// unchanged. IMAGE goes to the image strip and any other type to the
							// attachment count.
							if (listBaseAppResponse.getSuccess()) {
								if (type == ETypeAttachmentChat.IMAGE.getValue()) {
									processCellImage(listBaseAppResponse.getData());
								} else {
									processCellAttachment(listBaseAppResponse.getData());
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
			e.printStackTrace();
		}
	}

	/**
	 * lấy ra tên hiển thị hoặc avatar của nhân viên
	 */
	private String getNameOrAvatarFromDB(String userID, boolean isLoadName) {
		// Returns "" when no employee matches or when something throws; callers put that result
		// straight into the avatar or name.
		String result = "";
		try {
			String companyCode = MISACache.getInstance().getString("CompanyCode");

			for (EmployeeEntity employee : ChatActivity.listAllEmployee) {
				// A chat user id is matched against the MD5 of the cached CompanyCode joined with
				// the EmployeeID, compared without regard to case, across
				// ChatActivity.listAllEmployee.
				if (MISACommon.encryptMD5(companyCode + employee.EmployeeID).equalsIgnoreCase(userID)) {
					if (isLoadName) {
						result = employee.FullName;
					} else {

						// Fills the image-handler string resource with the base URL, employee id,
						// company code, 150, 150 and today's date formatted as ddMMyyyy.
						result = getString(R.string.string_image_handler, Config.BASE_URL, employee.EmployeeID, MISACache.getInstance().getString("CompanyCode"),
								String.valueOf(150),
								String.valueOf(150),
								DateTimeUtils.convertDateToString(Calendar.getInstance().getTime(), "ddMMyyyy"));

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
	 * load và hiển thị tệp đính kèm
	 */
	private void processCellAttachment(BaseListResponse<AttachmentChatEntity> baseListResponse) {
		try {
			// A null or zero total leaves the count hidden, as initView set it.
			if (baseListResponse.getTotal() != null && baseListResponse.getTotal() > 0) {
				tvCountAttachment.setVisibility(View.VISIBLE);
				tvCountAttachment.setText(String.valueOf(baseListResponse.getTotal()));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * load và hiển thị hình ảnh trong cuộc trò truyện
	 */
	private void processCellImage(BaseListResponse<AttachmentChatEntity> baseListResponse) {
		try {
			// Only a positive total replaces the adapter data; otherwise the strip keeps what it
			// had, which is empty after initView.
			if (baseListResponse.getTotal() != null && baseListResponse.getTotal() > 0) {
				adapter.setNewData(baseListResponse.getPageData());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * delete conversation
	 */
	private void processDeleteConversation() {
		try {
			// The error callback dismisses the progress dialog on the UI thread and does nothing
			// else, so the screen stays open.
			conversation.delete(ChatUtil.getInstance().client, new StatusListener() {

				@Override
				public void onError(MilatroError error) {
					super.onError(error);
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (progressHUD != null) {
								progressHUD.dismiss();
							}
						}
					});

				}

				@Override
				public void onSuccess() {
					// On success the listener is told, OnDeleteConversationEvent is posted on the
					// default EventBus, and the host activity is finished, which closes this
					// screen as well.
					if (progressHUD != null) {
						progressHUD.dismiss();
					}
					if (listener != null) {
						listener.onOutGroup();
					}
					EventBus.getDefault().post(new OnDeleteConversationEvent(conversation));
					if (getActivity() != null) {
						getActivity().finish();
					}
				}
			});

		} catch (Exception e) {
			MISACommon.handleException(e);
		}
	}

	/**
	 * hàm xử lý rời nhóm
	 */
	private void processOutGroup() {
		try {
			// Only the current user's own User object is passed for removal; the loop stops at the
			// first id match.
			String myID = MISACache.getInstance().getString("UserID");
			ArrayList<User> listUser = new ArrayList<>();
			for (User user : conversation.getParticipants()) {
				if (user.getUserId().equalsIgnoreCase(myID)) {
					listUser.add(user);
					break;
				}
			}
			// If the current user is not among the participants, nothing is sent and no progress
			// dialog appears.
			if (!listUser.isEmpty()) {
				progressHUD = MISACommon.createProgressDialog(getActivity());
				conversation.removeParticipants(ChatUtil.getInstance().client, listUser, new CallbackListener<List<User>>() {
					@Override
					public void onError(MilatroError error) {
						super.onError(error);
						// After an error the dialog is dismissed only while the fragment is still
						// attached to an activity.
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressHUD.dismiss();
								}
							});
						}
					}

					@Override
					public void onSuccess(List<User> users) {
						// Success follows the same path as deletion: listener, EventBus event,
						// then finish.
						progressHUD.dismiss();
						if (listener != null) {
							listener.onOutGroup();
						}
						EventBus.getDefault().post(new OnDeleteConversationEvent(conversation));
						if (getActivity() != null) {
							getActivity().finish();
						}
					}
				});
			}
		} catch (Exception e) {
			MISACommon.handleException(e);
			// The catch also dismisses the dialog, in case it was created before the exception.
			if (progressHUD != null) {
				progressHUD.dismiss();
			}
		}
	}


	/**
	 * lấy ra tên hiển thị của người trong cuộc trò chuyện nhắn đơn
	 */
	private void getUserInfoChat() {
		try {
			// Starts with the cached id and swaps in the first other participant; if there is no
			// other participant, the request is sent with the user's own id.
			String userID = MISACache.getInstance().getString("UserID");
			for (User user : conversation.getParticipants()) {
				if (!user.userId.equalsIgnoreCase(userID)) {
					userID = user.userId;
					break;
				}
			}
			ServiceRetrofit.INSTANCE.newInstance().getUserInfoChat(userID).
					observeOn(AndroidSchedulers.mainThread()).
					subscribeOn(Schedulers.io()).
					subscribe(new Observer<BaseAppResponse<ArrayList<UserChatInfoEntity>>>() {
						@Override
						public void onSubscribe(@NotNull Disposable d) {
							disposables.add(d);
						}

						@Override
						public void onNext(@NotNull BaseAppResponse<ArrayList<UserChatInfoEntity>> arrayListBaseAppResponse) {
							if (arrayListBaseAppResponse.getSuccess()) {
								if (CollectionUtils.isNotEmpty(arrayListBaseAppResponse.getData())) {
									// Only the first entry of the reply is used, and its avatar
									// path is appended to the Retrofit base URL.
									UserChatInfoEntity userChatInfoEntity = arrayListBaseAppResponse.getData().get(0);
									if (userChatInfoEntity != null) {
										ivAvatar.setAvatarFromUrl(ServiceRetrofit.INSTANCE.getBaseUrl() + userChatInfoEntity.getAvatarUrl());
										tvFullName.setText(userChatInfoEntity.getDisplayName());
										// The description is "position - unit". With only a unit,
										// the text is the unit alone. It is hidden only when both
										// parts are null.
										StringBuilder description = new StringBuilder();
										if (userChatInfoEntity.getJobPositionName() != null) {
											description.append(userChatInfoEntity.getJobPositionName());
											// Each part sets the text as soon as it is appended,
											// so the final text matches the whole builder.
											tvDescription.setText(description.toString());
										}
										if (userChatInfoEntity.getOrganizationUnitName() != null) {
											if (description.length() > 0) {
												description.append(" - ");
											}
											description.append(userChatInfoEntity.getOrganizationUnitName());
											tvDescription.setText(description.toString());
										}
										if (userChatInfoEntity.getJobPositionName() == null && userChatInfoEntity.getOrganizationUnitName() == null) {
											tvDescription.setVisibility(View.GONE);
										}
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
			e.printStackTrace();
		}
	}

	/**
	 * hàm xử lý lấy id người nhắn tin đơn trong nhóm
	 */
	private String getUserID() {
		// Callers treat the empty default as "no other participant" and start no call.
		String otherUserId = "";
		try {
			String myUserId = MISACache.getInstance().getString("UserID");
			for (User user : conversation.getParticipants()) {
				if (!user.getUserId().equalsIgnoreCase(myUserId)) {
					otherUserId = user.getUserId();
					break;
				}
			}
		} catch (Exception e) {
			MISACommon.handleException(e);
		}
		return otherUserId;
	}
}
