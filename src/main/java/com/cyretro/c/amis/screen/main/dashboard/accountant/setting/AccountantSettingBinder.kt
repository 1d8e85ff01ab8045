/*
 * Binds a settings header row in a multitype list. On each bind, it wires the refresh icon to the
 * refresh callback. When isShowReport is true, it also shows the row, loads the cached accountant
 * data from preferences, wires the settings icon to its callback and shows the current
 * organization name. Otherwise it hides the row. Any exception during binding is passed to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.dashboard.accountant.setting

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
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.accountant.CacheAccountant

class AccountantSettingBinder(
    private val refreshConsumer: () -> Unit,
    private val settingClickConsumer: () -> Unit
) :
    ItemViewBinder<ItemAccountantSetting, AccountantSettingBinder.ViewHolder>() {
    /**
     * This is reassigned from the stored JSON on every bind while the report is shown. Reading it
     * before the first such bind throws, since it is lateinit.
     */
    lateinit var cacheAccountant: CacheAccountant
    /**
     * This is only read at bind time, so a change takes effect only once the item is rebound.
     */
    var isShowReport = true

    override fun onBindViewHolder(holder: ViewHolder, item: ItemAccountantSetting) {
        // A missing view or a missing "CACHE_ACCOUNTANT" preference throws through the !!
        // operators. The exception goes to handleException, and the remaining steps of this bind
        // are skipped.
        try {
            // Click vào button refresh
            holder.itemView.findViewById<ImageView>(R.id.icRefresh)!!.setOnClickListener {

                MISACommon.disableView(it)
                refreshConsumer.invoke()
            }
            // Show báo cáo tài chính
            if (isShowReport) {
                // Visibility is set in both branches because view holders are reused, so a row
                // hidden earlier would otherwise stay hidden.
                holder.itemView.visibility = View.VISIBLE
                // Lấy cache accountant
                cacheAccountant =
                    MISACommon.convertJsonToObject(
                        AppPreferences.getString("CACHE_ACCOUNTANT")!!,
                        CacheAccountant::class.java
                    )
                // Click vào setting
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivSetting)!!.setOnClickListener {
                    settingClickConsumer.invoke()
                }

                // hiển thị thông tin
                holder.itemView.findViewById<TextView>(R.id.tvOrganizationName)!!.text =
                    cacheAccountant.currentUnit?.organizationUnitName ?: ""

            } else {
                // The refresh listener set above stays attached even while the row is hidden.
                holder.itemView.visibility = View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * The view is inflated without attaching it to the parent, because the RecyclerView attaches
     * it itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.item_accountant_report_setting,
                parent,
                false
            )
        )
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
