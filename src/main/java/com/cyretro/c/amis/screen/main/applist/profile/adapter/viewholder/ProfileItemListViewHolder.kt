/*
 * Binds one profile field row by setting its caption and value text, then styling it for the edit
 * flag: required marker, title colour, enabled state, background and arrow. processWarning then
 * recolours the title and shows a warning icon when the field's custom config has
 * selfService_Status equal to 2. In edit mode a tap passes the whole entity to consumer, and
 * outside it a long press passes the shown value text to longClickConsumer. processWarning must
 * run after the arrow visibility is set, because it reads that visibility to pick the warning
 * icon's margin.
 */
package com.cyretro.c.amis.screen.main.applist.profile.adapter.viewholder

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.profile.CustomConfig
import com.cyretro.c.amis.data.entities.profile.GroupFieldConfig
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible

/**
 * isEdit is read during binding and again inside the click listeners, so changing it without
 * rebinding changes tap behaviour but not styling.
 */
class ProfileItemListViewHolder(itemView: View, var isEdit: Boolean) :
    BaseViewHolder<GroupFieldConfig>(itemView) {
    /**
     * Left null, taps in edit mode do nothing.
     */
    var consumer: ((GroupFieldConfig) -> Unit)? = null
    var longClickConsumer: ((String) -> Unit)? = null

    override fun bindData(entity: GroupFieldConfig, position: Int) {
        try {
            itemView.findViewById<LinearLayout>(R.id.lnRoot).setOnLongClickListener {
                if (!isEdit) {
                    // Reads the text from the view at press time, so it gets whatever value text
                    // the latest bind wrote.
                    longClickConsumer?.invoke(itemView.findViewById<TextView>(R.id.tvContent).text.toString())
                }

                // Returning false leaves the long press unconsumed, so the normal click handling
                // still runs on release.
                return@setOnLongClickListener false
            }
            itemView.findViewById<TextView>(R.id.tvTitle).text = entity.caption
            // A null valueText is written as an empty string so a recycled row never keeps the
            // previous item's text.
            if (entity.valueText == null) {
                itemView.findViewById<TextView>(R.id.tvContent).text = ""
            } else {
                itemView.findViewById<TextView>(R.id.tvContent).text = entity.valueText.toString()
            }
            if (isEdit) {
                itemView.findViewById<TextView>(R.id.tvRequire).visibility = if (entity.isRequire == true) View.VISIBLE else View.GONE
                itemView.findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(itemView.context, R.color.textBlue))
                // Only an explicit false enables the row, so a null isReadOnly disables it yet
                // still takes the white background below, since only true selects
                // R.color.background.
                itemView.findViewById<LinearLayout>(R.id.lnRoot).isEnabled = entity.isReadOnly==false
                if (entity.isReadOnly == true)
                {
                    itemView.findViewById<LinearLayout>(R.id.lnRoot).setBackgroundColor(ContextCompat.getColor(itemView.context,R.color.background))
                }
                else{
                    itemView.findViewById<LinearLayout>(R.id.lnRoot).setBackgroundColor(ContextCompat.getColor(itemView.context,R.color.white))
                }
                itemView.findViewById<AppCompatImageView>(R.id.ivArrow).visible()
            } else {
                itemView.findViewById<TextView>(R.id.tvRequire).gone()
                itemView.findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(itemView.context, R.color.textGray))
                // The read-only state is reset here because this view may be reused from an
                // edit-mode row.
                itemView.findViewById<LinearLayout>(R.id.lnRoot).isEnabled = true
                itemView.findViewById<LinearLayout>(R.id.lnRoot).setBackgroundColor(ContextCompat.getColor(itemView.context,R.color.white))
                itemView.findViewById<AppCompatImageView>(R.id.ivArrow).gone()
            }
            // May override the title colour chosen above when the field is flagged with a warning.
            processWarning(entity,itemView.findViewById(R.id.tvTitle), itemView.findViewById(R.id.ivWarning), isEdit, itemView.findViewById(R.id.ivArrow))
            itemView.findViewById<LinearLayout>(R.id.lnRoot).onClick {
                // Checked at tap time, so a row bound in edit mode stops reacting once isEdit
                // becomes false.
                if (isEdit) {
                    consumer?.invoke(entity)
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processWarning(
        entity: GroupFieldConfig,
        tvTitle: TextView?,
        ivWarning: AppCompatImageView?,
        isEdit: Boolean,
        ivArrow: AppCompatImageView
    ) {
        try {
            // Parses the customConfig JSON into CustomConfig, so a null config or a null parse
            // result gives false rather than a warning.
            val isWarning =
                entity.customConfig?.let { MISACommon.convertJsonToObject(it, CustomConfig::class.java) }?.selfService_Status == 2
            if (isWarning == true) {
                tvTitle?.setTextColor(ContextCompat.getColor(context, R.color.orangeTag))
                ivWarning?.visible()
            } else {
                if (isEdit) {
                    tvTitle?.setTextColor(ContextCompat.getColor(context, R.color.textBlue))
                } else {
                    tvTitle?.setTextColor(ContextCompat.getColor(context, R.color.textGray))
                }
                ivWarning?.gone()
            }
            // The cast needs the icon's parent to be a LinearLayout, and a null ivWarning makes it
            // throw into the catch below.
            val layoutParams = ivWarning?.layoutParams as LinearLayout.LayoutParams
            // With the arrow gone (outside edit mode) the icon gets a _16sdp end margin, and with
            // the arrow shown the margin is 0.
            if (ivArrow.visibility == View.GONE) {
                layoutParams.marginEnd = context.resources.getDimensionPixelOffset(R.dimen._16sdp)
            } else {
                layoutParams.marginEnd = 0
            }
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            // Assigning the params back makes the view request a new layout with the changed
            // margin and gravity.
            ivWarning?.layoutParams = layoutParams
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

}
