/*
 * Holds a chart's report items in one mutable list.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenuesale.chart

import com.cyretro.c.amis.screen.main.dashboard.revenuesale.ItemRevenueSaleReport
import java.util.ArrayList

/**
 * The list starts empty, and its non-null type keeps Kotlin callers from assigning null.
 */
data class ItemRevenueSaleChart(
    var list: ArrayList<ItemRevenueSaleReport> = ArrayList()
)
