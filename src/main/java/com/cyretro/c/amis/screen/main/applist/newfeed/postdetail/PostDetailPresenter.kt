/*
 * Drives a post-detail screen: most methods turn one view action into one backend request through
 * apiService, usually via model?.async with an ICallbackResponse, and then report the outcome to
 * the view or to a lambda the caller passes in. Comment reactions, mention search and fetching
 * sticker groups go through a separate CommentModel, which is assigned only in createModel, so
 * that method must run before any of them. Emotion groups are cached in listEmotionGroupEntity and
 * filled either from a sticker JSON string read from preferences when the presenter is built or
 * from the network. File uploads skip model?.async and subscribe to apiService directly, one
 * request per file. Most methods catch their own exceptions and pass them to
 * MISACommon.handleException instead of telling the view.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import kotlin.jvm.internal.Ref
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.reaction.Emotion
import com.cyretro.c.amis.data.entities.applist.ActionWithPost
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.login.UserLogin
import com.cyretro.c.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.entities.newsfeed.comment.EmotionGroupEntity
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUserBodyRequest
import com.cyretro.c.amis.data.entities.newsfeed.comment.QuickSearchMention
import com.cyretro.c.amis.data.entities.newsfeed.comment.ReactionCommentParam
import com.cyretro.c.amis.data.entities.poll.PollAnswer
import com.cyretro.c.amis.data.entities.poll.param.AddSinglePollParam
import com.cyretro.c.amis.data.enums.LikeType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.newfeed.model.CommentModel
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Presenter for the post-detail contract; it gets its view and CompositeDisposable from the
 * constructor and hands both to BasePresenter, which supplies the view, model and apiService used
 * below.
 */
class PostDetailPresenter constructor(
    view: IPostDetailContract.IPostDetailView,
    disposable: CompositeDisposable
) : BasePresenter<IPostDetailContract.IPostDetailView, BaseModel>(view, disposable),
    IPostDetailContract.IPostDetailPresenter {
    /**
     * Cache of sticker/emotion groups, filled by getEmotionGroup; while it is null or empty,
     * getEmotionGroup fills it again, and setRecentStickerGroup changes nothing.
     */
    var listEmotionGroupEntity: ArrayList<EmotionGroupEntity>? = null
    /**
     * lateinit and set only inside createModel, so reading it before createModel has run throws.
     */
    private lateinit var commentModel: CommentModel
    /**
     * Read once, when the presenter is constructed, so later changes to the stored stickers are
     * not seen by this instance.
     */
    private val listStickerString = AppPreferences.getString("STICKERS")

    /**
     * Asks the server what the current user may do with a post and passes two flags to consumer; a
     * null postID is sent as 0 and a null authorID as an empty string.
     */
    override fun checkActionWithPost(
        postID: Int?,
        authorID: String?,
        postType: Int,
        isEditPost: Boolean,
        consumer: (isAllowEdit: Boolean, isAllowDelete: Boolean) -> Unit
    ) {
        try {
            // The loading dialog is hidden in both callbacks, but if building the request throws,
            // the catch below leaves it showing.
            view.showDialogLoading()
            model?.async(
                this,
                apiService.checkActionWithPost(
                    postID ?: 0, authorID.orEmpty(),
                    postType, isEditPost
                ), object : ICallbackResponse<ActionWithPost> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        // A failed request reports both permissions as false, so the caller does
                        // not need a separate error path.
                        consumer.invoke(false, false)
                    }

                    override fun onSuccess(response: ActionWithPost?) {
                        try {
                            view.hideDialogLoading()
                            // A null response or a null field counts as false because of the ==
                            // true comparison.
                            val isEdit = response?.isEdit == true
                            val isSaved = response?.isSaved == true
                            consumer.invoke(isEdit, isSaved)
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                            // If the view or consumer throws while handling success, the consumer
                            // is called again with both flags false.
                            consumer.invoke(false, false)
                        }
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends a close request for the poll without waiting on the outcome: both callbacks are empty,
     * so the view gets no notice either way.
     */
    override fun closePoll(postID: Int?) {
        try {
            model?.async(
                this,
                apiService.closePoll(postID ?: 0),
                object : ICallbackResponse<Any> {
                    override fun onSuccess(response: Any?) {
                    }

                    override fun onFail(error: String?) {
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Posts a new comment; a null parentCommentID means a top-level comment, and any other value
     * means a reply to that parent.
     */
    override fun comment(commentEntity: CommentItemEntity) {
        try {
            if (commentEntity.parentCommentID == null) {
                model?.async(
                    this, apiService.insertComment(commentEntity.setInsertCommentParam()),
                    object : ICallbackResponse<CommentItemEntity> {
                        override fun onFail(error: String?) {
                            // The second commentDone argument tells the view whether a reply
                            // (true) or a top-level comment (false) was attempted.
                            view.commentDone(false, false)
                        }

                        override fun onSuccess(response: CommentItemEntity?) {
                            // When the server sends no body, the local entity is returned in its
                            // place, so the view always gets a comment on success.
                            view.commentDone(true, false, response ?: commentEntity)
                        }
                    }
                )
            } else {
                model?.async(
                    this,
                    apiService.insertChildComment(commentEntity.setInsertChildCommentParam()),
                    object : ICallbackResponse<CommentItemEntity> {
                        override fun onFail(error: String?) {
                            view.commentDone(false, true)
                        }

                        override fun onSuccess(response: CommentItemEntity?) {
                            view.commentDone(true, true, response ?: commentEntity)
                        }
                    }
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Besides returning the BaseModel, this is the only place commentModel is assigned.
     */
    override fun createModel(): BaseModel {
        commentModel = CommentModel()
        return BaseModel()
    }

    /**
     * Deletes a comment; like comment(), it chooses the top-level or reply endpoint by whether
     * parentCommentID is null, and it sends a null postID as 0.
     */
    override fun deleteComment(commentEntity: CommentItemEntity) {
        try {
            if (commentEntity.parentCommentID == null) {
                model?.async(
                    this,
                    apiService.deleteComment(
                        commentEntity.postID ?: 0,
                        commentEntity.commentID.orEmpty()
                    ),
                    object : ICallbackResponse<Boolean> {
                        override fun onFail(error: String?) {
                            // Only the top-level failure path shows the server's error text; the
                            // reply path below reports the failure without a message.
                            view.showMessage(error.orEmpty())
                            view.deleteCommentDone(false, false, commentEntity)
                        }

                        override fun onSuccess(response: Boolean?) {
                            view.deleteCommentDone(true, false, commentEntity)
                        }

                    }
                )
            } else {
                // Deleting a reply needs the parent's ID as well as the reply's own ID.
                model?.async(
                    this,
                    apiService.deleteChildComment(
                        commentEntity.postID ?: 0,
                        commentEntity.parentCommentID.orEmpty(),
                        commentEntity.commentID.orEmpty()
                    ),
                    object : ICallbackResponse<Boolean> {
                        override fun onFail(error: String?) {
                            view.deleteCommentDone(false, true, commentEntity)
                        }

                        override fun onSuccess(response: Boolean?) {
                            view.deleteCommentDone(true, true, commentEntity)
                        }

                    }
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends the delete request and calls deletePostDone on both success and failure, so the view
     * cannot tell the two outcomes apart; this method has no try/catch of its own.
     */
    override fun deletePost(postID: Int?) {
        model?.async(this, apiService.deletePost(postID ?: 0), object : ICallbackResponse<Any>{
            override fun onSuccess(response: Any?) {
                view.deletePostDone()
            }

            override fun onFail(error: String?) {
                view.deletePostDone()
            }

        })
    }

    /**
     * Sends an edited comment; the result goes to EditCommentCallback for top-level comments or to
     * EditCommentReplyCallback for replies, and each gets the entity and this presenter.
     */
    override fun editComment(commentEntity: CommentItemEntity) {
        try {
            if (commentEntity.parentCommentID == null) {
                model?.async(
                    this,
                    apiService.updateComment(commentEntity.setUpdateCommentParam()),
                    EditCommentCallback(commentEntity, this)
                )
            } else {
                model?.async(
                    this,
                    apiService.updateChildComment(commentEntity.setUpdateChildCommentParam()),
                    EditCommentReplyCallback(commentEntity, this)
                )

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Makes sure listEmotionGroupEntity is filled and then runs callback: a non-empty cache is
     * used as it is, a stored sticker string is parsed next, and the network is used only when
     * neither is there.
     */
    override fun getEmotionGroup(activity: BaseActivity<*>, callback: (() -> Unit)?) {
        try {
            if (listEmotionGroupEntity.isNullOrEmpty()) {
                if (listStickerString.isNullOrEmptyOrBlankValue()) {
                    // On the network path, callback runs only when commentModel invokes this
                    // lambda, so if that never happens the caller is never called back.
                    commentModel.getEmotionGroup(activity, compositeDisposable){
                        listEmotionGroupEntity = it
                        callback?.invoke()
                    }
                } else {
                    // Parses the string read at construction into a list of groups, then calls
                    // back at once with no request made.
                    listEmotionGroupEntity =
                        MISACommon.convertJsonToList(
                            listStickerString.orEmpty(),
                            object : TypeToken<ArrayList<EmotionGroupEntity>>() {}.type
                        )
                    callback?.invoke()
                }
            } else {
                callback?.invoke()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Fetches who reacted to a comment; a failure or a null response both reach the view as an
     * empty list, and only the boolean tells them apart.
     */
    override fun getLikeCommentInfo(commentID: String) {
        try {
            model?.async(
                this,
                apiService.getCommentLikedInformation(commentID),
                object : ICallbackResponse<ArrayList<PostLikeEntity>> {
                    override fun onFail(error: String?) {
                        view.getLikeCommentInfoDone(false, arrayListOf())
                    }

                    override fun onSuccess(response: ArrayList<PostLikeEntity>?) {
                        view.getLikeCommentInfoDone(true, response ?: arrayListOf())
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getMentionUsers(
        keyWord: String,
        itemLoaded: Int,
        userID: String,
        isLoadMore: Boolean,
        listTemp: ArrayList<MentionUser>?
    ) {
        try {
            val mentionUserBodyRequest = MentionUserBodyRequest()
            val quickSearchMention = QuickSearchMention()
            quickSearchMention.searchValue = keyWord
            mentionUserBodyRequest.quickSearch = quickSearchMention
            // The filter is a JSON condition array, "UserID <> userID", sent Base64-encoded;
            // Base64.DEFAULT inserts line breaks, so they are stripped to keep the value on one
            // line.
            mentionUserBodyRequest.filter =
                Base64.encodeToString(
                    "[[\"UserID\",\"<>\",\"${userID}\"]]".toByteArray(Charsets.UTF_8),
                    Base64.DEFAULT
                ).replace("\n", "")
            // The page is worked out from how many items are loaded, with integer division: with a
            // page size of 20 and 45 items loaded, the index is 1 + 45/20 = 3; when isLoadMore is
            // true the index is always 1.
            mentionUserBodyRequest.pageIndex = if (!isLoadMore) {
                1 + (itemLoaded / mentionUserBodyRequest.pageSize)
            } else {
                1
            }
            commentModel.getMentionUsers(compositeDisposable, mentionUserBodyRequest) {
                // isLoadMore is passed through unchanged so the view knows whether to append or
                // replace.
                view.getMentionUsersDone(validateList(it, listTemp), isLoadMore)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Drops every result whose userID already appears in listTemp; if either list is null or
     * empty, the results are returned as they are, nulls included.
     */
    private fun validateList(
            listMentionUser: ArrayList<MentionUser>?,
            listTemp: ArrayList<MentionUser>?
    ): ArrayList<MentionUser>? {
        return if (listMentionUser.isNullOrEmpty() || listTemp.isNullOrEmpty()) {
            listMentionUser
        } else {
            val newList = arrayListOf<MentionUser>()
            listMentionUser.forEach { mentionUser ->
                if (mentionUser != null && listTemp.none { it.userID == mentionUser.userID }) {
                    newList.add(mentionUser)
                }
            }
            newList
        }
    }

    /**
     * Loads the users who picked one poll option and passes description back untouched so the view
     * can label the list; failures are ignored and the view gets no callback.
     */
    override fun getPollAnswerByOptionID(optionId: String, description: String) {
        try {
            model?.async(this, apiService.getPollAnswerByOptionId(optionId,5000),
            object : ICallbackResponse<ArrayList<PollAnswer>> {
                override fun onSuccess(response: ArrayList<PollAnswer>?) {
                   view.onGetPollAnswerSuccess(response, description)
                }

                override fun onFail(error: String?) {
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Loads a post; a sub-code from the server is forwarded through getSubCode, and a plain
     * failure produces no view callback.
     */
    override fun getPostDetail(postID: Int) {
        try {
            model?.async(
                this, apiService.getPostDetail(postID),
                object : ICallbackResponse<PostEntity> {
                    override fun onHandleSubCode(subCode: Int) {
                        view.getSubCode(subCode)
                    }

                    override fun onSuccess(response: PostEntity?) {
                        // Image fields are prepared on the entity before the view sees it; a null
                        // response reaches getPostDetailDone as null.
                        response?.setFeatureImage()
                        response?.setImages()
                        view.getPostDetailDone(response)
                    }

                    override fun onFail(error: String?) {
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Passes the logged-in user to consumer; on failure consumer gets null, the same value it gets
     * for an empty success body.
     */
    override fun getUserLogin(consumer: (userLogin: UserLogin?) -> Unit) {
        try {
            model?.async(this, apiService.getUserLogin(), object : ICallbackResponse<UserLogin> {
                override fun onSuccess(response: UserLogin?) {
                    consumer.invoke(response)
                }

                override fun onFail(error: String?) {
                    consumer.invoke(null)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends a like or reaction for a post; the view is notified only on success, and failure is
     * ignored.
     */
    override fun insertPostLike(body: PostLikeEntity) {
        try {
            model?.async(
                this,
                apiService.insertPostLike(body),
                object : ICallbackResponse<Any> {
                    override fun onSuccess(response: Any?) {
                        view.reactionPostDone()
                    }

                    override fun onFail(error: String?) {
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Requests more replies under a comment, using the postedDate of the first displayed reply as
     * the paging anchor and that reply's parentCommentID as the thread; nothing is sent if the
     * list is empty or its first item is null.
     */
    override fun loadMoreChildComment(commentEntity: CommentItemEntity) {
        try {
            if (commentEntity.listCommentChildDisplay.size > 0 && commentEntity.listCommentChildDisplay[0] != null) {
                // The null check in the condition above makes this !! safe on this path.
                val insertChildCommentParam = commentEntity.listCommentChildDisplay[0]!!
                model?.async(
                    this,
                    apiService.loadMoreChildCommentPost(
                        insertChildCommentParam.postedDate.orEmpty(),
                        insertChildCommentParam.parentCommentID.orEmpty()
                    ),
                    LoadMoreChildCommentCallback(commentEntity, this)
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Requests more top-level comments anchored on the given comment's postedDate; a null comment
     * sends nothing, and a failure gives the view false with an empty list.
     */
    override fun loadMoreComment(commentEntity: CommentItemEntity?) {
        try {
            if (commentEntity != null) {
                model?.async(
                    this,
                    apiService.loadMoreCommentPost(
                        commentEntity.postedDate.orEmpty(),
                        commentEntity.postID ?: 0
                    ),
                    object : ICallbackResponse<ArrayList<CommentItemEntity>> {
                        override fun onFail(error: String?) {
                            view.loadMoreCommentDone(false, arrayListOf())
                        }

                        override fun onSuccess(response: ArrayList<CommentItemEntity>?) {
                            view.loadMoreCommentDone(true, response ?: arrayListOf())
                        }
                    })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Toggles or changes the user's reaction on a comment. There are three cases: the user has no
     * active like, so a like is added with the chosen emotion or TYPE_LIKE; the user has liked and
     * emotion is null, so the like is removed; the user has liked and picked an emotion, so the
     * new type is sent.
     */
    override fun reactionComment(userID: String, commentEntity: CommentItemEntity, emotion: Emotion?) {
        try {
            val listLikeComment = commentEntity.commentsLike
            val commentID = commentEntity.commentID.orEmpty()
            val liked: Boolean
            var oldPostLike: PostLikeEntity? = null

            // Có like
            if (!listLikeComment.isNullOrEmpty()) {
                // Kiểm tra xem người đang đăng nhập có like không
                val postLike = listLikeComment.firstOrNull { it.isLike == true && it.userID.equals(userID) }
                // Only entries with isLike == true count, so an entry of this user with isLike
                // false is treated as not liked.
                liked = postLike != null
                if (!liked) {
                    // Chưa có like
                    commentModel.reactionComment(
                        compositeDisposable,
                        commentEntity.parentCommentID,
                        ReactionCommentParam(
                            commentID = commentID,
                            emotion?.type ?: LikeType.TYPE_LIKE,
                            isLike = true
                        ),
                        complete = { newPostLike ->
                            view.reactionCommentDone(
                                newPostLike,
                                commentEntity,
                                commentEntity.parentCommentID == null
                            )
                        },
                        fail = {
                            view.reactionCommentFail()
                        }
                    )
                } else {
                    // The existing like is kept so that removing it can send back the same
                    // likeType it was made with.
                    oldPostLike = postLike
                    // Đã có like
                    if (emotion == null) {
                        commentModel.reactionComment(
                            compositeDisposable,
                            commentEntity.parentCommentID,
                            ReactionCommentParam(
                                commentID = commentID,
                                oldPostLike?.likeType,
                                isLike = false
                            ),
                            complete = { postLike ->
                                view.reactionCommentDone(
                                    postLike,
                                    commentEntity,
                                    commentEntity.parentCommentID == null,
                                    false,
                                    true
                                )
                            },
                            fail = {
                                view.reactionCommentFail()
                            }
                        )
                    } else {
                        // chọn một cảm xúc mới
                        commentModel.reactionComment(
                            compositeDisposable,
                            commentEntity.parentCommentID,
                            ReactionCommentParam(
                                commentID = commentID,
                                emotion.type,
                                isLike = true
                            ),
                            complete = { postLike ->
                                view.reactionCommentDone(
                                    postLike,
                                    commentEntity,
                                    commentEntity.parentCommentID == null,
                                    true
                                )
                            },
                            fail = {
                                view.reactionCommentFail()
                            }
                        )
                    }
                }
            } else {
                // The comment has no likes at all, so this is a fresh like; the view gets false as
                // the fourth argument, while the "user not among likers" path above leaves it out.
                commentModel.reactionComment(
                    compositeDisposable,
                    commentEntity.parentCommentID,
                    ReactionCommentParam(commentID = commentID, emotion?.type ?: LikeType.TYPE_LIKE, isLike = true),
                    complete = { newPostLike ->
                        view.reactionCommentDone(
                            newPostLike,
                            commentEntity,
                            commentEntity.parentCommentID == null,
                            false
                        )
                    },
                    fail = {
                        view.reactionCommentFail()
                    }
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends the user's poll choices: one PollAnswer for each option whose listVoted already holds
     * the current user, with details taken from the cached user and user detail.
     */
    override fun sendVote(pollDetail: PollDetail, adapterPosition: Int) {
        try {
            view.showDialogLoading()
            val userLogin = AppPreferences.cacheUser
            val user = AppPreferences.cacheUserDetail
            val listPollAnswer = arrayListOf<PollAnswer>()
            var voted = 0

            // A null listOption throws here, and the catch below handles it, after the loading
            // dialog has been shown.
            pollDetail.listOption!!.forEach {
                val hasVote = it.listVoted?.firstOrNull { voteUser -> voteUser.userID == userLogin.userID } != null
                if (hasVote) {
                    listPollAnswer.add(
                        PollAnswer(
                            pollDetail.postID ?: 0,
                            it.optionID.orEmpty(),
                            userLogin.userID.orEmpty(),
                            userLogin.fullName.orEmpty(),
                            user.organizationUnitID.toString(),
                            user.organizationUnitName,
                            user.jobPositionName,
                            user.tenantID,
                        )
                    )
                }

                // voted totals the voters across all options as held locally before the request;
                // on success that total becomes the poll's totalVote.
                voted += it.listVoted?.size ?: 0
            }

            // If the user is in no option, a single answer with a fixed constant option ID is
            // sent, so the request always carries at least one answer.
            if (listPollAnswer.size == 0) {
                listPollAnswer.add(
                    PollAnswer(
                        pollDetail.postID ?: 0,
                        "00000000-0000-0000-0000-000000000000",
                        userLogin.userID.orEmpty(),
                        userLogin.fullName.orEmpty(),
                        user.organizationUnitID.toString(),
                        user.organizationUnitName,
                        user.jobPositionName,
                        user.tenantID,
                    )
                )
            }

            // The IntRef gives SendVoteCallback a mutable box holding the vote total, along with
            // adapterPosition so the view can find the poll row.
            val param = AddSinglePollParam(pollDetail, listPollAnswer)
            model?.async(this, apiService.addPollAnswer(param),
                SendVoteCallback(pollDetail, Ref.IntRef().apply { element = voted }, this, adapterPosition))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Slot 0 of the group list holds the recent-stickers group and is overwritten in place; before
     * the list is loaded, this call does nothing.
     */
    override fun setRecentStickerGroup(stickerRecentGroup: EmotionGroupEntity) {
        if (!listEmotionGroupEntity.isNullOrEmpty()) {
            listEmotionGroupEntity?.set(0, stickerRecentGroup)
        }
    }

    /**
     * Removes a post from the saved list; the loading dialog is hidden either way, and the success
     * message appears only when the request succeeds.
     */
    override fun unSavePost(postId: Int) {
        try {
            view.showDialogLoading()
            model?.async(
                this,
                apiService.unSavePost(postId),
                object : ICallbackResponse<String> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: String?) {
                        view.hideDialogLoading()
                        view.showMessage(AMISApplication.mInstance.getString(R.string.un_saved_post_success))
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Uploads each image as its own multipart request, shrinking large files first. Every observer
     * gets the same counter, result list, CompositeDisposable and hide-loading lambda.
     */
    override fun uploadFile(listImages: ArrayList<FileModel>, state: Int, uploadSuccessConsumer: ((listDataFileUpload: ArrayList<DataUploadFileEntity>) -> Unit)?) {
        try {
            val count = Ref.IntRef()
            val listDataUpload = arrayListOf<DataUploadFileEntity>()
            // A local CompositeDisposable hides the presenter's field of the same name, so these
            // uploads are not tracked by it.
            val compositeDisposable = CompositeDisposable()
            listImages.forEachIndexed { index, fileModel ->
                fileModel?.file?.apply {
                    var requestFile =
                        asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    // Integer division floors the size: a 1.9 MiB file gives 1 and is sent as it
                    // is, while a 3.5 MiB file gives 3, so each side is divided by 3.
                    val sizeInMb: Long = length() / 1024 / 1024
                    // Files over 1 MB are scaled down before upload
                    if (sizeInMb > 1) {
                        val bitmapImage = BitmapFactory.decodeFile(this.path)
                        val bitmapResizeImage = Bitmap.createScaledBitmap(
                            bitmapImage,
                            (bitmapImage.width / sizeInMb).toInt(),
                            (bitmapImage.height / sizeInMb).toInt(), false
                        )
                        // The scaled copy is written to the public DCIM directory as the original
                        // name plus "_resize", and it replaces the original in the request.
                        val fileNew = File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM
                            ), name + "_resize"
                        )
                        try {
                            FileOutputStream(fileNew).use { out ->
                                bitmapResizeImage.compress(Bitmap.CompressFormat.PNG, 100, out)
                                out.flush()
                            }
                            requestFile = fileNew.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                        } catch (e: Exception) {
                            // If writing the copy fails, requestFile still points at the original
                            // file, so the upload goes ahead at full size.
                            MISACommon.handleException(e)
                        } finally {
                            // Both bitmaps are released whether or not the write succeeded;
                            // neither is used after this block.
                            bitmapImage.recycle()
                            bitmapResizeImage.recycle()
                        }
                    }
                    // Each part is named "file" plus its list index; its filename is fileName,
                    // then bucketName, then a random UUID when both are null.
                    val filePart: MultipartBody.Part =
                        MultipartBody.Part.createFormData(
                            "file" + index,
                            fileModel.fileName ?: fileModel.bucketName ?: UUID.randomUUID().toString(),
                            requestFile
                        )
                    // Results are observed on the main thread, so every count step and list add
                    // happens on one thread and needs no locking.
                    apiService.uploadFile(filePart, true)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(UploadFileObserver(compositeDisposable, count, listImages, uploadSuccessConsumer, listDataUpload) { view.hideDialogLoading() })
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Records a view of the post by sending {"PostID": id}, with 0 when postID is null; the result
     * is ignored.
     */
    override fun viewPost(postID: Int?) {
        try {
            val jsonObject = JsonObject().also { json ->
                json.addProperty("PostID", postID ?: 0)
            }
            model?.async(this, apiService.viewPost(jsonObject), object : ICallbackResponse<Any?> {
                override fun onSuccess(response: Any?) {}
                override fun onFail(error: String?) {}
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
