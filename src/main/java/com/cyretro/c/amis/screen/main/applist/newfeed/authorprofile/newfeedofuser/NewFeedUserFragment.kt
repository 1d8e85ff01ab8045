/*
 * Shows one user's news feed as a paged list, with pull-to-refresh, a retry panel, attachment
 * download and a per-post option menu. initView registers the fragment on EventBus, builds the
 * list and asks the presenter for the first page. The presenter answers through
 * getListNewsFeedSuccess or getListNewFeedError. These callbacks update the adapter rows and three
 * pieces of paging state: canLoadMore, lastModifiedDate and isProcessingLoadMore. The scroll
 * listener reads the same state to request older pages. Row actions go through itemFeedListener to
 * the presenter or to other screens, and EventBus events either reload the first page or replace a
 * single row.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.newfeedofuser

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.bottomsheets.postoption.EPostOption
import com.cyretro.c.amis.customview.bottomsheets.postoption.PostOptionBottomSheet
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.poll.PollAnswer
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.InsertPostSuccessEvent
import com.cyretro.c.amis.screen.main.applist.newfeed.OrganizationScopeListBottomSheet
import com.cyretro.c.amis.screen.main.applist.newfeed.VoteDetailBottomSheet
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import com.cyretro.c.amis.screen.main.applist.newfeed.createpost.CreatePostActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EItemPostChange
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EScreenPushEvent
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EventRefreshItemPost
import com.cyretro.c.amis.screen.main.applist.newfeed.events.RefreshListData
import com.cyretro.c.amis.screen.main.applist.newfeed.hashtag.HashtagDetailFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.reactionbottomsheet.ReactionBottomSheet
import com.cyretro.c.amis.screen.main.applist.newfeed.savedpost.SavedFolderFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.viewcount.ViewCountDetailBottomSheet
import com.cyretro.c.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_new_feed_user.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.util.Calendar

class NewFeedUserFragment : BaseFragment<NewFeedUserPresenter>(), INewFeedUserContract.INewFeedUserView {

    companion object {
        /**
         * Sets user and mConsumer straight on the new instance. Every list request sends user's
         * userID, or "" when user is null. mConsumer runs after each swipe refresh.
         */
        fun newInstance(user: UserInfoNewFeed?, consumer: (() -> Unit)?): NewFeedUserFragment {
            val fragment = NewFeedUserFragment()
            fragment.user = user
            fragment.mConsumer = consumer
            return fragment
        }

    }

    /**
     * Needs the inflated view, because rvData is read directly, and initView calls it before
     * initListener. It wires the adapter and the paging scroll listener, then requests the first
     * page.
     */
    fun initRecyclerView() {
        try {
            // This value only lasts until the first success, because getListNewsFeedSuccess
            // overwrites it with the date that comes back with the page. The first request itself
            // sends "".
            lastModifiedDate = DateTimeUtil.convertServerTime(Calendar.getInstance().time)
            val layoutManager = LinearLayoutManager(mActivity)
            rvData.layoutManager = layoutManager
            // The trailing lambda runs when a file attachment in a row is tapped, and leads to
            // startDownload.
            adapter = NewsFeedAdapter(mActivity, itemFeedListener) { itemFile ->
                try {
                    // Runtime permission checks exist only from API 23 (M). Below that the
                    // permission is granted at install, so the download starts at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            startDownload(itemFile)
                        } else {
                            ActivityCompat.requestPermissions(
                                mActivity as Activity, arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ), 1000
                            )
                            startDownload(itemFile)
                        }
                    } else {
                        startDownload(itemFile)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            rvData.adapter = adapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Example: with 20 rows loaded and position 15 as the last visible one, 20 <=
                    // 15 + 5 holds, so the next page is asked for.
                    val totalItemCount = layoutManager.itemCount

                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    // Load the next page once the list is scrolled within 5 items of its end
                    if (!isProcessingLoadMore && totalItemCount <= (lastVisibleItem + 5)) {

                        // canLoadMore stays false until a success callback reports more data.
                        // Swipe refresh, InsertPostSuccessEvent and the error callback also set it
                        // back to false, so scrolling cannot page past a reset.
                        if (canLoadMore) {
                            // Only a page that would be requested checks the network, so no page
                            // is requested while the check fails.
                            if (!MISACommon.checkNetworkWithToast(mActivity)) return
                            // The stored lastModifiedDate acts as the cursor for the next page.
                            // isLoadMore true makes the success callback append rows instead of
                            // replacing them.
                            mPresenter.getListNewsFeed(
                                lastModifiedDate,
                                true,
                                userID = user?.userID ?: "",
                                adapterPosition = -1
                            )
                            // Set after the request is sent and cleared by both the success and
                            // error callbacks. It stops later scroll events from requesting the
                            // same page again while one is in flight.
                            isProcessingLoadMore = true

                        }
                    }
                }
            })
            // An empty date with isLoadMore false asks for the first page, so the result replaces
            // whatever rows exist.
            mPresenter.getListNewsFeed(
                "",
                false,
                userID = user?.userID ?: "",
                adapterPosition = -1
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }
    /**
     * Builds the download URL from ServiceRetrofit.baseUrl, the stored TENANT_CODE (or "test" when
     * none is stored) and the attachment ID. The file is saved under MISACommon.getRootDirPath
     * using attachmentID as its file name, and is opened in a viewer once the download completes.
     */
    private fun startDownload(item: FileAttachment){
        try {
            val tenantCode = AppPreferences.getString("TENANT_CODE", "test")
            var url = ServiceRetrofit.baseUrl + "/APIS/NewsfeedMobileAPI/api/download/file/" + tenantCode + "/31/" +item.attachmentID+"?temp=false"
            PRDownloader.download(
                url,
                MISACommon.getRootDirPath(mActivity),
                item.attachmentID
            )
                .build()
                .setOnStartOrResumeListener {
                    // Runs on start and on resume. Both onDownloadComplete and onError hide the
                    // dialog again; the pause, cancel and progress listeners do nothing.
                    showDialogLoading()
                }
                .setOnPauseListener {

                }
                .setOnCancelListener {

                }
                .setOnProgressListener {

                }.start(object : OnDownloadListener {
                    override fun onDownloadComplete() {
                        hideDialogLoading()
                        // Rebuilds the same directory and file name passed to
                        // PRDownloader.download, so it points at the file just written.
                        val fil = File(MISACommon.getRootDirPath(mActivity) + "/" + item.attachmentID)
                        val intent = MISACommon.getIntentViewFile(mActivity, fil)
                        startActivity(intent)
                    }

                    override fun onError(error: com.downloader.Error) {
                        hideDialogLoading()
                    }

                })
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }
    /**
     * Swipe refresh clears canLoadMore before reloading the first page. This keeps the scroll
     * listener from sending the old cursor until the new result sets paging state again. mConsumer
     * is then invoked, if one was given.
     */
    private fun initListener() {
        try {
            swSwipeRefreshLayout.setOnRefreshListener {
                canLoadMore = false
                mPresenter.getListNewsFeed("",  false, userID = user?.userID ?: "", adapterPosition =  -1)
                mConsumer?.invoke()
            }

            // Retry hides its own panel and shows the shimmer placeholder, then asks for the first
            // page again. The success callback hides the shimmer; another failure shows the panel
            // again.
            tvTryAgain.setOnClickListener {
                MISACommon.disableView(it)
                lnTryAgain.visibility = View.GONE
                sflShimmer.visibility = View.VISIBLE
                mPresenter.getListNewsFeed(
                    "",
                    false,
                    userID = user?.userID ?: "",
                    adapterPosition = -1
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Resets all paging state: the busy flag, canLoadMore and an empty cursor. No scroll can load
     * more until a first-page request succeeds.
     */
    override fun getListNewFeedError() {
        try {
            lnTryAgain.visibility = View.VISIBLE
            isProcessingLoadMore = false
            sflShimmer.visibility = View.GONE
            canLoadMore = false
            lastModifiedDate = ""
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The lastModifiedDate parameter shadows the field of the same name. That is why the field is
     * written through this. at the end.
     */
    override fun getListNewsFeedSuccess(
        listData: ArrayList<IBaseNewsFeedItem>?,
        isLoadMore: Boolean,
        canLoadmore: Boolean,
        lastModifiedDate: String,
        adapterPosition: Int
    ) {
        try {
            sflShimmer.visibility = View.GONE
            swSwipeRefreshLayout.isRefreshing = false
            isProcessingLoadMore = false
            if (!listData.isNullOrEmpty()) {
                lnNoData.visibility = View.GONE
                if (isLoadMore) {
                    // Example: with 20 rows and a page of 10, the rows are appended and
                    // notifyItemRangeInserted(20, 10) animates only the new ones.
                    val insertStart = adapter.data.size
                    adapter.data.addAll(listData)
                    adapter.notifyItemRangeInserted(insertStart, listData.size)
                } else {
                    // The new page replaces the old rows, and every row may differ, so the whole
                    // set is rebound.
                    adapter.data.clear()
                    adapter.data.addAll(listData)
                    adapter.notifyDataSetChanged()
                }
            } else {
                // An empty next page leaves the rows and the no-data panel as they are. Only an
                // empty first page shows lnNoData.
                if (!isLoadMore) {
                    lnNoData.visibility = View.VISIBLE
                }
            }
            // Paging state is taken from the callback even when the page is empty, so the server's
            // canLoadmore decides whether scrolling asks again.
            canLoadMore = canLoadmore
            this.lastModifiedDate = lastModifiedDate.toString()

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Handles the adapter's row actions. Opening a post or creating one starts an activity through
     * navigator, reactions, poll answers and scope lists open bottom sheets, and likes update the
     * local row before reaching the presenter.
     */
    private var itemFeedListener = object : NewsFeedAdapter.ItemListener {

        // IsLockComment is compared with true, so a null value counts as unlocked. NAVIGATE_FROM
        // carries the AUTHOR_PROFILE_ACTIVITY code, which is the same code that onPostItemChange
        // requires in event.screenCode.
        override fun onClickComment(postItem: PostEntity, position: Int, isShowKeyBroad: Boolean,isScrollToBottom: Boolean) {
            if (postItem.IsLockComment == true) {
                showMessage(getString(R.string.lock_comment))
            } else {
                val intent = Intent(mActivity, PostDetailActivity::class.java)
                intent.putExtra("IS_SHOW_KEY_BROAD", isShowKeyBroad)
                intent.putExtra("POST_ITEM", postItem)
                intent.putExtra("POSITION", position)
                intent.putExtra("NAVIGATE_FROM", EScreenPushEvent.AUTHOR_PROFILE_ACTIVITY.code)
                intent.putExtra("NEED_SCROLL_BOTTOM",isScrollToBottom)
                navigator.startActivity(intent)
            }
        }

        // Holding any one of the three insert permissions is enough to open the editor.
        override fun onClickCreatePost() {
            if (
                AMISApplication.mInstance.userNewFeedPermission.canInsertInnovation ||
                AMISApplication.mInstance.userNewFeedPermission.canInsertStatus ||
                AMISApplication.mInstance.userNewFeedPermission.canInsertPoll
            ) {
                val intent = Intent(mActivity, CreatePostActivity::class.java)
                navigator.startActivity(intent)
            } else {
                showMessage(getString(R.string.not_permission))
            }

        }

        // The presenter loads the voters for this option. onGetPollAnswerSuccess then shows them
        // under the same description.
        override fun onShowVoteDetail(optionId: String, description: String) {
            try {
                mPresenter.getPollAnswerByOptionID(optionId,description)
            } catch (ex: java.lang.Exception) {
                MISACommon.handleException(ex)
            }
        }

        override fun onPollImageClick(pollDetail: PollDetail?, imagePosition: Int) {

        }

        // The presenter decides whether this post can be edited and whether it is already saved.
        // Its callback opens the menu with those two flags.
        override fun onClickPostOption(postItem: PostEntity, position: Int) {
            mPresenter.checkActionWithPost(
                postItem.postID,
                postItem.authorID,
                postItem.postType,
                true
            ) { isEdit, isSaved ->
                showPostOption(isEdit, isSaved, postItem, position)
            }
        }

        override fun onClickReactionList(postLikes: ArrayList<PostLikeEntity>?) {
            val bottomSheet = ReactionBottomSheet(postLikes)
            bottomSheet.show(childFragmentManager)
        }

        override fun onPostScopeClick(postScopes: List<String>?) {
            try {
                if (!postScopes.isNullOrEmpty()) {
                    fragmentManager?.let { OrganizationScopeListBottomSheet(postScopes as ArrayList<String>).show(it) }
                }
            } catch (ex: java.lang.Exception) {
                MISACommon.handleException(ex)
            }
        }

        // The sheet opens only when totalCount is above zero, and a null viewCount is shown as 0.
        override fun onViewCountClick(viewCount: Int?, totalCount: Int) {
            if (totalCount>0) {
                val fragment: BaseBottomSheetDialogFragment =
                    ViewCountDetailBottomSheet.newInstance(viewCount?:0,totalCount)
                fragment.show(fragmentManager!!)
            }
        }

        // When isLikeClick is false, the row's postLikes is updated locally before the server
        // call. An existing entry for the same userID takes the new likeType and isLike true.
        // Otherwise the entity is appended, or a null or empty list is replaced by a one-item
        // list. Example: user A already has likeType 1 and sends likeType 2, so A's entry becomes
        // likeType 2 with no duplicate. insertPostLike is sent in every case.
        override fun onLikeOrDislike(postLikeEntity: PostLikeEntity, position: Int, isLikeClick: Boolean, isDislike: Boolean) {
            try {
                // When the row is not a PostEntity, item is null, so the local list update does
                // nothing. The row is still redrawn and the like is still sent.
                val item = adapter.data[position] as? PostEntity
                if (!isLikeClick) {
                    if (!item?.postLikes.isNullOrEmpty()) {
                        var isExist = false
                        for (postLike in item?.postLikes ?: arrayListOf()) {
                            if (postLike.userID == postLikeEntity.userID) {
                                isExist = true
                                postLike.likeType = postLikeEntity.likeType
                                postLike.isLike = true
                                break
                            }
                        }
                        if (!isExist) {
                            item?.postLikes?.add(postLikeEntity)
                        }
                    } else {
                        item?.postLikes = arrayListOf(postLikeEntity)
                    }
                    adapter.notifyItemChanged(position)
                }
                mPresenter.insertPostLike(postLikeEntity)
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }


        // The hashtag screen is added over the full-screen container rather than replacing this
        // fragment.
        override fun onHashtagClick(newfeedHashtag: NewfeedHashtag) {
            navigator.addFragment(R.id.containerFullScreen, HashtagDetailFragment(newfeedHashtag))
        }

        // Sends the same extras as onClickComment with the keyboard hidden, but without
        // NEED_SCROLL_BOTTOM.
        override fun onClickViewDetail(postItem: PostEntity, position: Int) {
            val intent = Intent(mActivity, PostDetailActivity::class.java)
            intent.putExtra("IS_SHOW_KEY_BROAD", false)
            intent.putExtra("POST_ITEM", postItem)
            intent.putExtra("POSITION", position)
            intent.putExtra("NAVIGATE_FROM", EScreenPushEvent.AUTHOR_PROFILE_ACTIVITY.code)
            navigator.startActivity(intent)
        }

        // The presenter sends the vote, and onVote later redraws the row at adapterPosition.
        override fun sendVote(pollDetail: PollDetail, adapterPosition: Int) {
            try {
                mPresenter.sendVote(pollDetail, adapterPosition)
            } catch (ex: java.lang.Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    /**
     * Assigned in initRecyclerView. Reading it earlier, for example from an EventBus event,
     * throws.
     */
    lateinit var adapter: NewsFeedAdapter
    /**
     * Whether the last result said an older page exists; the scroll listener reads it.
     */
    private var canLoadMore: Boolean = false
    /**
     * Cursor sent with each next-page request, taken from the last successful result.
     */
    private var lastModifiedDate: String = ""
    /**
     * True while a next-page request is in flight.
     */
    private var isProcessingLoadMore: Boolean = false
    private var mConsumer:(() -> Unit)? = null


    var user: UserInfoNewFeed? = null
    val fragmentList = arrayListOf<BaseFragment<*>>()



    override fun getLayoutId(): Int {
        return R.layout.fragment_new_feed_user
    }

    /**
     * The isRegistered guard matters because EventBus throws when the same subscriber registers
     * twice. The list must exist before listeners or events can touch the adapter.
     */
    override fun initView(view: View) {
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            initRecyclerView()
            initListener()
            mPresenter.getEmotionGroup(mActivity)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Matches the registration in initView, so events stop reaching this fragment once it is
     * destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    /**
     * Runs right after deletePost is sent, so the row disappears without waiting for the server.
     * Removal matches rows by equality, not by position.
     */
    private fun processDeleteItem(postItem: PostEntity, position: Int) {
        try {
            adapter.data.remove(postItem)
            adapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    private fun sharePost(postItem: PostEntity) {
        MISACommon.sharePost(mActivity, postItem)

    }
    /**
     * Opens the option sheet for one post and carries out the chosen option. Actions that change
     * data first ask for confirmation in a DialogMessage.
     */
    private fun showPostOption(isEdit: Boolean, isSaved: Boolean, postEntity: PostEntity, position: Int) {
        try {
            PostOptionBottomSheet(isInsideGroup = false, isEdit = isEdit,isSaved = isSaved, postItem = postEntity
                , selectItemConsumer = { postOption ->
                    when (postOption.ID) {
                        // A missing postID is passed as 0 to the saved-folder picker.
                        EPostOption.SAVE_POST.value -> {
                            mActivity.navigator.addFragment(R.id.container, SavedFolderFragment.newInstance(
                                0,
                                0,
                                postEntity.postID ?: 0,
                                null))
                        }
                        EPostOption.UN_SAVE_POST.value -> {
                            val dialog = DialogMessage.newInstance("", getString(R.string.un_save_post_confirm))
                            dialog.setOnClickAccept(object : DialogMessage.OnClickAccept {
                                override fun onClickAccept() {
                                    mPresenter.unSavePost(postEntity.postID ?: 0)
                                }
                            })
                            dialog.show(parentFragmentManager)
                        }
                        // Choosing vote history does nothing here.
                        EPostOption.VOTE_HISTORY.value -> {
                        }
                        // Once confirmed, the poll is marked inActive and redrawn right away,
                        // alongside the closePoll request.
                        EPostOption.CLOSE_VOTE.value -> {
                            try {
                                val dialog = DialogMessage.newInstance(null, getString(R.string.confirm_close_vote))
                                dialog.setOnClickAccept(object : DialogMessage.OnClickAccept {
                                    override fun onClickAccept() {
                                        mPresenter.closePoll(postEntity.postID)
                                        postEntity.inActive = true
                                        adapter.notifyItemChanged(position)

                                    }
                                })
                                dialog.show(childFragmentManager)
                            } catch (ex: Exception) {
                                MISACommon.handleException(ex)
                            }
                        }

                        EPostOption.DELETE.value -> {
                            try {
                                // postType 1 uses the delete-news text; every other type uses the
                                // delete-status text.
                                val dialog = DialogMessage.newInstance(null, if (postEntity.postType == 1) {
                                    getString(R.string.confirm_delete_news)
                                } else getString(R.string.confirm_delete_status))
                                dialog.setOnClickAccept(object : DialogMessage.OnClickAccept {
                                    override fun onClickAccept() {
                                        mPresenter.deletePost(postEntity.postID)
                                        processDeleteItem(postEntity, position)
                                    }
                                })
                                dialog.show(childFragmentManager)
                            } catch (ex: Exception) {
                                MISACommon.handleException(ex)
                            }

                        }
                        EPostOption.SHARE.value -> {
                            sharePost(postEntity)
                        }

                        // Permission is checked again through the presenter before the editor
                        // opens in EDIT state with the post attached.
                        EPostOption.EDIT.value -> {
                            try {
                                mPresenter.checkActionWithPost(postEntity.postID, postEntity.authorID, postEntity.postType, true) { isEdit, _ ->
                                    if (isEdit) {
                                        val intent = Intent(mActivity, CreatePostActivity::class.java)
                                        intent.putExtra("ENTITY_STATE", EntityState.EDIT)
                                        intent.putExtra("POST_ENTITY", postEntity)
                                        navigator.startActivity(intent)
                                    } else {
                                        showMessage(getString(R.string.cant_edit_post))
                                    }
                                }
                            } catch (ex: Exception) {
                                MISACommon.handleException(ex)
                            }
                        }
                    }

                }).show(childFragmentManager, PostOptionBottomSheet::class.java.simpleName)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Reloads the first page. Unlike swipe refresh, it leaves canLoadMore as it is until the
     * result arrives.
     */
    @Subscribe
    fun onEvent(event: RefreshListData) {
        try {
            mPresenter.getListNewsFeed(
                "",
                false,
                userID = user?.userID ?: "",
                adapterPosition = -1
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Only EDIT events are handled, and only when they come from this screen's code with a
     * position below itemCount. In that case the row is swapped for the edited post and redrawn.
     * Every other event type is ignored.
     */
    @Subscribe
    fun onPostItemChange(event: EventRefreshItemPost) {
        try {
            when (event.type) {
                EItemPostChange.EDIT -> {
                    if (event.screenCode==EScreenPushEvent.AUTHOR_PROFILE_ACTIVITY.code&& event.position< adapter.itemCount){
                        adapter.data[event.position] = event.postItem
                        adapter.notifyItemChanged(event.position)
                    }
                }
                else -> {

                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    /**
     * Same reload as swipe refresh, but mConsumer is not invoked.
     */
    @Subscribe
    fun onEvent(event: InsertPostSuccessEvent) {
        try {
            canLoadMore = false
            mPresenter.getListNewsFeed("",  false, userID = user?.userID ?: "", adapterPosition = -1)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * The bounds check skips positions that no longer exist, for example after rows were replaced.
     */
    override fun onVote(adapterPosition: Int) {
        try {
            if (adapterPosition < adapter.itemCount) {
                adapter.notifyItemChanged(adapterPosition)
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * A null or empty answer list opens nothing.
     */
    override fun onGetPollAnswerSuccess(listPollAnswer: ArrayList<PollAnswer>?, description: String) {
        if (!listPollAnswer.isNullOrEmpty()) {
            val bottomSheet: BaseBottomSheetDialogFragment = VoteDetailBottomSheet(description,listPollAnswer)
            bottomSheet.show(parentFragmentManager)
        }
    }

    /**
     * Each call builds a new presenter with this view and its own CompositeDisposable.
     */
    override fun getPresenter(): NewFeedUserPresenter {
        return NewFeedUserPresenter(this, CompositeDisposable())
    }

}
