/*
 * Binds PreviewEntity items into rows of a multitype RecyclerView list using the item_preview_sms
 * layout. The binder inflates the row, and its Holder fills a name view and a message view.
 * Exceptions raised while binding are caught and sent to MISACommon.handleException, so one bad
 * row does not end the bind.
 */
package com.cyretro.c.amis.screen.main.sendsms

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.PreviewEntity

class PreviewViewViewHolder : ItemViewBinder<PreviewEntity, PreviewViewViewHolder.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: PreviewEntity) {
        try {
            holder.bindData(item)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_preview_sms, parent, false))
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(item: PreviewEntity) {
            try {
                // When fullName is null, including when hrItem is null, the first entry of
                // listOriginEmployee supplies _FullName, and a missing list leaves the text null.
                itemView.findViewById<AppCompatTextView>(R.id.tvFullName).text =
                    if (item.hrItem?.fullName == null) {
                        item.hrItem?.listOriginEmployee?.firstOrNull()?._FullName
                    } else {
                        item.hrItem?.fullName.orEmpty()
                    }

                // The template content and hrItem are passed to getSmsContentWithMixingFieldNew
                // only when both are non-null; otherwise the view's text is set to null.
                itemView.findViewById<AppCompatTextView>(R.id.tvContent).text =
                    item.smsTemplate?.tempateMessageContent?.let { content ->
                        item.hrItem?.let { hrItem ->
                            MISACommon.getSmsContentWithMixingFieldNew(itemView.context, content, hrItem)
                        }
                    }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }
}
