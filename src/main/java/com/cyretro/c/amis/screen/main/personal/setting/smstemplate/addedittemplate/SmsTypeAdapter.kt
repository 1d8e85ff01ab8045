/*
 * Lists SMS types in a RecyclerView, showing each type's name and a tick on the row whose ID
 * matches the current type ID. Tapping a row passes its ID and name to the consumer callback. The
 * adapter never changes the ticked row itself.
 */
package com.cyretro.c.amis.screen.main.personal.setting.smstemplate.addedittemplate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.smstemplate.SmsType

class SmsTypeAdapter(private val listSmsType: List<SmsType>, private var mCurrentTypeId: Int = 0, private val consumer: (typeId: Int, smsName: String) -> Unit) : RecyclerView.Adapter<SmsTypeAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return listSmsType.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // A null type ID falls back to false, which never equals the Int current ID, so that
            // row shows no tick. INVISIBLE keeps the tick's space, so names stay aligned.
            holder.itemView.apply {
                findViewById<TextView>(R.id.tvValue).text = listSmsType[position].tempateMessageTypeName
            }.findViewById<ImageView>(R.id.ivTick).visibility = if (mCurrentTypeId == listSmsType[position].tempateMessageTypeID?:false) View.VISIBLE else View.INVISIBLE

            holder.itemView?.setOnClickListener {
                // A null ID and a null name reach the consumer as 0 and an empty string.
                consumer.invoke(listSmsType[position].tempateMessageTypeID ?: 0, listSmsType[position].tempateMessageTypeName
                    ?: "")
            }
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sms_type, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
