/*
 * Works as the view half of a presenter pair. initView reads the extras, draws the intent's copy
 * of the post at once, then asks the presenter for the full post, marks it viewed and loads the
 * emotion groups. The presenter answers through the methods in the view region. mPostItem and
 * listComment are the state shared by binding, commenting, deleting and liking. After a change,
 * bindPost redraws the header counts and notifyPostChanged tells the list behind. The comment box
 * has three modes, picked by replyTo and editing, which setReply sets together. sendComment reads
 * listMentionTemp and commentImages, and commentDone resets them.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.text.HtmlCompat
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.bottomsheets.postoption.PostOptionBottomSheet
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.poll.PollAnswer
import com.cyretro.c.amis.data.enums.LikeType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.applist.newfeed.VoteDetailBottomSheet
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.bottomsheet.BottomSheetProfileChooseOption
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EItemPostChange
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EScreenPushEvent
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EventRefreshItemPost
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.adapters.ICommentAction
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.adapters.MentionAdapter
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.adapters.ParentCommentAdapter
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.dialogs.comments.CommentActionEnum
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.dialogs.AddPollOptionDialog
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.dialogs.comments.DialogCommentAction
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

/**
 * One post with its poll and comments. It is started with the post in POST_ITEM (Serializable),
 * its row in the caller's list in POSITION, INSIDE_GROUP and IS_ADMIN for a group post,
 * IS_SHOW_KEY_BROAD to open the keyboard on the comment box and NEED_SCROLL_BOTTOM to land on
 * the last comment. The post is reloaded from the server; the user comments (with a picture),
 * replies, edits, copies and deletes comments, reacts to them, votes, and runs the post options.
 * Each change is posted as EventRefreshItemPost so the list behind refreshes the row.
 */
class PostDetailActivity : BaseActivity<IPostDetailContract.IPostDetailPresenter>(),
    IPostDetailContract.IPostDetailView, ICommentAction {
    /**
     * Set in initView from the intent, then replaced as a whole by each getPostDetailDone that
     * returns a post.
     */
    lateinit var mPostItem: PostEntity
    /**
     * Stays -1 when the caller passes no POSITION; it is sent as-is in every EventRefreshItemPost.
     */
    var itemPosition = -1
    var insideGroup = false
    private var isAdminGroup = false
    private lateinit var commentAdapter: ParentCommentAdapter
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged. Older pages go to the front and new comments to the end.
     */
    private val listComment: ArrayList<CommentItemEntity> = arrayListOf()
    /** The comment being answered, or null for a comment on the post. */
    private var replyTo: CommentItemEntity? = null
    /** The comment being edited, or null when the box writes a new comment. */
    private var editing: CommentItemEntity? = null
    /** The body of the edited comment as it was before the edit was sent. */
    private var editingBody: String? = null
    /**
     * Replaced as a whole by attactCommentImage; commentDone empties it after a comment is stored.
     */
    private var commentImages: ArrayList<FileModel?> = arrayListOf()
    private var canLoadMoreComment = true
    /** The colleagues picked from the mention list for the comment being written. */
    private val listMentionTemp = arrayListOf<MentionUser>()
    private lateinit var mentionAdapter: MentionAdapter

    /** Pictures taken with the camera screen come back here and are attached to the comment. */
    val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val path = result.data?.getStringExtra("PATH")
            // Only a result that is OK and has a path is attached. It replaces any pictures
            // attached earlier, because attactCommentImage swaps the whole list.
            if (result.resultCode == Activity.RESULT_OK && !path.isNullOrEmpty())
                attactCommentImage(arrayListOf(FileModel().apply { this.path = path }))
        }

    override fun getLayoutID(): Int = R.layout.activity_post_detail

    override fun getPresenter(): IPostDetailContract.IPostDetailPresenter =
        PostDetailPresenter(this, CompositeDisposable())

    override fun initView() {
        try {
            // A missing extra, or one of the wrong type, gives an empty PostEntity. Its null
            // postID then makes the detail request ask for post 0.
            mPostItem = intent.getSerializableExtra("POST_ITEM") as? PostEntity ?: PostEntity()
            itemPosition = intent.getIntExtra("POSITION", -1)
            insideGroup = intent.getBooleanExtra("INSIDE_GROUP", false)
            isAdminGroup = intent.getBooleanExtra("IS_ADMIN", false)
            findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
            findViewById<AppCompatImageView>(R.id.ivOption).setOnClickListener { showPostOption() }
            findViewById<TextView>(R.id.tvLikePost).setOnClickListener { likePost() }
            findViewById<AppCompatImageView>(R.id.ivSendComment).setOnClickListener { sendComment() }
            findViewById<AppCompatImageView>(R.id.ivAttachImage).setOnClickListener {
                val option = BottomSheetProfileChooseOption.newInstance(1)
                option.mChooseProfileOption = ProfileChooseOptionListener(option, this)
                option.show(supportFragmentManager, BottomSheetProfileChooseOption::class.java.simpleName)
            }
            // Cancelling clears both the reply and the edit mode and empties the comment box.
            findViewById<AppCompatImageView>(R.id.ivCancelReply).setOnClickListener { setReply(null, null) }
            commentAdapter = ParentCommentAdapter(this, listComment, AppPreferences.cacheUser, this)
            val rvComment = findViewById<RecyclerView>(R.id.rvComment)
            rvComment.layoutManager = LinearLayoutManager(this)
            rvComment.adapter = commentAdapter
            findViewById<TextView>(R.id.tvLoadMoreComment).setOnClickListener {
                // The first loaded comment is the anchor for the next older page; it is null when
                // no comment is loaded.
                mPresenter.loadMoreComment(listComment.firstOrNull())
            }
            initMention()
            // bindPost runs on the intent's copy first, so the header is filled while the reload
            // runs; the loading cover stays until getPostDetailDone.
            bindPost()
            showLoading(true)
            mPresenter.getPostDetail(mPostItem.postID ?: 0)
            mPresenter.viewPost(mPostItem.postID)
            mPresenter.getEmotionGroup(this)
            if (intent.getBooleanExtra("IS_SHOW_KEY_BROAD", false))
                findViewById<EditText>(R.id.edtComment).requestFocus()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showLoading(isShow: Boolean) {
        val visibility = if (isShow) View.VISIBLE else View.GONE
        findViewById<View>(R.id.viewCloneLoading).visibility = visibility
        findViewById<ProgressBar>(R.id.progressBarLoading).visibility = visibility
    }

    private fun bindPost() {
        val post = mPostItem
        findViewById<AvatarView>(R.id.avAuthor).setTextAvatar(post.authorName, null).setAvatarFromId(post.authorID)
        findViewById<AvatarView>(R.id.avAuthor).setOnClickListener { openProfile(post.authorID, post.authorName) }
        findViewById<TextView>(R.id.tvAuthorName).text = post.authorName ?: ""
        findViewById<TextView>(R.id.tvTime).text = post.createdDate?.let { DateTimeUtil.getTimeAgoLabelForNews(this, it) } ?: ""
        findViewById<TextView>(R.id.tvPostTitle).apply {
            text = post.title ?: ""
            visibility = if (post.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tvPostContent).text =
            HtmlCompat.fromHtml(post.content ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
        // The post counts as liked only when the current user has an entry with isLike true. A
        // null postLikes gives false.
        val liked = post.postLikes?.any { it.userID == AppPreferences.cacheUser.userID && it.isLike == true } == true
        findViewById<TextView>(R.id.tvLikePost).setTextColor(resources.getColor(if (liked) R.color.likeActiveColor else R.color.textGrayDark))
        // Only entries with isLike true are counted, so an unlike entry is not shown as a
        // reaction.
        findViewById<TextView>(R.id.tvReactionCount).text =
            getString(R.string.feed_reaction_comment_count, post.postLikes?.count { it.isLike == true } ?: 0, post.totalCommentsCount)
        // The poll is rebuilt on every bindPost, so likes, comments and reloads all recreate its
        // adapter.
        bindPoll()
    }

    private fun bindPoll() {
        val poll = mPostItem.pollDetail
        val lnPoll = findViewById<LinearLayout>(R.id.lnPoll)
        // A null poll and a poll with no options are both hidden.
        if (poll?.listOption.isNullOrEmpty()) {
            lnPoll.visibility = View.GONE
            return
        }
        lnPoll.visibility = View.VISIBLE
        val rvPoll = findViewById<RecyclerView>(R.id.rvPoll)
        rvPoll.layoutManager = LinearLayoutManager(this)
        val sendState = SendPollButtonState(this, mPostItem)
        // A vote in a one-choice poll takes the user's earlier vote off the other options, as the feed's poll does.
        rvPoll.adapter = PollOptionAdapter(mPostItem.inActive, mPostItem.inActive != true, poll!!.selectionMode == 1,
            poll.listOption!!, poll, { isValid, position ->
                if (isValid && poll.selectionMode == 1) poll.listOption!!.filterIndexed { i, _ -> i != position }
                    .forEach { option -> option.listVoted?.removeAll { it.userID == AppPreferences.cacheUser.userID } }
                sendState.invoke(isValid)
            }, PollVoteDetailListener(mPostItem, this))
        // The send state starts with false, before any option is picked.
        sendState.invoke(false)
        // An inactive poll has no send button; the add-option button below is hidden in the same
        // case.
        findViewById<TextView>(R.id.tvSendPoll).visibility = if (mPostItem.inActive == true) View.GONE else View.VISIBLE
        // A poll that takes new options offers to add one; the post is read again once it is stored.
        findViewById<TextView>(R.id.tvAddOption).apply {
            visibility = if (poll.canAddOption == true && mPostItem.inActive != true) View.VISIBLE else View.GONE
            setOnClickListener {
                // The dialog's callback reloads the post, which rebinds the poll with the new
                // option.
                AddPollOptionDialog.newInstance(poll.hasImage, mPostItem) { mPresenter.getPostDetail(mPostItem.postID ?: 0) }
                    .show(supportFragmentManager)
            }
        }
    }

    /** "@name" typed in the comment box lists the active colleagues of that name; a pick puts the name in its place. */
    private fun initMention() {
        val edt = findViewById<EditText>(R.id.edtComment)
        val rvMention = findViewById<RecyclerView>(R.id.rvMention)
        mentionAdapter = MentionAdapter(this, arrayListOf()) { user ->
            val typed = edt.text.substring(0, edt.selectionStart.coerceAtLeast(0))
            // Removes from the last "@" to the cursor. For example, "Hi @an|" becomes "Hi |", and
            // the name is then inserted at the cursor.
            if (typed.contains("@")) edt.text.replace(typed.lastIndexOf("@"), typed.length, "")
            // Read after the removal, so startPosition is where the name now begins. lenght
            // excludes the space added after it.
            user.startPosition = edt.selectionStart
            user.lenght = (user.fullName ?: "").length
            listMentionTemp.add(user)
            // The trailing space ends the "@" word, so the text watcher finds no match and keeps
            // the list hidden.
            edt.text.insert(edt.selectionStart, (user.fullName ?: "") + " ")
            rvMention.visibility = View.GONE
        }
        rvMention.layoutManager = LinearLayoutManager(this)
        rvMention.adapter = mentionAdapter
        edt.doAfterTextChanged {
            // Takes the word after the last "@" that runs up to the cursor. "Hi @ann" gives "ann".
            // "Hi @ann " gives no match, and a bare "@" gives an empty key; both hide the list.
            val key = Regex("@(\\S*)$").find(edt.text.substring(0, edt.selectionStart.coerceAtLeast(0)))?.groupValues?.get(1)
            if (key.isNullOrEmpty()) rvMention.visibility = View.GONE
            else mPresenter.getMentionUsers(key, 0, AppPreferences.cacheUser.userID ?: "", true, listMentionTemp)
        }
    }

    /**
     * Sets the like locally before the server answers. When liked, an entry with isLike false is
     * sent and the user's entries are dropped. Otherwise the new like replaces any entry the user
     * had.
     */
    private fun likePost() {
        val userID = AppPreferences.cacheUser.userID
        val liked = mPostItem.postLikes?.firstOrNull { it.userID == userID && it.isLike == true }
        val like = PostLikeEntity(postID = mPostItem.postID, userID = userID, userName = AppPreferences.cacheUser.fullName,
            likeType = LikeType.TYPE_LIKE, isLike = liked == null)
        // Removes every entry of this user, then adds the new one only when liking, so the list
        // never holds two entries for the user.
        mPostItem.postLikes = ArrayList((mPostItem.postLikes ?: arrayListOf()).filter { it.userID != userID } + listOfNotNull(like.takeIf { liked == null }))
        mPresenter.insertPostLike(like)
        bindPost()
    }

    private fun openProfile(userID: String?, fullName: String?) {
        val intent = Intent(this, AuthorProfileActivity::class.java)
        intent.putExtra(AuthorProfileActivity.USER_OBJECT, MISACommon.convertObjectToJson(UserInfoNewFeed(userID, fullName = fullName)))
        navigator.startActivity(intent)
    }

    private fun showPostOption() {
        // Used only for a group post; a post outside a group gets its edit right from the server.
        val isOwner = mPostItem.authorID == AppPreferences.cacheUser.userID
        val show = { isEdit: Boolean, isSaved: Boolean ->
            PostOptionBottomSheet(insideGroup, isEdit, isSaved, mPostItem, isAdminGroup, PostOptionHandler(this))
                .show(supportFragmentManager, PostOptionBottomSheet::class.java.simpleName)
        }
        // A post outside a group asks the server whether it may be edited and whether it is saved.
        if (mPostItem.groupID == null)
            mPresenter.checkActionWithPost(mPostItem.postID, mPostItem.authorID, mPostItem.postType, true) { isEdit, isSaved -> show(isEdit, isSaved) }
        else show(isOwner, false)
    }

    fun processSharePost() {
        MISACommon.sharePost(this, mPostItem)
    }

    /** Votes that cannot be changed later are confirmed first. */
    fun showDialogConfirmBeforeVote(accept: () -> Unit) {
        val dialog = DialogMessage.newInstance(null, getString(R.string.vote_not_editable))
        // The vote runs only through the accept handler, so dismissing the dialog casts nothing.
        dialog.onClickAccept = VoteConfirmAccept(accept)
        dialog.show(supportFragmentManager)
    }

    fun onShowVoteDetail(optionId: String, description: String) {
        mPresenter.getPollAnswerByOptionID(optionId, description)
    }

    fun attactCommentImage(listImages: ArrayList<FileModel?>) {
        // Replaces the attachments rather than adding to them. Nulls are dropped, and an empty
        // list hides the count.
        commentImages = ArrayList(listImages.filterNotNull())
        findViewById<TextView>(R.id.tvAttachCount).apply {
            visibility = if (commentImages.isEmpty()) View.GONE else View.VISIBLE
            text = getString(R.string.feed_pictures_attached, commentImages.size)
        }
    }

    private fun setReply(comment: CommentItemEntity?, edit: CommentItemEntity?) {
        replyTo = comment
        editing = edit
        val lnReply = findViewById<LinearLayout>(R.id.lnReplyTo)
        // The bar above the box shows while either mode is set; passing two nulls returns the box
        // to a plain comment.
        lnReply.visibility = if (comment == null && edit == null) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvReplyTo).text = when {
            edit != null -> getString(R.string.feed_editing_comment)
            comment != null -> getString(R.string.feed_replying_to, comment.userName ?: "")
            else -> ""
        }
        val edt = findViewById<EditText>(R.id.edtComment)
        // An edit loads the body with its HTML removed. Reply and plain modes empty the box,
        // dropping any draft.
        edt.setText(edit?.body?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT).toString() } ?: "")
        if (comment != null || edit != null) edt.requestFocus()
    }

    private fun sendComment() {
        val text = findViewById<EditText>(R.id.edtComment).text.toString().trim()
        // A comment needs text or at least one picture.
        if (text.isEmpty() && commentImages.isEmpty()) return
        // The names picked from the mention list go with the comment as its mention markup.
        val mentions = ArrayList(listMentionTemp.filter { text.contains(it.fullName ?: return@filter false) })
        val body = if (mentions.isEmpty()) text else MISACommon.convertCommentMentionToCommentHtml(this, text, mentions)
        // An edit sends the new body and returns, ignoring attached pictures. The old body is kept
        // so updateCommentDone can put it back on failure.
        editing?.let {
            editingBody = it.body
            it.body = body
            it.postID = mPostItem.postID
            mPresenter.editComment(it)
            return
        }
        val comment = CommentItemEntity(postID = mPostItem.postID, userID = AppPreferences.cacheUser.userID,
            userName = AppPreferences.cacheUser.fullName,
            body = body)
        // Replies stay one level deep. Answering reply C2 whose parent is P1 stores P1, and
        // answering P1 stores P1's own commentID.
        comment.parentCommentID = replyTo?.let { it.parentCommentID ?: it.commentID }
        if (commentImages.isEmpty()) {
            mPresenter.comment(comment)
        } else {
            showDialogLoading()
            // Uploads the pictures, then sends the comment with the first uploaded fileID only.
            // commentDone hides the loading dialog.
            mPresenter.uploadFile(ArrayList(commentImages.filterNotNull()), 0) { uploaded ->
                comment.commentImage = uploaded.firstOrNull()?.fileID
                mPresenter.comment(comment)
            }
        }
    }

    private fun notifyPostChanged(type: EItemPostChange = EItemPostChange.EDIT) {
        // The source screen comes from NAVIGATE_FROM and defaults to the news feed code, so the
        // matching list can pick up the change.
        EventBus.getDefault().post(EventRefreshItemPost(itemPosition, type, mPostItem, intent.getIntExtra("NAVIGATE_FROM", EScreenPushEvent.NEWS_FEED_FRAGMENT.code)))
    }

    // region view
    override fun getPostDetailDone(postDetail: PostEntity?) {
        showLoading(false)
        // A null answer keeps the intent's copy on screen, with its comments unloaded.
        if (postDetail == null) return
        mPostItem = postDetail
        bindPost()
        listComment.clear()
        // The server's top comments replace whatever was loaded before.
        listComment.addAll(postDetail.topComment ?: arrayListOf())
        commentAdapter.notifyDataSetChanged()
        // Shows the older-comments link while fewer are loaded than commentsCount. For example, 3
        // of 10 shows it.
        canLoadMoreComment = listComment.size < postDetail.commentsCount
        findViewById<TextView>(R.id.tvLoadMoreComment).visibility = if (canLoadMoreComment) View.VISIBLE else View.GONE
        if (intent.getBooleanExtra("NEED_SCROLL_BOTTOM", false) && listComment.isNotEmpty())
            findViewById<RecyclerView>(R.id.rvComment).scrollToPosition(listComment.size - 1)
    }

    override fun onVote(adapterPosition: Int) {
        // A vote reloads the whole post rather than patching the poll locally.
        mPresenter.getPostDetail(mPostItem.postID ?: 0)
        notifyPostChanged()
    }

    /** A post that is gone or hidden from this user answers with a sub code; the screen closes. */
    override fun getSubCode(subcode: Int) {
        showLoading(false)
        showMessage(getString(R.string.not_permission))
        // Any sub code closes the screen after the message, whatever its value.
        finish()
    }

    override fun loadMoreCommentDone(isSuccess: Boolean, listComment: ArrayList<CommentItemEntity>?) {
        if (!isSuccess) return
        val older = listComment ?: arrayListOf()
        this.listComment.addAll(0, older)
        commentAdapter.notifyDataSetChanged()
        // Stops when a page comes back empty, even if the counts disagree. With 10 of 12 loaded, a
        // page of 2 makes 12, and 12 < 12 is false, so the link hides.
        canLoadMoreComment = older.isNotEmpty() && this.listComment.size < mPostItem.commentsCount
        findViewById<TextView>(R.id.tvLoadMoreComment).visibility = if (canLoadMoreComment) View.VISIBLE else View.GONE
    }

    override fun commentDone(isSuccess: Boolean, isChildComment: Boolean, commentEntity: CommentItemEntity?) {
        // Hidden first, because the upload path showed the dialog and failures return early below.
        hideDialogLoading()
        if (!isSuccess || commentEntity == null) return
        if (isChildComment) {
            // A reply joins its parent's shown replies; if the parent is not loaded, nothing is
            // added, but the total still grows.
            listComment.firstOrNull { it.commentID == commentEntity.parentCommentID }?.let {
                it.listCommentChildDisplay.add(commentEntity)
                it.commentChildsCount = (it.commentChildsCount ?: 0) + 1
            }
        } else {
            listComment.add(commentEntity)
        }
        mPostItem.totalCommentsCount++
        commentAdapter.notifyDataSetChanged()
        // On success the pictures, the picked mentions and the reply or edit mode are all cleared.
        attactCommentImage(arrayListOf())
        listMentionTemp.clear()
        setReply(null, null)
        bindPost()
        notifyPostChanged()
    }

    override fun getLikeCommentInfoDone(isSuccess: Boolean, listPostLikes: ArrayList<PostLikeEntity>) {
        if (isSuccess) com.cyretro.c.amis.screen.main.applist.newfeed.reactionbottomsheet.ReactionBottomSheet(listPostLikes)
            .show(supportFragmentManager)
    }

    override fun reactionCommentDone(postLikeEntity: PostLikeEntity, commentEntity: CommentItemEntity,
                                     isReactionParentComment: Boolean, isChangeReaction: Boolean, isRemoveReaction: Boolean) {
        val likes = commentEntity.commentsLike ?: arrayListOf()
        // A user keeps at most one reaction on a comment: the old one is dropped and the new one
        // added unless it was removed.
        likes.removeAll { it.userID == postLikeEntity.userID }
        if (!isRemoveReaction) likes.add(postLikeEntity)
        commentEntity.commentsLike = likes
        commentAdapter.notifyDataSetChanged()
    }

    override fun deleteCommentDone(isSuccess: Boolean, isChildComment: Boolean, commentEntity: CommentItemEntity?) {
        if (!isSuccess || commentEntity == null) return
        if (isChildComment) {
            listComment.firstOrNull { it.commentID == commentEntity.parentCommentID }?.let {
                it.listCommentChildDisplay.removeAll { child -> child.commentID == commentEntity.commentID }
                // A null child count is treated as 1, so it drops to 0 and never goes below.
                it.commentChildsCount = ((it.commentChildsCount ?: 1) - 1).coerceAtLeast(0)
            }
        } else {
            listComment.removeAll { it.commentID == commentEntity.commentID }
        }
        // A reply removes 1 from the total; a top comment with 4 replies removes 5. The total
        // never goes below 0.
        val removed = 1 + if (isChildComment) 0 else (commentEntity.commentChildsCount ?: 0)
        mPostItem.totalCommentsCount = (mPostItem.totalCommentsCount - removed).coerceAtLeast(0)
        commentAdapter.notifyDataSetChanged()
        bindPost()
        notifyPostChanged()
    }

    override fun updateCommentDone(isSuccess: Boolean, isChildComment: Boolean, commentEntity: CommentItemEntity?) {
        if (isSuccess) {
            commentAdapter.notifyDataSetChanged()
            listMentionTemp.clear()
            setReply(null, null)
        } else editing?.body = editingBody
    }

    override fun onGetPollAnswerSuccess(listPollAnswer: ArrayList<PollAnswer>?, description: String) {
        VoteDetailBottomSheet(description, listPollAnswer ?: arrayListOf()).show(supportFragmentManager)
    }

    override fun reactionPostDone() {
        notifyPostChanged()
    }

    override fun deletePostDone() {
        // The delete event is posted before closing, so the list drops the row.
        notifyPostChanged(EItemPostChange.DELETE)
        finish()
    }

    override fun loadMoreListChildCommentDone(isSuccess: Boolean, parentComment: CommentItemEntity) {
        commentAdapter.notifyDataSetChanged()
    }

    override fun reactionCommentFail() {
        commentAdapter.notifyDataSetChanged()
    }

    override fun getMentionUsersDone(listMentions: ArrayList<MentionUser>?, isRefreshData: Boolean) {
        if (isRefreshData) mentionAdapter.setItems(listMentions ?: arrayListOf()) else mentionAdapter.addItems(listMentions)
        // The list is hidden whenever the adapter ends up empty, after either a refresh or an
        // append.
        findViewById<RecyclerView>(R.id.rvMention).visibility = if (mentionAdapter.itemCount == 0) View.GONE else View.VISIBLE
    }
    // endregion

    // region comment rows
    override fun clickReactionIcon(commentEntity: CommentItemEntity) {
        mPresenter.getLikeCommentInfo(commentEntity.commentID ?: "")
    }

    override fun viewMoreChildComment(commentEntity: CommentItemEntity) {
        mPresenter.loadMoreChildComment(commentEntity)
    }

    override fun viewUserInfo(commentEntity: CommentItemEntity) {
        openProfile(commentEntity.userID, commentEntity.userName)
    }

    override fun longClickItem(commentEntity: CommentItemEntity) {
        val isOwner = commentEntity.userID == AppPreferences.cacheUser.userID
        // The dialog gets ownership, whether the comment has text, and the group flags; the chosen
        // action comes back to the consumer below.
        DialogCommentAction(isOwner, !commentEntity.body.isNullOrEmpty(), insideGroup, isAdminGroup).setConsumer { action ->
            when (action) {
                CommentActionEnum.REPLY -> replyComment(commentEntity)
                CommentActionEnum.EDIT -> setReply(null, commentEntity)
                CommentActionEnum.COPY -> {
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The copied text has its HTML removed, so mention markup is copied as plain
                    // names.
                    clipboard.setPrimaryClip(ClipData.newPlainText("comment",
                        HtmlCompat.fromHtml(commentEntity.body ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT).toString()))
                    showMessage(getString(R.string.Copied))
                }
                CommentActionEnum.DELETE -> {
                    val dialog = DialogMessage.newInstance(null, getString(R.string.feed_delete_comment_confirm))
                    // The delete runs only from the accept handler, after the user confirms.
                    dialog.onClickAccept = DeleteCommentAccept(commentEntity, this)
                    dialog.show(supportFragmentManager)
                }
            }
        }.show(supportFragmentManager)
    }

    /** A reply's rows raise this on a long press: the same actions as for a comment. */
    override fun clickItem(commentEntity: CommentItemEntity) {
        longClickItem(commentEntity)
    }

    override fun longClickReaction(commentEntity: CommentItemEntity, view: View) {
        // A long press sends the same reaction call as a tap, with null as its last argument.
        mPresenter.reactionComment(AppPreferences.cacheUser.userID ?: "", commentEntity, null)
    }

    override fun clickReaction(commentEntity: CommentItemEntity) {
        mPresenter.reactionComment(AppPreferences.cacheUser.userID ?: "", commentEntity, null)
    }

    override fun replyComment(commentEntity: CommentItemEntity) {
        setReply(commentEntity, null)
    }

    override fun onCommentImageClick(commentImage: String?) {
        if (!commentImage.isNullOrEmpty())
            // The stored image name is turned into a link and opened in the viewer at index 0.
            MISACommon.viewImage(this, arrayListOf(MISACommon.getLinkImage(this, commentImage)), 0)
    }
    // endregion
}
