/*
 * Styles a span the same way as the clickable mention spans, with the given color resource, no
 * underline and optional bold, but does nothing on click.
 */
package com.cyretro.c.amis.common

import android.content.Context
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.ContextCompat

class MentionTextSpan(
    private val context: Context,
    private val color: Int,
    private val isBold: Boolean
) : ClickableSpan() {

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.color = ContextCompat.getColor(context, color)
        textPaint.isUnderlineText = false
        if (isBold) {
            textPaint.typeface = Typeface.DEFAULT_BOLD
        } else {
            textPaint.typeface = Typeface.DEFAULT
        }
    }

    /**
     * Tapping this span does nothing; only updateDrawState changes how it appears.
     */
    override fun onClick(p0: View) {
    }

}
