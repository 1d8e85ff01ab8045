/*
 * Binds the header row of a process form: the process title, a creator line, and an edit icon plus
 * row click that start title editing when the data allows it. The title is processExecutionTitle
 * filled in with the process name and input configs, then reduced from HTML to plain text. Copy
 * requests and edit requests go to the two callbacks the owner assigns.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.buildTextTitleAfterMapData
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.onClick
import org.joda.time.DateTime

class ProcessHeaderDelegate(itemView: View) : BaseViewHolder<InputConfig>(itemView) {
    var consumer: ((InputConfig) -> Unit?)? = null
    var copyConsumer: ((String) -> Unit)? = null
    /**
     * Read once when the holder is created, so a later change to the cached user appears only in
     * holders made afterwards.
     */
    val user: User = AppPreferences.cacheUser
    override fun bindData(entity: InputConfig, position: Int) {
        try {
            with(itemView) {
                val tvTitleTemp = findViewById<AppCompatTextView>(R.id.tvTitleTemp)
                val tvCreator = findViewById<AppCompatTextView>(R.id.tvCreator)
                // A missing execution title becomes empty before the display title is built.
                val processExecutionTitle = entity.data?.processExecutionTitle ?: ""
                val processName = entity.data?.processName
                val title = processExecutionTitle.buildTextTitleAfterMapData(
                    processName,
                    entity.data?.inputConfig
                )
                // toString() drops HTML styling, so the title shows as plain trimmed text.
                tvTitleTemp.text = HtmlCompat.fromHtml(
                    title,
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                ).toString().trim()
                tvTitleTemp.setOnLongClickListener {
                    copyConsumer?.invoke(tvTitleTemp.text.toString())
                    // Returning true consumes the long press; the creator's handler returns false
                    // instead.
                    true
                }
                tvTitleTemp.onClick {
                    performClick()
                }
                tvCreator.setOnLongClickListener {
                    copyConsumer?.invoke(tvCreator.text.toString())
                    false
                }
                // The date is the device's current date at bind time, formatted as dd/MM/yyyy, not
                // a date taken from the entity.
                tvCreator.text = context.getString(
                    R.string.process_creator,
                    user.fullName,
                    DateTimeUtil.convertDateToString(DateTime.now().toDate(), "dd/MM/yyyy")
                )
                // The edit drawable sits in the right-hand slot; passing null clears an icon left
                // by a previous bind of a recycled row.
                tvTitleTemp.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, if (entity.data?.isAllowEditingTitle == true) {
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_edit_title_process
                        )
                    } else {
                        null
                    }, null
                )
                onClick {
                    // Taps start editing only when isAllowEditingTitle is true; otherwise they are
                    // ignored.
                    if (entity.data?.isAllowEditingTitle == true) {
                        consumer?.invoke(entity)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
