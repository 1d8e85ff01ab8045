/*
 * Shows one group's detail screen: a header with name, description, privacy and member count, a
 * cover image, a strip of member avatars and a paged feed of the group's posts, plus actions to
 * join, invite, leave, pin, delete and change the cover. Clicks and adapter callbacks call
 * GroupDetailPresenter, whose results come back through the IGroupDetailFragmentView overrides or
 * through lambdas passed with each call. mGroupOverview is the shared state behind nearly every
 * visibility rule, and date, canLoadMore and isProcessingLoadMore together hold the feed's paging
 * position. initView wires views first and loads data 200 ms later; refreshData resets paging and
 * reloads everything. A new cover goes through pick or capture, then GroupImageCropActivity, then
 * onActivityResult.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.customview.bottomsheets.postoption.EPostOption
import com.cyretro.c.amis.customview.bottomsheets.postoption.PostOptionBottomSheet
import com.cyretro.c.amis.customview.dialogs.DialogDownloadFile
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.group.UserGroup
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment
import com.cyretro.c.amis.data.entities.newsfeed.CreatePostNewsFeedItemEntity
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.enums.EUserStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.data.model.DeleteGroupParam
import com.cyretro.c.amis.data.model.FieldNameAndValue
import com.cyretro.c.amis.data.model.GroupOverview
import com.cyretro.c.amis.data.model.UpdateBannerParam
import com.cyretro.c.amis.data.model.UserAdmin
import com.cyretro.c.amis.data.model.UserOut
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.InsertPostSuccessEvent
import com.cyretro.c.amis.screen.main.applist.group.GroupActivity
import com.cyretro.c.amis.screen.main.applist.group.creategroup.CreateGroupFragment
import com.cyretro.c.amis.screen.main.applist.group.creategroup.groupmanager.GroupManagerListFragment
import com.cyretro.c.amis.screen.main.applist.group.groupdetail.approvallist.ApprovalListFragment
import com.cyretro.c.amis.screen.main.applist.group.groupdetail.banner.GroupImageCropActivity
import com.cyretro.c.amis.screen.main.applist.group.groupdetail.leavegroupdialog.LeaveGroupDialog
import com.cyretro.c.amis.screen.main.applist.group.listmember.ListGroupMemberFragment
import com.cyretro.c.amis.screen.main.applist.group.searchpostingroup.SearchPostInGroupFragment
import com.cyretro.c.amis.screen.main.applist.group.selectMember.SelectMemberFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.OrganizationScopeListBottomSheet
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.bottomsheet.BottomSheetProfileChooseOption
import com.cyretro.c.amis.screen.main.applist.newfeed.createpost.CreatePostActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EScreenPushEvent
import com.cyretro.c.amis.screen.main.applist.newfeed.events.RefreshListData
import com.cyretro.c.amis.screen.main.applist.newfeed.hashtag.HashtagDetailFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.notification.notificationdetail.NewFeedNotificationDetailActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.reactionbottomsheet.ReactionBottomSheet
import com.cyretro.c.amis.screen.main.applist.newfeed.savedpost.SavedFolderFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.viewcount.ViewCountDetailBottomSheet
import com.cyretro.c.amis.screen.main.applist.newfeed.VoteDetailBottomSheet
import com.cyretro.c.amis.screen.notes.NoteActivity
import com.cyretro.c.amis.services.ServiceRetrofit

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.fragment_group_detail.*
import kotlinx.android.synthetic.main.fragment_group_detail.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GroupDetailFragment : BaseFragment<GroupDetailPresenter>(), IGroupDetailFragment.IGroupDetailFragmentView, IBaseView {

    /**
     * True while a next-page request is in flight. The scroll listener sets it and skips new
     * requests while it is set; processData and refreshData clear it, so at most one load-more
     * request runs at a time.
     */
    var isProcessingLoadMore: Boolean = false
    /**
     * Set only by newInstance and never read from the arguments bundle. Presenter calls that need
     * a non-null Int substitute 0 when it is null.
     */
    var groupId: Int? = null
    var mGroupOverview: GroupOverview? = null
    /**
     * Name shown in the invitation banner text built by initViewInvited.
     */
    private var senderName: String = ""
    /**
     * Invoked when the group is left or deleted and also on every back click, before or after the
     * screen closes.
     */
    private var mLeaveOutGroupConsumer: (() -> Unit)? = null
    /**
     * Controls the invitation banner in initViewInvited; both banner buttons reset it to false and
     * hide the banner locally.
     */
    private var isInvited: Boolean = false
    /**
     * Called at the start of setPinGroupSuccess, for both pin and unpin results.
     */
    private var pingroupConsumer: (() -> Unit)? = null
    /**
     * When true, initView opens ApprovalListFragment as soon as the first overview arrives.
     */
    private var showRequestJoinGroup: Boolean = false
    /**
     * Becomes true on refresh and stays true only while each loaded page holds exactly 10 posts;
     * an empty or shorter page stops paging.
     */
    private var canLoadMore: Boolean = false
    /**
     * Passed as the bottom sheet type when no cover exists; PROFILE_EXISTSED_IMAGE is the type
     * used when editing an existing cover.
     */
    private val PROFILE_NEW_IMAGE = 1
    /**
     * Request codes routed by onActivityResult. The non-edit codes tag the crop as IMAGE_NEW and
     * the _EDIT codes tag it as IMAGE_EXISTS.
     */
    val REQUEST_PICK = 123
    private val PROFILE_EXISTSED_IMAGE = 2
    val REQUEST_CAPTURE = 456
    var REQUEST_CAPTURE_EDIT = 334
    val REQUEST_PICK_EDIT = 223
    /**
     * userGroupID of the member chosen as the next admin in the leave flow. It is sent as
     * UserAdmin when the viewer is the last admin, and it is handed back to SelectMemberFragment
     * to preselect that member.
     */
    var mUserGroupIDSelect: Int? = null
    /**
     * Filled by getUserInformationSuccess. Its isLastAdmin flag decides the leave payload, and it
     * is passed to LeaveGroupDialog.
     */
    private var mGroupUserInformation: GroupOverview? = null
    /**
     * Paging cursor: the modifiedDate of the last loaded post. An empty value means the next
     * response is treated as the first page.
     */
    private var date = ""
    /**
     * Absolute path of the file created for the camera. Capture results are read back from it
     * because the camera returns no data of its own.
     */
    private var currentPhotoPath: String? = null
    /**
     * Created in initRecyclerView. refreshData, processData and checkPermissionCreatePost all use
     * it, so they must not run before initView.
     */
    lateinit var adapter: NewsFeedAdapter

    companion object {

        /**
         * Stores the group id and both callbacks directly on the instance; the arguments bundle
         * stays empty.
         */
        fun newInstance(groupId: Int?, pinGroupSuccessConsumer: (() -> Unit)? = null, mLeaveOutGroupConsumer: (() -> Unit)? = null): GroupDetailFragment {
            val bundle = Bundle()
            val instance = GroupDetailFragment()
            instance.arguments = bundle
            instance.groupId = groupId
            instance.pingroupConsumer = pinGroupSuccessConsumer
            instance.mLeaveOutGroupConsumer = mLeaveOutGroupConsumer
            return instance
        }

        /**
         * Same as the shorter variant, and also sets the invitation flag, the sender name and
         * whether to open the approval list once the overview loads.
         */
        fun newInstance(showRequestJoinGroup: Boolean, senderName: String = "", isInvited: Boolean = false, groupId: Int?,
                        pinGroupSuccessConsumer: (() -> Unit)? = null,
                        mLeaveOutGroupConsumer: (() -> Unit)? = null): GroupDetailFragment {
            val bundle = Bundle()
            val instance = GroupDetailFragment()
            instance.arguments = bundle
            instance.groupId = groupId
            instance.showRequestJoinGroup = showRequestJoinGroup
            instance.pingroupConsumer = pinGroupSuccessConsumer
            instance.mLeaveOutGroupConsumer = mLeaveOutGroupConsumer
            instance.isInvited = isInvited
            instance.senderName = senderName
            return instance
        }
    }

    /**
     * Wires every click handler once from initView, before any data arrives. Handlers read
     * mGroupOverview when clicked, so clicks made before the first load see a null overview and
     * fall back to defaults such as "" and 0.
     */
    private fun initListener() {
        try {
            // Declining only hides the banner on this screen; no presenter call is made.
            tvNoThank.setOnClickListener {
                MISACommon.disableView(it)
                isInvited = false
                initViewInvited()
            }
            // Accepting hides the banner and then joins exactly as tvJoinGroup does.
            tvAcceptJoinGroup.setOnClickListener {
                MISACommon.disableView(it)
                isInvited = false
                initViewInvited()
                clickJoinGroup()
            }
            tvCancelJoinGroup.setOnClickListener {
                MISACommon.disableView(it)
                // Serializes the overview's user to JSON and parses it as a UserGroup, so fields
                // whose JSON names match are copied into the list sent to reject.
                val listUserGroup = arrayListOf(
                        Gson().fromJson(Gson().toJson(mGroupOverview?.user), UserGroup::class.java))
                mPresenter.reject(
                        mGroupOverview?.group?.groupName ?: "", groupId
                                ?: 0, listUserGroup
                ) {
                    refreshData()
                }
            }
            searchView.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(if (mActivity is GroupActivity) R.id.container else R.id.flRoot,
                        SearchPostInGroupFragment.newInstance(groupId))
            }
            // Clears the pull indicator at once instead of waiting for the reload to finish.
            swipeRefreshLayout.setOnRefreshListener {
                swipeRefreshLayout.isRefreshing = false
                refreshData()
            }
            tvApprove.setOnClickListener {
                MISACommon.disableView(it)
                // The callback refreshes the whole screen when the approval list reports back, so
                // member counts and pending numbers are reloaded.
                navigator.addFragment(if (mActivity is GroupActivity) R.id.container else R.id.flRoot, ApprovalListFragment.newInstance(groupId, mGroupOverview?.group?.groupName) {
                    refreshData()
                })
            }
            // Pops this fragment when hosted in GroupActivity or NoteActivity and finishes any
            // other host; the leave callback runs in either case.
            imgBack.setOnClickListener {
                if (mActivity is GroupActivity || mActivity is NoteActivity) {
                    navigator.popFragment()
                } else {
                    mActivity.finish()
                }
                mLeaveOutGroupConsumer?.invoke()
            }
            tvSelectMember.setOnClickListener {
                MISACommon.disableView(it)
                // `it` is the selected member list. A viewer who is not a group admin, with isMisa
                // false, who is an active member of a privacy-2 group sends invitations instead:
                // for example privacy 2, status USER_ACTIVE and isAdminGroup false goes to
                // invitePeopleToGroup and returns. Every other case adds the members directly and
                // then reloads the avatar strip.
                navigator.addFragment(if (mActivity is GroupActivity) R.id.container else R.id.flRoot,
                        SelectMemberFragment.newInstance(true, getString(R.string.add_member), false, groupId) {
                            if (!MISACommon.isMisa() && !(mGroupOverview?.isAdminGroup == true)) {
                                if (mGroupOverview?.user != null) {
                                    if (mGroupOverview?.group?.groupPrivacy == 2 && mGroupOverview?.user?.userStatus == EUserStatus.USER_ACTIVE.state) {
                                        mPresenter.invitePeopleToGroup(groupId
                                                ?: 0, it) {}
                                        return@newInstance
                                    }
                                }
                            }
                            mPresenter.addMember(mGroupOverview?.group?.groupName ?: "", groupId ?: 0, it, mGroupOverview?.group?.groupApprovalType) {
                                getListMemberInGroup()
                            }
                        })
            }
            imgOption.setOnClickListener {
                MISACommon.disableView(it)
                // The sheet receives the overview and the current pin flag, and its choice is
                // dispatched by option ID.
                GroupOptionBottomSheet(mGroupOverview, mGroupOverview?.user?.pinInSidebar) {
                            when (it.ID) {
                                EOption.MANAGER_GROUP.value -> {
                                    navigator.addFragment(if (mActivity is GroupActivity) R.id.container else R.id.flRoot,
                                            GroupManagerListFragment.newInstance())
                                }
                                EOption.MEMBER.value -> {
                                    navigator.addFragment(if (mActivity is GroupActivity) R.id.container else R.id.flRoot,
                                            ListGroupMemberFragment.newInstance(mGroupOverview, groupId, mGroupOverview?.group?.groupName ?: "", mGroupOverview?.group?.groupApprovalType
                                            ) {
                                                getListMemberInGroup()
                                            })
                                }
                                EOption.LEAVE_GROUP.value -> {
                                    showLeaveDialog(null)
                                }
                                EOption.PIN.value -> {
                                    // Writes 1 into the pin field of the viewer's
                                    // NewsfeedUserGroup row, keyed by the viewer's userGroupID;
                                    // UN_PIN writes 0. setPinGroupSuccess then flips the local
                                    // flag.
                                    mPresenter.setPinGroup(UpdateBannerParam("NewsfeedUserGroup", "UserGroupID", mGroupOverview?.user?.userGroupID, FieldNameAndValue(null, 1)))
                                }
                                EOption.UN_PIN.value -> {
                                    mPresenter.setPinGroup(UpdateBannerParam("NewsfeedUserGroup", "UserGroupID", mGroupOverview?.user?.userGroupID, FieldNameAndValue(null, 0)))
                                }
                                EOption.DELETE_GROUP.value -> {
                                    // Deletion runs only after confirmation; deleteGroupSuccess
                                    // closes the screen.
                                    val dialog = DialogMessage.newInstance("", getString(R.string.confirm_delete_group))
                                    dialog.setOnClickAccept {
                                        mPresenter.deleteGroup(groupId)
                                    }
                                    dialog.show(fragmentManager!!)

                                }
                                EOption.SETTING.value -> {
                                    navigator.addFragment(if (mActivity is GroupActivity) R.id.container else R.id.flRoot,
                                            CreateGroupFragment.newInstance(mGroupOverview) {
                                                refreshData()
                                            })
                                }
                            }
                        }.show(mActivity.supportFragmentManager, GroupOptionBottomSheet::class.java.simpleName)
            }
            // Camera and edit icons open the same chooser with different types, which later select
            // different request codes.
            ivGroupTakePhoto.setOnClickListener {
                disableView(it)
                showBottomSheetOptionBanner(PROFILE_NEW_IMAGE)
            }
            ivGroupEdit.setOnClickListener {
                disableView(it)
                showBottomSheetOptionBanner(PROFILE_EXISTSED_IMAGE)
            }
            tvJoinGroup.setOnClickListener {
                MISACommon.disableView(it)
                clickJoinGroup()
            }
            llListMemberGroup.setOnClickListener {
                disableView(it)
                navigator.addFragment(if (mActivity is GroupActivity) R.id.container else R.id.flRoot,
                        ListGroupMemberFragment.newInstance(mGroupOverview, groupId, mGroupOverview?.group?.groupName ?: "", mGroupOverview?.group?.groupApprovalType
                        ) {
                            getListMemberInGroup()
                        })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun clickJoinGroup() {
        // Builds a UserGroup for the current user from cached preferences, converting
        // organizationUnitID to a string, and submits it with the group's approval type. The
        // screen refreshes once the presenter calls back.
        mPresenter.addMember(mGroupOverview?.group?.groupName ?: "", groupId
                ?: 0, arrayListOf(UserGroup(userID = AppPreferences.cacheUser.userID,
                tenantID = AppPreferences.cacheUserDetail.tenantID,
                fullName = AppPreferences.cacheUserDetail.fullName,
                email = AppPreferences.cacheUserDetail.email,
                organizationUnitID = AppPreferences.cacheUserDetail.organizationUnitID.toString(),
                organizationUnitName = AppPreferences.cacheUserDetail.organizationUnitName,
                employeeCode = AppPreferences.cacheUserDetail.employeeCode,
                jobPositionName = AppPreferences.cacheUserDetail.jobPositionName
        )), mGroupOverview?.group?.groupApprovalType) {
            refreshData()
        }
    }

    /**
     * Sets up the feed list. The adapter starts with a single CreatePostNewsFeedItemEntity at
     * index 0, the create-post row, which processData and checkPermissionCreatePost may later drop
     * or re-add.
     */
    private fun initRecyclerView() {
        try {
            val mLayoutManager = LinearLayoutManager(mActivity)
            rvData.layoutManager = mLayoutManager
            adapter = NewsFeedAdapter(mActivity, object : NewsFeedAdapter.ItemListener {
                // The create callbacks open CreatePostActivity flagged as inside a group and
                // differ only in TYPE_CREATE and IS_SHOW_PHOTO; only onClickCreatePost also passes
                // the group's name and ID.
                override fun createVote() {
                    val intent = Intent(mActivity, CreatePostActivity::class.java)
                    intent.putExtra("TYPE_CREATE", PostType.TYPE_VOTE)
                    intent.putExtra("IS_SHOW_PHOTO", false)
                    intent.putExtra(MISAConstant.IS_CREATE_POST_INSIDE_GROUP, true)
                    mActivity?.navigator?.startActivity(intent)
                }

                override fun createIdea() {
                    val intent = Intent(mActivity, CreatePostActivity::class.java)
                    intent.putExtra(MISAConstant.IS_CREATE_POST_INSIDE_GROUP, true)
                    intent.putExtra("TYPE_CREATE", PostType.TYPE_INNOVATION)
                    mActivity?.navigator?.startActivity(intent)
                }

                override fun createPhoto() {
                    val intent = Intent(mActivity, CreatePostActivity::class.java)
                    intent.putExtra("TYPE_CREATE", PostType.TYPE_STATUS)
                    intent.putExtra("IS_SHOW_PHOTO", true)
                    intent.putExtra(MISAConstant.IS_CREATE_POST_INSIDE_GROUP, true)
                    mActivity?.navigator?.startActivity(intent)
                }

                override fun createShare() {
                    val intent = Intent(mActivity, CreatePostActivity::class.java)
                    intent.putExtra("TYPE_CREATE", PostType.TYPE_STATUS)
                    intent.putExtra(MISAConstant.IS_CREATE_POST_INSIDE_GROUP, true)
                    mActivity?.navigator?.startActivity(intent)
                }

                // Opens the post with the keyboard hidden and passes the isAdminGroup result as
                // IS_ADMIN.
                override fun onClickViewDetail(postItem: PostEntity, position: Int) {
                    val intent = Intent(mActivity, PostDetailActivity::class.java)
                    intent.putExtra("IS_SHOW_KEY_BROAD", false)
                    intent.putExtra("POST_ITEM", postItem)
                    intent.putExtra("POSITION", position)
                    intent.putExtra("INSIDE_GROUP", true)
                    intent.putExtra("IS_ADMIN", isAdminGroup())
                    intent.putExtra("NAVIGATE_FROM", EScreenPushEvent.NEWS_FEED_FRAGMENT.code)
                    navigator.startActivity(intent)
                }

                override fun onClickComment(postItem: PostEntity, position: Int, isShowKeyBroad: Boolean, isScrollToBottom: Boolean) {
                    // A post with locked comments shows a message instead of opening the detail
                    // screen.
                    if (postItem.IsLockComment == true) {
                        showMessage(getString(R.string.lock_comment))
                    } else {
                        val intent = Intent(mActivity, PostDetailActivity::class.java)
                        intent.putExtra("IS_SHOW_KEY_BROAD", isShowKeyBroad)
                        intent.putExtra("POST_ITEM", postItem)
                        intent.putExtra("POSITION", position)
                        intent.putExtra("NAVIGATE_FROM", EScreenPushEvent.NEWS_FEED_FRAGMENT.code)
                        intent.putExtra("NEED_SCROLL_BOTTOM", isScrollToBottom)
                        intent.putExtra("IS_ADMIN", isAdminGroup())
                        intent.putExtra("INSIDE_GROUP", true)
                        navigator.startActivity(intent)
                    }
                }

                override fun sendVote(pollDetail: PollDetail, adapterPosition: Int) {
                    try {
                        // The voted item is redrawn only when the presenter's callback fires.
                        mPresenter.sendVote(pollDetail, adapterPosition) {
                            adapter.notifyItemChanged(adapterPosition)
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

                override fun onHashtagClick(newfeedHashtag: NewfeedHashtag) {
                    navigator.addFragment(R.id.frMainGroup, HashtagDetailFragment(newfeedHashtag))
                }

                override fun onClickCreatePost() {
                    val intent = Intent(mActivity, CreatePostActivity::class.java)
                    intent.putExtra(MISAConstant.IS_CREATE_POST_INSIDE_GROUP, true)
                    intent.putExtra(MISAConstant.GROUP_NAME, mGroupOverview?.group?.groupName)
                    intent.putExtra(MISAConstant.GROUP_ID, mGroupOverview?.group?.groupID)
                    intent.putExtra(MISAConstant.IS_CREATE_POST_INSIDE_GROUP, true)
                    mActivity?.navigator?.startActivity(intent)
                }

                override fun onClickPostOption(postItem: PostEntity, position: Int) {
                    // Asks the presenter whether the viewer may edit or has saved the post, then
                    // shows the options with isAdmin false. Group-admin rights are added inside
                    // showPostOption from the overview.
                    mPresenter.checkActionWithPost(postItem.postID
                            ?: 0, postItem.authorID ?: "", postItem.postType, true) { isEdit, isSaved ->
                        showPostOption(isEdit, postItem, position, isSaved, false)
                    }
                }

                override fun onClickReactionList(postLikes: ArrayList<PostLikeEntity>?) {
                    fragmentManager?.let {
                        ReactionBottomSheet(postLikes).show(it)
                    }
                }

                // The safe cast yields null for the create-post row, so no local change happens
                // for it. When isLikeClick is false, the post's like list is updated on screen
                // before the server call. Example: an entry for user A with likeType 1 and a new
                // entity for A with likeType 3 updates that entry to 3 and marks it liked, with no
                // new entry added. insertPostLike is sent in every case.
                override fun onLikeOrDislike(postLikeEntity: PostLikeEntity, position: Int, isLikeClick: Boolean, isDislike: Boolean) {
                    try {
                        val itemAt = adapter.data[position] as? PostEntity
                        if (!isLikeClick) {
                            if (itemAt?.postLikes.isNullOrEmpty()) {
                                itemAt?.postLikes = arrayListOf(postLikeEntity)
                            } else {
                                var isExistedCurrentUser = false
                                for (i in itemAt?.postLikes ?: arrayListOf()) {
                                    if (i.userID == postLikeEntity.userID) {
                                        i.likeType = postLikeEntity.likeType
                                        i.isLike = true
                                        isExistedCurrentUser = true
                                        break
                                    }
                                }
                                if (isExistedCurrentUser == false) {
                                    itemAt?.postLikes?.add(postLikeEntity)
                                }
                            }
                            adapter.notifyItemChanged(position)
                        }
                        mPresenter.insertPostLike(postLikeEntity)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

                override fun onPollImageClick(pollDetail: PollDetail?, imagePosition: Int) {
                    try {
                        // Maps each poll option image to a full link and opens the viewer at
                        // imagePosition plus one.
                        MISACommon.viewImage(mActivity, pollDetail?.listOption?.map { MISACommon.getLinkImage(mActivity, it.optionImage) } as ArrayList<String>, imagePosition + 1)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

                override fun onShowVoteDetail(optionId: String, description: String) {
                    try {
                        // Fetches the answers for the option first and shows the sheet from the
                        // callback, only while a fragment manager is attached.
                        mPresenter.getPollAnswerByOptionID(optionId, description) { listAnswer ->
                            fragmentManager?.let {
                                VoteDetailBottomSheet(description, listAnswer).show(it)
                            }
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

                override fun onViewCountClick(integer: Int?, totalCount: Int) {
                    // Nothing opens when there are no views to list.
                    if (totalCount > 0) {
                        try {
                            val viewCountDetailBottomSheet = ViewCountDetailBottomSheet.newInstance(integer
                                    ?: 0, totalCount)
                            viewCountDetailBottomSheet.show(fragmentManager!!)
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                }

                override fun onPostScopeClick(list: List<String>?) {
                    try {
                        // The scope sheet opens only for a non-empty list.
                        if (!list.isNullOrEmpty()) {
                            fragmentManager?.let {
                                OrganizationScopeListBottomSheet(list as ArrayList<String>).show(it)
                            }
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

                override fun viewAllBirthdayList(isSelectAll: Boolean) {
                    val intent = Intent(mActivity, NewFeedNotificationDetailActivity::class.java)
                    intent.putExtra("IS_SELECT_ALL_FIRST_TIME", isSelectAll)
                    navigator.startActivity(intent)
                }

                override fun sendBirthdayMessage(birthdayItem: HRNotifyItem) {
                }

                override fun onClickViewUserInfo(postItem: PostEntity) {
                    val intent = Intent(mActivity, AuthorProfileActivity::class.java)
                    // The profile screen receives JSON holding only the author's ID and name.
                    intent.putExtra(AuthorProfileActivity.USER_OBJECT, MISACommon.convertObjectToJson(
                            UserInfoNewFeed(userID = postItem.authorID, fullName = postItem.authorName)))
                    navigator.startActivity(intent)
                }
            }, true, { file ->
                try {
                    // From API 23 on, the download starts at once when write permission is
                    // granted. Otherwise the permission is requested with code 1000 and
                    // startDownload is still called in the same step. Below API 23 no runtime
                    // check is made.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (mActivity?.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            startDownload(file)
                        } else {
                            mActivity?.let {
                                ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1000)
                            }
                            startDownload(file)
                        }
                    } else {
                        startDownload(file)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
            adapter.setData(arrayListOf(CreatePostNewsFeedItemEntity()))
            rvData.adapter = adapter
            // Loads the next page when the last visible row is within 10 of the end. Example: 25
            // items with row 15 last visible gives 25 <= 25, so a request is made. A request also
            // needs network, no load in flight, canLoadMore, a non-empty date cursor (so the first
            // page must have loaded) and a real visible position.
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        val totalItemCount = mLayoutManager.itemCount
                        val lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition()
                        if (!isProcessingLoadMore && totalItemCount <= (lastVisibleItemPosition + 10)) {
                            if (canLoadMore && date.isNotEmpty()) {
                                if (lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                                    isProcessingLoadMore = true
                                    mPresenter.getListNewsFeed(groupId, date, false, false) {
                                        processData(it)
                                    }
                                }
                            }
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the avatar view and loads the avatar of the member at index; callers keep index below
     * the list size.
     */
    private fun setAvatarMemberInGroup(img: AvatarView, index: Int, listUserGroup: ArrayList<UserGroup>) {
        img.visibility = View.VISIBLE
        img.setAvatarFromId(listUserGroup[index].userID)
    }

    /**
     * Only approval-pending and active member statuses count as non-admin. Any other status makes
     * this return true. A null user counts as admin only when the overview marks the viewer as a
     * group admin. The result is passed as IS_ADMIN to the post detail screen.
     */
    private fun isAdminGroup(): Boolean {
        if (mGroupOverview?.user == null) {
            return mGroupOverview?.isAdminGroup == true && !MISACommon.isMisa()
        }
        if (mGroupOverview?.user?.userStatus == EUserStatus.USER_APPROVAL.state
                || mGroupOverview?.user?.userStatus == EUserStatus.USER_ACTIVE.state) {
            return false
        }
        return true
    }

    /**
     * An active member leaves with only their own UserOut. Otherwise, when mGroupUserInformation
     * marks the viewer as the last admin, the request also carries the successor chosen in the
     * leave dialog; in every other case only UserOut is sent.
     */
    private fun mLeaveGroupOptionUserAndAdmin() {
        try {
            if (mGroupOverview?.user?.userStatus == EUserStatus.USER_ACTIVE.state) {
                val mUserOut = UserOut(mGroupOverview?.user?.userGroupID)
                mPresenter.onLeftOutGroup(DeleteGroupParam(mUserOut))
                return
            }
            if (mGroupUserInformation?.isLastAdmin == true) {
                val mUserOut = UserOut(mGroupOverview?.user?.userGroupID)
                val mUserAdmin = UserAdmin(mUserGroupIDSelect)
                mPresenter.onLeftOutGroup(DeleteGroupParam(mUserOut, mUserAdmin))
            } else {
                val mUserOut = UserOut(mGroupOverview?.user?.userGroupID)
                mPresenter.onLeftOutGroup(DeleteGroupParam(mUserOut))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Runs only if some app can handle the capture intent. The output file is created first, and
     * its path is saved in currentPhotoPath. The file is shared through FileProvider with the
     * authority packageName + ".provider", and requestCap tells onActivityResult whether this is a
     * new or an edited cover.
     */
    fun openCameraFromDevice(requestCap: Int) {
        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (takePictureIntent.resolveActivity(mActivity!!.packageManager) != null) {
                var photoOutputUri: Uri? = null
                // Create the File where the photo should go
                val photoFile: File? = createImageFile()
                if (photoFile != null) {
                    photoOutputUri = FileProvider.getUriForFile(mActivity!!, mActivity!!.getPackageName() + ".provider", photoFile)
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri)
                    startActivityForResult(takePictureIntent, requestCap)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = mActivity!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
                imageFileName, /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        )
        currentPhotoPath = image.getAbsolutePath()
        return image
    }

    /**
     * Opens a gallery picker for images; the chosen URI comes back in data.data under the given
     * request code.
     */
    fun openFolderChooseImage(request: Int) {
        try {
            val getIntent = Intent(Intent.ACTION_PICK)
            getIntent.type = "image/*"
            startActivityForResult(getIntent, request)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Handles both the first page (date empty) and later pages. The shimmer is looked up as
     * nullable so a missing view does not throw.
     */
    fun processData(it: ArrayList<PostEntity>?) {
        requireView().findViewById<ShimmerFrameLayout?>(R.id.sflShimmer)?.visibility = View.GONE
        isProcessingLoadMore = false
        // An empty result stops paging. On the first page it also chooses the empty-state block:
        // it is shown for public groups (privacy 1) and for admins with isMisa false, hidden for
        // non-members and pending members, and shown for any other member.
        if (it.isNullOrEmpty()) {
            canLoadMore = false
            if (date == "") {
                if (mGroupOverview?.group?.groupPrivacy == 1) {
                    llNoPostGroup.visibility = View.VISIBLE
                } else if (mGroupOverview?.isAdminGroup == true && !MISACommon.isMisa()) {
                    llNoPostGroup.visibility = View.VISIBLE
                } else if (mGroupOverview?.user == null) {
                    llNoPostGroup.visibility = View.GONE
                } else if (mGroupOverview?.user?.userStatus == EUserStatus.USER_APPROVAL.state) {
                    llNoPostGroup.visibility = View.GONE
                } else {
                    llNoPostGroup.visibility = View.VISIBLE
                }
            }
        } else {
            // For a first page the list is rebuilt. The create-post row is re-added only for
            // admins with isMisa false or for members who are not pending approval.
            if (date == "") {
                adapter.data.clear()
                if ((mGroupOverview?.isAdminGroup == true && !MISACommon.isMisa()) || (mGroupOverview?.user != null && mGroupOverview?.user?.userStatus != EUserStatus.USER_APPROVAL.state)) {
                    adapter.data.add(CreatePostNewsFeedItemEntity())
                }
                adapter.notifyDataSetChanged()
            }
            adapter.data.addAll(it)
            // The insert start is computed after addAll. Example: 1 create-post row plus 10 posts
            // gives 11 items, so 10 rows are inserted starting at index 1.
            adapter.notifyItemRangeInserted(adapter.itemCount - it.size, it.size)
            // The last post's modifiedDate becomes the cursor for the next request. A page of 10
            // keeps paging on, and a page of 7 turns it off.
            date = it[it.size - 1].modifiedDate ?: ""
            canLoadMore = it.size == 10
            llNoPostGroup.visibility = View.GONE
        }
    }

    /**
     * Paging state is reset before any request so the first response is treated as page one, and
     * the list drops back to the create-post row alone. User info is requested once here and again
     * when the overview arrives. The feed request is sent without waiting for the overview.
     */
    fun refreshData() {
        try {
            isProcessingLoadMore = false
            canLoadMore = true
            date = ""
            adapter.data.clear()
            adapter.data.add(CreatePostNewsFeedItemEntity())
            adapter.notifyDataSetChanged()
            getUserInformation()
            getGroupDetailOverview {
                // Once the overview arrives, the header, role-based visibility and member strip
                // are redrawn, and checkPermissionCreatePost runs last to drop the create-post row
                // if the viewer may not post.
                mGroupOverview = it
                setDataForView()
                getUserInformation()
                validateDisplayViewByRole()
                getListMemberInGroup()
                checkPermissionCreatePost()
            }
            mPresenter.getListNewsFeed(groupId, date, false, false) { it ->
                processData(it)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Removes the create-post row at index 0 when the viewer is not a group admin and is either
     * not a member or still pending approval. An empty list makes the index lookup throw, which
     * handleException receives.
     */
    private fun checkPermissionCreatePost() {
        try {
            if (adapter.data[0] is CreatePostNewsFeedItemEntity) {
                val mGroupOverviewLocal = mGroupOverview
                if (mGroupOverviewLocal?.isAdminGroup != true) {
                    if (mGroupOverviewLocal?.user == null) {
                        adapter.data.removeAt(0)
                    } else {
                        if (mGroupOverviewLocal?.user?.userStatus == EUserStatus.USER_APPROVAL.state) {
                            adapter.data.removeAt(0)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Forwards the presenter's overview to the consumer; any exception thrown while sending the
     * request goes to handleException.
     */
    private fun getGroupDetailOverview(consumer: (GroupOverview?) -> Unit) {
        try {
            mPresenter.getGroupDetailOverview(groupId) {
                consumer.invoke(it)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns the current overview, which is null before the first load.
     */
    override fun getOverViewObject(): GroupOverview? {
        return mGroupOverview
    }

    /**
     * The result arrives through getUserInformationSuccess, not as a return value.
     */
    private fun getUserInformation() {
        try {
            mPresenter.getUserInformation(groupId)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The result arrives through getListMemberInGroupSuccess, which redraws the avatar strip and
     * the member count.
     */
    fun getListMemberInGroup() {
        try {
            mPresenter.getListMemberInGroup(groupId)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Fills the header from the overview. An empty description hides its view. Privacy 1 selects
     * the public label and icon, and any other value selects the private ones. The member count
     * comes from group.userMembers and is later replaced by the total from the member list.
     */
    private fun setDataForView() {
        try {
            tvGroupNameView.text = mGroupOverview?.group?.groupName
            tvGroupDescriptionView.text = mGroupOverview?.group?.description
            tvGroupDescriptionView.visibility = if (mGroupOverview?.group?.description.isNullOrEmpty()) View.GONE else View.VISIBLE
            val isPublic = mGroupOverview?.group?.groupPrivacy == 1
            tvAdditionInfo.text = StringBuilder().append(if (isPublic) getString(R.string.share_public) else getString(R.string.group_private3)).append(" ").append(String.format(getString(R.string.member_count), mGroupOverview?.group?.userMembers))
            tvAdditionInfo.setCompoundDrawablesWithIntrinsicBounds(if (isPublic) R.drawable.ic_group_public else R.drawable.ic_private, 0, 0, 0)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK results are handled. Each pick or capture code forwards the image URI as
        // a string to GroupImageCropActivity, together with the group ID and an IMAGE_NEW or
        // IMAGE_EXISTS tag chosen by the code.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == REQUEST_PICK) {
                    if (data != null) {
                        val imageUri = data.data
                        val cropIntent = Intent(context, GroupImageCropActivity::class.java)
                        // Truyen file image dang Uri sang cho GroupImageCropActivity
                        cropIntent.putExtra("PUTEXTRA_IMAGE_URI", imageUri.toString())
                        cropIntent.putExtra("CHECK_EDIT_OR_NEW", "IMAGE_NEW")
                        cropIntent.putExtra("INTENT_GROUP_ID", groupId)

                        startActivityForResult(cropIntent, GroupImageCropActivity.RESULT_INTENT)
                    }
                } else if (requestCode == REQUEST_PICK_EDIT) {
                    if (data != null) {
                        val imageUri = data.data
                        val cropIntent = Intent(mActivity, GroupImageCropActivity::class.java)
                        cropIntent.putExtra("PUTEXTRA_IMAGE_URI", imageUri.toString())
                        cropIntent.putExtra("CHECK_EDIT_OR_NEW", "IMAGE_EXISTS")
                        cropIntent.putExtra("INTENT_GROUP_ID", groupId)
                        startActivityForResult(cropIntent, GroupImageCropActivity.RESULT_INTENT)
                    }
                } else if (requestCode == REQUEST_CAPTURE) {
                    // The camera returns no URI, so the photo is read from currentPhotoPath, which
                    // openCameraFromDevice set before launching.
                    val photoFile = File(currentPhotoPath)
                    val cropIntent = Intent(mActivity, GroupImageCropActivity::class.java)
                    cropIntent.putExtra("PUTEXTRA_IMAGE_URI", Uri.fromFile(photoFile).toString())
                    cropIntent.putExtra("CHECK_EDIT_OR_NEW", "IMAGE_NEW")
                    cropIntent.putExtra("INTENT_GROUP_ID", groupId)

                    startActivityForResult(cropIntent, GroupImageCropActivity.RESULT_INTENT)
                } else if (requestCode == REQUEST_CAPTURE_EDIT) {
                    val photoFile = File(currentPhotoPath)
                    val cropIntent = Intent(mActivity, GroupImageCropActivity::class.java)
                    cropIntent.putExtra("PUTEXTRA_IMAGE_URI", Uri.fromFile(photoFile).toString())
                    cropIntent.putExtra("CHECK_EDIT_OR_NEW", "IMAGE_EXISTS")
                    cropIntent.putExtra("INTENT_GROUP_ID", groupId)

                    startActivityForResult(cropIntent, GroupImageCropActivity.RESULT_INTENT)
                } else if (requestCode == GroupImageCropActivity.RESULT_INTENT && data != null) {
                    mGroupOverview?.group?.coverImage = data.getStringExtra("RESULT_DATA_CROP_IMAGE_DONE")
                    if (mGroupOverview?.group?.coverImage.isNullOrEmpty()) {
                        ivGroupTakePhoto.visibility = View.VISIBLE
                        ivGroupEdit.visibility = View.GONE
                    } else {
                        ivGroupTakePhoto.visibility = View.GONE
                        ivGroupEdit.visibility = View.VISIBLE
                    }
                    Glide.with(mActivity).load(mGroupOverview?.group?.coverImage).transform(CenterCrop(), RoundedCorners(resources.getDimensionPixelSize(R.dimen.radius_medium))).into(coverImage)
                    refreshData()
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
        // The base call runs for every result, including results that are not OK.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Uses the same feed rule as validateDisplayViewByRole: the feed shows for admins with isMisa
     * false and for public groups, otherwise only for members who are not pending. The no-member
     * block always takes the opposite visibility.
     */
    override fun hideShimmerListPost() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.GONE
        rvData.visibility = if (!(mGroupOverview?.isAdminGroup == true && !MISACommon.isMisa()) && mGroupOverview?.group?.groupPrivacy != 1) {
            if (mGroupOverview?.user != null) {
                if (mGroupOverview?.user?.userStatus == EUserStatus.USER_APPROVAL.state) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            } else {
                View.GONE
            }
        } else {
            View.VISIBLE
        }
        llNoMemberGroup.visibility = if (rvData.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Flips the local pin flag so the next options sheet offers the opposite action. A flag of 0
     * becomes 1, and any other value becomes 0, each with its own toast.
     */
    override fun setPinGroupSuccess() {
        pingroupConsumer?.invoke()
        if (mGroupOverview?.user?.pinInSidebar == 0) {
            Toast.makeText(mActivity, "Đã ghim nhóm", Toast.LENGTH_SHORT).show()
            mGroupOverview?.user?.pinInSidebar = 1
        } else {
            Toast.makeText(mActivity, "Đã bỏ ghim", Toast.LENGTH_SHORT).show()
            mGroupOverview?.user?.pinInSidebar = 0
        }
    }

    /**
     * Shows and starts the loading shimmer and hides the feed until hideShimmerListPost decides
     * the feed's visibility.
     */
    override fun showShimmerListPost() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.VISIBLE
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).startShimmer()
        rvData.visibility = View.GONE
    }

    /**
     * Closes the screen the same way the back button does, after notifying the leave callback.
     */
    override fun deleteGroupSuccess() {
        if (mLeaveOutGroupConsumer != null) {
            mLeaveOutGroupConsumer?.invoke()
        }
        if (mActivity is GroupActivity || mActivity is NoteActivity) {
            navigator.popFragment()
        } else {
            mActivity.finish()
        }
    }

    /**
     * The dialog's lambda opens SelectMemberFragment to pick a successor admin, preselecting any
     * earlier pick, and keeps the first selected member's userGroupID.
     */
    fun showLeaveDialog(userGroup: UserGroup?) {
        val leaveGroupDialog = LeaveGroupDialog(userGroup, mGroupUserInformation, mGroupOverview?.group?.userMembers, mGroupOverview) {
            navigator.addFragment(if (mActivity is GroupActivity) R.id.container else R.id.flRoot,
                    SelectMemberFragment.newInstance(false, getString(R.string.select_admin), true, groupId, true, mUserGroupIDSelect) {
                        mUserGroupIDSelect = it.firstOrNull()?.userGroupID
                    })
        }
        leaveGroupDialog.mListener = (object : LeaveGroupDialog.IOnOutGroupListener {
            // A group whose stored member count is exactly 1 is deleted instead of left, and the
            // dialog is dismissed here. Otherwise the leave request is built by
            // mLeaveGroupOptionUserAndAdmin.
            override fun onOutGroupListener() {
                if (mGroupOverview?.group?.userMembers == 1) {
                    mPresenter.deleteGroup(groupId)
                    leaveGroupDialog.dismiss()
                } else {
                    mLeaveGroupOptionUserAndAdmin()
                }
            }
        })
        leaveGroupDialog.show(mActivity.supportFragmentManager)
    }

    /**
     * The sheet treats the viewer as admin when the overview says group admin with isMisa false,
     * or when the caller passes isAdmin. Each chosen option is dispatched by its ID.
     */
    fun showPostOption(isEdit: Boolean, postEntity: PostEntity, position: Int, isSaved: Boolean, isAdmin: Boolean) {
        try {
            val postOptionBottomSheet = PostOptionBottomSheet(true, isEdit, isSaved, postEntity,
                    (mGroupOverview?.isAdminGroup == true && !MISACommon.isMisa()) || isAdmin) {
                when (it.ID) {
                    EPostOption.SHARE.value -> {
                        MISACommon.sharePost(mActivity, postEntity)
                    }
                    EPostOption.EDIT.value -> {
                        try {
                            val intent = Intent(mActivity, CreatePostActivity::class.java)
                            intent.putExtra(MISAConstant.IS_CREATE_POST_INSIDE_GROUP, true)
                            intent.putExtra("ENTITY_STATE", EntityState.EDIT)
                            intent.putExtra(MISAConstant.GROUP_NAME, mGroupOverview?.group?.groupName)
                            intent.putExtra("POST_ENTITY", postEntity)
                            mActivity.navigator.startActivity(intent)
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                    EPostOption.DELETE.value -> {
                        try {
                            // The confirmation text depends on post type; innovation posts and all
                            // unlisted types share the status message.
                            val message = when (postEntity.postType) {
                                PostType.TYPE_NEWS -> getString(R.string.confirm_delete_news)
                                PostType.TYPE_INNOVATION -> getString(R.string.confirm_delete_status)
                                PostType.TYPE_VOTE -> getString(R.string.confirm_delete_vote)
                                else -> getString(R.string.confirm_delete_status)
                            }
                            val dialog = DialogMessage.newInstance(null, message)
                            dialog.setOnClickAccept {
                                mPresenter.deletePost(postEntity.postID)
                            }
                            dialog.show(fragmentManager!!)
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                    EPostOption.CLOSE_VOTE.value -> {
                        try {
                            val dialog = DialogMessage.newInstance(null, getString(R.string.confirm_close_vote))
                            dialog.setOnClickAccept {
                                mPresenter.closePoll(postEntity.postID)
                            }
                            dialog.show(fragmentManager!!)
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                    EPostOption.VOTE_HISTORY.value -> {
                    }
                    EPostOption.SAVE_POST.value -> {
                        // Opens the saved-folder picker for this post inside the frGrDetail
                        // container.
                        navigator.addFragment(R.id.frGrDetail, SavedFolderFragment.newInstance(0, 0, postEntity.postID
                                ?: 0, null))
                    }
                    EPostOption.UN_SAVE_POST.value -> {
                        val dialog = DialogMessage.newInstance("", getString(R.string.un_save_post_confirm))
                        dialog.setOnClickAccept {
                            mPresenter.unSavePost(postEntity.postID ?: 0)
                        }
                        dialog.show(fragmentManager!!)
                    }
                }
            }
            postOptionBottomSheet.show(childFragmentManager, PostOptionBottomSheet::class.java.simpleName)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * type selects which choices the sheet offers. Every camera or gallery choice first asks the
     * host activity for camera permission. New and edit choices map to different request codes, so
     * the crop step later knows whether the cover already exists.
     */
    private fun showBottomSheetOptionBanner(type: Int) {
        val bottomShetProfileChooseOption = BottomSheetProfileChooseOption.newInstance(type)
        bottomShetProfileChooseOption.mChooseProfileOption = (object : BottomSheetProfileChooseOption.IProfileChooseOption {
            override fun onDeleteProfileImage() {
                // Removing the cover asks for confirmation, and the accept action is handled by
                // DeleteProfileImageConfirm with this fragment.
                val dialog = DialogMessage.newInstance(null, getString(R.string.profile_confirm_remove_cover_image))
                dialog.onClickAccept = DeleteProfileImageConfirm(this@GroupDetailFragment)
                dialog.show(fragmentManager!!)
            }

            override fun onChooseCamera() {
                mActivity.requestPermissionCameras {
                    openCameraFromDevice(REQUEST_CAPTURE)
                }
            }

            override fun onChoosePicture() {
                mActivity.requestPermissionCameras {
                    openFolderChooseImage(REQUEST_PICK)
                }
            }

            override fun onEditChooseCamera() {
                mActivity.requestPermissionCameras {
                    openCameraFromDevice(REQUEST_CAPTURE_EDIT)
                }
            }

            override fun onEditChoosePicture() {
                mActivity.requestPermissionCameras {
                    openFolderChooseImage(REQUEST_PICK_EDIT)
                }
            }
        })
        bottomShetProfileChooseOption.show(fragmentManager!!)
    }

    /**
     * The URL is built from the service base URL, the tenant code stored in preferences ("test"
     * when absent), a fixed path and the attachment ID. The file is saved under the app's root
     * directory with the attachment ID as its name.
     */
    private fun startDownload(item: FileAttachment) {
        try {
            val tenantCode = AppPreferences.getString("TENANT_CODE", "test")
            val urlString = ServiceRetrofit.baseUrl + "/APIS/NewsfeedMobileAPI/api/download/file/$tenantCode/31/" + item.attachmentID + "?temp=false"
            Log.e("LinkDowloadFile", urlString)
            val downloadRequest = PRDownloader.download(urlString, MISACommon.getRootDirPath(mActivity), item.attachmentID).build()
            // The progress dialog's cancel action cancels this request. The dialog opens on start
            // or resume and is dismissed on error or completion only if it is still visible.
            val dialogProcess = DialogDownloadFile({ downloadRequest.cancel() })
            downloadRequest.setOnStartOrResumeListener { dialogProcess.show(fragmentManager!!) }.setOnPauseListener { }.setOnCancelListener { }.setOnProgressListener { }.start(object : OnDownloadListener {
                override fun onError(error: Error?) {
                    if (dialogProcess.isVisible) dialogProcess.dismiss()
                }

                override fun onDownloadComplete() {
                    if (dialogProcess.isVisible) dialogProcess.dismiss()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows up to five avatars and hides the unused slots. Examples: 3 members fill slots 1 to 3
     * and hide 4 and 5, 4 members hide only slot 5, and 5 or more fill all five. A null or empty
     * list changes nothing.
     */
    override fun getListMemberInGroupSuccess(listUserGroup: ArrayList<UserGroup>?, totalMember: Int?) {
        try {
            if (!listUserGroup.isNullOrEmpty()) {
                when {
                    listUserGroup?.size ?: 0 >= 4 -> {
                        setAvatarMemberInGroup(requireView().ivGroupMember1, 0, listUserGroup)
                        setAvatarMemberInGroup(requireView().ivGroupMember2, 1, listUserGroup)
                        setAvatarMemberInGroup(requireView().ivGroupMember3, 2, listUserGroup)
                        setAvatarMemberInGroup(requireView().ivGroupMember4, 3, listUserGroup)
                        if (listUserGroup?.size ?: 0 == 4) {
                            requireView().ivGroupMember5.visibility = View.GONE
                        } else {
                            setAvatarMemberInGroup(requireView().ivGroupMember5, 4, listUserGroup)
                        }
                    }
                    listUserGroup?.size == 3 -> {
                        setAvatarMemberInGroup(requireView().ivGroupMember1, 0, listUserGroup)
                        setAvatarMemberInGroup(requireView().ivGroupMember2, 1, listUserGroup)
                        setAvatarMemberInGroup(requireView().ivGroupMember3, 2, listUserGroup)
                        requireView().ivGroupMember4.visibility = View.GONE
                        requireView().ivGroupMember5.visibility = View.GONE
                    }
                    listUserGroup?.size == 2 -> {
                        setAvatarMemberInGroup(requireView().ivGroupMember1, 0, listUserGroup)
                        setAvatarMemberInGroup(requireView().ivGroupMember2, 1, listUserGroup)
                        requireView().ivGroupMember3.visibility = View.GONE
                        requireView().ivGroupMember4.visibility = View.GONE
                        requireView().ivGroupMember5.visibility = View.GONE
                    }
                    else -> {
                        setAvatarMemberInGroup(requireView().ivGroupMember1, 0, listUserGroup
                                ?: arrayListOf())
                        requireView().ivGroupMember2.visibility = View.GONE
                        requireView().ivGroupMember3.visibility = View.GONE
                        requireView().ivGroupMember4.visibility = View.GONE
                        requireView().ivGroupMember5.visibility = View.GONE
                    }
                }
                // The header count is rebuilt from totalMember, which replaces the count from the
                // overview.
                val isPublic = mGroupOverview?.group?.groupPrivacy == 1
                tvAdditionInfo.text = StringBuilder().append(if (isPublic) getString(R.string.share_public) else getString(R.string.group_private3)).append(" ").append(String.format(getString(R.string.member_count), totalMember))
                tvAdditionInfo.setCompoundDrawablesWithIntrinsicBounds(if (isPublic) R.drawable.ic_group_public else R.drawable.ic_private, 0, 0, 0)
                // When the list holds more than five members, the badge shows the members beyond
                // the five avatars. Example: a total of 12 gives "+7".
                if (listUserGroup?.size ?: 0 > 5) {
                    requireView().tvGroupCount.text = "+" + (totalMember?.minus(5))
                    requireView().tvGroupCount.visibility = View.VISIBLE
                } else {
                    requireView().tvGroupCount.visibility = View.GONE
                }
                // Keeps the stored count in step, because showLeaveDialog deletes the group
                // instead of leaving when this value is 1.
                mGroupOverview?.group?.userMembers = totalMember
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onFailed() {
        showMessage(getString(R.string.ApplicationError))
    }

    /**
     * Closes the screen the same way the back button does, after notifying the leave callback.
     */
    override fun onLeftOutGroupSuccess() {
        try {
            if (mLeaveOutGroupConsumer != null) {
                mLeaveOutGroupConsumer?.invoke()
            }
            if (mActivity is GroupActivity || mActivity is NoteActivity) {
                navigator.popFragment()
            } else {
                mActivity.finish()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Writes the uploaded image ID into the cover field of the NewsfeedGroup row keyed by GroupID.
     */
    private fun updateBannerGroup(idImageUpload: String?) {
        try {
            mPresenter.updateBannerGroup(UpdateBannerParam("NewsfeedGroup", "GroupID", groupId, FieldNameAndValue(idImageUpload)))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * After the cover is removed, user info and the whole screen are reloaded so the icons and
     * cover match the server.
     */
    override fun deleteImageGroupSuccess() {
        try {
            getUserInformation()
            refreshData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Only stored here. The leave flow reads it later for isLastAdmin, and LeaveGroupDialog
     * receives it.
     */
    override fun getUserInformationSuccess(entity: GroupOverview?) {
        try {
            mGroupUserInformation = entity
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Applies every role-dependent visibility rule from the current overview. The feed shows for
     * admins with isMisa false, for public groups, and for members who are not pending. The
     * no-member block takes the opposite visibility.
     */
    private fun validateDisplayViewByRole() {
        try {
            rvData.visibility =
                    if (mGroupOverview?.isAdminGroup == true && !MISACommon.isMisa()) {
                        View.VISIBLE
                    } else if (mGroupOverview?.group?.groupPrivacy == 1) {
                        View.VISIBLE
                    } else {
                        if (mGroupOverview?.user == null) {
                            View.GONE
                        } else {
                            if (mGroupOverview?.user?.userStatus == EUserStatus.USER_APPROVAL.state) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                        }
                    }

            llNoMemberGroup.visibility = if (rvData.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            // The cover edit icon shows for an admin with isMisa false when a cover exists, or for
            // a member whose status is ADMIN.
            ivGroupEdit.visibility = if (!mGroupOverview?.group?.coverImage.isNullOrEmpty() && !MISACommon.isMisa()
                    && mGroupOverview?.isAdminGroup == true) {
                View.VISIBLE
            } else if (mGroupOverview?.user?.userStatus == EUserStatus.ADMIN.state) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Without a cover a default drawable is shown; otherwise the image is loaded as a
            // rounded, center-cropped bitmap into a CustomTarget that sets it on coverImage.
            if (mGroupOverview?.group?.coverImage.isNullOrEmpty()) {
                Glide.with(mActivity).load(R.drawable.default_group_cover).transform(CenterCrop(), RoundedCorners(resources.getDimensionPixelSize(R.dimen.radius_medium))).into(requireView().coverImage)
            } else {
                Glide.with(mActivity).asBitmap().load(mGroupOverview?.group?.coverImage).transform(CenterCrop(), RoundedCorners(resources.getDimensionPixelSize(R.dimen.radius_medium))).into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        requireView().coverImage.setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
            }

            // The member strip shows for group admins and for public groups; in privacy-2 groups
            // it shows only to members who are not pending.
            llListMemberGroup.visibility =
                    if (mGroupOverview?.isAdminGroup == true) {
                        View.VISIBLE
                    } else if (mGroupOverview?.group?.groupPrivacy == 2) {
                        if (mGroupOverview?.user != null) {
                            if (mGroupOverview?.user?.userStatus == EUserStatus.USER_APPROVAL.state) View.GONE
                            else View.VISIBLE
                        } else View.GONE
                    } else View.VISIBLE
            // The options icon and the add-member button show for admins with isMisa false and for
            // members who are not pending approval.
            imgOption.visibility = if (mGroupOverview?.isAdminGroup == true && !MISACommon.isMisa()) {
                View.VISIBLE
            } else if (mGroupOverview?.user != null) {
                if (mGroupOverview?.user?.userStatus == EUserStatus.USER_APPROVAL.state) View.GONE
                else View.VISIBLE
            } else View.GONE
            tvSelectMember.visibility = if (mGroupOverview?.isAdminGroup == true && !MISACommon.isMisa()) {
                View.VISIBLE
            } else if (mGroupOverview?.user != null) {
                if (mGroupOverview?.user?.userStatus == EUserStatus.USER_APPROVAL.state) View.GONE
                else View.VISIBLE
            } else View.GONE
            // The waiting label and cancel button appear only for a pending member, and the join
            // button appears only when the viewer has no membership.
            requireView().findViewById<TextView>(R.id.tvWaitingApproval).visibility = if (mGroupOverview?.user != null && mGroupOverview?.user?.userStatus == EUserStatus.USER_APPROVAL.state) View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(R.id.tvCancelJoinGroup).visibility = if (mGroupOverview?.user != null && mGroupOverview?.user?.userStatus == EUserStatus.USER_APPROVAL.state) View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(R.id.tvJoinGroup).visibility = if (mGroupOverview?.user == null) View.VISIBLE else View.GONE
            // The approval button shows the pending count, and it is visible only when that count
            // is above zero and the viewer is an admin with isMisa false or has status ADMIN.
            tvApprove.text = getString(R.string.request_join_group) + " (" + mGroupOverview?.pendings!! + ")"
            tvApprove.visibility = if (mGroupOverview?.pendings!! > 0) {
                if (mGroupOverview?.isAdminGroup == true && !MISACommon.isMisa()) {
                    View.VISIBLE
                } else if (mGroupOverview?.user != null) {
                    if (mGroupOverview?.user?.userStatus == EUserStatus.ADMIN.state) View.VISIBLE
                    else View.GONE
                } else View.GONE
            } else View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Any inserted post, and any RefreshListData event, reloads the whole screen; delivery depends
     * on the registration in initView.
     */
    @Subscribe
    fun onEvent(event: InsertPostSuccessEvent) {
        try {
            refreshData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @Subscribe
    fun onEvent(event: RefreshListData) {
        try {
            refreshData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The banner is hidden when there is no invitation or the viewer's membership status equals 1.
     * Otherwise it replaces viewBelowInvited and shows senderName and the group name.
     */
    private fun initViewInvited() {
        if (!isInvited || (mGroupOverview?.user != null && mGroupOverview?.user?.userStatus == 1)) {
            view_invited_to_group.visibility = View.GONE
            viewBelowInvited.visibility = View.VISIBLE
        } else {
            view_invited_to_group.visibility = View.VISIBLE
            viewBelowInvited.visibility = View.GONE
            tvInvited.text = String.format(getString(R.string.invited_description), senderName, mGroupOverview?.group?.groupName)
        }
    }

    override fun initView(view: View) {
        try {
            // Registers for EventBus before loading so refresh events are received; onDestroy
            // unregisters.
            EventBus.getDefault().register(this@GroupDetailFragment)
            initListener()
            // The recycler must be set up before the delayed load, because processData uses the
            // adapter it creates.
            initRecyclerView()
            // Handler() binds to the current thread's looper. After 200 ms it requests user info,
            // the overview and the first feed page with an empty cursor. The overview callback
            // then fills the banner, header and visibility and may open the approval list.
            Handler().postDelayed({
                getUserInformation()
                getGroupDetailOverview {
                    mGroupOverview = it
                    initViewInvited()
                    setDataForView()
                    validateDisplayViewByRole()
                    checkPermissionCreatePost()
                    if (showRequestJoinGroup) {
                        navigator.addFragment(if (mActivity is GroupActivity) R.id.container else R.id.flRoot, ApprovalListFragment.newInstance(groupId, mGroupOverview?.group?.groupName) {
                            refreshData()
                        })
                    }
                }
                mPresenter.getListNewsFeed(groupId, date, false, false) {
                    processData(it)
                }
            }, 200)
            // The member strip is requested right away and is not part of the delayed block.
            getListMemberInGroup()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_group_detail
    }

    override fun getPresenter(): GroupDetailPresenter {
        // Each call builds a new presenter bound to this view with its own CompositeDisposable.
        return GroupDetailPresenter(this, CompositeDisposable())
    }

    override fun onDestroy() {
        // Undoes the EventBus registration made in initView.
        EventBus.getDefault().unregister(this@GroupDetailFragment)
        super.onDestroy()
    }
}
