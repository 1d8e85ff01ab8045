/*
 * Presenter for a list of innovation-type posts: it loads feed pages by a modified-date cursor,
 * prepares each post for display and passes the page plus paging info to the view. It also
 * forwards per-post actions (permission check, like, delete, poll close, unsave) to the API
 * through the model's async helper and reports results back to the view or a callback. createModel
 * sets up commentModel, so getEmotionGroup needs it to have run first; otherwise the lateinit
 * access throws and the exception goes to handleException. A deleted post is announced through
 * EventBus, not through the view.
 */
package com.cyretro.c.amis.screen.main.applist.innovation

import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.applist.ActionWithPost
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.newfeed.model.CommentModel
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import com.cyretro.c.amis.screen.main.applist.newfeed.events.RefreshListData

class InnovationPresenter(view: IInnovationContract.IInnovationView, disposable: CompositeDisposable) :
    BasePresenter<IInnovationContract.IInnovationView, BaseModel>(view, disposable),
    IInnovationContract.IInnovationPresenter {
    /**
     * Sent as the type filter on every feed request; it is a public var, so callers can point this
     * presenter at another post type.
     */
    var screenType = PostType.TYPE_INNOVATION
    private lateinit var commentModel: CommentModel

    override fun getListData(modifiedDate: String, isLoadMore: Boolean) {
        try {
            model?.async(this, apiService.getListNewsFeed(modifiedDate, screenType), object : ICallbackResponse<java.util.ArrayList<PostEntity>> {
                override fun onFail(error: String?) {
                    // A failed load-more is reported as an empty success with no next page, so the
                    // list stops paging. A failed first load shows the error state instead.
                    if (isLoadMore) view.getListNewsFeedSuccess(arrayListOf(), isLoadMore, false, "")
                    else view.getListNewFeedError()
                }

                override fun onSuccess(response: ArrayList<PostEntity>?) {
                    processDataNewsFeed(response, isLoadMore)
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A null response gives an empty list, no next page and an empty cursor. Each post gets its
     * feature image and image list set up and the auto-option flag turned on before it is added.
     */
    private fun processDataNewsFeed(listData: ArrayList<PostEntity>?, isLoadMore: Boolean) {
        val list = ArrayList<IBaseNewsFeedItem>()
        listData?.let {
            for (item in it) {
                item.apply {
                    setFeatureImage()
                    setImages()
                    isShowPostAutoOption = true
                }
                list.add(item)
            }
        }
        // More pages are expected while a page holds at least 3 posts
        val isHasNext = !listData.isNullOrEmpty() && listData.size >= 3
        // The cursor for the next request is the last post's modifiedDate. For example, 5 posts
        // give hasNext true and the 5th post's date, 2 posts give hasNext false, and a post with a
        // null date gives "".
        val modifiedDate = if (!listData.isNullOrEmpty()) listData[listData.size - 1].modifiedDate ?: "" else ""
        view.getListNewsFeedSuccess(list, isLoadMore, isHasNext, modifiedDate)
    }

    /**
     * check action
     */
    override fun checkActionWithPost(postID: Int?, authorID: String?, postType: Int, isEditPost: Boolean, consumer: (Boolean, Boolean) -> Unit) {
        try {
            view.showDialogLoading()
            // A null postID or authorID is sent as 0 or "". The loading dialog shown above is
            // hidden in both callbacks.
            model?.async(this, apiService.checkActionWithPost(postID ?: 0, authorID ?: "", postType, isEditPost),
                object : ICallbackResponse<ActionWithPost> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        consumer.invoke(false, false)
                    }

                    override fun onSuccess(response: ActionWithPost?) {
                        try {
                            view.hideDialogLoading()
                            // A missing response or missing flag counts as false, so the consumer
                            // always gets two plain booleans.
                            val isEditPost = response?.isEdit == true
                            val isSavedPost = response?.isSaved == true

                            consumer.invoke(isEditPost, isSavedPost)

                        } catch (e: java.lang.Exception) {
                            MISACommon.handleException(e)
                            // Any exception while handling the response reports "not editable, not
                            // saved".
                            consumer.invoke(false, false)
                        }
                    }

                })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * like action
     */
    override fun insertPostLike(body: PostLikeEntity) {
        try {
            // The result is ignored on both success and failure, and nothing reaches the view.
            model?.async(this, apiService.insertPostLike(body),
                object : ICallbackResponse<Any> {
                    override fun onFail(error: String?) {
                    }

                    override fun onSuccess(response: Any?) {
                    }

                })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deletePost(postID: Int?) {
        model?.async(this, apiService.deletePost(postID ?: 0), object : ICallbackResponse<Any> {
            override fun onFail(error: String?) {
            }

            override fun onSuccess(response: Any?) {
                // Subscribers to RefreshListData reload their lists. A failed delete is silent.
                EventBus.getDefault().post(RefreshListData())
            }

        })
    }

    override fun closePoll(postID: Int?) {
        try {
            model?.async(this, apiService.closePoll(postID ?: 0), object : ICallbackResponse<Boolean> {
                override fun onFail(error: String?) {
                }

                // The result is ignored, and the view is not told whether the poll closed.
                override fun onSuccess(response: Boolean?) {
                }
            })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getEmotionGroup(activity: BaseActivity<*>) {
        try {
            // The empty callback discards the loaded emotion groups.
            commentModel.getEmotionGroup(activity, compositeDisposable) { }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun unSavePost(postId: Int) {
        try {
            view.showDialogLoading()
            model?.async(this, apiService.unSavePost(postId), object : ICallbackResponse<String> {
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: String?) {
                    view.hideDialogLoading()
                    // The message text comes from the application instance's resources, not from
                    // the response.
                    view.showMessage(AMISApplication.mInstance.getString(R.string.un_saved_post_success))
                }
            })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Besides returning the base model, this is where commentModel gets its instance.
     */
    override fun createModel(): BaseModel {
        commentModel = CommentModel()
        return BaseModel()
    }
}
