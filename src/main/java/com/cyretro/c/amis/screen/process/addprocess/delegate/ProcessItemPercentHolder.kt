/*
 * Binds one percent-type field of a process form to a list row, showing it either as an editable
 * CurrencyEditText or as a read-only percentage label. bindData sets the title with its required
 * marker, the guide icon, the enabled state and the backgrounds from the detail-screen and table
 * flags. It then fills both views from the stored value. Typed text flows back into the
 * InputConfig through a TextWatcher that turns comma decimals into dot decimals. The owner sets
 * the consumer callbacks, and this code invokes them for long-press copying and guide-icon taps.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.text.TextUtils
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat

import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.edittext.CurrencyEditText
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible

import java.text.DecimalFormat

class ProcessItemPercentHolder constructor(
    itemView: View,
    val isScreenDetail: Boolean,
    val isTable: Boolean
) :
    BaseViewHolder<InputConfig>(itemView) {
    var consumer: ((InputConfig) -> Unit)? = null
    var copyConsumer: ((String) -> Unit)? = null
    var warningConsumer: ((String) -> Unit)? = null
    /**
     * Watcher from the previous bind, kept so it can be detached from the reused EditText before
     * new text is set. Otherwise setText would write this entity's value into the previously bound
     * entity.
     */
    private var textWatcher: TextWatcher? = null
    /**
     * Views are looked up again on every bind, so all visibility, enabled and background states
     * are reset here for recycled rows.
     */
    override fun bindData(entity: InputConfig, position: Int) {
        // Any exception during binding goes to MISACommon.handleException, and the row keeps
        // whatever was bound before the failure.
        try {
            with(itemView) {
                val tvTitle = findViewById<AppCompatTextView>(R.id.tvTitle)
                val tvContent = findViewById<AppCompatTextView>(R.id.tvContent)
                val tvDescription = findViewById<AppCompatTextView>(R.id.tvDescription)
                val ivWarning = findViewById<AppCompatImageView>(R.id.ivWarning)
                val rlContent = findViewById<RelativeLayout>(R.id.rlContent)
                val edtContent = findViewById<CurrencyEditText>(R.id.edtContent)

                // Both long-press listeners return false, so the long click is reported as not
                // consumed after the text is handed to copyConsumer.
                tvTitle.setOnLongClickListener {
                    copyConsumer?.invoke(tvTitle.text.toString())
                    return@setOnLongClickListener false
                }
                tvContent.setOnLongClickListener {
                    copyConsumer?.invoke(tvContent.text.toString())
                    return@setOnLongClickListener false
                }
                if (isScreenDetail) {
                    // On the detail screen the required marker appears only when isRequired passes
                    // isBoolean and the field is still editable. A null isAllowChange counts as
                    // editable, and only an explicit false hides the marker.
                    if (entity.isRequired != null && entity.isRequired!!.isBoolean() && entity.isAllowChange != false) {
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

                } else {
                    // Outside the detail screen editability does not matter, so every field for
                    // which isRequired passes isBoolean gets the marker.
                    if (entity.isRequired != null && entity.isRequired!!.isBoolean()) {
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

                }
                // The guide icon is shown only when guide text exists, and on the detail screen
                // only when the field is not explicitly locked. A tap passes the raw guide string
                // to warningConsumer.
                ivWarning.apply {
                    if (isScreenDetail) {
                        visibility =
                            if (!entity.guide.isNullOrEmpty() && entity.isAllowChange != false) View.VISIBLE else View.GONE
                    } else
                        visibility =
                            if (!entity.guide.isNullOrEmpty()) View.VISIBLE else View.GONE
                    onClick {
                        warningConsumer?.invoke(entity.guide.toString())
                    }
                }

                // The description stays hidden but still receives the guide rendered from HTML and
                // trimmed.
                tvDescription.gone()
                tvDescription.text = (HtmlCompat.fromHtml(
                    entity.guide.toString(),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )).trim()
                rlContent.visible()
                if (isScreenDetail) {
                    // A null isAllowChange enables editing, and only an explicit false disables
                    // it.
                    edtContent.isEnabled = entity.isAllowChange ?: true
                    rlContent.setBackgroundResource(
                        if (entity.isAllowChange == false) R.drawable.border_white_8dp else R.drawable.style_edittext_border
                    )
                    // A disabled detail field hides the whole input box, and tvContent shows the
                    // value instead.
                    if (!edtContent.isEnabled) {
                        edtContent.setPadding(
                            resources.getDimensionPixelOffset(R.dimen._4sdp),
                            0,
                            resources.getDimensionPixelOffset(R.dimen._4sdp),
                            0
                        )
                        rlContent.gone()
                    }
                } else {
                    // Outside the detail screen the field starts focusable. Table rows then block
                    // editing by dropping focusability rather than disabling the view, and swap
                    // both backgrounds to the disabled-cell drawable.
                    edtContent.isFocusable = true
                    if (isTable){
                        edtContent.isFocusable = (entity.isAllowChange != false)
                        rlContent.setBackgroundResource(
                            if (entity.isAllowChange != false) R.drawable.style_edittext_border else R.drawable.bg_process_disable_cell
                        )
                        edtContent.setBackgroundResource(
                            if (entity.isAllowChange != false) R.drawable.style_edittext_border else R.drawable.bg_process_disable_cell
                        )
                    }else{
                        edtContent.isEnabled = true
                        rlContent.setBackgroundResource(R.drawable.style_edittext_border)
                        edtContent.setBackgroundResource(R.drawable.style_edittext_border)
                    }
                }
                edtContent.ellipsize = TextUtils.TruncateAt.END
                edtContent.setSingleLine()
                // Detaching before setText keeps the programmatic fill from being written back
                // through the old watcher.
                textWatcher?.let { edtContent.removeTextChangedListener(it) }
                val value = entity.inputValue?.valueInput
                Log.e("percent", "${value}")
                // The edit text shows a comma decimal, so "12.5" appears as "12,5". The "- -"
                // placeholder is used only on the detail screen when isAllowChange is explicitly
                // false.
                edtContent.setText(
                    when (value) {
                        is JsonNull -> {
                            if (isScreenDetail && entity.isAllowChange == false)
                                "- -"
                            else ""
                        }
                        null -> {
                            if (isScreenDetail && entity.isAllowChange == false)
                                "- -"
                            else ""
                        }
                        is JsonPrimitive -> {
                            value.asString.replace(".", ",")
                        }
                        else -> {
                            if (value.toString().isEmpty() && isScreenDetail && entity.isAllowChange == false)
                                "- -"
                            else
                                value.toString().replace(".", ",")
                        }
                    }
                )
                // The label rounds to two decimals and appends "%", for example "1234.567" becomes
                // "1,234.57%" in an English locale. Here the placeholder test is != true, so a
                // null isAllowChange also shows "- -", unlike the edit text above.
                tvContent.text = when (value) {
                    is JsonNull -> {
                        if (isScreenDetail && entity.isAllowChange != true)
                            "- -"
                        else ""
                    }
                    null -> {
                        if (isScreenDetail && entity.isAllowChange != true)
                            "- -"
                        else ""
                    }
                    is JsonPrimitive -> {
                        DecimalFormat("#,###.##").format(
                            value.asString.toDouble()
                        ).toString() + "%"
                    }
                    else -> {
                        if (value.toString().isEmpty())
                            (if (isScreenDetail && entity.isAllowChange != true) "- -" else "")
                        else
                            DecimalFormat("#,###.##").format(value.toString().toDouble())
                                .toString() + "%"
                    }
                }
                // The label is visible only for a disabled field that is explicitly locked. The
                // edit text is hidden whenever it is disabled.
                tvContent.visibility = if (!edtContent.isEnabled && entity.isAllowChange == false) View.VISIBLE else View.GONE
                edtContent.visibility = if (!edtContent.isEnabled) View.GONE else View.VISIBLE
                // Text is normalised before storing: newlines become "<br>", dots are dropped as
                // group separators and commas become decimal dots, so "1.234,5" is stored as
                // "1234.5". An InputValue is created the first time text changes on an entity that
                // had none.
                textWatcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        if (entity.inputValue == null)
                            entity.inputValue = InputValue()
                        entity.inputValue?.valueInput = s.toString()
                            .replace("\n", "<br>")
                            .replace(".", "")
                            .replace(",", ".")
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                }
                // The watcher is attached last, so only edits made after binding reach the entity.
                edtContent.addTextChangedListener(textWatcher)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
