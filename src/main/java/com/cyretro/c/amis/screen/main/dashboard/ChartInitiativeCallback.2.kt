package com.cyretro.c.amis.screen.main.dashboard

import com.cyretro.c.amis.data.entities.ItemChartInitiative
import com.cyretro.c.amis.listener.ICallbackResponse

/**
 * Failure is mapped to null, so the consumer cannot tell it from a null response.
 */
class ChartInitiativeCallback(private val successConsumer: (ArrayList<ItemChartInitiative>?) -> Unit)
    : ICallbackResponse<ArrayList<ItemChartInitiative>> {
    override fun onFail(error: String?) = successConsumer(null)
    override fun onSuccess(response: ArrayList<ItemChartInitiative>?) = successConsumer(response)
}
