/*
 * Applies a validity flag to the poll send button: a valid flag gives a blue background with white
 * text and a voting click handler, and an invalid one gives gray with black text. A voting click
 * sends the poll detail and item position to the presenter. This happens directly when the poll
 * permits changing votes, and otherwise after a confirmation dialog. Every call looks up the
 * button anew and replaces its listener.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import android.view.View
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity

class SendPollButtonStateAlt(private val activity: PostDetailActivity, private val postEntity: PostEntity) : (Boolean) -> Unit {
    /**
     * Nothing is cached between calls, so repeated flags simply reapply the same styling and
     * replace the listener.
     */
    override fun invoke(isValid: Boolean) {
        if (isValid) {
            activity.findViewById<TextView>(R.id.tvSendPoll).setBackgroundResource(R.drawable.selector_button_blue)
            activity.findViewById<TextView>(R.id.tvSendPoll).setTextColor(activity.resources.getColor(R.color.white))
            // postEntity is captured by reference, so the poll detail sent is the one it holds at
            // click time.
            activity.findViewById<TextView>(R.id.tvSendPoll).setOnClickListener { onSendPollClick(postEntity, activity,it) }
        }
        else {
            activity.findViewById<TextView>(R.id.tvSendPoll).setBackgroundResource(R.drawable.selector_button_gray)
            activity.findViewById<TextView>(R.id.tvSendPoll).setTextColor(activity.resources.getColor(R.color.black))
            activity.findViewById<TextView>(R.id.tvSendPoll).setOnClickListener { onSendPollDisabledClick(it) }
        }
    }

    private fun onSendPollDisabledClick(view: View) {

    }

    private fun onSendPollClick(entity: PostEntity, activity: PostDetailActivity, view: View) {
        val pollDetail = entity.pollDetail
        // A null poll detail makes this comparison false, so that case also goes through the
        // confirmation dialog.
        if (pollDetail?.canChangeVote == true) {
            // A new default PollDetail stands in when the entity has none, keeping sendVote's
            // argument non-null.
            activity.mPresenter.sendVote(entity.pollDetail ?: PollDetail(), activity.itemPosition)
        }
        else {
            activity.showDialogConfirmBeforeVote {
                (activity.mPresenter as PostDetailPresenter).sendVote(entity.pollDetail ?: PollDetail(), activity.itemPosition)
            }
        }
    }

}
