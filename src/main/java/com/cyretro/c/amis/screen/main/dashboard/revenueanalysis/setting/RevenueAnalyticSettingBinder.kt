/*
 * Binds the settings header row. Its refresh icon runs refreshConsumer and its settings icon runs
 * settingConsumer. The row shows an organization name whose source depends on the role stored in
 * the cached analysis state. For the three office-level roles the name comes from the DEFAULT_UNIT
 * preference, and otherwise it comes from the cache's current unit.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.CacheRevenueAnalysis
import com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.EReportRole

import kotlinx.android.synthetic.main.item_revenue_analysis_setting.view.*

class RevenueAnalyticSettingBinder(
    private val refreshConsumer: () -> Unit,
    private val settingConsumer: () -> Unit
) : ItemViewBinder<ItemRevenueAnalysisSetting, RevenueAnalyticSettingBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    // This field is reassigned from preferences on every bind, so it reflects the cache as of the
    // latest bind.
    lateinit var cacheRevenueAnalysis: CacheRevenueAnalysis
    override fun onBindViewHolder(holder: ViewHolder, item: ItemRevenueAnalysisSetting) {
        try {
            // Both click listeners are set before the cache is parsed, so they still work if
            // parsing throws and control jumps to the catch.
            holder.itemView.icRefresh.setOnClickListener {
                MISACommon.disableView(it)
                refreshConsumer.invoke()

            }
            cacheRevenueAnalysis = MISACommon.convertJsonToObject(
                AppPreferences.getString("CACHE_REVENUE_ANALYSIS") ?: "",
                CacheRevenueAnalysis::class.java
            )
            holder.itemView.ivSetting.setOnClickListener {
                settingConsumer()

            }
            // Office-level roles show the default unit instead of the cached current unit
            if (cacheRevenueAnalysis.role == EReportRole.RevenueAsOffice || cacheRevenueAnalysis.role == EReportRole.OfficeDirector || cacheRevenueAnalysis.role == EReportRole.CenterDirector) {
                val entity = MISACommon.convertJsonToObject(
                    AppPreferences.getString(
                        "DEFAULT_UNIT"
                    ) ?: "", OrganizationEntity::class.java
                )
                // A null unit name shows as empty text.
                holder.itemView.tvOrganizationName.text = entity.organizationUnitName ?: ""
            } else {
                // Either a null currentUnit or a null name yields empty text.
                holder.itemView.tvOrganizationName.text =
                    cacheRevenueAnalysis.currentUnit?.organizationUnitName ?: ""
            }
        } catch (e: Exception) {
            // A failed parse leaves the organization name as the recycled view last showed it.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val view = inflater.inflate(R.layout.item_revenue_analysis_setting, parent, false)
        return ViewHolder(view)
    }
}
