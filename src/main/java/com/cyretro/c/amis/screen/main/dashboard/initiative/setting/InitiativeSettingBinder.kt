/*
 * Binds a list row that shows the saved initiative report filters and offers refresh and settings
 * actions. On every bind, the filters are decoded from the "REPORT_INITIATIVE" preference into a
 * field. The row text joins the unit name with a label chosen by getDisplay. The two icons call
 * the callbacks passed to the constructor. onCreateViewHolder inflates layout_initiavebinder
 * without attaching it, because RecyclerView attaches the view itself.
 */
package com.cyretro.c.amis.screen.main.dashboard.initiative.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.initiative.model.CacheInitiative
import com.cyretro.c.amis.screen.main.dashboard.initiative.model.EViewReportInitiativeBy
import com.cyretro.c.amis.screen.main.dashboard.initiative.model.InitiativeSetting
import kotlinx.android.synthetic.main.layout_initiavebinder.view.*
import java.util.Calendar

class InitiativeSettingBinder(
    private val refreshConsumer: () -> Unit,
    private val openSettingConsumer: () -> Unit
) :
    ItemViewBinder<InitiativeSetting, InitiativeSettingBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Replaced on every bind, so the row always reflects the filters saved most recently.
     */
    private var cacheInitiative: CacheInitiative? = null

    /**
     * In time mode the label is the saved filter year; otherwise it is the time-range display
     * text, or the current year when that text is null.
     */
    private fun getDisplay(cacheInitiative: CacheInitiative?): String {
        // This is the fallback result. If time mode is set but currentYearFilter is null, the !!
        // throws, the exception is logged, and the current year is returned.
        var display = Calendar.getInstance().get(Calendar.YEAR).toString()
        try {
            val isTime =
                cacheInitiative?.currentViewReportBy?.code == EViewReportInitiativeBy.TIME.code
            display = if (isTime) {
                cacheInitiative?.currentYearFilter!!.toString()
            } else {
                cacheInitiative?.currentTimeRangeFilter?.display
                    ?: Calendar.getInstance().get(Calendar.YEAR).toString()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return display
    }


    override fun onBindViewHolder(holder: ViewHolder, item: InitiativeSetting) {
        try {
            // If the key is absent, cacheInitiative becomes null and getDisplay falls back to the
            // current year.
            cacheInitiative = AppPreferences.getString("REPORT_INITIATIVE")?.let {
                MISACommon.convertJsonToObject(
                    it,
                    CacheInitiative::class.java
                )
            }

            holder.itemView.apply {
                icRefresh.setOnClickListener {
                    MISACommon.disableView(it)
                    refreshConsumer()
                }
                // Produces "<unit> - <label>"; for example, unit "Sales" in unit mode with range
                // display "Q1" gives "Sales - Q1".
                tvOrganizationName.text = String.format(
                    "%s - %s",
                    cacheInitiative?.currentUnit?.organizationUnitName,
                    getDisplay(cacheInitiative)
                )
                ivSetting.setOnClickListener {
                    MISACommon.disableView(it)
                    openSettingConsumer()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.layout_initiavebinder,
                parent,
                false
            )
        )
    }
}
