/*
 * Turns hashtag-screen requests into API calls: each public method builds an apiService request
 * and hands it to model?.async with an ICallbackResponse, whose callbacks pass results to a caller
 * lambda or to the view. The view's loading dialog is state shared across methods: several calls
 * show it first and hide it on success, on failure and in the catch branch. Post lists go through
 * processDataNewsFeed before they reach the caller. Most methods wrap the request in try/catch and
 * report exceptions to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.hashtag

import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.AdminGroupWithPostEntity
import com.cyretro.c.amis.data.entities.applist.ActionWithPost
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.entities.poll.PollAnswer
import com.cyretro.c.amis.data.entities.poll.param.AddSinglePollParam
import com.cyretro.c.amis.data.param.GetHashtagPagingParam
import com.cyretro.c.amis.data.param.QuickSearch
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

/**
 * trang chi tiết tag
 */
class HashtagDetailPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IHashtagDetailPresenter {

    /**
     * Each request is sent through model?.async. If model is null, the call is skipped and neither
     * callback nor consumer runs.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Asks for page 1 with size 20, a fixed string argument and a QuickSearch on the tag name,
     * where a null name becomes "". The caller gets that tag's totalPost, and every failure path
     * reports 0.
     */
    override fun getDetailTag(hashtag: NewfeedHashtag, consumer: (totalPost: Int) -> Unit) {
        try {
            model?.async(this, apiService.getHashtagPaging(GetHashtagPagingParam(1, 20, "W3sic2VsZWN0b3IiOiAiVG90YWxQb3N0IiwgImRlc2MiOiAidHJ1ZSJ9LCB7InNlbGVjdG9yIjogIkhhc2hUYWdOYW1lIiwgImRlc2MiOiAidHJ1ZSJ9XQ==", QuickSearch(searchValue = hashtag.hashTagName ?: "")))
                , object : ICallbackResponse<BaseListResponse<NewfeedHashtag>> {
                override fun onSuccess(response: BaseListResponse<NewfeedHashtag>?) {
                    // Only an exact name match counts. If a search for "abc" returns only "abcd",
                    // or "abc" is not among the first 20 results, find returns null and the
                    // consumer receives 0.
                    consumer(response?.pageData?.find { it.hashTagName == hashtag.hashTagName }?.totalPost ?: 0)
                }

                override fun onFail(error: String?) {
                   consumer(0)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer(0)
        }
    }

    override fun getListNewfeed(
        hashtag: String,
        isLoadMore: Boolean,
        consumer: (listNewFeed: ArrayList<IBaseNewsFeedItem>) -> Unit
    ) {
        try {
            // drop(1) removes the first character, so "#team" is sent as "team". An empty string
            // stays "".
            model?.async(this, apiService.getListNewsFeedByHashtag(hashTagValue = hashtag.drop(1)), object : ICallbackResponse<ArrayList<PostEntity>> {
                override fun onSuccess(response: ArrayList<PostEntity>?) {
                    processDataNewsFeed(response) {
                        consumer(it)
                    }
                }

                // On failure the consumer is not invoked, so the caller gets no list for this
                // request.
                override fun onFail(error: String?) {
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun insertPostLike(body: PostLikeEntity) {
        try {
            // The like is sent without a follow-up, and both callbacks ignore the outcome.
            model?.async(this, apiService.insertPostLike(body), object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                }

                override fun onFail(error: String?) {
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * xử lý data
     */
    private fun processDataNewsFeed(
        listData: ArrayList<PostEntity>?,
        consumer: (listNewFeed: ArrayList<IBaseNewsFeedItem>) -> Unit
    ) {
        // A fresh list is built on every call, so the consumer never receives the response list
        // itself.
        val listNewFeed: ArrayList<IBaseNewsFeedItem> = arrayListOf()
        if (!listData.isNullOrEmpty()) {
            for (item in listData) {
                // Each PostEntity has setFeatureImage and setImages run on it before it is exposed
                // as an IBaseNewsFeedItem.
                item.setFeatureImage()
                item.setImages()
                listNewFeed.add(item)
            }
        }
        // Runs even for null or empty input, so a successful request with no posts still delivers
        // an empty list.
        consumer.invoke(listNewFeed)
    }

    /**
     * Function gửi vote
     */
    override fun sendVote(pollDetail: PollDetail, adapterPosition: Int, consumer: () -> Unit) {
        try {
            view.showDialogLoading()
            val user = AppPreferences.cacheUser
            val userDetail = AppPreferences.cacheUserDetail
            val listPollAnswer: ArrayList<PollAnswer> = arrayListOf()
            var totalVote = 0
            // listOption must be non-null. If it is null, !! throws, the catch hides the dialog
            // and no request is sent.
            for (item in pollDetail.listOption!!) {
                // An option counts as the user's choice when its listVoted holds an entry with the
                // cached user's userID. Each such option adds one PollAnswer.
                val listSingle = item.listVoted?.find { it.userID == user.userID }
                if (listSingle != null) {
                    listPollAnswer.add(
                        PollAnswer(
                            postID = pollDetail.postID ?: 0,
                            optionID = item.optionID ?: "",
                            userID = user.userID ?: "",
                            fullName = user.fullName ?: "",
                            tenantID = userDetail.tenantID,
                            jobPositionName = userDetail.jobPositionName,
                            organizationUnitID = "${userDetail.organizationUnitID}",
                            organizationUnitName = userDetail.organizationUnitName
                        )
                    )
                }
                // totalVote adds up voters across all options. For example, option A has 3 voters
                // including the user and option B has 2: one answer for A is built and totalVote
                // is 5.
                totalVote += item.listVoted?.size ?: 0
            }
            // If no option holds the user's vote, a single PollAnswer with a fixed optionID is
            // sent, so the body never has an empty answer list.
            if (listPollAnswer.size == 0) {
                listPollAnswer.add(
                    PollAnswer(
                        postID = pollDetail.postID ?: 0,
                        optionID = "00000000-0000-0000-0000-000000000000",
                        userID = user.userID ?: "",
                        fullName = user.fullName ?: "",
                        tenantID = userDetail.tenantID,
                        jobPositionName = userDetail.jobPositionName,
                        organizationUnitID = "${userDetail.organizationUnitID}",
                        organizationUnitName = userDetail.organizationUnitName
                    )
                )
            }
            val body = AddSinglePollParam(pollDetail, listPollAnswer)
            model?.async(this, apiService.addPollAnswer(body), object : ICallbackResponse<String> {
                override fun onSuccess(response: String?) {
                    // The computed total is written to pollDetail only after the server accepts
                    // the request. The consumer runs after the dialog is hidden.
                    pollDetail.totalVote = totalVote
                    view.hideDialogLoading()
                    consumer()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

            })
        } catch (ex: Exception) {
            view.hideDialogLoading()
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm un save post
     */
    override fun unSavePost(postId: Int) {
        // The dialog is shown before the request and hidden on every path. Only success shows the
        // localized confirmation message.
        try {
            view.showDialogLoading()
            model?.async(this, apiService.unSavePost(postId), object : ICallbackResponse<String> {
                override fun onSuccess(response: String?) {
                    view.hideDialogLoading()
                    view.showMessage(AMISApplication.mInstance.getString(R.string.un_saved_post_success))
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            view.hideDialogLoading()
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm xoá bài viết
     */
    override fun deletePost(postID: Int?, consumer: () -> Unit) {
        // There is no try/catch here, so an exception thrown while building the request reaches
        // the caller. A null postID is sent as 0.
        model?.async(this, apiService.deletePost(postID ?: 0), object : ICallbackResponse<Any> {
            override fun onSuccess(response: Any?) {
                consumer()
            }

            override fun onFail(error: String?) {
                // The server error text is shown as is, and a null error becomes an empty message.
                view.showMessage(error ?: "")
            }
        })
    }

    /**
     * đóng poll
     */
    override fun closePoll(postID: Int?) {
        try {
            // A null postID becomes 0, and both callbacks ignore the result.
            model?.async(this, apiService.closePoll(postID ?: 0), object : ICallbackResponse<Boolean> {
                override fun onSuccess(response: Boolean?) {
                }

                override fun onFail(error: String?) {
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * hàm check xem user có được edit hoặc save hay không
     */

    override fun checkActionWithPost(postID: Int?, authorID: String?, postType: Int, isEditPost: Boolean , consumer : (isEdit: Boolean, isSaved: Boolean) -> Unit) {
        try {
            view.showDialogLoading()
            // A null postID is sent as 0 and a null authorID as "".
            model?.async(this, apiService.checkActionWithPost(postID ?: 0, authorID ?: "", postType, isEditPost), object : ICallbackResponse<ActionWithPost> {
                override fun onSuccess(response: ActionWithPost?) {
                    try {
                        view.hideDialogLoading()
                        // Each flag is true only when the response field is exactly true, so a
                        // null response or null fields give (false, false).
                        consumer.invoke(response?.isEdit == true , response?.isSaved == true)
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                        // If the consumer itself throws on success, it is called a second time
                        // with (false, false).
                        consumer.invoke(false , false)
                    }
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    consumer.invoke(false , false)
                }
            })
        } catch (e: Exception) {
            // This catch does not hide the dialog shown above.
            MISACommon.handleException(e)
        }
    }
    /**
     * hàm check các thao tác user được phép làm với bài viết trong nhóm
     */
    override fun checkActionWithAdminGroupPost(groupID: Int?, postID: Int?, consumer: (actionAvailable: Int?) -> Unit) {
        try {
            model?.async(this, apiService.checkActionAdminGroupPost(groupID, postID), object : ICallbackResponse<AdminGroupWithPostEntity> {
                // Here the dialog is shown from onStart, so it appears when async starts the
                // request rather than before the call.
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onSuccess(response: AdminGroupWithPostEntity?) {
                    view.hideDialogLoading()
                    // actionAvailable is passed through as is and may be null, while a failure
                    // reports 0.
                    consumer.invoke(response?.actionAvailable)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    consumer.invoke(0)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
