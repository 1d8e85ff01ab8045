/*
 * Shows the news feed posts tagged with one hashtag, with the tag's post count, pull-to-refresh,
 * per-post actions and attachment downloads. On start the fragment waits 300 ms and asks
 * HashtagDetailPresenter for the hashtag's total post count, then requests the post list. Every
 * list response passes through handleResponse, which fills the NewsFeedAdapter. Clicks from the
 * adapter's ItemListener open post details, reaction and viewer sheets, or go through presenter
 * permission checks before showPostOption opens the options sheet. initRecyclerView must build the
 * adapter before any response or refresh reaches it, since both write to its data.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.hashtag

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.bottomsheets.postoption.EPostOption
import com.cyretro.c.amis.customview.bottomsheets.postoption.PostOptionBottomSheet
import com.cyretro.c.amis.customview.dialogs.DialogDownloadFile
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.PostByHashtagNoPermission
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment
import com.cyretro.c.amis.data.entities.newsfeed.CreatePostNewsFeedItemEntity
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.applist.newfeed.OrganizationScopeListBottomSheet
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import com.cyretro.c.amis.screen.main.applist.newfeed.createpost.CreatePostActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.reactionbottomsheet.ReactionBottomSheet
import com.cyretro.c.amis.screen.main.applist.newfeed.savedpost.SavedFolderFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.viewcount.ViewCountDetailBottomSheet
import com.cyretro.c.amis.services.ServiceRetrofit
import kotlinx.android.synthetic.main.fragment_hastag_detail.*
import java.io.File

/**
 * The hashtag passed to the constructor is held for the fragment's life; its hashTagName keys
 * every list request, and the detail call overwrites its totalPost.
 */
class HashtagDetailFragment(val mHashtag: NewfeedHashtag) : BaseFragment<HashtagDetailPresenter>() {
    /**
     * Set by handleResponse: false on an empty or null page, otherwise true only when the page has
     * more than one item.
     */
    private var canLoadMore: Boolean = false
    /**
     * Assigned in initRecyclerView, which initView calls before the delayed first load starts, so
     * responses find it initialised.
     */
    lateinit var adapter: NewsFeedAdapter
    /**
     * handleResponse resets this to false whenever any response arrives.
     */
    private var isProcessingLoadMore: Boolean = false
    override fun initView(view: View) {
        try {
            // A pull stops the spinner at once, empties the list and reloads the first page; the
            // shimmer stands in until handleResponse hides it. A null hashtag name is sent as an
            // empty string.
            swipeMain.setOnRefreshListener {
                swipeMain.isRefreshing = false
                adapter.data?.clear()
                adapter.notifyDataSetChanged()
                sflShimmer.visibility = View.VISIBLE
                mPresenter.getListNewfeed(mHashtag.hashTagName ?: "", false) {
                    handleResponse(false, it)
                }
            }
            // The icon is passed to disableView before the fragment is popped.
            icBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            MISACommon.hideSoftKeyboard(mActivity)
            tvHashtag.text = mHashtag.hashTagName
            searchView.text = mHashtag.hashTagName
            initRecyclerView()
            // The first load is delayed 300 ms and chained: the post list is requested only after
            // the detail call returns the total, because handleResponse compares the page size
            // with totalPost to decide on the no-permission row.
            Handler().postDelayed({
                mPresenter.getDetailTag(mHashtag) {
                    mHashtag.totalPost = it
                    tvTotalPost.setBackgroundResource(0)
                    // Example: a total of 12 shows "12" followed by the lower-cased hashtag_post
                    // string; a null total shows 0.
                    tvTotalPost.text = String.format("%s %s", mHashtag.totalPost
                            ?: 0, getString(R.string.hashtag_post).toLowerCase())

                    sflShimmer.visibility = View.VISIBLE
                    mPresenter.getListNewfeed(mHashtag.hashTagName ?: "", false) {
                        handleResponse(false, it)
                    }
                }
            }, 300)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): HashtagDetailPresenter {
        return HashtagDetailPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_hastag_detail
    }

    /**
     * Only the value 2 opens the options sheet, in group and admin mode with editing and saving
     * off; null or any other value shows a no-permission toast.
     */
    fun checkActionAvailable(mActionAvailable: Int?, postItem: PostEntity, position: Int) {
        try {
            if (mActionAvailable == null || mActionAvailable != 2) {
                Toast.makeText(mActivity, getString(R.string.not_permission), Toast.LENGTH_SHORT).show()
            } else {
                showPostOption(true, false, postItem, position, false, true)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Takes one page of posts: with isLoadMore it is appended to the adapter, otherwise it
     * replaces everything the adapter held.
     */
    fun handleResponse(isLoadMore: Boolean, listData: ArrayList<IBaseNewsFeedItem>?) {
        try {
            // The shimmer is looked up through the fragment's view, so a response that arrives
            // after the view is gone skips this step.
            if (view?.findViewById<ShimmerFrameLayout>(com.cyretro.c.amis.R.id.sflShimmer) != null) {
                view?.findViewById<ShimmerFrameLayout>(com.cyretro.c.amis.R.id.sflShimmer)?.visibility = View.GONE
            }
            swipeMain.isRefreshing = false
            isProcessingLoadMore = false
            // An empty or null page leaves the adapter and the no-data view as they are and only
            // turns paging off.
            if (listData.isNullOrEmpty()) {
                canLoadMore = false
            } else {
                canLoadMore = listData.size > 1
                lnNoData.visibility = View.GONE
                if (isLoadMore) {
                    adapter.data.addAll(listData)
                    adapter.notifyItemRangeInserted(adapter.data.size - 1, listData.size)
                } else {
                    // A fresh load also drops the single create-post row seeded in
                    // initRecyclerView.
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                    adapter.data.addAll(listData)
                    // Extra row telling how many posts of the hashtag the user cannot see
                    if (listData.size < (mHashtag.totalPost ?: 0)) {
                        // Example: a totalPost of 10 with 7 posts returned adds a row whose
                        // noPermissionPostCount is 3. If totalPost is null or not above the page
                        // size, no row is added.
                        adapter.data.add(PostByHashtagNoPermission().apply {
                            noPermissionPostCount = (mHashtag.totalPost
                                    ?: listData.size) - listData.size
                        })
                    }
                    adapter.notifyItemRangeInserted(adapter.data.size - 1, listData.size)
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the adapter with its click listener and download callback, seeds it with one
     * CreatePostNewsFeedItemEntity and attaches it to the list.
     */
    private fun initRecyclerView() {
        try {
            rvData.layoutManager =
                    LinearLayoutManager(mActivity)
            adapter = NewsFeedAdapter(mActivity, object : NewsFeedAdapter.ItemListener {
                override fun onClickCreatePost() {
                }

                // Locked comments only show a message. Otherwise the post detail screen opens with
                // the keyboard and scroll flags passed through, and INSIDE_GROUP is true whenever
                // the post has a groupID.
                override fun onClickComment(postItem: PostEntity, position: Int, isShowKeyBroad: Boolean, isScrollToBottom: Boolean) {
                    if (postItem.IsLockComment == true) {
                        showMessage(getString(R.string.lock_comment))
                    } else {
                        navigator.startActivity(Intent(mActivity, PostDetailActivity::class.java).apply {
                            putExtra("IS_SHOW_KEY_BROAD", isShowKeyBroad)
                            putExtra("POST_ITEM", postItem)
                            putExtra("POSITION", position)
                            putExtra("NEED_SCROLL_BOTTOM", isScrollToBottom)
                            putExtra("INSIDE_GROUP", postItem.groupID != null)
                        })
                    }
                }

                // There are three routes to the options sheet. A post outside any group first asks
                // the presenter for its edit and saved states. A group post by someone else goes
                // through the admin check in checkActionAvailable. The user's own group post opens
                // in group mode with editing on, with no server call.
                override fun onClickPostOption(postItem: PostEntity, position: Int) {
                    if (postItem.groupID == null) {
                        mPresenter.checkActionWithPost(
                                postItem.postID,
                                postItem.authorID,
                                postItem.postType,
                                true
                        ) { isEdit, isSaved ->
                            showPostOption(false, isEdit, postItem, position, isSaved)
                        }
                    } else {
                        // When no user is cached, the author ID is compared with null.
                        if (postItem.authorID != AppPreferences.getCacheUser()?.userID) {
                            mPresenter.checkActionWithAdminGroupPost(postItem.groupID, postItem.postID) {
                                checkActionAvailable(it, postItem, position)
                            }
                        } else {
                            showPostOption(true, true, postItem, position, false)
                        }
                    }
                }

                override fun onClickReactionList(postLikes: ArrayList<PostLikeEntity>?) {
                    fragmentManager?.let {
                        ReactionBottomSheet(postLikes).show(it)
                    }
                }

                override fun onClickViewDetail(postItem: PostEntity, position: Int) {
                    navigator.startActivity(Intent(mActivity, PostDetailActivity::class.java).apply {
                        putExtra("IS_SHOW_KEY_BROAD", false)
                        putExtra("POST_ITEM", postItem)
                        putExtra("POSITION", position)
                        putExtra("INSIDE_GROUP", postItem.groupID != null)
                    })
                }

                override fun onHashtagClick(newfeedHashtag: NewfeedHashtag) {
                    // Tapping the hashtag already shown does nothing, so the same screen is not
                    // stacked on itself; a different tag pushes a new instance into flContainer.
                    if (newfeedHashtag.hashTagName != mHashtag.hashTagName) {
                        navigator.addFragment(R.id.flContainer, HashtagDetailFragment(newfeedHashtag))
                    }
                }

                override fun onLikeOrDislike(
                    postLikeEntity: PostLikeEntity,
                    position: Int,
                    isLikeClick: Boolean,
                    isDislike: Boolean
                ) {
                    try {
                        // The row is read as a PostEntity. If the position holds another item
                        // type, the local update is skipped and only the server call runs.
                        val postEntity = adapter.data[position] as? PostEntity
                        // Only when isLikeClick is false is the reaction list updated locally. The
                        // user's existing reaction takes the new likeType, otherwise the reaction
                        // is appended, and a null or empty list is replaced by one holding it.
                        // Example: reactions from users 4 and 9 plus a new one from 9 stay at two
                        // entries, with 9's type changed.
                        if (!isLikeClick) {
                            if (!postEntity?.postLikes.isNullOrEmpty()) {
                                var isExistReaction = false
                                for (item in (postEntity?.postLikes ?: arrayListOf())) {
                                    if (item.userID == postLikeEntity.userID) {
                                        isExistReaction = true
                                        item.likeType = postLikeEntity.likeType
                                        item.isLike = true
                                        break
                                    }
                                }
                                if (!isExistReaction) {
                                    postEntity?.postLikes?.add(postLikeEntity)
                                }
                            } else {
                                postEntity?.postLikes = arrayListOf(postLikeEntity)
                            }

                            adapter.notifyItemChanged(position)
                        }
                        // The reaction goes to the server in every case, after any local change.
                        mPresenter.insertPostLike(postLikeEntity)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

                override fun onPollImageClick(pollDetail: PollDetail?, imagePosition: Int) {
                    // Every poll option's image is turned into a link, and the viewer is given
                    // imagePosition + 1 as its start position.
                    MISACommon.viewImage(mActivity, pollDetail?.listOption?.map {
                        MISACommon.getLinkImage(mActivity, it.optionImage)
                    } as ArrayList<String>, imagePosition + 1)
                }

                override fun onPostScopeClick(listOrganizations: List<String>?) {
                    if (!listOrganizations.isNullOrEmpty()) {
                        fragmentManager?.let {
                            OrganizationScopeListBottomSheet(listOrganizations as ArrayList<String>).show(it)
                        }
                    }
                }

                // A viewer count of zero or less opens nothing; a null user ID is sent as 0.
                override fun onViewCountClick(userViewedId: Int?, totalViewer: Int) {
                    if (totalViewer > 0) {
                        ViewCountDetailBottomSheet.newInstance(userViewedId
                                ?: 0, totalViewer).show(fragmentManager!!)
                    }
                }

                override fun sendVote(pollDetail: PollDetail, adapterPosition: Int) {
                    // The row is redrawn only in the presenter's callback, after the vote call
                    // returns.
                    mPresenter.sendVote(pollDetail, adapterPosition) {
                        adapter.notifyItemChanged(adapterPosition)
                    }
                }
            }) { attachment ->
                try {
                    // On Android 6.0 and later the storage permission is checked and, when
                    // missing, requested under code 1000. startDownload is called in each branch,
                    // including straight after the request is sent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            startDownload(attachment)
                        } else {
                            ActivityCompat.requestPermissions(
                                mActivity,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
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
            // The list starts with a single create-post entry; the first non-load-more response
            // clears it.
            adapter.setData(arrayListOf(CreatePostNewsFeedItemEntity()))
            rvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens PostOptionBottomSheet for one post and maps the chosen option's ID to an action. The
     * flags are handed to the sheet unchanged, and isAdmin defaults to false.
     */
    private fun showPostOption(
        isInsideGroup: Boolean,
        isEdit: Boolean,
        postEntity: PostEntity,
        position: Int,
        isSaved: Boolean,
        isAdmin: Boolean = false
    ) {
        try {
            PostOptionBottomSheet(isInsideGroup, isEdit, isSaved, postEntity, isAdmin) { it ->
                when (it.ID) {
                    EPostOption.SHARE.value -> {
                        MISACommon.sharePost(mActivity, postEntity)
                    }
                    EPostOption.EDIT.value -> {
                        try {
                            mActivity.navigator.startActivity(Intent(mActivity, CreatePostActivity::class.java).apply {
                                putExtra("ENTITY_STATE", EntityState.EDIT)
                                putExtra("POST_ENTITY", postEntity)
                            })
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                    EPostOption.DELETE.value -> {
                        try {
                            // The confirmation text depends on the post type: news and vote posts
                            // have their own strings, while innovation and every other type share
                            // the status message.
                            val message = when (postEntity.postType) {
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
                            DialogMessage.newInstance(title = null, message = message).apply {
                                setOnClickAccept(object : DialogMessage.OnClickAccept {
                                    override fun onClickAccept() {
                                        // After the presenter's delete callback the whole list is
                                        // redrawn; the post is not removed from the adapter's data
                                        // here.
                                        mPresenter.deletePost(postEntity.postID) {
                                            adapter.notifyDataSetChanged()
                                        }
                                    }
                                })
                            }.show(parentFragmentManager)
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                    EPostOption.CLOSE_VOTE.value -> {
                        try {
                            val message = getString(R.string.confirm_close_vote)
                            DialogMessage.newInstance(
                                    title = null,
                                    message = message
                            ).apply {
                                setOnClickAccept(object : DialogMessage.OnClickAccept {
                                    override fun onClickAccept() {
                                        // The poll is marked inactive and its row redrawn right
                                        // after closePoll is called, without waiting for a result.
                                        mPresenter.closePoll(postEntity.postID)
                                        postEntity.inActive = true
                                        adapter.notifyItemChanged(position)
                                    }
                                })
                            }.show(parentFragmentManager)
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                    EPostOption.VOTE_HISTORY.value -> {

                    }
                    EPostOption.SAVE_POST.value -> {
                        // Opens the saved-folder screen for this post; a null postID is passed as
                        // 0.
                        mActivity.navigator.addFragment(R.id.flContainer, SavedFolderFragment.newInstance(0, 0, postEntity.postID ?: 0, null))
                    }
                    EPostOption.UN_SAVE_POST.value -> {
                        DialogMessage.newInstance(title = "", message = getString(R.string.un_save_post_confirm)).apply {
                            setOnClickAccept(object : DialogMessage.OnClickAccept {
                                override fun onClickAccept() {
                                    // A null postID is sent as 0, and the list is not redrawn
                                    // after the call.
                                    mPresenter.unSavePost(postEntity.postID ?: 0)
                                }
                            })
                        }.show(parentFragmentManager)
                    }
                }
            }.show(childFragmentManager, PostOptionBottomSheet::class.java.simpleName)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Downloads one attachment into the app's root directory, using attachmentID as the file name,
     * then opens it once finished.
     */
    private fun startDownload(item: FileAttachment) {
        try {
            // The tenant code from preferences, falling back to "test", forms part of the download
            // path together with the attachment ID.
            val tenantCode = AppPreferences.getString("TENANT_CODE", "test")
            val url = ServiceRetrofit.baseUrl +
                    "/APIS/NewsfeedMobileAPI/api/download/file/" + tenantCode + "/31/" + item.attachmentID + "?temp=false"
            Log.e("LinkDowloadFile", url)
            val downloadTask = PRDownloader.download(
                    url,
                    MISACommon.getRootDirPath(mActivity),
                    item.attachmentID
            ).build()
            // Cancelling from the dialog cancels the download task.
            val dialogDownloadFile = DialogDownloadFile {
                downloadTask.cancel()
            }

            downloadTask.setOnStartOrResumeListener {
                // The progress dialog appears when the download starts or resumes.
                dialogDownloadFile.show(parentFragmentManager)
            }.setOnPauseListener {
            }.setOnCancelListener {

            }.setOnProgressListener {
            }.start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    // One second after completion, the dialog is closed and the saved file is
                    // opened with a view intent, unless the user has left the screen by then.
                    Handler().postDelayed({
                        dialogDownloadFile.dismiss()
                        if (!isAdded) return@postDelayed
                        val dirPath = MISACommon.getRootDirPath(mActivity)
                        // The path is built the same way as the download target, directory plus
                        // attachmentID, so it points at the saved file.
                        val targetFile = File("$dirPath/" + item.attachmentID)
                        startActivity(
                                MISACommon.getIntentViewFile(mActivity, targetFile)
                        )
                    }, 1000)
                }

                override fun onError(error: com.downloader.Error) {
                    // A failed download only closes the dialog, and no message is shown.
                    dialogDownloadFile.dismiss()
                }

            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
