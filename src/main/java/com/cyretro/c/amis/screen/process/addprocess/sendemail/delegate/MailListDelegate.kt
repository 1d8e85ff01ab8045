/*
 * Binds DataMail items to a RecyclerView row through MultiType's ItemViewBinder.
 * onCreateViewHolder inflates item_process_mail_list without attaching it, and onBindViewHolder
 * renders the title as compact HTML and colours the row by selection state. A row click passes the
 * item and its adapter position to consumer, which decides what selection means. Any exception
 * raised while binding goes to MISACommon.handleException instead of propagating.
 */
package com.cyretro.c.amis.screen.process.addprocess.sendemail.delegate

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.chinalwb.are.android.inner.Html
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.triggersendmail.DataMail
import com.cyretro.c.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_process_mail_list.view.*

class MailListDelegate(
    var consumer: (t: DataMail, position: Int) -> Unit
) : ItemViewBinder<DataMail, MailListDelegate.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_process_mail_list, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, item: DataMail) {
        try {
            holder.itemView.apply {
                tvContent.text = Html.fromHtml(item.title, HtmlCompat.FROM_HTML_MODE_COMPACT)

                // isSelect is nullable, so both null and false fall through to the unselected
                // white style.
                if (item.isSelect == true) {
                    tvContent.setBackgroundResource(R.drawable.select_process_maillist_blue_4dp)
                    tvContent.setTextColor(Color.parseColor("#02a3ec"))
                } else {
                    tvContent.setBackgroundResource(R.drawable.selector_process_maillist_white_4dp)
                    tvContent.setTextColor(Color.parseColor("#1b1c1e"))
                }

                onClick {
                    // holder.position is read when the click happens, not at bind time, so it
                    // reflects the row's position then.
                    consumer(item, holder.position)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
