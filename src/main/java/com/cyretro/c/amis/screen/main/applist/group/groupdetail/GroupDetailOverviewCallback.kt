/*
 * Passes a received GroupOverview, possibly null, to the supplied consumer; on failure it skips
 * the consumer and calls onFailed on the presenter's view, dropping the error.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import com.cyretro.c.amis.data.model.GroupOverview
import com.cyretro.c.amis.listener.ICallbackResponse

class GroupDetailOverviewCallback(
    private val consumer: (item: GroupOverview?) -> Unit,
    private val presenter: GroupDetailPresenter
) : ICallbackResponse<GroupOverview> {
    override fun onSuccess(response: GroupOverview?) {
        consumer.invoke(response)
    }

    override fun onFail(error: String?) {
        presenter.view.onFailed()
    }

}
