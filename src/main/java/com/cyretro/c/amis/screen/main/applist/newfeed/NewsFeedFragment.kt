/*
 * Shows a paged news feed in a RecyclerView; the presenter does all loading and posting and
 * reports back through the INewFeedView callbacks, which fill or patch the adapter. Paging rests
 * on three fields. The scroll listener asks for the next page only while canLoadMore is set and no
 * request is pending, sending back the lastModifiedDate cursor from the previous reply, and the
 * success and error callbacks update all three. Taps inside rows reach itemFeedListener, which
 * opens activities, bottom sheets or presenter calls. EventBus events registered in initView
 * trigger reloads, row edits or a scroll to the top, and initView must run first because it
 * creates the adapter the row callbacks use.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.bottomsheets.postoption.EPostOption
import com.cyretro.c.amis.customview.bottomsheets.postoption.PostOptionBottomSheet
import com.cyretro.c.amis.customview.bottomsheets.postoption.ReportNewFeedBottomSheet
import com.cyretro.c.amis.customview.dialogs.DialogDownloadFile
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment
import com.cyretro.c.amis.data.entities.newsfeed.BirthdayNewFeedItemEntity
import com.cyretro.c.amis.data.entities.newsfeed.CreatePostNewsFeedItemEntity
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportPostEntity
import com.cyretro.c.amis.data.entities.poll.PollAnswer
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.data.model.LoginModel
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.EventReselectTab
import com.cyretro.c.amis.events.InsertPostSuccessEvent
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.MainActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.createpost.CreatePostActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.detaildocuments.ViewDocumentActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EItemPostChange
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EScreenPushEvent
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EventRefreshItemPost
import com.cyretro.c.amis.screen.main.applist.newfeed.events.RefreshListData
import com.cyretro.c.amis.screen.main.applist.newfeed.hashtag.HashtagDetailFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.notification.HappyBirthdayDialog
import com.cyretro.c.amis.screen.main.applist.newfeed.notification.notificationdetail.NewFeedNotificationDetailActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.reactionbottomsheet.ReactionBottomSheet
import com.cyretro.c.amis.screen.main.applist.newfeed.savedpost.SavedFolderFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.search.SearchActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.viewcount.ViewCountDetailBottomSheet
import com.cyretro.c.amis.screen.main.assistant.AssistantManagerActivity
import com.cyretro.c.amis.services.ServiceRetrofit

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.util.ArrayList
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * consumerChat runs when the chat icon is tapped; when it is null the tap does nothing.
 */
class NewsFeedFragment(var consumerChat: (() -> Unit)? = null) :
    BaseFragment<NewsFeedPresenter>(),
    INewFeedContract.INewFeedView {
    /**
     * Created in initRecyclerView; its data list begins with a create-post row, and
     * getListBirthdayDone may put a birthday row ahead of it at index 0.
     */
    lateinit var adapter: NewsFeedAdapter
    /**
     * Becomes true only when an accepted reply says more pages exist; every full reload clears it
     * first, so onScrolled stops asking and a late load-more reply is discarded by
     * getListNewsFeedSuccess.
     */
    private var canLoadMore = false
    /**
     * Paging cursor taken from the last accepted reply and sent with the next load-more request;
     * getListNewFeedError resets it to empty.
     */
    private var lastModifiedDate = ""
    /**
     * Set when a load-more request is sent and cleared by either reply, so scrolling cannot queue
     * a second page request while one is pending.
     */
    private var isProcessingLoadMore = false
    override fun getLayoutId(): Int {
        return R.layout.fragment_news_feed
    }

    /**
     * Wires the toolbar icons, swipe refresh and retry button; any exception while wiring is
     * passed to handleException, leaving the later listeners unset.
     */
    private fun initListener() {
        try {
            // Chat and voice icon visibility is read once from application flags, so later flag
            // changes show only when the view is built again.
            requireView().findViewById<AppCompatImageView>(R.id.ivChatMilatro).visibility=if(AMISApplication.mInstance.isHasMessenger)  View.VISIBLE else  View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.ivVoice).visibility =
                if (AMISApplication.mInstance.enableMISAAssistant) View.VISIBLE
                else View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.ivVoice).setOnClickListener {
                MISACommon.disableView(it)
                mActivity.requestPermissionMicro {
                    navigator.startActivity(
                        Intent(
                            mActivity,
                            AssistantManagerActivity::class.java
                        )
                    )

                }

            }
            requireView().findViewById<AppCompatImageView>(R.id.ivSearch).setOnClickListener {
                // Errors from switching the feed type are swallowed so the search screen still
                // opens.
                try {
                    (mActivity as? MainActivity)?.onChooseNewfeedType(true)

                } catch (ex: Exception) {
                }

                navigator.startActivity(Intent(mActivity, SearchActivity::class.java))

            }

            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain)?.setOnRefreshListener {
                // The permission reload gets an empty callback, so the feed request below does not
                // wait for it.
                LoginModel().getAllNewfeedPermission {
                }
                // Clearing canLoadMore before the reload stops onScrolled from asking for older
                // pages meanwhile and makes getListNewsFeedSuccess drop any load-more reply still
                // in flight.
                canLoadMore = false
                mPresenter.getListNewsFeed("", false, true, -1)

            }
            requireView().findViewById<TextView>(R.id.tvTryAgain).setOnClickListener {
                MISACommon.disableView(it)
                // Swaps the error panel for the shimmer placeholder before reloading the first
                // page; getListNewsFeedSuccess or getListNewFeedError hides the shimmer again.
                requireView().findViewById<LinearLayout>(R.id.lnTryAgain).visibility = View.GONE
                requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility =
                    View.VISIBLE
                mPresenter.getListNewsFeed("", false, false, -1)
            }
            // Failures in the activity's feed-type chooser go to handleException, unlike the
            // search icon path, which swallows them.
            requireView().findViewById<LinearLayout>(R.id.lnNewfeedType).setOnClickListener {
                try {
                    MISACommon.disableView(it)
                    (mActivity as? MainActivity)?.onChooseNewfeedType()
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }

            }
            requireView().findViewById<AppCompatImageView>(R.id.ivChatMilatro).setOnClickListener {
                // Chat handling is left to whoever built the fragment with consumerChat.
                consumerChat?.invoke()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Builds the adapter with itemFeedListener and an attachment callback, seeds it with the
     * create-post row and adds the infinite-scroll listener.
     */
    private fun initRecyclerView() {
        try {
            val layoutManager = LinearLayoutManager(mActivity)
            // The layout manager is kept in a local so the scroll listener can read item counts
            // and the last visible position from it.
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = layoutManager
            // Attachment tap callback: image files are downloaded and opened locally, and every
            // other type opens ViewDocumentActivity with a viewer link.
            adapter = NewsFeedAdapter(mActivity, itemFeedListener) { fileAttachment ->
                    try {
                        // check permission
                        if (mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The permission request is not awaited; the branch below runs in the
                            // same call whatever the user answers.
                            ActivityCompat.requestPermissions(
                                mActivity as Activity,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                1000
                            )
                        }
                        // Matching is by substring of the lowercased file type, so "PHOTO.JPG" or
                        // "x.jpeg" takes the download path; a null fileType falls through to false
                        // and opens in the viewer.
                        if (fileAttachment.fileType?.toLowerCase(Locale.ROOT)
                                ?.let {
                                    it.contains(".jpg") ||
                                            it.contains(".jpeg") ||
                                            it.contains(".png") ||
                                            it.contains(".gif")
                                }
                                    ?: false
                                ) {
                            startDownload(fileAttachment)
                        } else {
                            // The tenant code from preferences is part of the download path, and
                            // the default is used when none is stored.
                            val tenantName = AppPreferences.getString(
                                "TENANT_CODE",
                                "test"
                            )
                            // startDownload builds the same link, so a change to the URL format
                            // has to be made in both places.
                            val linkDownload =
                                "${ServiceRetrofit.baseUrl}/APIS/NewsfeedMobileAPI/api/download/file/$tenantName/31/${fileAttachment.attachmentID}?temp=false"
                            // The viewer address embeds the download link so a web page can render
                            // non-image files; both links and the attachment travel to
                            // ViewDocumentActivity as extras.
                            val baseUlr =
                                "https://docs.google.com/viewer?embedded=true&url=$linkDownload"
                            val intent = Intent(mActivity, ViewDocumentActivity::class.java)
                            intent.putExtra("LINK_URL", baseUlr)
                            intent.putExtra("LINK_DOWNLOAD", linkDownload)
                            intent.putExtra("FILE_DETAIL", fileAttachment)
                            Log.e("LINKFILE", baseUlr)
                            Log.e("LinkDownload", linkDownload)
                            navigator.startActivity(intent)
                            // Returns from the adapter lambda only, not from initRecyclerView.
                            return@NewsFeedAdapter
                        }


                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                        return@NewsFeedAdapter

                    }

                }
            // The create-post entry is the first row; getListNewsFeedSuccess rebuilds full lists
            // on top of it.
            adapter.setData(arrayListOf(CreatePostNewsFeedItemEntity()))
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.rvData)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // This check runs on every scroll event, upward ones included, so the two
                        // flags are what keep page requests single.
                        if (canLoadMore) {
                            val totalItemCount = layoutManager.itemCount
                            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                            if (!isProcessingLoadMore) {
                                // Loads when the last visible row is within five of the end: with
                                // 20 rows, last visible position 15 gives 20 <= 20 and fires,
                                // while position 14 gives 20 <= 19 and waits.
                                if (totalItemCount <= (lastVisibleItem + 5)) {
                                    // Load more news feed data
                                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                                        mPresenter.getListNewsFeed(
                                            lastModifiedDate,
                                            true,
                                            false,
                                            -1
                                        )
                                        // Together with canLoadMore, this flag must still be true
                                        // when the page arrives, or getListNewsFeedSuccess
                                        // discards it.
                                        isProcessingLoadMore = true
                                    }
                                }
                            }
                        }
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Handles every row action raised by NewsFeedAdapter: navigation uses the shared navigator,
     * bottom sheets go to parentFragmentManager and server work goes through mPresenter.
     */
    private val itemFeedListener = object : NewsFeedAdapter.ItemListener {
        override fun viewAllBirthdayList(isSelectAll: Boolean) {
            val intent = Intent(
                mActivity,
                NewFeedNotificationDetailActivity::class.java
            )
            intent.putExtra("IS_SELECT_ALL_FIRST_TIME", isSelectAll)
            navigator.startActivity(intent)
        }

        override fun onPostScopeClick(postScopeList: List<String>?) {
            try {
                // Null or empty scope lists show nothing.
                if (!postScopeList.isNullOrEmpty()) {
                    val bottomSheet =
                        OrganizationScopeListBottomSheet(postScopeList as ArrayList<String>)
                    bottomSheet.show(parentFragmentManager)
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }


        override fun sendBirthdayMessage(birthdayItem: HRNotifyItem) {
            showBirthdayDialog(birthdayItem)
        }

        override fun sendVote(pollDetail: PollDetail, adapterPosition: Int) {
            try {
                mPresenter.sendVote(pollDetail, adapterPosition)
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

        override fun onShowVoteDetail(optionId: String, description: String) {
            try {
                mPresenter.getPollAnswerByOptionID(optionId, description)

            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }


        // Hashtag detail is added as a fragment in the shared container rather than started as an
        // activity.
        override fun onHashtagClick(newfeedHashtag: NewfeedHashtag) {
            navigator.addFragment(
                R.id.container_fragment,
                HashtagDetailFragment(newfeedHashtag)
            )
        }

        override fun onPollImageClick(pollDetail: PollDetail?, imagePosition: Int) {
            try {
                // Builds the image links for every poll option and opens the viewer at
                // imagePosition plus one.
                MISACommon.viewImage(
                    mActivity, ArrayList(
                        pollDetail?.listOption?.map { item ->
                            MISACommon.getLinkImage(
                                mActivity,
                                item.optionImage
                            )
                        }
                    ), imagePosition + 1
                )
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

        override fun onLikeOrDislike(
            postLikeEntity: PostLikeEntity,
            position: Int,
            isLikeClick: Boolean,
            isDislike: Boolean,

        ) {
            try {
                // Rows that are not a PostEntity give null, so the local update below does nothing
                // while the like is still sent.
                val postEntity = adapter.data[position] as? PostEntity
                // The cached like list is patched here only when isLikeClick is false; otherwise
                // the row is left as it is and only the server call runs.
                if (!isLikeClick) {
                    if (postEntity?.postLikes.isNullOrEmpty()) {
                        postEntity?.postLikes = arrayListOf(postLikeEntity)
                    } else {
                        // Stays true unless the user already has an entry. An existing entry is
                        // updated in place to the new type and marked liked, and only a new user's
                        // entry is appended: with likes from A and B, a reaction by B changes B's
                        // likeType, while one by C adds a third entry.
                        var inMutableList = true
                        for (likeEntity in postEntity?.postLikes ?: arrayListOf()) {
                            if (likeEntity.userID == postLikeEntity.userID) {
                                likeEntity.likeType = postLikeEntity.likeType
                                likeEntity.isLike = true
                                inMutableList = false
                                break
                            }
                        }
                        if (inMutableList) {
                            postEntity?.postLikes?.add(postLikeEntity)
                        }
                    }
                    // Redraws just this row with the patched reactions before the server call
                    // returns.
                    adapter.notifyItemChanged(position)
                }

                mPresenter.insertPostLike(postLikeEntity)
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

        override fun onClickReactionList(postLikes: ArrayList<PostLikeEntity>?) {
            // The reaction list is passed as it is, null included.
            val bottomSheet = ReactionBottomSheet(postLikes)
            bottomSheet.show(parentFragmentManager)

        }

        override fun onViewCountClick(viewCount: Int?, totalCount: Int) {
            // A post with zero total viewers opens nothing, and a null viewCount is shown as 0.
            if (totalCount > 0) {

                val bottomSheet = ViewCountDetailBottomSheet.newInstance(viewCount ?: 0, totalCount)
                bottomSheet.show(parentFragmentManager)
            }
        }

        override fun onClickComment(
            postItem: PostEntity,
            position: Int,
            isShowKeyBroad: Boolean,
            isScrollToBottom: Boolean
        ) {
            // Locked comments show a message and return before the preference below is re-armed.
            if (postItem.IsLockComment == true) {
                showMessage(getString(R.string.lock_comment))
                return
            }
            // Detail opens unless this preference is false (unset reads as true). It is set to true
            // afterwards either way, so a tap made while it is false only re-arms it.
            if (AppPreferences.getBoolean("GLOBAL_KEY_TO_POST_DETAIL", true)) {
                val intent = Intent(mActivity, PostDetailActivity::class.java)
                intent.putExtra("IS_SHOW_KEY_BROAD", isShowKeyBroad)
                intent.putExtra("POST_ITEM", postItem)
                intent.putExtra("POSITION", position)
                intent.putExtra(
                    "NAVIGATE_FROM",
                    EScreenPushEvent.NEWS_FEED_FRAGMENT.code
                )
                intent.putExtra("NEED_SCROLL_BOTTOM", isScrollToBottom)
                // INSIDE_GROUP is derived from whether the post has a groupID.
                intent.putExtra(
                    "INSIDE_GROUP",
                    (postItem.groupID != null)
                )

                navigator.startActivity(intent)

            }
            AppPreferences.setBoolean("GLOBAL_KEY_TO_POST_DETAIL", true)
        }

        override fun onClickPostOption(postItem: PostEntity, position: Int) {
            // Posts outside a group ask the presenter which actions apply; its callback supplies
            // isEdit and isSaved, and isSaved is passed on as canUnSave.
            if (postItem.groupID == null) {
                mPresenter.checkActionWithPost(
                    postItem.postID, postItem.authorID, postItem.postType, true
                ) { isEdit, isSaved ->
                    showPostOption(false, isEdit, postItem, position, isSaved)
                }
            } else {
                // In a group, the post's author gets the sheet with edit rights directly. Anyone
                // else needs the role lookup, where only role 2 opens the sheet in admin mode
                // without edit and every other role gets a not-permission toast.
                if (postItem.authorID != AppPreferences.getCacheUser().userID) {
                    mPresenter.checkActionWithAdminGroupPost(
                        postItem.groupID,
                        postItem.postID
                    ) { role ->
                        if (role != 2) {
                            Toast.makeText(
                                mActivity,
                                getString(R.string.not_permission),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            showPostOption(true, false, postItem, position, false, true)
                        }
                    }
                } else {
                    showPostOption(true, true, postItem, position, false)
                }
            }
        }

        override fun onClickViewUserInfo(postItem: PostEntity) {
            val intent = Intent(mActivity, AuthorProfileActivity::class.java)
            // The profile screen receives only the author's name and id, serialized to JSON.
            intent.putExtra(
                AuthorProfileActivity.USER_OBJECT,
                MISACommon.convertObjectToJson(UserInfoNewFeed(fullName = postItem.authorName,userID = postItem.authorID))
            )
            navigator.startActivity(intent)
        }

        override fun onClickViewDetail(postItem: PostEntity, position: Int) {
            // Same gate as onClickComment, without the comment extras; the preference is re-armed
            // to true after the check either way.
            if (AppPreferences.getBoolean("GLOBAL_KEY_TO_POST_DETAIL", true)) {
                val intent = Intent(mActivity, PostDetailActivity::class.java)
                intent.putExtra("IS_SHOW_KEY_BROAD", false)
                intent.putExtra("POST_ITEM", postItem)
                intent.putExtra("POSITION", position)
                intent.putExtra("INSIDE_GROUP", postItem.groupID!=null)
                intent.putExtra(
                    "NAVIGATE_FROM",
                    EScreenPushEvent.NEWS_FEED_FRAGMENT.code
                )
                navigator.startActivity(intent)

            }
            AppPreferences.setBoolean("GLOBAL_KEY_TO_POST_DETAIL", true)
        }

        override fun createIdea() {
            // Each create action checks its own permission flag and sends the matching post type,
            // or shows a not-permission message when the flag is off.
            if (AMISApplication.mInstance.userNewFeedPermission.canInsertInnovation) {
                val intent = Intent(mActivity, CreatePostActivity::class.java)
                intent.putExtra("TYPE_CREATE", PostType.TYPE_INNOVATION)
                mActivity.navigator.startActivity(intent)
            } else {
                showMessage(getString(R.string.not_permission))
            }
        }

        override fun createPhoto() {
            // Photo and share posts both use TYPE_STATUS: photo is checked against canInsertPost
            // and adds IS_SHOW_PHOTO, while share is checked against canInsertStatus.
            if (AMISApplication.mInstance.userNewFeedPermission.canInsertPost) {
                val intent = Intent(mActivity, CreatePostActivity::class.java)
                intent.putExtra("TYPE_CREATE", PostType.TYPE_STATUS)
                intent.putExtra("IS_SHOW_PHOTO", true)
                mActivity.navigator.startActivity(intent)
            } else {
                showMessage(getString(R.string.not_permission))
            }
        }

        override fun createShare() {
            if (AMISApplication.mInstance.userNewFeedPermission.canInsertStatus) {
                val intent = Intent(mActivity, CreatePostActivity::class.java)
                intent.putExtra("TYPE_CREATE", PostType.TYPE_STATUS)
                mActivity.navigator.startActivity(intent)
            } else {
                showMessage(getString(R.string.not_permission))
            }
        }

        override fun createVote() {
            if (AMISApplication.mInstance.userNewFeedPermission.canInsertPoll) {
                val intent = Intent(mActivity, CreatePostActivity::class.java)
                // Polls pass IS_SHOW_PHOTO false explicitly.
                intent.putExtra("TYPE_CREATE", PostType.TYPE_VOTE)
                intent.putExtra("IS_SHOW_PHOTO", false)
                mActivity.navigator.startActivity(intent)
            } else {
                showMessage(getString(R.string.not_permission))
            }
        }

        override fun onClickCreatePost() {
            val userPermission = AMISApplication.mInstance.userNewFeedPermission
            // Any one of the innovation, status or poll flags opens the generic create screen with
            // no type extra; canInsertPost is not among them.
            if (userPermission.canInsertInnovation || userPermission.canInsertStatus || userPermission.canInsertPoll) {
                mActivity.navigator.startActivity(
                    Intent(
                        mActivity,
                        CreatePostActivity::class.java
                    )
                )
            } else {
                showMessage(getString(R.string.not_permission))
            }
        }
    }


    /**
     * Registers for EventBus before anything else, then shows the shimmer until the first page
     * reply. initListener and initRecyclerView run before the presenter calls because the row
     * callbacks read adapter, which is lateinit.
     */
    override fun initView(view: View) {
        try {
            EventBus.getDefault().register(this)
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility =
                View.VISIBLE
            initListener()
            initRecyclerView()
            // Emotion groups and the user's feed info are requested alongside the first page,
            // which starts with an empty cursor.
            mPresenter.getEmotionGroup(mActivity)
            mPresenter.getUserNewFeedInfo()
            mPresenter.getListNewsFeed("", false, false, -1)
            setUserVisibleHint(true)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onDestroy() {
        // Paired with the registration in initView, so the bus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Applies a page reply: load-more pages are appended, full reloads rebuild the list, and the
     * paging state is taken from the reply.
     */
    override fun getListNewsFeedSuccess(
        listData: ArrayList<IBaseNewsFeedItem>?,
        isLoadMore: Boolean,
        canLoadmore: Boolean,
        lastModifiedDate: String,
        isSwipe: Boolean
    ) {
        try {
            // A load-more page that no longer matches the current list is dropped.
            if (isLoadMore && (!canLoadMore || !isProcessingLoadMore)) return
            // Clearing isProcessingLoadMore here lets onScrolled request the following page.
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer)?.visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain)?.isRefreshing = false
            isProcessingLoadMore = false
            if (!listData.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
                if (isLoadMore) {
                    adapter.data.addAll(listData)
                    // The appended range starts at the old size: with 10 rows and 5 new, the
                    // insert is reported at index 10 for 5 rows.
                    adapter.notifyItemRangeInserted(adapter.data.size - listData.size, listData.size)
                } else {
                    // item type 2 is the birthday item kept at the top on swipe refresh
                    if (isSwipe && adapter.itemCount > 1 && adapter.data[0].getItemType() == 2) {
                        // Keeps rows 0 and 1, the birthday row and the create-post row that
                        // getListBirthdayDone pushed below it, then inserts the new page from
                        // index 2.
                        val list = adapter.data.slice(0..1) as? ArrayList<IBaseNewsFeedItem>
                            ?: ArrayList()
                        adapter.setData(list)
                        adapter.data.addAll(2, listData)
                        adapter.notifyDataSetChanged()
                    } else {
                        // Every other full reload, including a swipe with no birthday row,
                        // restarts from a single create-post row, so an existing birthday row is
                        // dropped.
                        adapter.setData(arrayListOf(CreatePostNewsFeedItemEntity()))
                        adapter.data.addAll(listData)
                        adapter.notifyDataSetChanged()
                    }
                }
            } else {
                // An empty load-more page changes nothing visible; an empty first page shows the
                // no-data panel but leaves the old rows in the adapter.
                if (!isLoadMore) {
                    requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility =
                        View.VISIBLE
                }
            }
            // Taken from every accepted reply, even an empty one, so a final empty page turns
            // paging off.
            this.canLoadMore = canLoadmore
            this.lastModifiedDate = lastModifiedDate

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onSuccessReportNewsfeedPost() {
        // Only a toast is shown; the reported post stays in the list.
        showMessage(getString(R.string.message_toast_report))
    }

    override fun onGetPollAnswerSuccess(listPollAnswer: ArrayList<PollAnswer>?,description:String) {
        // Null or empty answer lists show no sheet.
        if (!listPollAnswer.isNullOrEmpty()) {
            val bottomSheet =  VoteDetailBottomSheet(description,listPollAnswer)
            bottomSheet.show(parentFragmentManager)
        }
    }

    override fun onVote(adapterPosition: Int) {
        try {
            // The bound check skips a position that is no longer in the list, for example after a
            // delete that happened while the vote was being sent.
            if (adapterPosition < adapter.itemCount)
                adapter.notifyItemChanged(adapterPosition)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getListNewFeedError() {
        try {
            // Shows the retry panel, stops any spinner and disables paging with an empty cursor
            // until a later first-page load succeeds.
            requireView().findViewById<LinearLayout>(R.id.lnTryAgain).visibility = View.VISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain)?.isRefreshing = false
            isProcessingLoadMore = false
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.GONE
            this.canLoadMore = false
            this.lastModifiedDate=""
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPresenter(): NewsFeedPresenter {
        // Each call builds a new presenter with its own CompositeDisposable.
        return NewsFeedPresenter(this, CompositeDisposable())
    }

    /**
     * Downloads an image attachment into the app's root directory under its attachmentID and opens
     * it through a view intent once it is complete.
     */
    private fun startDownload(item: FileAttachment) {
        try {
            val tenantName = AppPreferences.getString(
                "TENANT_CODE",
                "test"
            )
            val linkDownload =
                "${ServiceRetrofit.baseUrl}/APIS/NewsfeedMobileAPI/api/download/file/$tenantName/31/${item.attachmentID}?temp=false"
            // Named downloadId though it holds the built request; cancelling it is what the
            // dialog's close action does.
            val downloadId = PRDownloader.download(
                linkDownload,
                MISACommon.getRootDirPath(mActivity),
                item.attachmentID

            )
                .build()
            val downloadFile =
                DialogDownloadFile { downloadId.cancel() }
            // The progress dialog appears on start or resume, and pause, cancel and progress
            // events are ignored.
            downloadId.setOnStartOrResumeListener {
                downloadFile.show(parentFragmentManager)
            }.setOnPauseListener {
            }.setOnCancelListener {
            }.setOnProgressListener { progress -> }
                .start(object : OnDownloadListener {
                    override fun onDownloadComplete() {
                        // Waits one second before dismissing and opening the file. isAdded is
                        // checked because the fragment may be detached by then, and the path
                        // rebuilt here has to match the directory and name given to PRDownloader.
                        Handler().postDelayed({
                            downloadFile.dismiss()
                            if (!isAdded) return@postDelayed
                            val file = File(
                                MISACommon.getRootDirPath(mActivity) + "/" + item.attachmentID
                            )
                            startActivity(MISACommon.getIntentViewFile(mActivity, file))
                        }, 1000)
                    }

                    override fun onError(error: Error) {
                        // On failure the dialog closes with no message shown.
                        downloadFile.dismiss()
                    }
                })

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Called after a confirmed delete in showPostOption, where the presenter's delete request has
     * just been sent.
     */
    fun processDeleteItem(postEntity: PostEntity, deletedPosition: Int) {
        try {
            // Removes the post from the list and redraws every row.
            adapter.data.remove(postEntity)
            adapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    @Subscribe
    fun onPostItemChange(event: EventRefreshItemPost) {
        try {
            when (event.type) {
                EItemPostChange.EDIT -> {
                    if (event.screenCode == EScreenPushEvent.NEWS_FEED_FRAGMENT.code && event.position < adapter.itemCount) {
                        adapter.data[event.position] = event.postItem
                        adapter.notifyItemChanged(event.position)
                    }
                }
                else -> {
                    // dont care
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    @Subscribe
    fun onEvent(event: RefreshListData) {
        try {
            // Clearing canLoadMore first makes any pending load-more reply be discarded before the
            // full reload.
            canLoadMore = false
            mPresenter.getListNewsFeed("", false, false, -1)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    @Subscribe
    fun onEvent(event: InsertPostSuccessEvent) {
        try {
            // A newly inserted post triggers the same first-page reload as RefreshListData.
            canLoadMore = false
            mPresenter.getListNewsFeed("", false, false, -1)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    @Subscribe
    fun onEventReselect(event: EventReselectTab) {
        try {
            // tabToScroll comes from the base class, and events for any other tab are ignored.
            if (tabToScroll == event.typeTab) {
                val rvData = requireView().findViewById<RecyclerView>(R.id.rvData)
                // A first child sitting at the list's own y is taken to mean the list is at the
                // top: then reselecting reloads and shows the spinner, otherwise it only scrolls
                // up and expands the app bar.
                if (rvData.getChildAt(0).y == rvData.y) {
                    canLoadMore = false
                    mPresenter.getListNewsFeed("", false, true, -1)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain)?.isRefreshing = true
                } else {
                    rvData.scrollToPosition(0)
                    requireView().findViewById<AppBarLayout>(R.id.abNewFeed).setExpanded(true)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Opens the options sheet for one post. The flags decide which entries the sheet offers, and
     * each chosen entry navigates, asks for confirmation through DialogMessage, or calls the
     * presenter.
     */
    fun showPostOption(
        isInsideGroup: Boolean,
        isEdit: Boolean,
        postEntity: PostEntity,
        position: Int,
        canUnSave: Boolean,
        isGroupAdmin: Boolean = false
    ) {
        try {
            PostOptionBottomSheet(
                isInsideGroup,
                isEdit,
                canUnSave,
                postEntity,
                isGroupAdmin
            ) { menuItem ->
                when (menuItem.ID) {
                    EPostOption.SHARE.value -> {
                        MISACommon.sharePost(mActivity, postEntity)
                    }
                    // Edit reopens CreatePostActivity in EDIT state with the whole post entity.
                    EPostOption.EDIT.value -> {
                        try {
                            val intent = Intent(
                                mActivity,
                                CreatePostActivity::class.java
                            )
                            intent.putExtra(
                                "ENTITY_STATE",
                                EntityState.EDIT
                            )
                            intent.putExtra("POST_ENTITY", postEntity)
                            mActivity.navigator.startActivity(intent)
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                    }
                    EPostOption.DELETE.value -> {
                        try {
                            // The confirmation text depends on the post type, and every type
                            // except news and vote uses the status wording.
                            val strContent = when (postEntity.postType) {
                                PostType.TYPE_NEWS -> {
                                    getString(R.string.confirm_delete_news)
                                }
                                PostType.TYPE_INNOVATION -> {
                                    getString(R.string.confirm_delete_status)
                                }
                                PostType.TYPE_VOTE -> {
                                    getString(R.string.confirm_delete_vote)
                                }
                                else -> {
                                    getString(R.string.confirm_delete_status)
                                }
                            }
                            val dialogMessage =
                                DialogMessage.newInstance(null, strContent)
                            dialogMessage.setOnClickAccept(
                                object : DialogMessage.OnClickAccept {
                                    override fun onClickAccept() {
                                        // The row is removed locally right after the delete
                                        // request is sent, without waiting for the server.
                                        mPresenter.deletePost(postEntity.postID)
                                        processDeleteItem(postEntity, position)
                                    }
                                }
                            )
                            dialogMessage.show(parentFragmentManager)
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                    }
                    EPostOption.CLOSE_VOTE.value -> {
                        try {
                            val dialogMessage = DialogMessage.newInstance(
                                null,
                                getString(R.string.confirm_close_vote)
                            )
                            dialogMessage.setOnClickAccept(
                                object : DialogMessage.OnClickAccept {
                                    override fun onClickAccept() {
                                        mPresenter.closePoll(postEntity.postID)
                                        // Marks the poll closed in the cached entity so the
                                        // redrawn row reflects it at once.
                                        postEntity.inActive = true
                                        adapter.notifyItemChanged(position)
                                    }
                                }
                            )
                            dialogMessage.show(parentFragmentManager)
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                    }
                    EPostOption.VOTE_HISTORY.value -> {
                    }


                    // Opens the saved-folder picker for this post, using id 0 when postID is null.
                    EPostOption.SAVE_POST.value -> {
                        // Save POST
                        mActivity.navigator.addFragment(
                            R.id.container_fragment,
                            SavedFolderFragment.newInstance(0, 0, postEntity.postID ?: 0, null)
                        )
                    }
                    EPostOption.REPORT.value -> {
                        // The sheet hands back the chosen reason, and the report is built from the
                        // post's author fields and sent through the presenter.
                        ReportNewFeedBottomSheet { reason ->
                            val reportPostEntity = ReportPostEntity(
                                0,
                                postEntity.AuthorEmail,
                                postEntity.authorID,
                                postEntity.authorName,
                                postEntity.postID,
                                reason,
                                1
                            )
                            mPresenter.saveReportNewsfeedPost(reportPostEntity)
                        }.show(
                            parentFragmentManager,
                            ReportNewFeedBottomSheet::class.java.simpleName
                        )
                    }

                    EPostOption.UN_SAVE_POST.value -> {
                        val dialogMessage =
                            DialogMessage.newInstance("", getString(R.string.un_save_post_confirm))
                        dialogMessage.setOnClickAccept(
                            object : DialogMessage.OnClickAccept {
                                override fun onClickAccept() {
                                    // Unsave only calls the presenter; the row is not changed
                                    // here.
                                    mPresenter.unSavePost(postEntity.postID ?: 0)
                                }
                            }
                        )
                        dialogMessage.show(parentFragmentManager)
                    }
                }
            }.show(childFragmentManager, PostOptionBottomSheet::class.java.simpleName)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun showBirthdayDialog(item: HRNotifyItem) {
        try {
            // Shown on the activity's fragment manager rather than this fragment's.
            HappyBirthdayDialog(item).show(mActivity.supportFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Shows the count badge, hidden when the count is zero.
     */
    fun bindCount(count: Int) {
        try {
            // The badge update is posted through runOnUiThread, so bindCount can be called from
            // any thread once the view exists.
            if (requireView().findViewById<AppCompatTextView>(R.id.tvCount) != null) {
                mActivity.runOnUiThread {
                    if (count > 0) {
                        requireView().findViewById<AppCompatTextView>(R.id.tvCount).text =
                            count.toString()
                        requireView().findViewById<AppCompatTextView>(R.id.tvCount).visible()
                    } else {
                        requireView().findViewById<AppCompatTextView>(R.id.tvCount)
                            .gone()
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * A null result changes nothing. An existing birthday row at index 0 is replaced in place;
     * otherwise the new one is inserted above the create-post row and the list scrolls up after
     * 500 ms.
     */
    override fun getListBirthdayDone(birthdayListItem: BirthdayNewFeedItemEntity?) {
        birthdayListItem?.let {
            try {
                if (adapter.itemCount > 0 && adapter.data[0].getItemType() == 2) {
                    adapter.data[0] = birthdayListItem
                    adapter.notifyItemChanged(0)
                } else {
                    adapter.data.add(0, birthdayListItem)
                    adapter.notifyItemInserted(0)
                    // scroll up so the inserted birthday item is visible
                    Handler().postDelayed({
                        requireView().findViewById<RecyclerView>(R.id.rvData)
                            ?.smoothScrollToPosition(0)
                    }, 500)
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

    }
}
