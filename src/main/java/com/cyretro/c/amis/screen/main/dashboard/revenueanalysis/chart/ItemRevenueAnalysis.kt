/*
 * Wraps a mutable list of revenue sale report rows as one analysis item, whose list the analysis
 * binder hands to its nested adapter.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.chart

import com.cyretro.c.amis.screen.main.dashboard.revenuesale.ItemRevenueSaleReport

import java.util.ArrayList

data class ItemRevenueAnalysis(var list:ArrayList<ItemRevenueSaleReport> = arrayListOf())
