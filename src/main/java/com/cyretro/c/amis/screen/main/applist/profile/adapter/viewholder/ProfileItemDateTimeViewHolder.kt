/*
 * Binds one date-like profile field into a recycled row. It formats the stored value into
 * tvContent according to its control type, then styles the row for read or edit mode. bindData
 * fills the text first and then sets colors, enablement and arrow visibility by mode. Only after
 * that does it call processWarning, which may override the title color and reads the arrow's
 * visibility to place the warning icon. Taps reach consumer only in edit mode, while long presses
 * pass the displayed text to longClickConsumer only in read mode.
 */
package com.cyretro.c.amis.screen.main.applist.profile.adapter.viewholder

import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.profile.CustomConfig
import com.cyretro.c.amis.data.entities.profile.ETypeControlProfile
import com.cyretro.c.amis.data.entities.profile.GroupFieldConfig
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible

/**
 * isEdit is a mutable property that the click and long-click lambdas read when the event happens,
 * so changing it after binding changes their behavior without rebinding.
 */
class ProfileItemDateTimeViewHolder(itemView: View, var isEdit: Boolean) :
    BaseViewHolder<GroupFieldConfig>(itemView) {

    /**
     * Receives the bound entity when the row is tapped in edit mode; while null, taps do nothing.
     */
    var consumer: ((GroupFieldConfig) -> Unit)? = null
    /**
     * Receives the current tvContent text when the row is long-pressed in read mode.
     */
    var longClickConsumer: ((String) -> Unit)? = null

    override fun bindData(entity: GroupFieldConfig, position: Int) {
        try {
            itemView.apply {
                // Returning false leaves the long press unconsumed; the text is read at press
                // time, so it reflects the latest bind.
                findViewById<LinearLayout>(R.id.lnRoot).setOnLongClickListener {
                    if (!isEdit)
                        longClickConsumer?.invoke(findViewById<TextView>(R.id.tvContent).text.toString())
                    false
                }
                findViewById<TextView>(R.id.tvTitle).text = entity.caption

                // A null value clears both tvContent and the hidden edContent; the when block
                // yields Unit, so the run branch is reached only when value is null.
                entity.value?.let {
                    when (entity.typeControl) {
                        // DateTime and Date share the same day/month/year pattern.
                        ETypeControlProfile.DateTime.value -> {
                            findViewById<TextView>(R.id.tvContent).text = DateTimeUtil.convertDateTime(entity.value.toString(), "dd/MM/yyyy")
                        }
                        ETypeControlProfile.Date.value -> {
                            findViewById<TextView>(R.id.tvContent).text = DateTimeUtil.convertDateTime(entity.value.toString(), "dd/MM/yyyy")
                        }
                        ETypeControlProfile.Year.value -> {
                            // Strips the decimal from years stored as numbers, e.g. 2020.0 prints
                            // as "2020.0" and shows "2020"; replace removes every ".0" occurrence,
                            // not only a trailing one.
                            findViewById<TextView>(R.id.tvContent).text = entity.value.toString().replace(".0", "")
                        }
                        ETypeControlProfile.MonthYear.value, ETypeControlProfile.TextMonthYear.value -> {
                            // An empty string skips conversion and blanks the text; otherwise
                            // capitalize uppercases the first letter of the formatted month name.
                            if (it.toString().isNotEmpty()) {
                                findViewById<TextView>(R.id.tvContent).text = DateTimeUtil.convertDateTime(it.toString(), "MMMM/yyyy").capitalize()
                            } else {
                                findViewById<TextView>(R.id.tvContent).setText("")
                            }
                        }
                        else -> {
                            // Any other control type falls back to showing only the year.
                            findViewById<TextView>(R.id.tvContent).text = DateTimeUtil.convertDateTime(entity.value.toString(), "yyyy")
                        }
                    }
                } ?: run {
                    findViewById<TextView>(R.id.tvContent).setText("")
                    findViewById<EditText>(R.id.edContent).setText("")
                }

                // Rows are recycled, so every bind hides the editor and shows the label, whatever
                // the previous item set.
                findViewById<EditText>(R.id.edContent).gone()
                findViewById<TextView>(R.id.tvContent).visible()
                if (isEdit) {
                    findViewById<TextView>(R.id.tvRequire).visibility = when (entity.isRequire) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }
                    findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(itemView.context, R.color.textBlue))
                    // A null isReadOnly counts as editable; a read-only row is disabled, gets the
                    // background color and loses its arrow.
                    findViewById<LinearLayout>(R.id.lnRoot).isEnabled = !(entity.isReadOnly ?: false)
                    if (entity.isReadOnly ?: false) {
                        findViewById<LinearLayout>(R.id.lnRoot).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.background))
                    } else {
                        findViewById<LinearLayout>(R.id.lnRoot).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white))
                    }
                    findViewById<AppCompatImageView>(R.id.ivArrow).visibility = when (entity.isReadOnly ?: false) {
                        true -> View.GONE
                        else -> View.VISIBLE
                    }
                } else {
                    findViewById<TextView>(R.id.tvRequire).gone()
                    findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(itemView.context, R.color.textGray))
                    findViewById<LinearLayout>(R.id.lnRoot).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white))
                    // In read mode the row stays enabled so the long press still fires; the click
                    // handler attached below does nothing in this mode.
                    findViewById<LinearLayout>(R.id.lnRoot).isClickable = false
                    findViewById<LinearLayout>(R.id.lnRoot).isEnabled = true
                    findViewById<AppCompatImageView>(R.id.ivArrow).gone()
                }
                // Must run after the arrow visibility is set above, because processWarning reads
                // it to size the warning margin; it may also replace the title color set just
                // before.
                processWarning(
                    entity,
                    findViewById<TextView>(R.id.tvTitle),
                    findViewById<AppCompatImageView>(R.id.ivWarning),
                    isEdit,
                    findViewById<AppCompatImageView>(R.id.ivArrow)
                )
                // Each bind registers a new listener that checks isEdit at tap time.
                findViewById<LinearLayout>(R.id.lnRoot).onClick {
                    if (isEdit)
                        consumer?.invoke(entity)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Parses the customConfig JSON on every call; a null config or a status other than 2 resets
     * the title to the mode color and hides the icon, so a recycled row does not keep an earlier
     * warning.
     */
    private fun processWarning(entity: GroupFieldConfig, tvTitle: TextView?, ivWarning: AppCompatImageView?, isEdit: Boolean, ivArrow: AppCompatImageView) {
        try {
            val customConfig = entity.customConfig?.let {
                MISACommon.convertJsonToObject(it, CustomConfig::class.java)
            }
            if (customConfig?.selfService_Status == 2) {
                tvTitle?.setTextColor(
                    ContextCompat.getColor(
                        context, R.color.orangeTag
                    )
                )
                ivWarning?.visible()
            } else {
                if (isEdit) {
                    tvTitle?.setTextColor(
                        ContextCompat.getColor(
                            context, R.color.textBlue
                        )
                    )
                } else {
                    tvTitle?.setTextColor(
                        ContextCompat.getColor(
                            context, R.color.textGray
                        )
                    )
                }
                ivWarning?.gone()
            }
            (ivWarning?.layoutParams as LinearLayout.LayoutParams).apply {
                // When the arrow is gone, the icon takes the _16sdp end margin; when the arrow
                // shows, the margin is 0.
                if (ivArrow.visibility == View.GONE)
                    marginEnd = context.resources.getDimensionPixelOffset(R.dimen._16sdp)
                else
                    marginEnd = 0
                gravity = Gravity.CENTER_VERTICAL
                // Reassigning the modified params applies them to the view.
                ivWarning?.layoutParams = this
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
