/*
 * Binds one InputConfig form field to a row: a title with an optional required marker, a guide
 * icon, and one visible value widget chosen from edtContent for text, edtCurrency for Number and
 * Decimal, tvContent for read-only text, or webView for multi-line HTML. Holders are recycled, so
 * bindData resets every size, padding, background and visibility on each call, then overrides them
 * by data type, by the isScreenDetail and isTable flags and by entity.isAllowChange. Edits flow
 * back into entity.inputValue when a field loses focus, and consumer is then called with the
 * entity. Tapping tvEditText calls editConsumer and sets isEdit, which later binds of multi-line
 * rows read.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.text.HtmlCompat
import com.chinalwb.are.android.inner.Html
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.getHtmlData
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.toHtml
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import kotlinx.android.synthetic.main.item_process_edit_text.view.*
import java.text.DecimalFormat

class ProcessItemEditTextHolder(
    itemView: View,
    val isScreenDetail: Boolean,
    val listData: ArrayList<InputConfig>,
    val isTable: Boolean
) : BaseViewHolder<InputConfig>(itemView) {
    /**
     * Called with the same entity after a blur of edtContent (non-numeric types) or edtCurrency
     * (Number and Decimal), once entity.inputValue.valueInput has been rewritten from the widget
     * text.
     */
    var consumer: ((InputConfig) -> Unit)? = null
    /**
     * Receives entity.guide as a string when the guide icon is tapped.
     */
    var warningConsumer: ((String) -> Unit)? = null
    /**
     * Receives the entity when tvEditText is tapped, just before isEdit is set.
     */
    var editConsumer: ((InputConfig) -> Unit)? = null
    /**
     * Receives the visible text of tvTitle or tvContent on a long press.
     */
    var copyConsumer: ((String) -> Unit)? = null
    /**
     * Set to true by a tvEditText tap and never reset in this class, so every later bind of a
     * multi-line row with a value on this holder copies ValueLocal back into valueInput.
     */
    var isEdit = false
    /**
     * Keeps the watcher added by the last bind so the next bind can remove it; otherwise a
     * recycled holder would pile up watchers that still mark entities from earlier bindings.
     */
    private var contentWatcher: TextWatcher? = null

    /**
     * The whole body sits in one try block, so an exception is passed to
     * MISACommon.handleException and leaves the row partly bound.
     */
    override fun bindData(entity: InputConfig, position: Int) {
        try {
            // Removed before any setText below, so filling the field for the new entity cannot
            // fire the old watcher and set isEditMultiline on the wrong item.
            contentWatcher?.let { itemView.edtContent.removeTextChangedListener(it) }
            // A var because Number and Decimal values are rewritten below from a Double or String
            // into display text.
            var text: Any? = entity.inputValue?.valueInput
            // Fallback text shown in tvContent when there is no value
            var htmlData = "- -"
            if (entity.dataType == EDataTypeProcess.MultipleLine.value && entity.inputValue?.valueInput != null) {
                if (entity.inputValue?.ValueLocal == null) entity.inputValue?.ValueLocal = text
            }
            // Returning false leaves the long press unconsumed, so other handling of the event can
            // still run after the copy callback.
            itemView.tvTitle.setOnLongClickListener {
                copyConsumer?.invoke(itemView.tvTitle.text.toString())
                return@setOnLongClickListener false
            }
            itemView.tvContent.setOnLongClickListener {
                copyConsumer?.invoke(itemView.tvContent.text.toString())
                return@setOnLongClickListener false
            }
            // In detail mode the required marker appears only if the field is also changeable; a
            // null isAllowChange counts as changeable because the test is != false.
            if (isScreenDetail) {
                if (entity.isRequired?.isBoolean() == true && entity.isAllowChange != false) {
                    itemView.tvTitle.text = HtmlCompat.fromHtml(
                        itemView.context.getString(
                            R.string.require_title_process,
                            entity.inputName
                        ), HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                } else {
                    itemView.tvTitle.text = entity.inputName
                }
            } else {
                // In add mode the marker depends on isRequired alone.
                if (entity.isRequired?.isBoolean() == true) {
                    itemView.tvTitle.text = HtmlCompat.fromHtml(
                        itemView.context.getString(
                            R.string.require_title_process,
                            entity.inputName
                        ), HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                } else {
                    itemView.tvTitle.text = entity.inputName
                }
            }
            // The guide icon follows the same rule as the required marker: it needs a non-empty
            // guide and, in detail mode, a field that is not explicitly locked.
            val hasDescription = !entity.guide.isNullOrEmpty()
            if (isScreenDetail) {
                itemView.ivWarning.visibility =
                    if (hasDescription && entity.isAllowChange != false) View.VISIBLE else View.GONE
            } else {
                itemView.ivWarning.visibility = if (hasDescription) View.VISIBLE else View.GONE
            }
            itemView.ivWarning.onClick {
                warningConsumer?.invoke(entity.guide.toString())
            }
            // tvDescription is always hidden, though its text is still filled with the guide
            // rendered from HTML and trimmed.
            itemView.tvDescription.gone()
            itemView.tvDescription.text =
                HtmlCompat.fromHtml(
                    entity.guide.toString(),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                ).trim()
            // Height is reset on every bind because the params object survives recycling: a fixed
            // _45sdp for single-line types, and wrap-content with a _68sdp minimum for
            // MultipleLine.
            val params = itemView.edtContent.layoutParams as LinearLayout.LayoutParams
            params.height = itemView.resources.getDimensionPixelOffset(R.dimen._45sdp)
            if (entity.dataType != EDataTypeProcess.MultipleLine.value) {
                itemView.frmWebView.minimumHeight = 0
                itemView.edtContent.minimumHeight = 0
            } else {
                itemView.edtContent.minimumHeight =
                    itemView.resources.getDimensionPixelOffset(R.dimen._68sdp)
                // The web frame keeps a _68sdp minimum only for a non-empty multi-line value
                // outside a table, since only that case shows the webView.
                if (entity.inputValue?.valueInput != null) {
                    if (entity.inputValue?.valueInput != "" && !isTable) {
                        itemView.frmWebView.minimumHeight =
                            itemView.resources.getDimensionPixelOffset(R.dimen._68sdp)
                    } else {
                        itemView.frmWebView.minimumHeight = 0
                    }
                } else {
                    itemView.frmWebView.minimumHeight = 0
                }
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // Defaults for every bind; the type-specific steps below hide or show these widgets
            // again.
            itemView.edtContent.visible()
            itemView.edtCurrency.gone()
            itemView.edtContent.layoutParams = params
            itemView.tvEditText.setPadding(
                itemView.resources.getDimensionPixelOffset(R.dimen._16sdp),
                0,
                itemView.resources.getDimensionPixelOffset(R.dimen._16sdp),
                0
            )
            // The edit button shows for multi-line rows outside tables when either the field is
            // changeable with a non-empty value, or the screen is in add mode with any non-null
            // value; for example, add mode with valueInput "" still shows it through the second
            // clause.
            itemView.tvEditText.visibility =
                if (((entity.dataType == EDataTypeProcess.MultipleLine.value && entity.isAllowChange != false && entity.inputValue?.valueInput != null && entity.inputValue?.valueInput.toString().isNotEmpty() && !isTable)) || (entity.dataType == EDataTypeProcess.MultipleLine.value && !isScreenDetail && entity.inputValue?.valueInput != null && !isTable)) View.VISIBLE else View.GONE
            if (isScreenDetail) {
                // A null isAllowChange enables the field; only an explicit false disables it.
                itemView.edtContent.isEnabled = entity.isAllowChange ?: true
                itemView.edtContent.setBackgroundResource(
                    if (entity.isAllowChange != false) R.drawable.style_edittext_border else R.drawable.border_white_8dp
                )
                // A multi-line row with a value hides the editor here because the webView shows
                // the value further down.
                if (entity.dataType == EDataTypeProcess.MultipleLine.value && !isTable) {
                    if (entity.inputValue?.valueInput != null) {
                        itemView.edtContent.gone()
                    } else {
                        itemView.edtContent.visible()
                    }
                }
                // Disabled fields get a narrower 4sdp horizontal padding than the default.
                if (!itemView.edtContent.isEnabled) {
                    itemView.edtContent.setPadding(
                        itemView.resources.getDimensionPixelOffset(R.dimen._4sdp),
                        0,
                        itemView.resources.getDimensionPixelOffset(R.dimen._4sdp),
                        0
                    )
                }
            } else {
                itemView.edtContent.isEnabled = true
                itemView.edtCurrency.isEnabled = true
                if (isTable) {
                    itemView.edtContent.isFocusable = entity.isAllowChange != false
                    itemView.edtCurrency.isFocusable = entity.isAllowChange != false
                    itemView.edtContent.setBackgroundResource(
                        if (entity.isAllowChange != false) R.drawable.style_edittext_border else R.drawable.bg_process_disable_cell
                    )
                    itemView.edtCurrency.setBackgroundResource(
                        if (entity.isAllowChange != false) R.drawable.style_edittext_border else R.drawable.bg_process_disable_cell
                    )
                } else {
                    itemView.edtContent.setBackgroundResource(R.drawable.style_edittext_border)
                    itemView.edtCurrency.setBackgroundResource(R.drawable.style_edittext_border)
                }
            }
            // The click is registered on every bind, so it always refers to the entity bound last.
            itemView.tvEditText.onClick {
                editConsumer?.invoke(entity)
                isEdit = true
            }
            // Number and Decimal both give edtContent a signed decimal keyboard, but they differ
            // for edtCurrency, the widget actually shown for them.
            if (entity.dataType == EDataTypeProcess.Number.value) {
                itemView.edtContent.inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
                itemView.edtCurrency.inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            } else if (entity.dataType == EDataTypeProcess.Decimal.value) {
                itemView.edtContent.inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
                itemView.edtCurrency.inputType =
                    InputType.TYPE_CLASS_PHONE or InputType.TYPE_NUMBER_FLAG_SIGNED
            } else {
                itemView.edtContent.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
                itemView.edtCurrency.inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            // Single-line with an end ellipsis is the default; the multi-line branch below turns
            // single-line off again.
            itemView.edtContent.ellipsize = TextUtils.TruncateAt.END
            itemView.edtContent.setSingleLine()
            if (entity.dataType == EDataTypeProcess.MultipleLine.value) {
                itemView.edtContent.setSingleLine(false)
                // A JsonPrimitive is unwrapped with asString and JsonNull counts as no value. The
                // "- -" placeholder appears only in detail mode when isAllowChange is not true, so
                // here null counts as locked, unlike the != false checks above. The placeholder is
                // not passed through toHtml, which binds only to the else operand.
                itemView.edtContent.setText(
                    if (text != null && text !is JsonNull) {
                        if (text is JsonPrimitive) {
                            text.asString.toHtml()
                        } else {
                            if (text.toString().isEmpty() && isScreenDetail && entity.isAllowChange != true) "- -" else text.toString()
                                .toHtml()
                        }
                    } else {
                        if (isScreenDetail && entity.isAllowChange != true) "- -" else ""
                    }
                )
                // tvContent gets the same value so it can stand in when the field is shown
                // read-only.
                itemView.tvContent.text =
                    if (text != null && text !is JsonNull) {
                        if (text is JsonPrimitive) {
                            text.asString.toHtml()
                        } else {
                            if (text.toString().isEmpty() && isScreenDetail && entity.isAllowChange != true) "- -" else text.toString()
                                .toHtml()
                        }
                    } else {
                        if (isScreenDetail && entity.isAllowChange != true) "- -" else ""
                    }
            } else {
                // Number and Decimal take edtCurrency; every other non-multi-line type uses
                // edtContent and tvContent.
                val isSingle = listOf(
                    EDataTypeProcess.Number.value,
                    EDataTypeProcess.Decimal.value
                ).contains(entity.dataType)
                if (isSingle) {
                    itemView.edtCurrency.visible()
                    itemView.edtContent.gone()
                    if (entity.inputValue?.valueInput != null) {
                        if (entity.inputValue?.valueInput.toString().isNotEmpty()) {
                            // A Double from parsed data becomes display text. For Number it is
                            // truncated, so 12.7 gives "12"; for Decimal it keeps its toString, so
                            // 12.5 gives "12.5". A value that is neither Double nor String keeps
                            // its own toString.
                            if (entity.inputValue?.valueInput is Double) {
                                text = if (entity.dataType == EDataTypeProcess.Number.value) {
                                    (entity.inputValue?.valueInput as Double).toInt().toString()
                                } else {
                                    (entity.inputValue?.valueInput as Double).toString()
                                }
                            }
                            if (entity.inputValue?.valueInput is String) {
                                text = entity.inputValue?.valueInput as String
                            }
                            // The point is swapped for a comma in the editor: "12.5" shows as
                            // "12,5".
                            itemView.edtCurrency.setText(
                                text.toString()
                                    .replace(".", ",")
                            )
                        } else {
                            itemView.edtCurrency.setText("")
                        }
                    } else {
                        itemView.edtCurrency.setText("")
                    }
                    itemView.edtContent.setText("")
                    // True only for a non-null value whose text is neither "null" nor empty or
                    // blank by the isNullOrEmptyOrBlankValue check.
                    val value =
                        if (text.toString() != "null" && text != null) !text.toString()
                            .isNullOrEmptyOrBlankValue() else false
                    // The read-only text is parsed back with the comma turned into a point and a
                    // trailing ".0" dropped, then formatted with "#,###.##" in the default locale:
                    // "1234,5" becomes 1234.5, shown as "1,234.5" under English symbols. With no
                    // value the "- -" fallback is used.
                    itemView.tvContent.text = if (value || !isScreenDetail || (entity.isAllowChange == true)) {
                        if (value) DecimalFormat("#,###.##").format(
                            text.toString().replace(",", ".").removeSuffix(".0").toDouble()
                        ).toString() else htmlData
                    } else {
                        htmlData
                    }
                } else {
                    // htmlData keeps "- -" only for a missing or empty value in read-only detail
                    // mode; otherwise it takes the primitive's string, the value's text, or "" for
                    // a missing value.
                    if (text != null && text !is JsonNull) {
                        if (text is JsonPrimitive) {
                            htmlData = text.asString
                        } else if (!(text.toString()
                                .isEmpty() && isScreenDetail && entity.isAllowChange != true)
                        ) {
                            htmlData = text.toString()
                        }
                    } else if (!(isScreenDetail && entity.isAllowChange != true)) {
                        htmlData = ""
                    }
                    // Falls back to listData when there is no valueInput and strips square
                    // brackets, so a list printed as "[a, b]" edits as "a, b".
                    itemView.edtContent.setText(
                        (entity.inputValue?.valueInput ?: (entity.inputValue?.listData)
                        ?: "").toString()
                            .replace("[", "").replace("]", "").toHtml()
                    )
                    // Rendered with the Html class imported from com.chinalwb.are.android.inner,
                    // not with HtmlCompat.
                    itemView.tvContent.text =
                        Html.fromHtml(
                            htmlData,
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                }
            }
            // The read-only text shows only when edtContent is disabled, which happens only in
            // detail mode, and isAllowChange is explicitly false, unless this is a multi-line row
            // with a value, which the webView handles.
            itemView.tvContent.visibility =
                if ((!itemView.edtContent.isEnabled && entity.isAllowChange == false) && !((entity.dataType == EDataTypeProcess.MultipleLine.value) && entity.inputValue?.valueInput != null)) View.VISIBLE else View.GONE
            // For numeric types edtCurrency hides only in read-only detail mode, where tvContent
            // shows the formatted number instead.
            if (listOf(
                    EDataTypeProcess.Number.value,
                    EDataTypeProcess.Decimal.value
                ).contains(entity.dataType)
            ) {
                itemView.edtCurrency.visibility =
                    if (isScreenDetail && entity.isAllowChange == false) View.GONE else View.VISIBLE
                itemView.edtContent.gone()
            } else {
                itemView.edtContent.visibility =
                    if (itemView.edtContent.isEnabled) View.VISIBLE else View.GONE
                itemView.edtCurrency.gone()
            }
            if (entity.dataType == EDataTypeProcess.MultipleLine.value) {
                if (isScreenDetail && entity.isAllowChange != true) itemView.tvContent.visible()
            }
            // The webView is reset to hidden, with zero margins and no frame background, so a
            // recycled row does not keep the last multi-line styling.
            itemView.webView.gone()
            val layoutParam = itemView.webView.layoutParams as FrameLayout.LayoutParams
            layoutParam.setMargins(0, 0, 0, 0)
            itemView.frmWebView.setBackgroundResource(0)
            if (entity.dataType == EDataTypeProcess.MultipleLine.value) {
                // A null valueInput gives the text "null" here, so this test skips missing values
                // as well as empty ones; only non-table rows use the webView.
                if (entity.inputValue?.valueInput.toString() != "null" && entity.inputValue?.valueInput?.toString()?.isNotEmpty() == true && !isTable) {
                    itemView.tvContent.gone()
                    itemView.webView.visible()
                    itemView.edtContent.gone()
                    itemView.edtCurrency.gone()
                    // Editable fields, or any field in add mode, get a bordered frame with 5sdp
                    // margins around the webView.
                    if ((entity.isAllowChange != false || !isScreenDetail)) {
                        layoutParam.setMargins(
                            itemView.resources.getDimensionPixelOffset(R.dimen._5sdp),
                            itemView.resources.getDimensionPixelOffset(R.dimen._5sdp),
                            itemView.resources.getDimensionPixelOffset(R.dimen._5sdp),
                            itemView.resources.getDimensionPixelOffset(R.dimen._5sdp)
                        )
                        itemView.frmWebView.setBackgroundResource(R.drawable.style_edittext_border)
                    }
                    // Once the watcher has flagged a user edit, the current value is shown;
                    // otherwise the first-seen ValueLocal is shown, with "<br>" rewritten as
                    // "</br>".
                    if (entity.inputValue?.isEditMultiline == true) {
                        itemView.webView.loadDataWithBaseURL(
                            null,
                            text.toString().getHtmlData(),
                            "text/html",
                            "UTF-8",
                            null
                        )
                    } else {
                        itemView.webView.loadDataWithBaseURL(
                            null,
                            if (entity.inputValue?.ValueLocal != null)
                                entity.inputValue?.ValueLocal.toString().replace("<br>", "</br>").getHtmlData()
                            else text.toString().getHtmlData(), "text/html", "UTF-8", null
                        )
                    }
                    // The hidden editor and text view still get the current value, so they match
                    // the webView if a later bind shows them.
                    itemView.edtContent.setText(HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT))
                    itemView.tvContent.text =
                        HtmlCompat.fromHtml(
                            entity.inputValue?.valueInput.toString(),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    // After an edit tap on this holder, valueInput is put back to ValueLocal on
                    // each such bind.
                    if (isEdit) {
                        entity.inputValue?.valueInput = entity.inputValue?.ValueLocal
                    }
                }
            }
            // Applied after the branch so the reset margins or the 5sdp margins take effect.
            itemView.webView.layoutParams = layoutParam
            // Only afterTextChanged acts; the other two callbacks are empty.
            val watcher = object : TextWatcher {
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

                // For non-numeric types any text change marks the value as edited, creating an
                // InputValue if needed. It is registered after all setText calls above, so text
                // filled in during the bind does not trigger it.
                override fun afterTextChanged(s: Editable?) {
                    if (!listOf(
                            EDataTypeProcess.Number.value,
                            EDataTypeProcess.Decimal.value
                        ).contains(entity.dataType)
                    ) {
                        if (entity.inputValue == null) entity.inputValue = InputValue()
                        entity.inputValue?.isEditMultiline = true
                    }

                }

            }
            contentWatcher = watcher
            itemView.edtContent.addTextChangedListener(watcher)
            // On blur, non-numeric text is written back with newlines turned into "<br>", so a
            // typed "a\nb" is stored as "a<br>b".
            itemView.edtContent.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    if (!listOf(
                            EDataTypeProcess.Number.value,
                            EDataTypeProcess.Decimal.value
                        ).contains(entity.dataType)
                    ) {
                        if (entity.inputValue == null) entity.inputValue = InputValue()
                        entity.inputValue?.valueInput = itemView.edtContent.text.toString().replace(
                            "\n", "<br>"
                        ).replace(
                            "\n", "</br>"
                        )
                        // The edit button is then recomputed more strictly than at bind: it needs
                        // detail mode, a multi-line type, isAllowChange exactly true and a
                        // non-empty value.
                        consumer?.invoke(entity)
                        itemView.tvEditText.visibility =
                            if (isScreenDetail && entity.dataType == EDataTypeProcess.MultipleLine.value && entity.isAllowChange == true && entity.inputValue?.valueInput != null && entity.inputValue?.valueInput.toString().isNotEmpty()) View.VISIBLE else View.GONE
                    }
                }
            }
            itemView.edtCurrency.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    if (listOf(
                            EDataTypeProcess.Number.value,
                            EDataTypeProcess.Decimal.value
                        ).contains(entity.dataType)
                    ) {
                        if (entity.inputValue == null) entity.inputValue = InputValue()
                        entity.inputValue?.valueInput =
                            itemView.edtCurrency.text.toString().replace(".", "")
                        consumer?.invoke(entity)
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions from any binding step end up here instead of crashing the list.
            MISACommon.handleException(e)
        }

    }
}
