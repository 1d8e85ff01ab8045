/*
 * Presenter between the news feed screen and the backend: each public method sends one API request
 * through model?.async, passing itself and an ICallbackResponse, then sends the result to the
 * view, a caller-supplied lambda, EventBus or AppPreferences. The feed load goes getListNewsFeed →
 * processDataNewsFeed → view.getListNewsFeedSuccess. A load that is not a load-more then also
 * calls getBirthdayList. getEmotionGroup depends on createModel having run first, because
 * createModel is where the lateinit commentModel is assigned. Exceptions thrown while a request is
 * being built go to MISACommon.handleException instead of reaching the caller.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed

import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeBirthdayFilterEnum
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.AdminGroupWithPostEntity
import com.cyretro.c.amis.data.entities.applist.ActionWithPost
import com.cyretro.c.amis.data.entities.newsfeed.BirthdayNewFeedItemEntity
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportPostEntity
import com.cyretro.c.amis.data.entities.poll.PollAnswer
import com.cyretro.c.amis.data.entities.poll.param.AddSinglePollParam
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.newfeed.events.RefreshListData
import com.cyretro.c.amis.screen.main.applist.newfeed.model.CommentModel
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

/**
 * The view and disposable go straight to BasePresenter. The model type is a plain BaseModel, and
 * comment-related work is handled by the separate commentModel.
 */
class NewsFeedPresenter(
    view: INewFeedContract.INewFeedView,
    disposable: CompositeDisposable
) : BasePresenter<INewFeedContract.INewFeedView, BaseModel>(view, disposable),
    INewFeedContract.INewFeedPresenter {
    /**
     * Assigned only inside createModel. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var commentModel: CommentModel

    /**
     * Returns a new BaseModel and, as a side effect, builds the CommentModel used by
     * getEmotionGroup.
     */
    override fun createModel(): BaseModel {
        commentModel = CommentModel()
        return BaseModel()
    }

    /**
     * get Data From Api all NewsFeed
     */
    override fun getListNewsFeed(
        modifiedDate: String,
        isLoadMore: Boolean,
        isSwipe: Boolean,
        adapterPosition: Int
    ) {
        try {
            // model is nullable, so when it is null no request is sent and the view gets no
            // callback at all.
            model?.async(
                this,
                apiService.getListNewsFeed(modifiedDate),
                object : ICallbackResponse<ArrayList<PostEntity>> {
                    override fun onSuccess(response: ArrayList<PostEntity>?) {
                        // Filtering, image preparation and paging flags are all handled in
                        // processDataNewsFeed.
                        processDataNewsFeed(response, isLoadMore, isSwipe)
                    }

                    override fun onFail(error: String?) {
                        //Nếu lỗi load more thì return về ở đây
                        if (isLoadMore) {
                            val listNull: ArrayList<IBaseNewsFeedItem> = ArrayList()
                            // Gives the view the same shape as an empty successful page: third
                            // argument false and an empty cursor, as processDataNewsFeed would
                            // pass for a null response.
                            view.getListNewsFeedSuccess(listNull, isLoadMore, false, "", isSwipe)
                        } else
                            view.getListNewFeedError()
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * xử lý list data news feed
     * Trước khi vào adapter
     * Bài status có nội dung dài từ 100000 ký tự trở lên thì bỏ qua
     */
    private fun processDataNewsFeed(
        listData: ArrayList<PostEntity>?,
        isLoadMore: Boolean,
        isSwipe: Boolean
    ) {
        // Holds only the posts that pass the filter below, in server order.
        val listProcess: ArrayList<IBaseNewsFeedItem> = ArrayList()
        if (listData != null && listData.isNotEmpty()) {
            for (item in listData) {
                // Only status posts are length-checked. Every other post type is kept regardless
                // of content size.
                if (item.postType == PostType.TYPE_STATUS) {
                    val htmlContent = item.content
                    // Null content counts as length 0 and is kept. A 99999-character status is
                    // kept, while one of exactly 100000 characters is dropped.
                    if ((htmlContent?.length ?: 0) < 100000) {
                        // Image fields are prepared on each kept post before the view receives it.
                        item.setFeatureImage()
                        item.setImages()
                        listProcess.add(item)
                    }
                } else {
                    item.setFeatureImage()
                    item.setImages()
                    listProcess.add(item)
                }
            }

        }
        // The third argument is true only when the raw response had at least 3 posts; for example,
        // 2 posts give false. The fourth is the modifiedDate of the last raw post, even if the
        // filter dropped that post, or "" when the list is null or empty or that date is null.
        view.getListNewsFeedSuccess(
            listProcess,
            isLoadMore,
            listData != null && listData.isNotEmpty() && listData.size >= 3,
            (if (listData == null || listData.isEmpty()) "" else listData[listData.size - 1].modifiedDate)
                ?: "", isSwipe
        )

        //get Sinh Nhật
        if (!isLoadMore)
            // Birthdays are fetched only on a first or refresh load, after the view already has
            // the posts.
            getBirthdayList()
    }

    /**
     *
     * check xem user có phải admin group
     * @param groupID, postID
     * @param consumer
     */
    override fun checkActionWithAdminGroupPost(
        groupID: Int?,
        postID: Int?,
        consumer: (Int?) -> Unit
    ) {
        try {
            // Unlike checkActionWithPost, the loading dialog appears in onStart, so it shows only
            // once the request actually starts.
            model?.async(
                this,
                apiService.checkActionAdminGroupPost(groupID, postID),
                object : ICallbackResponse<AdminGroupWithPostEntity> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: AdminGroupWithPostEntity?) {
                        view.hideDialogLoading()
                        // The consumer may receive null when the response or its actionAvailable
                        // is null. A failure passes 0 instead.
                        consumer(response?.actionAvailable)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        consumer(0)
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     *
     * check xem user có quyền sửa với post đó không
     * @param postID, authorID, postType
     * @param consumer
     */
    override fun checkActionWithPost(
        postID: Int?,
        authorID: String?,
        postType: Int,
        isEditPost: Boolean,
        consumer: (Boolean, Boolean) -> Unit
    ) {
        try {
            // The dialog is shown before the request, and both callbacks hide it.
            view.showDialogLoading()
            model?.async(
                this,
                apiService.checkActionWithPost(
                    postID ?: 0,
                    authorID ?: "",
                    postType,
                    isEditPost
                ),
                object : ICallbackResponse<ActionWithPost> {
                    override fun onSuccess(response: ActionWithPost?) {
                        try {
                            view.hideDialogLoading()
                            // Comparing with true maps a null response or a null field to false.
                            val actionStatus = response?.isEdit == true
                            var saveStatus = response?.isSaved == true
                            consumer(actionStatus, saveStatus)
                        } catch (ex: java.lang.Exception) {
                            MISACommon.handleException(ex)
                            // If hiding the dialog or the consumer itself throws, the consumer is
                            // called again with (false, false), so it can run twice for one
                            // request.
                            consumer(false, false)
                        }
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        consumer(false, false)
                    }
                })
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     *Khong luu tin
     * @param postId
     */
    override fun unSavePost(postId: Int) {
        try {
            view.showDialogLoading()
            // On success, a confirmation from the app's string resources is shown. A failure only
            // hides the dialog, with no message.
            model?.async(this, apiService.unSavePost(postId), object : ICallbackResponse<String>{
                override fun onSuccess(response: String?) {
                    view.hideDialogLoading()
                    view.showMessage(AMISApplication.mInstance.getString(R.string.un_saved_post_success))
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

            })
        } catch (ex: java.lang.Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Call Api del post
     * @param postID
     */
    override fun deletePost(postID: Int?) {
        // On success, RefreshListData is posted on the default EventBus so subscribers reload. On
        // failure, the server's error text is shown, or an empty string when it is null.
        model?.async(this, apiService.deletePost(postID ?: 0), object :
            ICallbackResponse<Any> {
            override fun onSuccess(response: Any?) {
                EventBus.getDefault().post(RefreshListData())
            }

            override fun onFail(error: String?) {
                view.showMessage(error ?: "")
            }
        })
    }

    /**
     *  dong poll
     *@param postID
     */
    override fun closePoll(postID: Int?) {
        try {
            // The result is ignored on both paths, so the caller gets no confirmation that the
            // poll closed.
            model?.async(this, apiService.closePoll(postID ?: 0), object : ICallbackResponse<Boolean> {
                override fun onSuccess(response: Boolean?) {
                }

                override fun onFail(error: String?) {
                }

            })
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     *Lấy dử liệu tin tức sinh nhật
     *
     */
    override fun getBirthdayList() {
        try {

            var fromDate = ""
            var toDate = ""
            DateTimeUtil.getTimeFilterByEnumTimezoneVn(
                TimeFilterEnum.TODAY,
                consumer = { dateFrom, dateTo ->
                    fromDate = DateTimeUtil.convertDateToString(dateFrom?.time, "yyyy-MM-dd'T'HH:mm:ss") ?: ""
                    toDate = DateTimeUtil.convertDateToString(dateTo?.time, "yyyy-MM-dd'T'HH:mm:ss") ?: ""

                })

            // The birthday request passes only the code of TimeBirthdayFilterEnum.TODAY.
            model?.async(
                this,
                apiService.loadBirthDay(
                    TimeBirthdayFilterEnum.TODAY.code
                ),
                object : ICallbackResponse<ArrayList<HRNotifyItem>?> {
                    override fun onSuccess(response: ArrayList<HRNotifyItem>?) {
                        // A null or empty result reports null to the view, so no birthday entry is
                        // built.
                        if (response == null || response.isEmpty())
                            view.getListBirthdayDone(null)
                        else {
                            //Thêm item mặc định vào đầu danh sách
                            response.add(
                                0,
                                HRNotifyItem()
                            )
                            view.getListBirthdayDone(BirthdayNewFeedItemEntity(response))
                        }
                    }

                    override fun onFail(error: String?) {
                        view.getListBirthdayDone(null)
                    }

                })
        } catch (ex: Exception) {
            // The exception path also reports null, so the view is never left waiting for a
            // birthday result.
            view.getListBirthdayDone(null)
            MISACommon.handleException(ex)
        }
    }

    /**
     * getEmotion Group
     * @param activity
     */
    override fun getEmotionGroup(activity: BaseActivity<*>) {
        try {
            // The activity and this presenter's compositeDisposable go to commentModel. The
            // callback ignores its argument, so nothing comes back to the view.
            commentModel.getEmotionGroup(activity, compositeDisposable, { _ ->

            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     *  insert post like
     *@param body
     */
    override fun insertPostLike(body: PostLikeEntity) {
        try {
            // Fire-and-forget: neither callback tells the view anything, so the like is assumed to
            // succeed.
            model?.async(this, apiService.insertPostLike(body), object : ICallbackResponse<Any> {
                override fun onFail(error: String?) {

                }

                override fun onSuccess(response: Any?) {

                }

            })
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Lấy danh sách poll answer theo option
     * @param optionId
     * @param description
     */
    override fun getPollAnswerByOptionID(optionId: String, description: String) {
        try {
            // The option ID and the fixed value 5000 are sent. On success, the answers are
            // forwarded together with the caller's description. Failures are silent.
            model?.async(
                this,
                apiService.getPollAnswerByOptionId(optionId, 5000),
                object : ICallbackResponse<ArrayList<PollAnswer>?> {

                    override fun onSuccess(response: ArrayList<PollAnswer>?) {
                        view.onGetPollAnswerSuccess(response, description)
                    }

                    override fun onFail(error: String?) {

                    }
                })
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Lấy thông tin chi thiết của user
     */
    override fun getUserNewFeedInfo() {
        try {
            model?.async(
                this,
                apiService.getUserInfo(AppPreferences.cacheUser.userID ?: ""),
                object : ICallbackResponse<UserInfoNewFeed?> {
                    override fun onSuccess(response: UserInfoNewFeed?) {
                        // The detail is stored as JSON under USER_INFO_DETAIL. A null response,
                        // onFail and onError all set that key to null, so an earlier value never
                        // survives a failed refresh.
                        if (response != null)
                            AppPreferences.setString(
                                "USER_INFO_DETAIL",
                                MISACommon.convertObjectToJson(response)
                            )
                        else
                            AppPreferences.setString(
                                "USER_INFO_DETAIL",
                                null
                            )
                    }

                    override fun onFail(error: String?) {
                        AppPreferences.setString(
                            "USER_INFO_DETAIL",
                            null
                        )
                    }

                    override fun onError(e: Throwable) {
                        // super.onError runs first, so the base handling still applies before the
                        // key is set to null.
                        super.onError(e)
                        AppPreferences.setString(
                            "USER_INFO_DETAIL",
                            null
                        )
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Gửi vote
     * @param pollDetail
     * @param adapterPosition
     */
    override fun sendVote(pollDetail: PollDetail, adapterPosition: Int) {
        try {
            // Sums the voter counts of every option from the pollDetail as it is now. For example,
            // options with 2, 0 and 3 voters give 5.
            var totalVote = 0
            view.showDialogLoading()
            val cacheUser = AppPreferences.cacheUser
            val cacheUserDetail = AppPreferences.cacheUserDetail
            //Kiểm tra nếu có option mà mình đã chọn đã tạo thì add vào list choice
            val listChoice = ArrayList<PollAnswer>()
            // A null listOption throws here. The catch block hands it to handleException and no
            // request is sent.
            for (itemOption in pollDetail.listOption!!) {
                // An option counts as chosen when its listVoted contains an entry whose userID
                // equals the cached user's. Each such option becomes one PollAnswer carrying the
                // user and organization details.
                val voted = itemOption.listVoted?.firstOrNull { x -> x.userID == cacheUser.userID }
                if (voted != null) {
                    listChoice.add(
                        PollAnswer(
                            pollDetail.postID ?: 0, itemOption.optionID
                                ?: "",
                            cacheUser.userID ?: "",
                            cacheUser.fullName ?: "",
                            cacheUserDetail.organizationUnitID.toString(),
                            cacheUserDetail.organizationUnitName,
                            cacheUserDetail.jobPositionName,
                            cacheUserDetail.tenantID
                        )
                    )
                }
                totalVote += itemOption.listVoted?.size ?: 0
            }

            //nếu list choice rỗng thì thêm option Id là "00000....."
            if (listChoice.size == 0) {
                listChoice.add(
                    PollAnswer(
                        pollDetail.postID ?: 0,
                        "00000000-0000-0000-0000-000000000000",
                        cacheUser.userID ?: "",
                        cacheUser.fullName ?: "",
                        cacheUserDetail.organizationUnitID.toString(),
                        cacheUserDetail.organizationUnitName,
                        cacheUserDetail.jobPositionName,
                        cacheUserDetail.tenantID
                    )
                )
            }

            // The whole pollDetail travels with the choices, not just its postID.
            val param = AddSinglePollParam(
                pollDetail,
                listChoice
            )
            model?.async(
                this,
                apiService.addPollAnswer(param),
                object : ICallbackResponse<String> {
                    override fun onSuccess(response: String?) {
                        // totalVote is written back only after the server accepts the vote. The
                        // view then refreshes the item at adapterPosition.
                        pollDetail.totalVote = totalVote
                        view.hideDialogLoading()
                        view.onVote(adapterPosition)
                    }

                    override fun onFail(error: String?) {
                        // On failure, pollDetail is left unchanged and no item refresh happens.
                        view.hideDialogLoading()
                    }

                })
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     *
     * Gửi cái báo cáo bài viết
     */
    override fun saveReportNewsfeedPost(reportPostEntity: ReportPostEntity?) {
        try {
            // The report entity is passed as is, even when null. Only a success notifies the view;
            // failures are silent.
            model?.async(
                this,
                apiService.saveNewsfeedReportPost(reportPostEntity),
                object : ICallbackResponse<Any?> {
                    override fun onSuccess(response: Any?) {
                        view.onSuccessReportNewsfeedPost()
                    }

                    override fun onFail(error: String?) {
                    }

                })
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }


}
