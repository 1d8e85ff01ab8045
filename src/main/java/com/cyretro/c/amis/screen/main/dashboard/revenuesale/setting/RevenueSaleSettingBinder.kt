/*
 * Binds one revenue-sale settings row, which has a settings icon, a refresh icon and the name of
 * an organization unit. Each bind re-reads the cached revenue-sale state from preferences. The
 * cached report role decides whether the name comes from the saved default unit or from the
 * cache's current unit. The owner supplies both click actions through the constructor lambdas.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenuesale.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.CacheRevenueSale
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.EReportTypeByRole

class RevenueSaleSettingBinder(
    private val refreshConsumer: () -> Unit,
    private val settingClickConsumer: () -> Unit,
) : ItemViewBinder<ItemRevenueSaleSetting, RevenueSaleSettingBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Shared by every holder this binder binds and holds whatever was last parsed, so a failed
     * parse leaves the previous value in place.
     */
    private var cache: CacheRevenueSale? = null

    override fun onBindViewHolder(holder: ViewHolder, item: ItemRevenueSaleSetting) {
        try {
            // If the key is absent, the safe-call yields null and cache is cleared.
            // onCreateViewHolder leaves cache unchanged in that case.
            cache = AppPreferences.getString("CACHE_REVENUE_SALE")?.let {
                MISACommon.convertJsonToObject(it, CacheRevenueSale::class.java)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        try {
            // Listeners are set on every bind, replacing any set by an earlier bind of a recycled
            // holder.
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivSetting).setOnClickListener {
                settingClickConsumer.invoke()
            }
            holder.itemView.findViewById<ImageView>(R.id.icRefresh).setOnClickListener {
                // The tapped icon is passed to MISACommon.disableView before the refresh lambda
                // runs.
                MISACommon.disableView(it)
                refreshConsumer.invoke()
            }
            // BOD roles show the saved default unit, others the cached current unit
            if (cache?.reportRole == EReportTypeByRole.BOD_FINANCE_REPORT || cache?.reportRole == EReportTypeByRole.BOD_SALE_REVENUE) {
                // A null parse result shows an empty name. An exception here is caught below, so
                // the name text keeps whatever the recycled view last showed.
                val unit = MISACommon.convertJsonToObject(
                    AppPreferences.getString("DEFAULT_UNIT") ?: "",
                    OrganizationEntity::class.java
                )
                holder.itemView.findViewById<TextView>(R.id.tvOrganizationName).text =
                    unit?.organizationUnitName ?: ""
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvOrganizationName).text =
                    cache?.currentUnit?.organizationUnitName ?: ""
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        try {
            // Loaded here and again on each bind, so a row shows the latest saved cache.
            AppPreferences.getString("CACHE_REVENUE_SALE")?.let {
                cache = MISACommon.convertJsonToObject(it, CacheRevenueSale::class.java)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        val itemView = inflater.inflate(R.layout.item_revenue_sale_setting, parent, false)
        return ViewHolder(itemView)
    }
}
