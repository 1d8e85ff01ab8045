/*
 * Pairs a list of chart items with a loading flag that starts as true.
 */
package com.cyretro.c.amis.screen.main.dashboard.initiative.model

import com.cyretro.c.amis.data.entities.ItemChartInitiative

data class InitiativeChart(
    var isShowLoading: Boolean = true,
    var list: ArrayList<ItemChartInitiative>? = null
)
