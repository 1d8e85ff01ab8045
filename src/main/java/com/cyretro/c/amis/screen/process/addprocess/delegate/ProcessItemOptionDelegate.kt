/*
 * Binds one choice option into a check-list row for a MultiType adapter. Three constructor flags
 * pick the radio or checkbox icon, the text colour and what is visible. Tapping a clickable row
 * toggles the option itself only in multi-select mode, redraws the whole list, then passes the
 * option to the consumer. In single-select mode, the consumer must set the checked state.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import kotlinx.android.synthetic.main.item_process_check_list.view.*

class ProcessItemOptionDelegate(
    val isClick: Boolean = true,
    val isTypeMulti: Boolean = false,
    val isScreenSelect: Boolean = false,
    var consumer: ((Option) -> Unit)? = null
) : ItemViewBinder<Option, ProcessItemOptionDelegate.Holder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
            Holder(inflater.inflate(R.layout.item_process_check_list, parent, false))

    override fun onBindViewHolder(holder: Holder, item: Option) {
        try {
            with(holder.itemView) {
                tvText.text = item.optionInputName
                // The radio icon is set first; the non-select branch below may replace it with a
                // checkbox icon.
                ivImage.setImageResource(
                        if (item.isChecked) R.drawable.ic_process_check_radio
                        else R.drawable.ic_process_uncheck_radio
                )
                // Rows that ignore taps are dimmed to 40% opacity.
                ivImage.alpha = if (isClick) 1f else 0.4f
                // On the select screen the content is always shown and checked text turns blue.
                // The radio icon stays even when isTypeMulti is set.
                if (isScreenSelect) {
                    rlContent.visible()
                    tvText.setTextColor(
                            ContextCompat.getColor(
                                    context,
                                    if (item.isChecked) R.color.textBlueProcess else R.color.textBlack
                            )
                    )
                    line.gone()
                } else {
                    line.gone()
                    ivImage.visible()
                    if (isTypeMulti) {
                        ivImage.setImageResource(
                                if (item.isChecked) R.drawable.ic_process_checkbox_radio
                                else R.drawable.ic_process_uncheckbox_radio
                        )
                    } else {
                        ivImage.setImageResource(
                                if (item.isChecked) R.drawable.ic_process_check_radio
                                else R.drawable.ic_process_uncheck_radio

                        )
                    }
                    // A checkBox value of null or false hides the content.
                    rlContent.visibility = if (item.checkBox == true) View.VISIBLE else View.GONE
                }
                // The click listener is registered on every bind, so it acts on the item currently
                // bound to this holder.
                this.onClick {
                    if (isClick) {
                        if (isTypeMulti) {
                            item.isChecked = !item.isChecked
                        }
                        // The full redraw runs before the callback, so a multi-select toggle shows
                        // immediately.
                        adapter.notifyDataSetChanged()
                        consumer?.invoke(item)
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions during binding go to handleException instead of propagating out of
            // onBindViewHolder.
            MISACommon.handleException(e)
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
