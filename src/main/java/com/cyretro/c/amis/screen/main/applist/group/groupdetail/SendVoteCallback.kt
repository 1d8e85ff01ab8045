package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.listener.ICallbackResponse

class SendVoteCallback(
    private val pollDetail: PollDetail,
    private val totalVote: Int,
    private val presenter: GroupDetailPresenter,
    private val voteSuccessConsumer: () -> Unit
) : ICallbackResponse<String> {

    override fun onSuccess(response: String?) {
        // The total is written only on success, so a failed vote leaves the poll's total
        // unchanged.
        pollDetail.totalVote = totalVote
        presenter.view.hideDialogLoading()
        voteSuccessConsumer.invoke()
    }

    /**
     * Hides the loading dialog without calling the success consumer.
     */
    override fun onFail(error: String?) {
        presenter.view.hideDialogLoading()

    }
}
