/*
 * Binds each WifiSettings item in a MultiType list to an item_wifi_setting row that shows only its
 * Wi-Fi name. The row is inflated without attaching it to the parent, and the holder keeps no view
 * references, so each bind looks up the text view again.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.wifitimekeeping.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timekeepremote.WifiSettings

class WifiSettingDelegate : ItemViewBinder<WifiSettings, WifiSettingDelegate.Holder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val root = inflater.inflate(R.layout.item_wifi_setting, parent, false)
        return Holder(root)
    }

    override fun onBindViewHolder(holder: Holder, item: WifiSettings) {
        // Any failure here, such as a missing view id, goes to the shared handler so that one bad
        // row does not crash the list.
        try {
            with(holder.itemView)
            {
                findViewById<AppCompatTextView>(R.id.tvNameWifi).text = item.wifiName
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
