/*
 * Handles a time-range choice in the human-resource report settings popup. A changed choice is
 * stored on the fragment's cache and saved as JSON under HUMAN_RESOURCE. It then triggers a new
 * report request, and the settings row is redrawn one second later.
 */
package com.cyretro.c.amis.screen.main.dashboard

import android.os.Handler
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.dashboard.humanresource.ItemHumanReportSetting

internal class HumanReportSettingClickListener(
    private val fragment: DashboardFragment
) : FilterOptionPopup.OnClickItem {

    override fun onClickItem(entity: ObjectPopup) {
        // Codes are compared rather than objects, so choosing the range already selected skips the
        // save, the redraw and the request.
        if (fragment.cacheHumanResource?.currentTimeRangeFilter?.code != entity.code) {
            fragment.cacheHumanResource?.currentTimeRangeFilter = entity

            AppPreferences.setString(
                "HUMAN_RESOURCE",
                fragment.cacheHumanResource?.let { MISACommon.convertObjectToJson(it) }
            )

            // Refresh the setting row after a short delay
            val handler = Handler()
            // The callback runs after 1000 ms on the Looper of the thread that created the
            // Handler, and finds the row by its type.
            handler.postDelayed({
                fragment.adapter.notifyItemChanged(fragment.items.indexOf(fragment.items.first { it is ItemHumanReportSetting }))
            }, 1000)

            // The request receives the cache after the update, so it already carries the new
            // range.
            fragment.mPresenter.getHumanReport(fragment.cacheHumanResource)
        }
    }
}
