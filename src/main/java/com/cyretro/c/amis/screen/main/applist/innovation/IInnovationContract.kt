/*
 * Declares the presenter and view pair for a news feed style post list. The view calls the
 * presenter to load pages and to act on posts, and the presenter reports each loaded page or a
 * failure back through the view's two callbacks. Post actions take nullable post IDs, except
 * unSavePost, which needs an Int.
 */
package com.cyretro.c.amis.screen.main.applist.innovation

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity

interface IInnovationContract {

    interface IInnovationPresenter : IBasePresenter {
        fun getListData(modifiedDate: String, isLoadMore: Boolean)
        fun insertPostLike(body: PostLikeEntity)
        /**
         * Replies through consumer with two flags instead of returning a value.
         */
        fun checkActionWithPost(
            postID: Int?, authorID: String?, postType: Int,
            isEditPost: Boolean,
            consumer: (Boolean, Boolean) -> Unit
        )
        fun getEmotionGroup(activity: BaseActivity<*>)
        fun unSavePost(postId: Int)
        fun closePoll(postID: Int?)
        fun deletePost(postID: Int?)
    }

    interface IInnovationView : IBaseView {
        fun getListNewsFeedSuccess(
            listData: java.util.ArrayList<IBaseNewsFeedItem>?, isLoadMore: Boolean,
            canLoadMore: Boolean, lastModifiedDate: String
        )
        fun getListNewFeedError()
    }
}
