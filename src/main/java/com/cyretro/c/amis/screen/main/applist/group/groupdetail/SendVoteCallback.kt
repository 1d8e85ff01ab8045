package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.listener.ICallbackResponse
import kotlin.jvm.internal.Ref

class SendVoteCallback(
    private val pollDetail: PollDetail,
    private val totalVote: Ref.IntRef,
    private val presenter: GroupDetailPresenter,
    private val voteSuccessConsumer: () -> Unit
) : ICallbackResponse<String> {

    override fun onSuccess(response: String?) {
        // Reads the shared ref only on success, so a failed vote leaves the poll's total
        // unchanged.
        pollDetail.setTotalVote(totalVote.element)
        presenter.getView().hideDialogLoading()
        voteSuccessConsumer.invoke()
    }

    /**
     * Hides the loading dialog without calling the success consumer.
     */
    override fun onFail(error: String?) {
        presenter.getView().hideDialogLoading()

    }
}
