/*
 * A clickable span that draws its text in textBlue without an underline and, when tapped, passes
 * an empty string to an optional consumer.
 */
package com.cyretro.c.amis.customview

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

class TagEditTextSpan(val context: Context, val consumer: ((String) -> Unit)? = null) :
    ClickableSpan() {
    companion object {
        /**
         * Appends text and spans it from startPos to the new end, so startPos should be the
         * builder's length before the append; spans made here have no consumer, so tapping them
         * does nothing.
         */
        fun addText(context: Context, ssb: SpannableStringBuilder, startPos: Int, text: String) {
            try {
                ssb.append(text)
                ssb.setSpan(
                    TagEditTextSpan(context),
                    startPos,
                    ssb.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    override fun onClick(widget: View) {
        consumer?.invoke("")
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        ds.color = ContextCompat.getColor(context, R.color.textBlue)
    }
}
