/*
 * Loads a colleague's profile data and posts and carries out the profile screen's post and report
 * actions, sending each request through model.async and handing the result back to the view. Most
 * loads give the view a success flag plus data, so the view can tell a failed call from an empty
 * one. listOrganization is the only data kept between calls: getAllOrganization fills it and then
 * asks the view to bind the department name, so the view should read it in that callback.
 * commentModel is only assigned in createModel, so getEmotionGroup depends on createModel having
 * run; reading it earlier throws UninitializedPropertyAccessException. checkActionWithPost,
 * unSavePost and saveReportUser show the loading dialog before the request and hide it on both
 * outcomes.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.applist.ActionWithPost
import com.cyretro.c.amis.data.entities.contact.DisplayFieldConfigEntity
import com.cyretro.c.amis.data.entities.contact.DisplayGroupConfigEntity
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.contact.UserResponseFromUserIDNewFeed
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportUserEntity
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.poll.PollAnswer
import com.cyretro.c.amis.data.entities.poll.param.AddSinglePollParam
import com.cyretro.c.amis.data.entities.profile.CoverImage
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.chat.entity.MilatroInfo
import com.cyretro.c.amis.screen.main.applist.contact.contactdetails.adapters.ItemPersonalAndEmergencyInfo
import com.cyretro.c.amis.screen.main.applist.newfeed.model.CommentModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import kotlin.jvm.internal.Ref

/**
 * Loads a colleague's profile (news-feed user, contact record, display configuration, cover
 * image, permissions), the colleague's posts, and carries out the post and report actions of the
 * profile screen.
 */
class AuthorProfilePresenter(view: IAuthorProfileContract.IAuthorProfileView, disposable: CompositeDisposable) :
    BasePresenter<IAuthorProfileContract.IAuthorProfileView, BaseModel>(view, disposable),
    IAuthorProfileContract.IAuthorProfilePresenter {
    private lateinit var commentModel: CommentModel
    /** The organisation units, loaded by getAllOrganization for the department line. */
    var listOrganization: ArrayList<OrganizationEntity> = arrayListOf()

    /**
     * Builds two models: the returned BaseModel serves every network call through model, while
     * commentModel is kept only for getEmotionGroup.
     */
    override fun createModel(): BaseModel {
        commentModel = CommentModel()
        return BaseModel()
    }

    override fun getUserNewFeedInfo(userID: String) {
        model?.async(this, apiService.getUserInfo(userID), object : ICallbackResponse<UserInfoNewFeed> {
            // A null body counts as failure, so the view gets false and null both for a failed
            // call and for an empty reply.
            override fun onSuccess(response: UserInfoNewFeed?) = view.getUserNewFeedInfoDone(response != null, response)
            override fun onFail(error: String?) = view.getUserNewFeedInfoDone(false, null)
        })
    }

    override fun getDisplayConfig() {
        model?.async(this, apiService.getDetailDisplayConfig(), object : ICallbackResponse<ArrayList<DisplayGroupConfigEntity>> {
            override fun onSuccess(response: ArrayList<DisplayGroupConfigEntity>?) = view.getDisplayConfigSuccess(response)
            override fun onFail(error: String?) = view.getDisplayConfigSuccess(null)
        })
    }

    override fun getUserContactInfo(userID: String) {
        model?.async(this, apiService.getEmployeeForContactDetail(userID), object : ICallbackResponse<UserResponseFromUserIDNewFeed> {
            // Success depends on pageData, not on the wrapper: a reply whose pageData is null
            // reaches the view as false, like a failed call.
            override fun onSuccess(response: UserResponseFromUserIDNewFeed?) =
                view.getUserContactInfoDone(response?.pageData != null, response?.pageData)
            override fun onFail(error: String?) = view.getUserContactInfoDone(false, null)
        })
    }

    override fun getAllOrganization() {
        model?.async(this, apiService.getAllOrganization(), object : ICallbackResponse<ArrayList<OrganizationEntity>> {
            override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                // A null reply empties the list instead of keeping the old units, and the view is
                // still told to bind the department name.
                listOrganization = response ?: arrayListOf()
                view.bindDepartmentName()
            }
            // On failure listOrganization keeps whatever it held before and bindDepartmentName is
            // not called.
            override fun onFail(error: String?) {}
        })
    }

    override fun getPollAnswerByOptionID(optionId: String, description: String) {
        model?.async(this, apiService.getPollAnswerByOptionId(optionId, 5000), object : ICallbackResponse<ArrayList<PollAnswer>> {
            // The description is not sent with the request; it only travels back to the view with
            // the answers. Failures are dropped without telling the view.
            override fun onSuccess(response: ArrayList<PollAnswer>?) = view.onGetPollAnswerSuccess(response, description)
            override fun onFail(error: String?) {}
        })
    }

    override fun getPermissionProfile(userId: String, consumer: (Boolean, Boolean, Boolean, Boolean) -> Unit) {
        val body = JsonObject()
        // The request body is a JSON object with the single property UserID; the reply and the
        // four flags for consumer are left to GetPermissionProfileCallback.
        body.addProperty("UserID", userId)
        model?.async(this, apiService.getPermissionContactProfile(body), GetPermissionProfileCallback(consumer))
    }

    override fun checkActionWithPost(postID: Int?, authorID: String?, postType: Int, isEditPost: Boolean, consumer: (Boolean, Boolean) -> Unit) {
        view.showDialogLoading()
        // Null ids are sent as 0 and as an empty author id, so the request can still be built.
        model?.async(this, apiService.checkActionWithPost(postID ?: 0, authorID ?: "", postType, isEditPost), object : ICallbackResponse<ActionWithPost?> {
            override fun onSuccess(response: ActionWithPost?) {
                view.hideDialogLoading()
                // Comparing with true turns a null reply or a null field into false; for example a
                // reply with isEdit true and isSaved null gives consumer(true, false).
                consumer(response?.isEdit == true, response?.isSaved == true)
            }
            override fun onFail(error: String?) {
                view.hideDialogLoading()
                consumer(false, false)
            }
        })
    }

    /** Pages by publish date; three or more posts mean there may be another page. */
    override fun getListNewsFeed(publishedDate: String, isLoadMore: Boolean, userID: String, adapterPosition: Int) {
        model?.async(this, apiService.getNewFeedUser(userID = userID, date = publishedDate), object : ICallbackResponse<ArrayList<PostEntity>> {
            override fun onSuccess(response: ArrayList<PostEntity>?) {
                val list = arrayListOf<IBaseNewsFeedItem>()
                response?.forEach {
                    // The feature image and images of each post are prepared before it is added,
                    // so the view receives posts that are ready to show.
                    it.setFeatureImage()
                    it.setImages()
                    list.add(it)
                }
                // The next cursor is the publishDate of the last post, or empty for an empty page.
                // Example: 3 posts give hasMore true and the third post's date as cursor, while 2
                // posts give hasMore false.
                view.getListNewsFeedSuccess(list, isLoadMore, (response?.size ?: 0) >= 3,
                    response?.lastOrNull()?.publishDate ?: "", adapterPosition)
            }
            override fun onFail(error: String?) {
                // A failed load more ends paging quietly with an empty page and hasMore false,
                // while a failed first load shows the error state instead.
                if (isLoadMore) view.getListNewsFeedSuccess(arrayListOf(), true, false, "", adapterPosition)
                else view.getListNewFeedError()
            }
        })
    }

    override fun unSavePost(postId: Int) {
        view.showDialogLoading()
        model?.async(this, apiService.unSavePost(postId), object : ICallbackResponse<String> {
            override fun onSuccess(response: String?) {
                view.hideDialogLoading()
                view.showMessage(AMISApplication.mInstance.getString(R.string.un_saved_post_success))
            }
            // A failure only hides the dialog; no message is shown.
            override fun onFail(error: String?) = view.hideDialogLoading()
        })
    }

    /**
     * Sends the user's current choices; with none, the empty option id withdraws the vote.
     */
    override fun sendVote(pollDetail: PollDetail, adapterPosition: Int) {
        view.showDialogLoading()
        // The user's choices are read from each option's listVoted, so pollDetail must already
        // hold the user's latest choice when this is called.
        val user = AppPreferences.getCacheUser()
        val detail = AppPreferences.cacheUserDetail
        // IntRef lets the loop add to a count that is then passed to SendVoteCallback; it counts
        // the voters of all options together, so options with 2, 0 and 3 voters give 5.
        val totalVote = Ref.IntRef()
        val answers = arrayListOf<PollAnswer>()
        pollDetail.listOption?.forEach { option ->
            if (option.listVoted?.any { it.userID == user.userID } == true)
                // One answer is added for each option that lists this user; a missing post id,
                // option id, user id or name falls back to 0 or empty.
                answers.add(PollAnswer(pollDetail.postID ?: 0, option.optionID ?: "", user.userID ?: "", user.fullName ?: "",
                    "${detail.organizationUnitID}", detail.organizationUnitName, detail.jobPositionName, detail.tenantID))
            totalVote.element += option.listVoted?.size ?: 0
        }
        if (answers.isEmpty())
            answers.add(PollAnswer(pollDetail.postID ?: 0, "00000000-0000-0000-0000-000000000000", user.userID ?: "", user.fullName ?: "",
                "${detail.organizationUnitID}", detail.organizationUnitName, detail.jobPositionName, detail.tenantID))
        // The reply is handled by SendVoteCallback, which receives the poll, the vote total built
        // above, this presenter and the row position.
        model?.async(this, apiService.addPollAnswer(AddSinglePollParam(pollDetail, answers)),
            SendVoteCallback(pollDetail, totalVote, this, adapterPosition))
    }

    override fun getEmotionGroup(activity: BaseActivity<*>) {
        // The request shares this presenter's compositeDisposable, and a null group list is
        // replaced by an empty one before it reaches EmotionGroupsConsumer.
        commentModel.getEmotionGroup(activity, compositeDisposable) { groups ->
            EmotionGroupsConsumer.instance.invoke(groups ?: arrayListOf())
        }
    }

    /**
     * Turns one configured field of the contact record into a caption and value row; a field
     * with no value is left out.
     */
    override fun convertDataConfigToItem(dataConfig: DisplayFieldConfigEntity, employeeEntity: EmployeeEntity, groupConfigCode: String?) {
        val listItem = arrayListOf<Any>()
        try {
            // Serialising the entity with Gson and reading it back as a JSONObject lets a field be
            // looked up by its configured name at run time; the keys are the entity's Gson field
            // names.
            val json = JSONObject(Gson().toJson(employeeEntity))
            // displayField is used when the JSON has it, otherwise fieldName; when the JSON has
            // neither, the value stays empty and no row is made.
            val key = dataConfig.displayField?.takeIf { json.has(it) } ?: dataConfig.fieldName
            var value = if (key != null && json.has(key)) json.get(key).toString() else ""
            // Only non-empty values of data type 4 are passed to DateTimeUtil with the pattern
            // dd/MM/yyyy.
            if (dataConfig.dataType == 4 && value.isNotEmpty())
                value = DateTimeUtil.convertDateTime(value, "dd/MM/yyyy")
            // A value whose text is null is dropped like a blank one.
            if (value.isNotBlank() && value != "null")
                listItem.add(ItemPersonalAndEmergencyInfo(dataConfig.caption, value))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        // The view is always called, with one row or with an empty list, even when the conversion
        // threw.
        view.onSuccessConvertDataConfigToItem(listItem)
    }

    override fun getMilatroIdByUserId(userID: String, consumer: (String?, String?, String?) -> Unit) {
        model?.async(this, apiService.getMilatroIdByUserId(userID), object : ICallbackResponse<MilatroInfo> {
            // A failure gives three nulls, the same as an empty reply.
            override fun onSuccess(response: MilatroInfo?) = consumer(response?.MilatroUserID, response?.DisplayName, response?.AvatarUrl)
            override fun onFail(error: String?) = consumer(null, null, null)
        })
    }

    override fun getEmployeeConnectedApp(haveEmployeeProfile: (Boolean) -> Unit) {
        // The reply and the call to haveEmployeeProfile are left to
        // GetEmployeeConnectedAppCallback.
        model?.async(this, apiService.getEmployeeProfileConnectedApp(), GetEmployeeConnectedAppCallback(haveEmployeeProfile))
    }

    override fun saveReportUser(param: ReportUserEntity?) {
        view.showDialogLoading()
        model?.async(this, apiService.saveNewsfeedReportUser(param), object : ICallbackResponse<Any> {
            override fun onSuccess(response: Any?) {
                view.hideDialogLoading()
                view.onSuccessReportUser()
            }
            // On failure the view is not told that the report failed; onSuccessReportUser runs
            // only after a successful save.
            override fun onFail(error: String?) = view.hideDialogLoading()
        })
    }

    override fun closePoll(postID: Int?) {
        // A null post id is sent as 0.
        model?.async(this, apiService.closePoll(postID ?: 0), ClosePollCallback())
    }

    override fun getCoverImageProfile(userId: String?) {
        model?.async(this, apiService.getCoverImageProfile(userId), object : ICallbackResponse<CoverImage> {
            override fun onSuccess(response: CoverImage?) = view.getCoverImageProfile(response)
            // A failure has its own view method instead of passing a null cover image.
            override fun onFail(error: String?) = view.getCoverImageProfileFailed()
        })
    }

    override fun removeCoverImageProfile(coverImageID: String?) {
        model?.async(this, apiService.removeCoverImageProfile(coverImageID), object : ICallbackResponse<CoverImage> {
            override fun onSuccess(response: CoverImage?) = view.removeCoverImageSuccess()
            // A failure is ignored; the view is told only when the removal succeeds.
            override fun onFail(error: String?) {}
        })
    }

    override fun insertPostLike(body: PostLikeEntity) {
        // The reply is handled by InsertPostLikeCallback; no dialog is shown for a like.
        model?.async(this, apiService.insertPostLike(body), InsertPostLikeCallback())
    }
}
