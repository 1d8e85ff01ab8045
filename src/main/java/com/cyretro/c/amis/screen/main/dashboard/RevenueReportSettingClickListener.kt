package com.cyretro.c.amis.screen.main.dashboard

import android.os.Handler
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.dashboard.revenue.ItemRevenueReportSetting

/**
 * Handles a time-range choice in the revenue report settings popup, following the same steps as
 * the human-resource listener, but it also copies the choice into revenueSettingBinder.
 */
internal class RevenueReportSettingClickListener(private val fragment: DashboardFragment) :
    FilterOptionPopup.OnClickItem {

    override fun onClickItem(entity: ObjectPopup) {
        // Choosing the range code already selected skips the save, the redraw and the request.
        if (fragment.cacheRevenue?.currentTimeRangeFilter?.code != entity.code) {
            fragment.cacheRevenue?.currentTimeRangeFilter = entity
            // The binder receives the same entity as the cache, so both hold the selected range.
            fragment.revenueSettingBinder.currentTimeRangeFilter = entity
            AppPreferences.setString(
                "REPORT_REVENUE",
                fragment.cacheRevenue?.let { MISACommon.convertObjectToJson(it) }
            )

            // Refresh the setting row after a short delay
            Handler().postDelayed({
                // indexOfFirst finds the setting row by its type, and the refresh runs 1000 ms
                // later on the Handler's Looper.
                fragment.adapter.notifyItemChanged(fragment.items.indexOfFirst { it is ItemRevenueReportSetting })
            }, 1000)

            // The request carries the updated cache, so it uses the new range.
            fragment.mPresenter.getRevenueReport(fragment.cacheRevenue)
        }
    }


}
