package com.cyretro.c.amis.screen.main.dashboard

import com.cyretro.c.amis.data.entities.ItemChartInitiative
import com.cyretro.c.amis.listener.ICallbackResponse

/**
 * Hands the chart request's result to a consumer of the same type as ChartInitiativeCallback.
 * Failure is mapped to null, so the consumer cannot tell it from a null response.
 */
class ChartInitiativeResponseCallback(private val successConsumer: (ArrayList<ItemChartInitiative>?) -> Unit)
    : ICallbackResponse<ArrayList<ItemChartInitiative>> {
    override fun onFail(error: String?) = successConsumer(null)
    override fun onSuccess(response: ArrayList<ItemChartInitiative>?) = successConsumer(response)
}
