/*
 * Poll option callback that forwards the option ID and description to the holder's listener only
 * when the post's poll allows viewing voters; a null poll does nothing.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import com.cyretro.c.amis.data.entities.newsfeed.PostEntity

internal class PollVoteDetailHandler(
    private val entity: PostEntity,
    private val holder: ContentFeedViewHolder
) : (String, String) -> Unit {

    override fun invoke(optionId: String, des: String) {
        if (entity.pollDetail?.canViewUserVoted == true) {
            holder.listener.onShowVoteDetail(optionId, des)
        }
    }
}
