/*
 * Runs a mention-user lookup result through the presenter's validateList together with listTemp,
 * then gives the consumer that list and the isRefreshData flag this callback was built with.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse

class MentionUsersCallback(
    val successConsumer: (ArrayList<MentionUser>, Boolean) -> Unit,
    val presenter: ProcessDetailPresenter,
    val listTemp: ArrayList<MentionUser>,
    val isRefreshData: Boolean
) :
    ICallbackResponse<BaseListResponse<MentionUser>> {
    override fun onSuccess(response: BaseListResponse<MentionUser>?) {
        // A null from validateList becomes an empty list, so the consumer never receives null.
        successConsumer.invoke(presenter.validateList(response?.pageData, listTemp) ?: arrayListOf(), isRefreshData)
    }

    override fun onFail(error: String?) {
        // On failure validateList still runs with null page data, so listTemp is passed in either
        // way.
        successConsumer.invoke(presenter.validateList(null, listTemp) ?: arrayListOf(), isRefreshData)
    }

}
