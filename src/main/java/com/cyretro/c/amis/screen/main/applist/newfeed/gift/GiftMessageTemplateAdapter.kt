/*
 * List adapter that shows SMS templates as finished messages for one HRNotifyItem and returns the
 * chosen text to the caller. onCreateViewHolder inflates item_gift_message_template.
 * onBindViewHolder fills each row through ViewHolder.bindData, which merges the template content
 * with the notify item via MISACommon. Tapping a row sends the merged text shown in tvMessage to
 * selectCallBack.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate

class GiftMessageTemplateAdapter(context: Context, private val itemHRNotifyItem: HRNotifyItem, private val selectCallBack: (String) -> Unit) :
        BaseListAdapter<SmsTemplate, GiftMessageTemplateAdapter.ViewHolder>(context) {
    class ViewHolder(itemView: View) : BaseListViewHolder<SmsTemplate>(itemView) {
        override fun findViewByID(itemView: View) {
        }

        /**
         * Left empty, because binding goes through bindData below, which also needs the
         * HRNotifyItem.
         */
        override fun binData(entity: SmsTemplate, position: Int) {

        }

        fun bindData(entityHR: HRNotifyItem, entity: SmsTemplate, position: Int) {
            try {
                //Set data lên view
                itemView.findViewById<TextView>(R.id.tvMessage).text = MISACommon.getSmsContentWithMixingFieldNew(itemView.context, entity.tempateMessageContent
                        ?: "", entityHR) ?: ""
                // The tag stores the adapter position of the row being bound.
                itemView.findViewById<TextView>(R.id.tvMessage).tag = position

            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    override fun getItemCount(): Int {
        return this.mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val itemData = this.mData[position] //Lấy dữ liệu tương ứng với vị trí+
            holder.bindData(itemHRNotifyItem, itemData, position)

            // The callback receives the on-screen text after the fields are merged, not the raw
            // template content.
            holder.itemView.setOnClickListener {
                selectCallBack.invoke(it.findViewById<TextView>(R.id.tvMessage).text.toString())

            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        //khai báo view holder
        val view = LayoutInflater.from(this.context).inflate(com.cyretro.c.amis.R.layout.item_gift_message_template, viewGroup, false)
        // truyền view vào view holde
        return ViewHolder(view)
    }
}
