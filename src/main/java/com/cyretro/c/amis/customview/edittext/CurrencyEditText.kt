/*
 * An EditText for decimal numbers that reformats its own text after each change. The watcher
 * strips commas, parses the rest as a BigDecimal, formats it with US grouping and at most two
 * decimals, and writes it back with the cursor at the end. getCleanValue returns the text without
 * its commas.
 */
package com.cyretro.c.amis.customview.edittext

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * A number field that groups the digits of what is typed by thousands (1,234,567.5).
 */
class CurrencyEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {
    /**
     * US symbols fix ',' for grouping and '.' for decimals whatever the device locale, matching
     * the comma stripping. "#,###.##" keeps up to two decimals, so 1234.567 shows as "1,234.57".
     */
    private val format = DecimalFormat("#,###.##", DecimalFormatSymbols(Locale.US))

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val raw = s?.toString()?.replace(",", "") ?: return
                // Formatting would drop a trailing "." or a trailing zero after the point ("12."
                // would become "12" and "1.50" would become "1.5"). The text is left alone in
                // those states so the user can keep typing.
                if (raw.isEmpty() || raw.endsWith(".") || raw.contains(Regex("\\.\\d*0$"))) return
                // Text that does not parse, such as "1.2.3", stays as typed.
                val formatted = raw.toBigDecimalOrNull()?.let { format.format(it) } ?: return
                if (formatted != s.toString()) {
                    // The watcher is detached while setting, or setText would call
                    // afterTextChanged again from inside itself.
                    removeTextChangedListener(this)
                    setText(formatted)
                    // Grouping shifts character positions, so the cursor is put at the end.
                    setSelection(formatted.length)
                    addTextChangedListener(this)
                }
            }
        })
    }

    /** The typed value without its separators. */
    fun getCleanValue(): String = text?.toString()?.replace(",", "") ?: ""
}
