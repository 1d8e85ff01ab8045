/*
 * Handles the server's reply to a poll vote. Either outcome hides the loading dialog, and only
 * success updates the poll.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.listener.ICallbackResponse
import kotlin.jvm.internal.Ref

class SendVoteCallback(
    val pollDetail: PollDetail, val totalVote: Ref.IntRef, private val presenter: PostDetailPresenter,
    val adapterPosition: Int
) : ICallbackResponse<String> {
    override fun onFail(error: String?) {
        presenter.view.hideDialogLoading()
    }

    override fun onSuccess(response: String?) {
        // Only on success does the shared counter's total reach the poll, so a failed vote leaves
        // it unchanged.
        pollDetail.totalVote = totalVote.element.toInt()
        presenter.view.hideDialogLoading()
        presenter.view.onVote(adapterPosition)

    }

}
