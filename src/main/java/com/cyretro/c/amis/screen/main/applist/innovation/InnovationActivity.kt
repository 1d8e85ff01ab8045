/*
 * Shows a paged feed of posts of one kind, innovation ideas or votes, picked by an intent extra
 * and loaded by InnovationPresenter into a RecyclerView. initView stores the screen type, builds
 * the adapter and scroll listener, then wires the refresh, retry, back and search controls. The
 * presenter reports each page through getListNewsFeedSuccess or getListNewFeedError. The fields
 * canLoadMore, isProcessingLoadMore and lastModifiedDate are shared between the scroll listener
 * and those callbacks, so a next page is asked for once, and only when the last response allowed
 * it. Adapter item actions open detail, profile, creation and bottom-sheet screens or call the
 * presenter, while EventBus events reload the list or swap in an edited post.
 */
package com.cyretro.c.amis.screen.main.applist.innovation

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISACommon.checkNetworkWithToast
import com.cyretro.c.amis.common.MISACommon.convertObjectToJson
import com.cyretro.c.amis.common.MISACommon.disableView
import com.cyretro.c.amis.common.MISACommon.getIntentViewFile
import com.cyretro.c.amis.common.MISACommon.getRootDirPath
import com.cyretro.c.amis.common.MISACommon.handleException
import com.cyretro.c.amis.common.MISACommon.setFullStatusBarLight
import com.cyretro.c.amis.common.MISACommon.setHeightStatusBar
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
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.applist.newfeed.OrganizationScopeListBottomSheet
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.createpost.CreatePostActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EItemPostChange
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EScreenPushEvent
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EventRefreshItemPost
import com.cyretro.c.amis.screen.main.applist.newfeed.events.RefreshListData
import com.cyretro.c.amis.screen.main.applist.newfeed.hashtag.HashtagDetailFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.reactionbottomsheet.ReactionBottomSheet
import com.cyretro.c.amis.screen.main.applist.newfeed.savedpost.SavedFolderFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.search.SearchActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.viewcount.ViewCountDetailBottomSheet
import com.cyretro.c.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.util.Calendar

/**
 * Acts as the view side of IInnovationContract; the presenter built by getPresenter is reached
 * through mPresenter.
 */
class InnovationActivity : BaseActivity<InnovationPresenter>(), IInnovationContract.IInnovationView {
    /**
     * Assigned in initRecyclerView; its data list is changed in place by likes, edits and page
     * results, so callers must notify it after each change.
     */
    lateinit var adapter: NewsFeedAdapter
    /**
     * Set from every successful response and cleared on refresh and on error; while false the
     * scroll listener never requests another page.
     */
    private var canLoadMore: Boolean = false
    /**
     * Set right after a load-more request and cleared by both result callbacks, so scrolling while
     * a page is in flight does not send a second request.
     */
    private var isProcessingLoadMore: Boolean = false
    var user: UserInfoNewFeed? = null

    companion object {
        /**
         * Intent extra key read in initView to choose between innovation and vote posts; a missing
         * extra means innovation.
         */
        const val SCREEN_TYPE = "SCREEN_TYPE"
    }

    /**
     * Reloads the first page from scratch (empty cursor, not load-more) whenever a RefreshListData
     * event is posted on the default EventBus.
     */
    @Subscribe
    fun onEvent(event: RefreshListData) {
        try {
            mPresenter.getListData("", false)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Only EDIT events are handled, and only those tagged with the AUTHOR_PROFILE_ACTIVITY code,
     * which is the code this screen sends as NAVIGATE_FROM to PostDetailActivity. With 10 items,
     * an event for position 3 replaces item 3 and redraws it, while position 10 is ignored.
     */
    @Subscribe
    fun onPostItemChange(event: EventRefreshItemPost) {
        try {
            when (event.type) {
                EItemPostChange.EDIT -> {
                    if (event.screenCode == EScreenPushEvent.AUTHOR_PROFILE_ACTIVITY.code && event.position < adapter.itemCount) {
                        adapter.data[event.position] = event.postItem
                        adapter.notifyItemChanged(event.position)
                    }
                }
                else -> {}
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun initListener() {
        try {
            // Pull-to-refresh turns off load-more first so the scroll listener cannot fire a page
            // request while the first page is being reloaded; the success callback restores the
            // flag.
            findViewById<SwipeRefreshLayout>(R.id.swSwipeRefreshLayout).setOnRefreshListener {
                canLoadMore = false
                mPresenter.getListData("", false)
            }
            // Retry hides the error panel, shows the shimmer placeholder again and requests the
            // first page; getListNewsFeedSuccess or getListNewFeedError hides the shimmer
            // afterwards.
            findViewById<TextView>(R.id.tvTryAgain).setOnClickListener {
                disableView(it)
                findViewById<LinearLayout>(R.id.lnTryAgain).visibility = View.GONE
                findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.VISIBLE
                mPresenter.getListData("", false)
            }

            findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener { finish() }
            // The search screen gets a boolean extra whose key depends on the current screen type,
            // so a vote feed opens search under the vote key and anything else under the
            // innovation key.
            findViewById<AppCompatImageView>(R.id.ivSearch).setOnClickListener {
                disableView(it)
                val intent = Intent(this, SearchActivity::class.java)
                val key =
                    if (mPresenter.screenType == PostType.TYPE_INNOVATION) "IS_FOCUS_ON_INNOVATION_TAB"
                    else "IS_FOCUS_ON_VOTE_TAB"
                intent.putExtra(key, true)
                startActivity(intent)
            }

        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun initRecyclerView() {
        try {
            // Seeds the paging cursor with the current time in server format; the first successful
            // response overwrites it with the value the presenter returns.
            lastModifiedDate = DateTimeUtil.convertServerTime(Calendar.getInstance().time)
            val layoutManager = LinearLayoutManager(this)
            val rvData = findViewById<RecyclerView>(R.id.rvData)
            rvData.layoutManager = layoutManager
            adapter = NewsFeedAdapter(
                this,
                listener = object : NewsFeedAdapter.ItemListener {
                    override fun onHashtagClick(newfeedHashtag: NewfeedHashtag) {
                        // Opens the hashtag detail as a fragment added into R.id.container over
                        // this activity.
                        navigator.addFragment(R.id.container, HashtagDetailFragment(newfeedHashtag))
                    }

                    override fun onLikeOrDislike(
                        postLikeEntity: PostLikeEntity,
                        position: Int,
                        isLikeClick: Boolean,
                        isDislike: Boolean
                    ) {
                        try {
                            // If the item at this position is not a PostEntity, postItem is null,
                            // every local update below becomes a no-op, and the like is still sent
                            // to the presenter.
                            val postItem = adapter.data[position] as? PostEntity
                            // The local like list is only patched when isLikeClick is false; for a
                            // like click nothing is changed here.
                            if (!isLikeClick) {
                                var isExists = false
                                if (postItem?.postLikes.isNullOrEmpty()) {
                                    postItem?.postLikes = arrayListOf(postLikeEntity)
                                } else {
                                    // A user who already has an entry gets its likeType replaced
                                    // and isLike set to true instead of a second entry; for
                                    // example, user 7 switching reaction keeps one entry with the
                                    // new type.
                                    for (postLike in postItem?.postLikes ?: arrayListOf()) {
                                        if (postLike.userID == postLikeEntity.userID) {
                                            postLike.likeType = postLikeEntity.likeType
                                            postLike.isLike = true
                                            isExists = true
                                            break
                                        }
                                    }
                                    if (isExists.not()) {
                                        postItem?.postLikes?.add(postLikeEntity)
                                    }
                                }
                                adapter.notifyItemChanged(position)
                            }
                            // The like is sent to the presenter on every path, whether or not the
                            // local list was changed.
                            mPresenter.insertPostLike(body = postLikeEntity)
                        } catch (e: Exception) {
                            handleException(e)
                        }
                    }

                    override fun onClickReactionList(postLikes: ArrayList<PostLikeEntity>?) {
                        // Shows the reaction bottom sheet with the post's like list, which may be
                        // null.
                        val fragment = ReactionBottomSheet(postLikes)
                        fragment.show(supportFragmentManager)
                    }

                    override fun onClickCreatePost() {
                        /*
                    * Kiểm tra quyền
                    * Chuyển sang màn Tạo bài*/
                        if (!AMISApplication.mInstance.userNewFeedPermission.canInsertInnovation && !AMISApplication.mInstance.userNewFeedPermission.canInsertStatus && !AMISApplication.mInstance.userNewFeedPermission.canInsertPoll) {
                            showMessage(getString(R.string.not_permission))
                        } else {
                            navigator.startActivity(Intent(this@InnovationActivity,CreatePostActivity::class.java))
                        }
                    }

                    override fun onPollImageClick(
                        pollDetail: PollDetail?,
                        imagePosition: Int
                    ) {
                        // nothing action
                    }

                    override fun sendVote(pollDetail: PollDetail, adapterPosition: Int) {
                        // nothing action
                    }

                    override fun onClickComment(
                        postItem: PostEntity,
                        position: Int,
                        isShowKeyBroad: Boolean,
                        isScrollToBottom: Boolean
                    ) {
                        // Posts with comments locked show a message and do not open the detail
                        // screen; a null flag counts as unlocked.
                        if (postItem.IsLockComment == true) {
                            showMessage(getString(R.string.lock_comment))
                            return
                        }
                        val intent = Intent(this@InnovationActivity, PostDetailActivity::class.java)
                        intent.putExtra("IS_SHOW_KEY_BROAD", isShowKeyBroad)
                        intent.putExtra("POST_ITEM", postItem)
                        intent.putExtra("POSITION", position)
                        // This code is the one onPostItemChange accepts, so an edit made from the
                        // opened detail screen can be posted back and applied to this list.
                        intent.putExtra("NAVIGATE_FROM", EScreenPushEvent.AUTHOR_PROFILE_ACTIVITY.code)
                        intent.putExtra("NEED_SCROLL_BOTTOM", isScrollToBottom)
                        navigator.startActivity(intent)
                    }

                    override fun onClickPostOption(
                        postItem: PostEntity,
                        position: Int
                    ) {
                        // The presenter checks what the user may do with this post and passes edit
                        // and saved flags to the callback, which builds the option sheet from
                        // them.
                        mPresenter.checkActionWithPost(postID = postItem.postID, authorID = postItem.authorID, postType = postItem.postType, isEditPost = true) { isEdit,isSaved ->
                            showPostOption(isEdit,isSaved,postItem, position)
                        }
                    }

                    override fun onClickViewDetail(
                        postItem: PostEntity,
                        position: Int
                    ) {
                        val intent = Intent(this@InnovationActivity, PostDetailActivity::class.java)
                        intent.putExtra("IS_SHOW_KEY_BROAD", false)
                        intent.putExtra("POST_ITEM", postItem)
                        intent.putExtra("POSITION", position)
                        intent.putExtra("NAVIGATE_FROM", EScreenPushEvent.AUTHOR_PROFILE_ACTIVITY.code)
                        navigator.startActivity(intent)
                    }

                    override fun onClickViewUserInfo(postItem: PostEntity) {
                        val intent = Intent(this@InnovationActivity, AuthorProfileActivity::class.java)
                        // The profile screen receives a JSON string of a minimal UserInfoNewFeed
                        // built only from the post's author id and name, with the middle field
                        // left null.
                        intent.putExtra(
                            AuthorProfileActivity.USER_OBJECT,
                            convertObjectToJson(
                                    UserInfoNewFeed(
                                        postItem.authorID,
                                        null,
                                        postItem.authorName
                                    )
                                )
                        )
                        navigator.startActivity(intent)
                    }

                    override fun onPostScopeClick(organizationName: List<String>?) {
                        try {
                            // The sheet opens only for a non-empty list; the cast to ArrayList
                            // throws for any other List type, and that is caught by the
                            // surrounding try.
                            if (organizationName.isNullOrEmpty().not())
                                this@InnovationActivity.supportFragmentManager?.let { fragmentManager ->
                                    OrganizationScopeListBottomSheet(organizationName as ArrayList<String>).show(
                                        fragmentManager
                                    )
                                }
                        } catch (e: Exception) {
                            handleException(e)
                        }
                    }

                    override fun onViewCountClick(
                        viewCount: Int?,
                        totalWatch: Int
                    ) {
                        // The view-count sheet opens only when totalWatch is above zero; a null
                        // viewCount is passed as 0.
                        if (totalWatch > 0) {
                            val fragment =
                                ViewCountDetailBottomSheet.newInstance(
                                    viewCount ?: 0,
                                    totalWatch
                                )
                            fragment.show(this@InnovationActivity.supportFragmentManager)
                        }
                    }

                },
                fileAttachmentClickConsumer = { attachment ->
                    try {
                        // Runtime permission checks exist only from API 23 (M); on older versions
                        // the download starts at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                startDownload(attachment)
                            } else {
                                ActivityCompat.requestPermissions(
                                    this@InnovationActivity,
                                    arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    1000
                                )
                                startDownload(attachment)
                            }
                        } else {
                            startDownload(attachment)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            )
            rvData.adapter = adapter
            rvData.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Without a network connection the listener returns early (with a toast from
                    // checkNetworkWithToast) and no page is requested.
                    if (checkNetworkWithToast(this@InnovationActivity).not()) return
                    val totalItemCount: Int = layoutManager.itemCount
                    val lastVisibleItem: Int = layoutManager.findLastVisibleItemPosition()
                    // For example, with 20 items loaded and item 15 as the last visible, 20 <= 15
                    // + 5 holds and a page is fetched; at item 14, 20 <= 19 fails.
                    if (!isProcessingLoadMore) {
                        // Load the next page when within 5 items of the end
                        if (totalItemCount <= lastVisibleItem + 5) {
                            if (canLoadMore) {
                                // Load-more passes the cursor kept from the last response, unlike
                                // refresh and retry, which pass an empty string.
                                mPresenter.getListData(lastModifiedDate, true)
                                isProcessingLoadMore = true
                            }
                        }
                    }
                }
            })
            // Requests the first page once the adapter and scroll listener are in place.
            mPresenter.getListData("", false)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    fun processDeleteItem(postItem: PostEntity, position: Int) {
        try {
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            handleException(e)
        }

    }

    private fun sharePost(postItem: PostEntity) {
        // Sharing is handed to MISACommon.sharePost with this activity as context.
        MISACommon.sharePost(this, postItem)
    }

    /**
     * Builds the option sheet from the flags returned by checkActionWithPost and dispatches each
     * chosen option by its ID.
     */
    fun showPostOption(
        isEdit :Boolean,
        isSaved:Boolean,
        postItem:PostEntity,
        position: Int
    ) {
        try {
            PostOptionBottomSheet(
                isInsideGroup = false,
                isEdit = isEdit,
                isSaved = isSaved,
                postItem = postItem,
                selectItemConsumer = { postOption ->
                    when (postOption.ID) {
                        EPostOption.SHARE.value -> {
                            sharePost(postItem)
                        }
                        EPostOption.EDIT.value -> {
                            try {
                                // A vote post that has received any votes cannot be edited; with
                                // totalVote 3 the message is shown and the sheet lambda returns,
                                // while a null pollDetail counts as 0 votes and editing goes
                                // ahead.
                                if (postItem.postType == PostType.TYPE_VOTE && (postItem.pollDetail?.totalVote
                                        ?: 0) > 0
                                ) {
                                    showMessage(getString(R.string.vote_not_editable))
                                    return@PostOptionBottomSheet
                                }
                                val intent = Intent(this@InnovationActivity, CreatePostActivity::class.java)
                                // CreatePostActivity is reused for editing, given EntityState.EDIT
                                // and the full post.
                                intent.putExtra("ENTITY_STATE",EntityState.EDIT)
                                intent.putExtra("POST_ENTITY", postItem)
                                navigator.startActivity(intent)
                            } catch (e: Exception) {
                                handleException(e)
                            }
                        }
                        EPostOption.DELETE.value -> {
                            try {
                                val message =
                                    if (postItem.postType == 1) getString(R.string.confirm_delete_news)
                                    else getString(R.string.confirm_delete_status)
                                val dialog =
                                    DialogMessage.newInstance(
                                        null,
                                        message
                                    )
                                // On confirm, the delete request goes to the presenter and the
                                // list is redrawn right away, without waiting for the request's
                                // result.
                                dialog.setOnClickAccept(object : DialogMessage.OnClickAccept {
                                    override fun onClickAccept() {
                                        mPresenter.deletePost(postItem.postID)
                                        processDeleteItem(
                                            postItem,
                                            position
                                        )
                                    }

                                })
                                dialog.show(supportFragmentManager)
                            } catch (e: Exception) {
                                handleException(e)
                            }
                        }

                        EPostOption.CLOSE_VOTE.value -> {
                            try {
                                val dialog = DialogMessage.newInstance(
                                    null,
                                    getString(R.string.confirm_close_vote)
                                )
                                dialog.setOnClickAccept(object : DialogMessage.OnClickAccept {
                                    override fun onClickAccept() {
                                        // On confirm, the poll is marked inactive locally and its
                                        // row redrawn straight after the close request is sent,
                                        // without waiting for the server.
                                        mPresenter.closePoll(postItem.postID)
                                        postItem.inActive = true
                                        adapter.notifyItemChanged(position)
                                    }
                                })
                                dialog.show(supportFragmentManager)
                            } catch (e: Exception) {
                                handleException(e)
                            }
                        }

                        EPostOption.UN_SAVE_POST.value -> {
                            val dialog =
                                DialogMessage.newInstance(
                                    "",
                                    getString(R.string.un_save_post_confirm)
                                )
                            dialog.setOnClickAccept(object : DialogMessage.OnClickAccept {
                                override fun onClickAccept() {
                                    // A null postID is sent as 0.
                                    mPresenter.unSavePost(postItem.postID ?: 0)
                                }

                            })
                            dialog.show(supportFragmentManager)
                        }
                        EPostOption.SAVE_POST.value -> {
                            // Saving opens the folder chooser fragment in R.id.container with this
                            // post's id, or 0 when the id is null.
                            this.navigator.addFragment(
                                R.id.container, SavedFolderFragment.newInstance(
                                    0,
                                    0,
                                    postItem.postID ?: 0,
                                    null
                                )
                            )
                        }
                    }

                }).show(supportFragmentManager, PostOptionBottomSheet::class.java.simpleName)
        } catch (e: Exception) {
            handleException(e)
        }

    }

    private fun startDownload(item: FileAttachment) {
        try {
            // The tenant code read from preferences goes into the download path; when it is
            // missing, the literal default is used.
            val tenantCode: String = AppPreferences.getString("TENANT_CODE", "test") ?: "test"
            // The file is saved in the app root directory under its attachmentID as the file name,
            // so the completion handler can rebuild the same path.
            PRDownloader.download(
                "${ServiceRetrofit.baseUrl}/APIS/NewsfeedMobileAPI/api/download/file/$tenantCode/31/${item.attachmentID}?temp=false",
                getRootDirPath(this), item.attachmentID
            ).build()
                .setOnStartOrResumeListener {
                    // The loading dialog is shown on start or resume and hidden on completion or
                    // error; pause, cancel and progress events are ignored.
                    showDialogLoading()
                }.setOnPauseListener { }.setOnCancelListener { }.setOnProgressListener { }
                .start(object : OnDownloadListener {
                    override fun onDownloadComplete() {
                        hideDialogLoading()
                        // Rebuilds the path used for the download and opens the file through the
                        // viewer intent from getIntentViewFile.
                        val localFile = File("${getRootDirPath(this@InnovationActivity)}/${item.attachmentID}")
                        val intent =
                            getIntentViewFile(this@InnovationActivity, localFile)
                        startActivity(intent)
                    }

                    // Download errors only close the loading dialog; nothing is reported to the
                    // user.
                    override fun onError(error: com.downloader.Error) {
                        hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            handleException(e)
        }
    }

    override fun initView() {
        try {
            // Registration is what makes the @Subscribe methods above receive RefreshListData and
            // EventRefreshItemPost events.
            EventBus.getDefault().register(this)
            setFullStatusBarLight()
            setHeightStatusBar(this, findViewById<View>(R.id.stt))
            // The screen type must be stored before initRecyclerView, because that step sends the
            // first list request and the search button reads the same value; any type other than
            // innovation or vote keeps the layout's default title.
            mPresenter.screenType = intent?.getIntExtra(SCREEN_TYPE, PostType.TYPE_INNOVATION) ?: PostType.TYPE_INNOVATION
            if (mPresenter.screenType == PostType.TYPE_INNOVATION) {
                findViewById<TextView>(R.id.tvTitle).text = getString(R.string.ideal)
            } else if (mPresenter.screenType == PostType.TYPE_VOTE) {
                findViewById<TextView>(R.id.tvTitle).text = getString(R.string.vote)
            }
            // initRecyclerView must run before anything touches adapter, since the lateinit field
            // is assigned there.
            initRecyclerView()
            initListener()
            mPresenter.getEmotionGroup(this)
        } catch (e: Exception) {
            handleException(e)
        }

    }

    override fun getLayoutID(): Int {
        return R.layout.activity_innovation
    }

    /**
     * Handles both first-page and load-more results; in every case it hides the shimmer, stops the
     * refresh spinner and clears the in-flight flag before touching the data.
     */
    override fun getListNewsFeedSuccess(
        listData: java.util.ArrayList<IBaseNewsFeedItem>?, isLoadMore: Boolean,
        canLoadmore: Boolean, lastModifiedDate: String
    ) {
        try {
            findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.GONE
            findViewById<SwipeRefreshLayout>(R.id.swSwipeRefreshLayout).isRefreshing = false
            isProcessingLoadMore = false
            // An empty or null page on load-more changes nothing visible; on a first-page load it
            // shows the no-data panel.
            if (!listData.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
                if (isLoadMore) {
                    adapter.data.addAll(listData)
                    // Appended rows are announced as a range; with 20 existing items and 10 new
                    // ones, size becomes 30 and rows 20 to 29 are inserted.
                    adapter.notifyItemRangeInserted(adapter.data.size - listData.size, listData.size)
                } else {
                    // A first-page result replaces the adapter list with a new one before filling
                    // it, so rows from earlier pages are dropped.
                    adapter.setData(java.util.ArrayList())
                    adapter.data.addAll(listData)
                    adapter.notifyDataSetChanged()
                }
            } else if (isLoadMore.not())
                findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
            // The more-pages flag and cursor are taken from every response, including empty ones,
            // and the next load-more uses them.
            this.canLoadMore = canLoadmore
            this.lastModifiedDate = lastModifiedDate
        } catch (e: Exception) {
            handleException(e)
        }

    }

    /**
     * On failure the retry panel is shown, paging stops until a later success sets canLoadMore
     * again, and the cursor is cleared.
     */
    override fun getListNewFeedError() {
        try {
            findViewById<LinearLayout>(R.id.lnTryAgain).visibility = View.VISIBLE
            findViewById<SwipeRefreshLayout>(R.id.swSwipeRefreshLayout).isRefreshing = false
            isProcessingLoadMore = false
            findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.GONE
            canLoadMore = false
            lastModifiedDate = ""
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Each call builds a fresh presenter with its own CompositeDisposable.
     */
    override fun getPresenter(): InnovationPresenter = InnovationPresenter(this, CompositeDisposable())
    /**
     * Paging cursor sent with load-more requests; seeded in initRecyclerView, replaced by each
     * success and reset to empty on error.
     */
    private var lastModifiedDate: String = ""
    val fragmentList: ArrayList<BaseFragment<*>> = arrayListOf()
}
