/*
 * Renders ProcessEntity items as to-do rows in a MultiType list: creator avatar, HTML title, a
 * state line and an optional deadline. onCreateViewHolder inflates the row, and onBindViewHolder
 * calls Holder.bindData. It then attaches a row click that reports the entity through OnClickItem
 * and hides the divider on the last row. Each binding step catches exceptions and passes them to
 * MISACommon.handleException rather than letting them leave the adapter.
 */
package com.cyretro.c.amis.screen.process.overview.delegate

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import com.chinalwb.are.android.inner.Html
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.hide
import com.cyretro.c.amis.extensions.toHtml
import com.cyretro.c.amis.extensions.visible
import kotlinx.android.synthetic.main.item_todo_process.view.*

class TodoProcessDelegate(
    var onClickItem: OnClickItem
) :
    ItemViewBinder<ProcessEntity,
            TodoProcessDelegate.Holder>() {

    override fun onBindViewHolder(holder: Holder, item: ProcessEntity) {
        try {
            // bindData does not read the position argument; it is passed only to match the
            // BaseViewHolder signature.
            holder.bindData(item, holder.position)
            holder.itemView.setOnClickListener {
                onClickItem.onClickItem(item)
            }

            // The divider is shown first because views are recycled; a row that was last earlier
            // would otherwise keep its hidden divider. With 3 items, only position 2 hides it.
            holder.itemView.viewLine.visible()
            if (holder.position == adapterItems.size - 1){
                holder.itemView.viewLine.hide()
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }


    }

    class Holder(itemView: View) : BaseViewHolder<ProcessEntity>(itemView) {
        override fun bindData(entity: ProcessEntity, position: Int) {
            try {
                itemView.avAvatar.setAvatarFromId(entity.creatorID, true)
                // The title is trimmed before HTML conversion, so surrounding whitespace does not
                // show.
                itemView.tvTitleTodo.text = entity.processExecutionTitle?.trim()?.toHtml()
                // Builds "ID: <code> • <first step name>" with the code and the bullet in bold;
                // only the first step's name is used.
                itemView.tvState.text = Html.fromHtml(
                    "ID: <b>" + entity.processExecutionCode + "</b> <b>•</b> " + entity.listStepExecutionName?.firstOrNull()?.processStepExecutionName,
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
                // The default calendar icon is set on every bind, so a recycled row switched to
                // the alert icon is reset.
                itemView.ivCalendar.setImageResource(R.drawable.ic_calendar24_process_new)
                val checkDateString = entity.expiredTimeOverview ?: ""
                // The deadline area is shown only when expiredTimeOverview is non-empty; null is
                // treated as empty, which hides both tvTime and lnDate.
                if(checkDateString.isNotEmpty()){
                    itemView.tvTime.visibility = View.VISIBLE
                    itemView.lnDate.visible()

                    val date = DateTimeUtil.convertStringToDate(checkDateString)
                    // The displayed text is reformatted from the raw string into dd/MM/yyyy HH:mm,
                    // separately from the Date parsed above, which is used only for the check
                    // below.
                    itemView.tvTime.text = DateTimeUtil.convertDateTime(entity.expiredTimeOverview?:"", "dd/MM/yyyy HH:mm")

                    // When checkCurrentDate returns true for the parsed date, the text and icon
                    // switch to the alert colour and icon. Otherwise the text colour is reset,
                    // which also undoes an earlier alert on a recycled row.
                    if (DateTimeUtil.checkCurrentDate(date)) {
                        itemView.tvTime.setTextColor(Color.parseColor("#ff3939"))
                        itemView.ivCalendar.setImageResource(
                            R.drawable.ic_calendar_red_20_process_new
                        )
                    } else {
                        itemView.tvTime.setTextColor(Color.parseColor("#616265"))
                    }
                }else{
                    itemView.tvTime.visibility = View.GONE
                    itemView.lnDate.gone()
                }

            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_todo_process, parent, false))
    }

    // Receives the ProcessEntity of the tapped row and is supplied through the constructor.
    interface OnClickItem {
        fun onClickItem(entity: ProcessEntity)
    }
}
