/*
 * Binds one form input (InputConfig) into a row that shows a title, an optional guide icon, and
 * either a read-only value text or a formula card. isScreenDetail decides whether isAllowChange
 * affects the required marker, the warning icon and the text/card switch. isTable changes the
 * message sent when the icon is tapped. Copy and guide actions are passed as strings to the two
 * callbacks, which the owner sets; while they are null those gestures do nothing.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.text.HtmlCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible

class ProcessFormulaHolder(
    itemView: View,
    val isScreenDetail: Boolean,
    val isTable: Boolean
) :
    BaseViewHolder<InputConfig>(itemView) {
    /**
     * Receives the text of a long-pressed title or content view.
     */
    var copyConsumer: ((String) -> Unit?)? = null
    var warningConsumer: ((String) -> Unit?)? = null
    override fun bindData(entity: InputConfig, position: Int) {
        try {
            with(itemView) {
                val tvTitle = findViewById<AppCompatTextView>(R.id.tvTitle)
                val tvContent = findViewById<AppCompatTextView>(R.id.tvContent)
                val ivWarning = findViewById<AppCompatImageView>(R.id.ivWarning)
                val tvDescription = findViewById<AppCompatTextView>(R.id.tvDescription)
                val rlContent = findViewById<CardView>(R.id.rlContent)
                val tvFormula = findViewById<AppCompatTextView>(R.id.tvFormula)
                // Returning false leaves the long press unconsumed, so other handlers on the view
                // can still react.
                tvTitle.setOnLongClickListener {
                    copyConsumer?.invoke(tvTitle.text.toString())
                    false
                }
                tvContent.setOnLongClickListener {
                    copyConsumer?.invoke(tvContent.text.toString())
                    false
                }
                if (isScreenDetail) {
                    // In detail mode the required marker appears only when the input is required
                    // and isAllowChange is not false; null counts as allowed.
                    if (entity.isRequired?.isBoolean() == true && entity.isAllowChange != false) {
                        tvTitle.text = HtmlCompat.fromHtml(
                            context.getString(
                                R.string.require_title_process,
                                entity.inputName
                            ),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    } else {
                        tvTitle.text = entity.inputName
                    }
                    // The guide icon shows only when a guide exists and, in detail mode,
                    // isAllowChange is not false.
                    ivWarning.visibility =
                        if (!entity.guide.isNullOrEmpty() && entity.isAllowChange != false) View.VISIBLE else View.GONE
                } else {
                    if (entity.isRequired?.isBoolean() == true) {
                        tvTitle.text = HtmlCompat.fromHtml(
                            context.getString(
                                R.string.require_title_process,
                                entity.inputName
                            ),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    } else {
                        tvTitle.text = entity.inputName
                    }
                    ivWarning.visibility =
                        if (!entity.guide.isNullOrEmpty()) View.VISIBLE else View.GONE
                }
                ivWarning.onClick {
                    if (isTable) {
                        // In a table the guide is prefixed with the input name, e.g. name "Total"
                        // and guide "A+B" give "Total = A+B".
                        warningConsumer?.invoke("${entity.inputName} = ${entity.guide}")
                    } else {
                        warningConsumer?.invoke(entity.guide.toString())
                    }
                }
                // The description stays hidden, but its text is still filled with the guide
                // rendered from HTML and trimmed.
                tvDescription.gone()
                tvDescription.text =
                    HtmlCompat.fromHtml(
                        entity.guide.toString(),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    ).trim()
                rlContent.visible()
                // Content text appears only on the detail screen when isAllowChange is anything
                // but true; e.g. detail with isAllowChange null shows the text and hides the card,
                // while outside detail the card always shows.
                tvContent.visibility =
                    if (isScreenDetail && entity.isAllowChange != true) View.VISIBLE else View.GONE
                // The formula card is shown only while the plain content text is hidden
                rlContent.visibility =
                    if (tvContent.visibility == View.GONE) View.VISIBLE else View.GONE
                // A null value, one whose text is "null", or an empty one leaves the formula
                // blank.
                tvFormula.text = entity.inputValue?.valueInput?.let {
                    if (it.toString() != "null" && it.toString()
                            .isNotEmpty()
                    ) it.toString() else ""
                } ?: ""
                // The same missing cases show "- -" as a placeholder in the read-only text.
                tvContent.text = entity.inputValue?.valueInput?.let {
                    if (it.toString() != "null" && it.toString()
                            .isNotEmpty()
                    ) it.toString() else "- -"
                } ?: "- -"
            }
        } catch (e: Exception) {
            // A failure while binding goes to the shared handler instead of crashing, so the row
            // may be left partly bound.
            MISACommon.handleException(e)
        }
    }
}
