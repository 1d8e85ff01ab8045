/*
 * Passes the received PollAnswer list, possibly null, to the supplied consumer; a failure is
 * ignored, so the consumer is not called at all.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import com.cyretro.c.amis.data.entities.poll.PollAnswer
import com.cyretro.c.amis.listener.ICallbackResponse

class PollAnswerCallback(
    private val consumer: (items: java.util.ArrayList<PollAnswer>?) -> Unit
) : ICallbackResponse<ArrayList<PollAnswer>> {

    override fun onSuccess(response: ArrayList<PollAnswer>?) {
        consumer.invoke(response)
    }

    override fun onFail(error: String?) {
    }

}
