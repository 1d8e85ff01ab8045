/*
 * Presenter for a group detail screen that turns view requests into calls on apiService. Each call
 * goes through model?.async with this presenter and a callback. The callback either drives the
 * view (loading dialog, success hooks, onFailed) or hands the result to a lambda from the caller.
 * Most actions that change data show a loading dialog, either in the callback's onStart or just
 * before the request, and hide it in both outcome branches. Member, reject and vote flows first
 * fill in the UserGroup or PollAnswer objects they send. Every method except deletePost catches
 * setup exceptions and passes them to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import android.util.Base64
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.applist.ActionWithPost
import com.cyretro.c.amis.data.entities.group.UserGroup
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.entities.poll.PollAnswer
import com.cyretro.c.amis.data.entities.poll.param.AddSinglePollParam
import com.cyretro.c.amis.data.model.DeleteGroupParam
import com.cyretro.c.amis.data.model.GroupOverview
import com.cyretro.c.amis.data.model.UpdateBannerParam
import com.cyretro.c.amis.data.param.coverimage.DeleteImageGroupParam
import com.cyretro.c.amis.data.param.group.GetListPostInGroupParam
import com.cyretro.c.amis.data.param.group.GetUserPagingGroupParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.newfeed.events.RefreshListData
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

/**
 * The view and the CompositeDisposable go straight to BasePresenter; the callbacks below reach the
 * view through the inherited view property.
 */
class GroupDetailPresenter(
    view: IGroupDetailFragment.IGroupDetailFragmentView,
    disposable: CompositeDisposable
) : BasePresenter<IGroupDetailFragment.IGroupDetailFragmentView, BaseModel>(
    view,
    disposable
),
    IGroupDetailFragment.IGroupDetailFragmentPresenter {
    /**
     * A plain BaseModel is enough because every request here goes through its async with this
     * presenter as the first argument.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * No loading dialog is shown here. The second argument to getUserInformation is always null,
     * and the view may receive a null overview on success.
     */
    override fun getUserInformation(groupID: Int?) {
        try {
            model?.async(
                this,
                apiService.getUserInformation(groupID, null),
                object : ICallbackResponse<GroupOverview?> {
                    override fun onSuccess(t: GroupOverview?) {
                        view.getUserInformationSuccess(t)
                    }

                    override fun onFail(err: String?) {
                        view.onFailed()

                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Uses the same updateBannerGroup endpoint as updateBannerGroup below, but wraps it in a
     * loading dialog and reports setPinGroupSuccess to the view.
     */
    override fun setPinGroup(param: UpdateBannerParam?) {
        try {
            model?.async(
                this, apiService.updateBannerGroup(param),
                object : ICallbackResponse<Any> {
                    // The dialog is shown when the request starts, so nothing appears if model is
                    // null and no request is made.
                    override fun onStart() {
                        view.showDialogLoading()
                        super.onStart()
                    }

                    override fun onSuccess(t: Any?) {
                        view.setPinGroupSuccess()
                        // The success hook runs before the dialog is hidden, so the view's handler
                        // still sees the dialog on screen.
                        view.hideDialogLoading()
                    }

                    override fun onFail(err: String?) {
                        view.onFailed()
                        view.hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same pattern as setPinGroup: the dialog opens on start, and both outcomes close it after
     * notifying the view.
     */
    override fun onLeftOutGroup(param: DeleteGroupParam?) {
        try {
            model?.async(
                this, apiService.onLeftOutGroup(param),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        view.showDialogLoading()
                        super.onStart()
                    }

                    override fun onSuccess(t: Any?) {
                        view.onLeftOutGroupSuccess()
                        view.hideDialogLoading()
                    }

                    override fun onFail(err: String?) {
                        view.onFailed()
                        view.hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The group id is passed through unchanged, including null.
     */
    override fun deleteGroup(integer: Int?) {
        try {
            model?.async(
                this,
                apiService.deleteGroup(integer),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        view.showDialogLoading()
                        super.onStart()
                    }

                    override fun onSuccess(t: Any?) {
                        view.deleteGroupSuccess()
                        view.hideDialogLoading()
                    }

                    override fun onFail(err: String?) {
                        view.onFailed()
                        view.hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * On failure only the dialog is hidden; view.onFailed is not called, unlike in the
     * neighbouring actions.
     */
    override fun deleteImageGroup(param: DeleteImageGroupParam?) {
        try {
            model?.async(
                this, apiService.deleteCoverImageGroup(param),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        view.showDialogLoading()
                        super.onStart()
                    }

                    override fun onSuccess(t: Any?) {
                        view.deleteImageGroupSuccess()
                        view.hideDialogLoading()
                    }

                    override fun onFail(err: String?) {
                        view.hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Quiet variant of the banner update: it shows no dialog and ignores success. Only a failure
     * reaches the view, through onFailed.
     */
    override fun updateBannerGroup(updateBanerGroup: UpdateBannerParam?) {
        try {
            model?.async(this, apiService.updateBannerGroup(updateBanerGroup),
                object : ICallbackResponse<Any> {
                    override fun onFail(err: String?) {
                        view.onFailed()
                    }

                    override fun onSuccess(t: Any?) {

                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getGroupDetailOverview(groupID: Int?, consumer: (GroupOverview) -> Unit) {
        try {
            // The lambda's let means the consumer runs only when the response body is non-null; a
            // null overview is dropped silently.
            model?.async(this, apiService.getGroupDetailOverview(groupID), GroupDetailOverviewCallback({ it?.let(consumer) }, this))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun insertPostLike(body: PostLikeEntity) {
        try {
            // Fire-and-forget: the callback gets neither the view nor a consumer, so the like
            // result never reaches this presenter.
            model?.async(this, apiService.insertPostLike(body), InsertPostLikeCallback())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun unSavePost(postId: Int) {
        try {
            // The dialog is shown before async rather than in onStart, so it opens even when model
            // is null and no callback will ever hide it.
            view?.showDialogLoading()
            model?.async(this,apiService.unSavePost(postId),object :ICallbackResponse<String>{

                override fun onSuccess(t: String?) {
                    view?.hideDialogLoading()
                    // The success text comes from the application instance's string resources, not
                    // from the server response.
                    view?.showMessage(AMISApplication.mInstance.getString(R.string.un_saved_post_success))
                }

                override fun onFail(err: String?) {
                    view?.hideDialogLoading()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getListNewsFeed(
        groupID: Int?,
        date: String,
        isLoadMore: Boolean,
        isSwipe: Boolean,
        consumer: (ArrayList<PostEntity>) -> Unit
    ) {
        try {
            // The shimmer placeholder shows before the request is made. The groupID falls back to
            // 0, and the request is built with the literal 1 and a freshly constructed
            // GetListPostInGroupParam.
            view?.showShimmerListPost()
            val getListPostInGroupParam = GetListPostInGroupParam()
            model?.async(
                this, apiService.getListPostInGroup(
                    date, groupID ?: 0, 1, getListPostInGroupParam
                ),
                NewsFeedCallback({ consumer(it ?: arrayListOf()) }, this)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPollAnswerByOptionID(optionId: String, description: String, consumer: (ArrayList<PollAnswer>) -> Unit) {
        try {
            // The consumer is called only when the answer list is non-null.
            model?.async(this,apiService.getPollAnswerByOptionId(optionId,5000),PollAnswerCallback({ it?.let(consumer) }))

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getListMemberInGroup(groupId:Int?) {
        try {
            // Builds a filter expression: GroupID equals the given id, AND UserStatus is not 1,
            // AND UserStatus is not 4. For groupId 12 it starts [["GroupID","=","12"]. A null id
            // is inserted as the text null.
            val query = "[[\"GroupID\",\"=\",\"$groupId\"],\"AND\",[\"UserStatus\", \"<>\", 1],\"AND\", [\"UserStatus\", \"<>\", 4]]"
            // Base64.DEFAULT wraps its output with newlines, so they are stripped to keep the
            // encoded filter on one line.
            val dataEncode = Base64.encodeToString(query.toByteArray(), Base64.DEFAULT).replace("\n", "")

            // This local val named model shadows the presenter's model, which is why the call
            // below must use this.model.
            val model =
                GetUserPagingGroupParam(0, 1, customFilter = dataEncode)
            this.model?.async(this, apiService.getUserPagingGroup(model), object : ICallbackResponse<BaseListResponse<UserGroup>> {
                override fun onSuccess(t: BaseListResponse<UserGroup>?) {
                    // Both pageData and total become null when the response itself is null. A
                    // failure leaves the view untouched.
                    view.getListMemberInGroupSuccess(t?.pageData,t?.total)
                }

                override fun onFail(err: String?) {

                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun addMember(
        groupName: String,
        groupId: Int,
        list: ArrayList<UserGroup>,
        groupApprovalType: Int?,
        addMemberSuccessConsumer: () -> Unit
    ) {
        try {
            view.showDialogLoading()
            // Each UserGroup in the caller's list is changed in place before it is sent, so the
            // caller sees these new field values afterwards.
            list.forEach {
                it.state = 1// trang thai duoc accept
                // userStatus is 2 when the viewer is a group admin or groupApprovalType is
                // anything but 1. Otherwise it is 1 if the overview's user has userStatus 2, else
                // 2. Example: a non-admin, approval type 1, overview user status 2 gives 1; the
                // same case with status 3 gives 2.
                it.userStatus =
                    if (view.getOverViewObject()?.isAdminGroup == true || groupApprovalType == null || groupApprovalType != 1) 2 else if (view.getOverViewObject()?.user?.userStatus == 2)
                        1
                    else 2
                it.groupID = groupId
                it.groupName = groupName
                it.pinInSidebar = 1
            }
            // The first flag is true only for a non-admin in a group with approval type 1, the
            // same case that can set userStatus to 1 above.
            model?.async(
                this,
                apiService.addMemberToGroup(
                    (view.getOverViewObject()?.isAdminGroup != true) && groupApprovalType == 1,
                    false, false, groupId, list
                ),
                object : ICallbackResponse<Any> {
                    override fun onSuccess(t: Any?) {
                        view.hideDialogLoading()
                        // The caller's consumer runs only after the dialog is hidden and only on
                        // success.
                        addMemberSuccessConsumer()
                    }

                    override fun onFail(err: String?) {
                        view.hideDialogLoading()
                        view.onFailed()
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Every listed member is marked rejected (state 2) with userStatus 2 and stamped with this
     * group's id and name before the request. A failure only hides the dialog.
     */
    override fun reject(groupName: String, groupID: Int, list: ArrayList<UserGroup>, rejectSuccessConsumer: () -> Unit) {
        try {
            view.showDialogLoading()
            list.forEach {
                it.state = 2 // trạng thái bị từ chối
                it.userStatus = 2
                it.groupID = groupID
                it.groupName = groupName
            }
            model?.async(
                this,
                apiService.rejectMemberInGroup(true, false, groupID, list),
                object : ICallbackResponse<Any> {
                    override fun onSuccess(t: Any?) {
                        view.hideDialogLoading()
                        rejectSuccessConsumer()
                    }

                    override fun onFail(err: String?) {
                        view.hideDialogLoading()
                    }
                })
        } catch (e: Exception) {

            MISACommon.handleException(e)
        }
    }

    override fun invitePeopleToGroup(groupID: Int?,list: ArrayList<UserGroup>,consumer:() ->Unit) {
        try {
            view.showDialogLoading()
            // A null groupID is sent as 0. A failure only hides the dialog and never calls the
            // consumer.
            model?.async(this,apiService.invitePeopleToGroup(groupID?:0,list),object :ICallbackResponse<Any>{
                override fun onSuccess(t: Any?) {
                    view.hideDialogLoading()
                    consumer()
                }

                override fun onFail(err: String?) {
                    view.hideDialogLoading()

                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the cached user's answers from the votes already recorded in pollDetail and posts
     * them together with the poll.
     */
    override fun sendVote(pollDetail: PollDetail, adapterPosition: Int, voteSuccessConsumer: () -> Unit) {
        try {
            view.showDialogLoading()
            val cacheUser = AppPreferences.cacheUser
            val cacheDetailUser = AppPreferences.cacheUserDetail
            //region check voted
            val listPollAnswer = ArrayList<PollAnswer>()
            var countVoted = 0
            // For each option, the user's own vote adds one PollAnswer, while countVoted adds
            // every vote in that option. Example: option A has 3 votes including the user and B
            // has 2, giving one answer (A) and countVoted 5.
            pollDetail.listOption!!.forEach { poll ->
                val pollVoted = poll.listVoted?.firstOrNull { vote ->
                    vote.userID == cacheUser.userID
                }
                pollVoted?.let {
                    listPollAnswer.add(
                        PollAnswer(
                            pollDetail.postID ?: 0, poll.optionID ?: "",
                            cacheUser.userID ?: "", cacheUser.fullName ?: "",
                            cacheDetailUser.organizationUnitID.toString(),
                            cacheDetailUser.organizationUnitName,
                            cacheDetailUser.jobPositionName,
                            cacheDetailUser.tenantID,
                        )
                    )
                }
                countVoted += poll.listVoted?.size ?: 0
            }
            // If the user appears in no option's vote list, one answer with the fixed option ID
            // below is still added, so the request never carries an empty answer list.
            if (listPollAnswer.size == 0)
                listPollAnswer.add(
                    PollAnswer(
                        pollDetail.postID ?: 0, "00000000-0000-0000-0000-000000000000",
                        cacheUser.userID ?: "", cacheUser.fullName ?: "",
                        cacheDetailUser.organizationUnitID.toString(),
                        cacheDetailUser.organizationUnitName,
                        cacheDetailUser.jobPositionName,
                        cacheDetailUser.tenantID,
                    )
                )
            //endregion
            //region add poll answer
            val pollAnswerPost = AddSinglePollParam(pollDetail, listPollAnswer)
            // SendVoteCallback receives the poll, the vote count from before this request, the
            // presenter and the consumer, and handles the response itself.
            model?.async(
                this, apiService.addPollAnswer(pollAnswerPost),
                SendVoteCallback(pollDetail, countVoted, this,voteSuccessConsumer)
            )
            //endregion
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A null postID is sent as 0; the response is handled entirely by ClosePollCallback.
     */
    override fun closePoll(postID: Int?) {
        try {
            model?.async(
                this,
                apiService.closePoll(postID?:0),
                ClosePollCallback()
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun checkActionWithPost(postID: Int?, authorID: String?, postType: Int,isEditPost:Boolean, consumer: (isAllowEdit:Boolean, isUnSave:Boolean) -> Unit) {
        try {
// The dialog is hidden in both callbacks, and the consumer is always called exactly once on a
// normal path.
view.showDialogLoading()
            model?.async(this,apiService.checkActionWithPost(postID?:0,authorID?:"",postType,isEditPost),object :ICallbackResponse<ActionWithPost>{
                override fun onSuccess(action: ActionWithPost?) {
                    try {
                        view.hideDialogLoading()
                        // Both flags are true only when the response is non-null and the field is
                        // exactly true; a null action yields false, false.
                        val isEdit= action?.isEdit ==true
                        val isUnsaved=action?.isSaved==true
                        consumer(isEdit,isUnsaved)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        consumer(false,false)
                    }
                }

                override fun onFail(err: String?) {
                    view.hideDialogLoading()
                    consumer(false,false)
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * This is the one method with no try/catch and no loading dialog.
     */
    override fun deletePost(postID: Int?) {
        model?.async(
            this,
            apiService.deletePost(postID ?: 0),
            object : ICallbackResponse<Any> {
                override fun onSuccess(t: Any?) {
                    // Success posts RefreshListData on the default EventBus so that any subscribed
                    // screen reloads its posts; this presenter does not reload anything itself.
                    EventBus.getDefault().post(RefreshListData())
                }

                override fun onFail(err: String?) {
                    // A null error message is shown as an empty string.
                    view.showMessage(err?:"")
                }
            })
    }

}
