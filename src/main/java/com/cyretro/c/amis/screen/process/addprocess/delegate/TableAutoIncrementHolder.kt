/*
 * Shows a table input's name with its auto-increment value as a whole number. For example, a
 * stored 12.0 becomes "12", and 3.7 is cut down to "3".
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig

class TableAutoIncrementHolder(itemView: View) : BaseViewHolder<InputConfig>(itemView) {

    var addRowConsumer: ((InputConfig) -> Unit)? = null
    override fun bindData(entity: InputConfig, position: Int) {
        try {
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
            // Cleared first so that if the conversion below throws, such as a null value turning
            // into the string "null", the label stays empty instead of keeping a recycled row's
            // number.
            itemView.findViewById<AppCompatTextView>(R.id.tvAutoIncrement).text = ""
            itemView.findViewById<AppCompatTextView>(R.id.tvAutoIncrement).text = entity.inputValue?.valueInput.toString().toDouble().toInt().toString()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
