/*
 * Finishes a poll vote on the presenter's view once the server answers.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.listener.ICallbackResponse
import kotlin.jvm.internal.Ref

class SendVoteCallback(
    private val pollDetail: PollDetail,
    private val totalVote: Ref.IntRef,
    private val presenter: AuthorProfilePresenter,
    private val adapterPosition: Int
) :
    ICallbackResponse<String> {
    override fun onSuccess(response: String?) {
        // The count lives in a caller-held IntRef, so the value read here is the one current at
        // response time. It is copied into pollDetail only on success.
        pollDetail.totalVote = totalVote.element
        presenter.view.onVote(adapterPosition)
        presenter.view.hideDialogLoading()
    }

    /**
     * On failure, pollDetail stays unchanged and only the loading dialog is dismissed.
     */
    override fun onFail(error: String?) {
        presenter.view.hideDialogLoading()
    }
}
