/*
 * Presenter for a user's news feed screen: it sends post, poll, like and save actions to
 * apiService through model.async and reports results back through view callbacks. Most calls that
 * show the loading dialog hide it again in their success and failure callbacks. commentModel is
 * created only in createModel, so getEmotionGroup depends on that call running first. Feed pages
 * flow from getListNewsFeed into processDataNewsFeed, which prepares each post before handing the
 * list, a has-more flag and the next date cursor to the view. A successful delete is broadcast on
 * EventBus.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.newfeedofuser

import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.applist.ActionWithPost
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.ListVoted
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.entities.poll.PollAnswer
import com.cyretro.c.amis.data.entities.poll.param.AddSinglePollParam
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.newfeed.events.RefreshListData
import com.cyretro.c.amis.screen.main.applist.newfeed.model.CommentModel
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

class NewFeedUserPresenter (view: INewFeedUserContract.INewFeedUserView,compositeDisposable: CompositeDisposable) : BasePresenter<INewFeedUserContract.INewFeedUserView, BaseModel>(view, compositeDisposable),INewFeedUserContract.INewFeedUserPresenter {

    /**
     * Set only in createModel; reading it earlier throws, which getEmotionGroup's try block
     * catches and passes to the exception handler.
     */
    private lateinit var commentModel: CommentModel

    /**
     * Builds the emotion-capable CommentModel as a side effect, while the presenter's own model is
     * a plain BaseModel.
     */
    override fun createModel(): BaseModel {
        commentModel = CommentModel()
        return BaseModel()
    }

    /**
     * Add post like
     **/
    override fun insertPostLike(body: PostLikeEntity) {
        try {
            // The like is sent without any view feedback; both success and failure are ignored.
            model?.async(this, apiService.insertPostLike(body), object : ICallbackResponse<Any?> {
                override fun onSuccess(response: Any?) {}
                override fun onFail(error: String?) {}
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getEmotionGroup(activity: BaseActivity<*>) {
        try {
            commentModel.getEmotionGroup(activity,compositeDisposable) { }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun checkActionWithPost(postID: Int?, authorID: String?, postType: Int, isEditPost: Boolean, consumer: (isEdit:Boolean, isUnSave:Boolean) -> Unit) {
        try {
            view?.showDialogLoading()
            // Null post ID and author ID are sent as 0 and an empty string rather than stopping
            // the request.
            model?.async(this, apiService.checkActionWithPost(postID ?: 0, authorID ?: "", postType, isEditPost), object : ICallbackResponse<ActionWithPost?> {
                override fun onSuccess(response: ActionWithPost?) {
                    try {
                        view?.hideDialogLoading()
                        val isEdit = response?.isEdit == true
                        // The second callback value is true when the response reports the post as
                        // saved.
                        val isUnSave = response?.isSaved == true
                        consumer.invoke(isEdit,isUnSave)
                    }
                    catch (esx:Exception){
                        MISACommon.handleException(esx)
                        // Any failure while reading the response still calls the consumer with
                        // (false, false), so the caller always gets exactly one answer.
                        consumer.invoke(false,false)
                    }
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                    consumer.invoke(false,false)
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPollAnswerByOptionID(optionId : String,description:String) {
        try {
            // The page size argument is passed as a fixed value; failures leave the view
            // untouched.
            model?.async(this,apiService.getPollAnswerByOptionId(optionId,5000),object : ICallbackResponse<java.util.ArrayList<PollAnswer>?> {
                override fun onSuccess(response: java.util.ArrayList<PollAnswer>?) {
                    view?.onGetPollAnswerSuccess(response,description)
                }
                override fun onFail(error: String?) {}
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    override fun sendVote(pollDetail: PollDetail, adapterPosition: Int) {
        try{
            view?.showDialogLoading()
            val currentUser = AppPreferences.getCacheUser()
            val currentUserDetail = AppPreferences.cacheUserDetail


            val listPollAnswer = ArrayList<PollAnswer>()
            var totalVote = 0
            // A null option list throws here; the outer catch then hides the loading dialog.
            pollDetail.listOption!!.forEach { option->
                var listVote: ListVoted? = null
                // return@forEach only skips to the next voter, so the loop keeps running; the
                // listVote == null check is what keeps the first match.
                option.listVoted?.forEach { user->
                    if(listVote == null && user.userID == currentUser.userID){
                        listVote = user
                        return@forEach
                    }
                }
                // Each option that lists the current user produces one answer. For example, if the
                // user appears under option A but not option B, one PollAnswer with A's optionID
                // is built.
                if(listVote!=null){
                    listPollAnswer.add(
                        PollAnswer(
                            postID = (pollDetail.postID?:0),
                            optionID = (option.optionID?:""),
                            userID = currentUser.userID?:"",
                            fullName = currentUser.fullName?:"",
                            organizationUnitID = "${currentUserDetail.organizationUnitID}",
                            organizationUnitName = currentUserDetail.organizationUnitName,
                            jobPositionName = currentUserDetail.jobPositionName,
                            tenantID = currentUserDetail.tenantID
                            )
                    )
                }
                // Counts every voter on every option. Options with 2 and 3 voters give 5. This
                // total comes from the lists as they stand before the request.
                totalVote+=(option.listVoted?.size?:0)
            }


            // When the current user appears under no option, a single answer with a fixed option
            // ID is sent instead, so the request never carries an empty list.
            if(listPollAnswer.size == 0){
                listPollAnswer
                    .add(
                    PollAnswer(
                        postID = (pollDetail.postID?:0),
                        optionID = "00000000-0000-0000-0000-000000000000",
                        userID = currentUser.userID?:"",
                        fullName = currentUser.fullName?:"",
                        organizationUnitID = "${currentUserDetail.organizationUnitID}",
                        organizationUnitName = currentUserDetail.organizationUnitName,
                        jobPositionName = currentUserDetail.jobPositionName,
                        tenantID = currentUserDetail.tenantID
                    )
                )
            }


            val param = AddSinglePollParam(pollDetail = pollDetail, ListPollAnswer = listPollAnswer)
            model?.async(this@NewFeedUserPresenter,apiService.addPollAnswer(param),object : ICallbackResponse<String?> {
                override fun onSuccess(response: String?) {
                    // The total is written to pollDetail only after the server accepts the vote,
                    // and the view then redraws the row at adapterPosition.
                    pollDetail.totalVote= totalVote
                    view?.onVote(adapterPosition = adapterPosition)
                    view?.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }

            })
        }catch (ex:Exception){
            MISACommon.handleException(ex)
            view?.hideDialogLoading()
        }
    }

    override fun closePoll(postID: Int?) {
        try{
            // A null post ID is sent as 0, and the server's answer is not used.
            model?.async(this@NewFeedUserPresenter,apiService.closePoll(postID?:0),object : ICallbackResponse<Boolean?> {
                override fun onSuccess(response: Boolean?) {
                }

                override fun onFail(error: String?) {
                }

            })
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun deletePost(postID: Int?) {
        // Unlike the other calls, there is no try block here, so an exception thrown while
        // building the request reaches the caller.
        model?.async(this@NewFeedUserPresenter,apiService.deletePost(postID?:0),object : ICallbackResponse<Any?> {
            override fun onSuccess(response: Any?) {
                // Posting RefreshListData lets any subscribed screens reload their lists after the
                // delete succeeds.
                EventBus.getDefault().post(RefreshListData())
            }

            override fun onFail(error: String?) {
            }

        })
    }

    override fun unSavePost(postId: Int) {
        try{
            view?.showDialogLoading()
            model?.async(this@NewFeedUserPresenter,apiService.unSavePost(postId),object : ICallbackResponse<String?> {
                override fun onSuccess(response: String?) {
                    view?.hideDialogLoading()
                    // The success message is read from the application instance's resources, so it
                    // does not depend on the view's context.
                    view?.showMessage(AMISApplication.mInstance.getString(R.string.un_saved_post_success))
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }

            })
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun getListNewsFeed(publishedDate: String, isLoadMore: Boolean, userID: String, adapterPosition: Int) {
        try {
            // publishedDate acts as the paging cursor. The first load and each load-more differ
            // only in which date is passed.
            model?.async(this, apiService.getNewFeedUser(userID = userID, date = publishedDate),
                object : ICallbackResponse<java.util.ArrayList<PostEntity>?> {
                    override fun onSuccess(response: java.util.ArrayList<PostEntity>?) {
                        processDataNewsFeed(response, isLoadMore, adapterPosition)
                    }
                    override fun onFail(error: String?) {
                        // On a failed load-more, an empty page with has-more false is reported, so
                        // paging stops without an error screen. A failed first load shows the
                        // error state.
                        if (isLoadMore)
                            view?.getListNewsFeedSuccess(arrayListOf(), isLoadMore, false, "", adapterPosition)
                        else view?.getListNewFeedError()
                    }
                })
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }


    private fun processDataNewsFeed(listData: ArrayList<PostEntity>?, isLoadMore: Boolean, adapterPosition: Int) {
        val listTemp = arrayListOf<IBaseNewsFeedItem>()
        if (listData != null && listData.isNotEmpty()) {
            for (item: PostEntity in listData) {
                // Each post's feature image and image list are prepared before the adapter
                // receives it, and the auto-option flag is set.
                item.setFeatureImage()
                item.setImages()
                item.isShowPostAutoOption = true
                listTemp.add(item)
            }
        }
        // More pages are assumed when at least 3 posts arrive, and the cursor is the last post's
        // publishDate. For example, 5 posts give true and the 5th post's date. 2 posts give false.
        // A null or empty response gives an empty list, false and an empty cursor.
        view?.getListNewsFeedSuccess(listTemp, isLoadMore, listData != null && listData.isNotEmpty() && listData.size >= 3, if (listData != null && listData.isNotEmpty()) listData[listData.size - 1].publishDate
            ?: "" else "", adapterPosition)
    }

}
