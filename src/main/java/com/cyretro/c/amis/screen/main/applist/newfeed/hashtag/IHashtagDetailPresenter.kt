/*
 * Declares what a hashtag detail screen asks of its presenter: the post feed for a hashtag, with a
 * load-more flag, and the tag's total views. It also covers actions on posts: deleting, voting in
 * or closing polls, liking, unsaving, and permission checks. The permission checks answer through
 * consumers with edit and delete flags or a group role.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.hashtag

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity

interface IHashtagDetailPresenter : IBasePresenter {
    fun deletePost(postID: Int?, consumer: () -> Unit)
    fun getListNewfeed(hashtag: String, isLoadMore: Boolean, consumer: (ArrayList<IBaseNewsFeedItem>) -> Unit)
    fun sendVote(pollDetail: PollDetail, adapterPosition: Int, consumer: () -> Unit)
    fun closePoll(postID: Int?)
    fun checkActionWithPost(postID: Int?, authorID: String?, postType: Int, isEditPost: Boolean, consumer: (isCanEdit: Boolean, isCanDelete: Boolean) -> Unit)
    fun checkActionWithAdminGroupPost(groupID: Int?, postID: Int?,  consumer: (role: Int?) -> Unit)
    fun insertPostLike(body: PostLikeEntity)
    fun unSavePost(postId: Int)
    fun getDetailTag(hashtag: NewfeedHashtag, consumer: (totalViews: Int) -> Unit)
}
