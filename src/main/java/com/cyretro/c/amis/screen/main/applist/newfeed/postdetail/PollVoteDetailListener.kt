/*
 * Handles a tap on a poll option by showing that option's vote detail, but only when the post's
 * poll allows viewing who voted.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.c.amis.data.entities.newsfeed.PostEntity

class PollVoteDetailListener(private val entity: PostEntity,private val activity: PostDetailActivity): (String,String) ->  Unit {
    override fun invoke(optionId: String, des: String) {
        // A missing poll detail, or a null or false flag, leaves the tap ignored.
        entity.pollDetail?.canViewUserVoted?.let {
            if(it) {
                activity.onShowVoteDetail(optionId,des)
            }
        }

    }

}
