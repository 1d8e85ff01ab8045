/*
 * Forwards chart-initiative results, which may be null, unchanged to
 * DashboardFragment.handleChartInitiativeResponse as a plain function value.
 */
package com.cyretro.c.amis.screen.main.dashboard

import com.cyretro.c.amis.data.entities.ItemChartInitiative

internal class ChartInitiativeCallback(private val fragment: DashboardFragment) :
    (ArrayList<ItemChartInitiative>?) -> Unit {

    override fun invoke(data: ArrayList<ItemChartInitiative>?) {
        fragment.handleChartInitiativeResponse(data)

    }
}
