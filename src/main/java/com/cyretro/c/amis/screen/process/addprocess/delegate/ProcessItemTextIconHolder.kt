/*
 * Binds one process-form field whose value is a date, date-time or month-year into a row that
 * shows a title, an optional guide icon and a date text. bindData reads the InputConfig and picks
 * the title, background, padding, hint and icon from isScreenDetail, isTable and the three-state
 * isAllowChange flag. It then formats the stored value into tvDate, copies that text into
 * tvContent, and shows exactly one of tvContent and lnContent. Clicks, long clicks and guide-icon
 * taps go out through three nullable callbacks that the owner sets, and the date branches may
 * rewrite entity.inputValue.valueInput in place.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.graphics.Color
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toDate
import com.cyretro.c.amis.extensions.visible
import android.view.View

/**
 * isScreenDetail selects the detail-screen rules, and isTable selects the table-cell rules when
 * not in detail mode; listData is held but not read in this class.
 */
class ProcessItemTextIconHolder(
    itemView: View,
    val isScreenDetail: Boolean,
    val listData: ArrayList<InputConfig>,
    val isTable: Boolean
) : BaseViewHolder<InputConfig>(itemView) {

    /**
     * Receives the bound entity when the row is clicked, except for Document data types; while
     * null, a click does nothing.
     */
    var consumer: ((InputConfig) -> Unit)? = null
    /**
     * Receives the text shown in the title or the content at the moment either is long-pressed.
     */
    var copyConsumer: ((data: String) -> Unit)? = null

    /**
     * Receives entity.guide converted with toString when the warning icon is tapped.
     */
    var warningConsumer: ((String) -> Unit)? = null

    /**
     * Each property this method touches is set on every call, not only when it changes, so a view
     * bound earlier to another entity does not keep its enabled state, colour, padding, hint or
     * visibility.
     */
    override fun bindData(entity: InputConfig, position: Int) {
        try {
            // Returning false leaves the long click unconsumed, so the copy callback runs and the
            // event still continues through normal handling.
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setOnLongClickListener {
                copyConsumer?.invoke(itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text.toString())
                false
            }
            // Reset to enabled on every bind; only the table branch below can disable the row
            // again.
            itemView.isEnabled = true
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).setOnLongClickListener {
                copyConsumer?.invoke(itemView.findViewById<AppCompatTextView>(R.id.tvContent).text.toString())
                false
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(Color.parseColor("#1f2223"))
            itemView.findViewById<RelativeLayout>(R.id.lnContent).visible()

            // In detail mode the required marker is dropped for locked fields: isAllowChange false
            // removes it, while null or true keeps it. Outside detail mode only isRequired
            // decides.
            if (isScreenDetail) {
                // A null isRequired takes the plain-title branch. Example: isRequired true with
                // isAllowChange null shows the marked title; with isAllowChange false it shows
                // plain inputName.
                if (entity.isRequired?.isBoolean() == true && entity.isAllowChange != false) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = HtmlCompat.fromHtml(
                        itemView.context.getString(R.string.require_title_process, entity.inputName),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
                }
            } else {
                if (entity.isRequired?.isBoolean() == true) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = HtmlCompat.fromHtml(
                        itemView.context.getString(R.string.require_title_process, entity.inputName),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
                }
            }

            // The description view is hidden on every bind even though its text is set below; the
            // guide reaches the user only through the warning icon callback.
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).gone()
            // The listener captures this bind's entity and is replaced on each rebind, so a tap
            // reports the guide of the item currently shown.
            itemView.findViewById<AppCompatImageView>(R.id.ivWarning).onClick {
                warningConsumer?.invoke(entity.guide.toString())
            }

            // The icon shows only when guide has content. In detail mode it is also hidden when
            // isAllowChange is exactly false, and null counts as allowed.
            if (isScreenDetail) {
                itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility = if (entity.guide.isNullOrEmpty().not()
                    && entity.isAllowChange != false
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility = if (entity.guide.isNullOrEmpty().not()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            // trim removes leading and trailing whitespace left by the HTML conversion, such as
            // trailing line breaks from block tags.
            val descriptionContent = HtmlCompat.fromHtml(
                entity.guide.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT
            )
            val trimmedDescriptionContent = descriptionContent.trim()
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).text = trimmedDescriptionContent

            // Default horizontal padding is _16sdp on both sides. It must be set before the detail
            // branch below, which narrows it to _4sdp for fields that are not editable.
            itemView.findViewById<AppCompatTextView>(R.id.tvDate).setPadding(
                itemView.resources.getDimensionPixelOffset(R.dimen._16sdp), 0,
                itemView.resources.getDimensionPixelOffset(R.dimen._16sdp), 0
            )

            // In detail mode, isAllowChange false gets the plain white border, and true or null
            // gets the edit-text border.
            if (isScreenDetail) {
                itemView.findViewById<RelativeLayout>(R.id.lnContent).setBackgroundResource(
                    if (entity.isAllowChange == false) R.drawable.border_white_8dp else R.drawable.style_edittext_border
                )
                // Here null counts as not editable, the reverse of the check above. So
                // isAllowChange null keeps the edit-text background but still gets the narrower
                // _4sdp padding.
                if (entity.isAllowChange != true) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvDate).setPadding(
                        itemView.resources.getDimensionPixelOffset(R.dimen._4sdp), 0,
                        itemView.resources.getDimensionPixelOffset(R.dimen._4sdp), 0
                    )
                }
            } else {
                // In a table cell, a field with isAllowChange false disables the whole row and
                // uses the disabled-cell background. A disabled view does not deliver touch
                // clicks, so consumer is not reached for it.
                if (isTable) {
                    itemView.isEnabled = entity.isAllowChange != false
                    itemView.findViewById<RelativeLayout>(R.id.lnContent).setBackgroundResource(
                        if (entity.isAllowChange == false) R.drawable.bg_process_disable_cell else R.drawable.style_edittext_border
                    )
                } else {
                    // Outside detail and table modes, the row itself gets a selector background
                    // and the content box always uses the editable border.
                    itemView.setBackgroundResource(R.drawable.bg_white_gray_selector)
                    itemView.findViewById<RelativeLayout>(R.id.lnContent).setBackgroundResource(R.drawable.style_edittext_border)
                }
            }

            // The hint shows the expected pattern and appears only while tvDate is empty. Other
            // data types clear it so a reused view does not keep an old one.
            when (entity.dataType) {
                EDataTypeProcess.Date.value -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tvDate).hint = "DD/MM/YYYY"
                }

                EDataTypeProcess.DateTime.value -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tvDate).hint = "DD/MM/YYYY HH:mm"
                }

                EDataTypeProcess.MonthYear.value -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tvDate).hint = "MM/YYYY"
                }

                else -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tvDate).hint = ""
                }
            }

            // The three date-type branches run the same steps: set the calendar icon, decide its
            // visibility, then turn inputValue.valueInput into display text. Any other type shows
            // no icon, only the placeholder or empty text.
            when (entity.dataType) {
                EDataTypeProcess.Date.value
                -> {
                    itemView.findViewById<AppCompatImageView>(R.id.ivDate).setImageResource(R.drawable.ic_process_date)
                    // In detail mode the icon disappears only for isAllowChange false; outside
                    // detail mode it is always shown.
                    if (isScreenDetail) {
                        itemView.findViewById<AppCompatImageView>(R.id.ivDate).visibility =
                            if (entity.isAllowChange == false) View.GONE else View.VISIBLE
                    } else {
                        itemView.findViewById<AppCompatImageView>(R.id.ivDate).visible()
                    }

                    // Empty values are handled in order: a missing valueInput, then a JsonNull,
                    // then a string that isNullOrEmptyOrBlankValue rejects. Each shows the
                    // placeholder "- -" only in detail mode when isAllowChange is false or null,
                    // and an empty string otherwise.
                    if (entity.inputValue?.valueInput != null) {
                        // JsonNull is a non-null Kotlin object, so it passes the null check above
                        // and needs its own test.
                        if (entity.inputValue?.valueInput is JsonNull) {
                            itemView.findViewById<AppCompatTextView>(R.id.tvDate).text =
                                if (isScreenDetail && entity.isAllowChange != true) "- -" else ""
                        } else if (entity.inputValue?.valueInput?.toString().isNullOrEmptyOrBlankValue()) {
                            itemView.findViewById<AppCompatTextView>(R.id.tvDate).text =
                                if (isScreenDetail && entity.isAllowChange != true) "- -" else ""
                        } else {
                            // A value containing both T and a dash is treated as already in
                            // date-time form and left as is. Any other value is rebuilt: a
                            // JsonPrimitive gives its raw string and anything else its toString.
                            // The fixed time-and-offset suffix is then appended, and every slash
                            // becomes a dash.
                            if (entity.inputValue?.valueInput.toString().contains("T")
                                && entity.inputValue?.valueInput.toString().contains("-")
                            ) {
                                entity.inputValue?.valueInput =
                                    entity.inputValue?.valueInput
                            } else {
                                // Turn a plain date into an ISO date-time string
                                entity.inputValue?.valueInput =
                                    "${entity.inputValue?.valueInput.let { if (it is JsonPrimitive) it.asString else it }}T10:00:00.997+07:00"
                                        .replace("/", "-")
                            }
                            // The rewrite above writes back into entity.inputValue, so the
                            // converted value stays on the InputConfig. A later bind finds both T
                            // and a dash and skips the rewrite. After a rewrite the value is a
                            // plain string rather than a JsonPrimitive, so the toString path below
                            // formats it.
                            entity.inputValue?.valueInput?.let {
                                if (it.toString().isNotEmpty()) {
                                    itemView.findViewById<AppCompatTextView>(R.id.tvDate).text = it.let {
                                        // asString gives a JsonPrimitive's raw text without the
                                        // quotes its JSON toString would add. The inner when
                                        // follows this branch's data type, so the Date branch
                                        // always formats with dd/MM/yyyy.
                                        if (it is JsonPrimitive)
                                            it.asString.toDate(
                                                when (entity.dataType) {
                                                    EDataTypeProcess.DateTime.value -> "dd/MM/yyyy HH:mm"
                                                    EDataTypeProcess.Date.value -> "dd/MM/yyyy"
                                                    EDataTypeProcess.MonthYear.value -> "MM/yyyy"
                                                    else -> "dd/MM/yyyy HH:mm"
                                                }
                                            )
                                        else it.toString().toDate(
                                            when (entity.dataType) {
                                                EDataTypeProcess.DateTime.value -> "dd/MM/yyyy HH:mm"
                                                EDataTypeProcess.Date.value -> "dd/MM/yyyy"
                                                EDataTypeProcess.MonthYear.value -> "MM/yyyy"
                                                else -> "dd/MM/yyyy HH:mm"
                                            }
                                        )
                                    }
                                } else {
                                    // Clears any text left from a previous bind when the value's
                                    // string form is empty.
                                    itemView.findViewById<AppCompatTextView>(R.id.tvDate).text = ""
                                }
                            } ?: run {
                                itemView.findViewById<AppCompatTextView>(R.id.tvDate).text = ""
                            }
                        }
                    } else {
                        // Reached when inputValue or its valueInput is null; the same placeholder
                        // rule as the empty cases applies.
                        itemView.findViewById<AppCompatTextView>(R.id.tvDate).text =
                            if (isScreenDetail && entity.isAllowChange != true) "- -" else ""
                    }
                }

                // Same steps as the Date branch; the inner when picks dd/MM/yyyy HH:mm, so the
                // appended time becomes visible when a plain date was rewritten.
                EDataTypeProcess.DateTime.value -> {
                    itemView.findViewById<AppCompatImageView>(R.id.ivDate).setImageResource(R.drawable.ic_process_date)
                    if (isScreenDetail) {
                        itemView.findViewById<AppCompatImageView>(R.id.ivDate).visibility =
                            if (entity.isAllowChange == false) View.GONE else View.VISIBLE
                    } else {
                        itemView.findViewById<AppCompatImageView>(R.id.ivDate).visible()
                    }

                    if (entity.inputValue?.valueInput != null) {
                        if (entity.inputValue?.valueInput is JsonNull) {
                            itemView.findViewById<AppCompatTextView>(R.id.tvDate).text =
                                if (isScreenDetail && entity.isAllowChange != true) "- -" else ""
                        } else if (entity.inputValue?.valueInput?.toString().isNullOrEmptyOrBlankValue()) {
                            itemView.findViewById<AppCompatTextView>(R.id.tvDate).text =
                                if (isScreenDetail && entity.isAllowChange != true) "- -" else ""
                        } else {
                            if (entity.inputValue?.valueInput.toString().contains("T")
                                && entity.inputValue?.valueInput.toString().contains("-")
                            ) {
                                entity.inputValue?.valueInput =
                                    entity.inputValue?.valueInput
                            } else {
                                // Turn a plain date into an ISO date-time string
                                entity.inputValue?.valueInput =
                                    "${entity.inputValue?.valueInput.let { if (it is JsonPrimitive) it.asString else it }}T10:00:00.997+07:00"
                                        .replace("/", "-")
                            }
                            entity.inputValue?.valueInput?.let {
                                if (it.toString().isNotEmpty()) {
                                    itemView.findViewById<AppCompatTextView>(R.id.tvDate).text = it.let {
                                        if (it is JsonPrimitive)
                                            it.asString.toDate(
                                                when (entity.dataType) {
                                                    EDataTypeProcess.DateTime.value -> "dd/MM/yyyy HH:mm"
                                                    EDataTypeProcess.Date.value -> "dd/MM/yyyy"
                                                    EDataTypeProcess.MonthYear.value -> "MM/yyyy"
                                                    else -> "dd/MM/yyyy HH:mm"
                                                }
                                            )
                                        else it.toString().toDate(
                                            when (entity.dataType) {
                                                EDataTypeProcess.DateTime.value -> "dd/MM/yyyy HH:mm"
                                                EDataTypeProcess.Date.value -> "dd/MM/yyyy"
                                                EDataTypeProcess.MonthYear.value -> "MM/yyyy"
                                                else -> "dd/MM/yyyy HH:mm"
                                            }
                                        )
                                    }
                                } else {
                                    itemView.findViewById<AppCompatTextView>(R.id.tvDate).text = ""
                                }
                            } ?: run {
                                itemView.findViewById<AppCompatTextView>(R.id.tvDate).text = ""
                            }
                        }
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.tvDate).text =
                            if (isScreenDetail && entity.isAllowChange != true) "- -" else ""
                    }
                }

                // Same steps as the Date branch, formatted with MM/yyyy. A value without both T
                // and a dash still gets the full time suffix before formatting.
                EDataTypeProcess.MonthYear.value -> {
                    itemView.findViewById<AppCompatImageView>(R.id.ivDate).setImageResource(R.drawable.ic_process_date)
                    if (isScreenDetail) {
                        itemView.findViewById<AppCompatImageView>(R.id.ivDate).visibility =
                            if (entity.isAllowChange == false) View.GONE else View.VISIBLE
                    } else {
                        itemView.findViewById<AppCompatImageView>(R.id.ivDate).visible()
                    }

                    if (entity.inputValue?.valueInput != null) {
                        if (entity.inputValue?.valueInput is JsonNull) {
                            itemView.findViewById<AppCompatTextView>(R.id.tvDate).text =
                                if (isScreenDetail && entity.isAllowChange != true) "- -" else ""
                        } else if (entity.inputValue?.valueInput?.toString().isNullOrEmptyOrBlankValue()) {
                            itemView.findViewById<AppCompatTextView>(R.id.tvDate).text =
                                if (isScreenDetail && entity.isAllowChange != true) "- -" else ""
                        } else {
                            if (entity.inputValue?.valueInput.toString().contains("T")
                                && entity.inputValue?.valueInput.toString().contains("-")
                            ) {
                                entity.inputValue?.valueInput =
                                    entity.inputValue?.valueInput
                            } else {
                                // Turn a plain date into an ISO date-time string
                                entity.inputValue?.valueInput =
                                    "${entity.inputValue?.valueInput.let { if (it is JsonPrimitive) it.asString else it }}T10:00:00.997+07:00"
                                        .replace("/", "-")
                            }
                            entity.inputValue?.valueInput?.let {
                                if (it.toString().isNotEmpty()) {
                                    itemView.findViewById<AppCompatTextView>(R.id.tvDate).text = it.let {
                                        if (it is JsonPrimitive)
                                            it.asString.toDate(
                                                when (entity.dataType) {
                                                    EDataTypeProcess.DateTime.value -> "dd/MM/yyyy HH:mm"
                                                    EDataTypeProcess.Date.value -> "dd/MM/yyyy"
                                                    EDataTypeProcess.MonthYear.value -> "MM/yyyy"
                                                    else -> "dd/MM/yyyy HH:mm"
                                                }
                                            )
                                        else it.toString().toDate(
                                            when (entity.dataType) {
                                                EDataTypeProcess.DateTime.value -> "dd/MM/yyyy HH:mm"
                                                EDataTypeProcess.Date.value -> "dd/MM/yyyy"
                                                EDataTypeProcess.MonthYear.value -> "MM/yyyy"
                                                else -> "dd/MM/yyyy HH:mm"
                                            }
                                        )
                                    }
                                } else {
                                    itemView.findViewById<AppCompatTextView>(R.id.tvDate).text = ""
                                }
                            } ?: run {
                                itemView.findViewById<AppCompatTextView>(R.id.tvDate).text = ""
                            }
                        }
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.tvDate).text =
                            if (isScreenDetail && entity.isAllowChange != true) "- -" else ""
                    }
                }

                else -> {
                    // Non-date types show only the detail placeholder or empty text. The arrow
                    // icon is set and then hidden, so the image does not keep a calendar icon from
                    // an earlier bind.
                    itemView.findViewById<AppCompatTextView>(R.id.tvDate).text =
                        if (isScreenDetail && entity.isAllowChange != true) "- -" else ""
                    itemView.findViewById<AppCompatImageView>(R.id.ivDate).setImageResource(R.drawable.ic_arrow_right)
                    itemView.findViewById<AppCompatImageView>(R.id.ivDate).gone()
                }
            }
            // tvContent mirrors the final tvDate text, so this must run after the data-type
            // branches have set it.
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).text =
                itemView.findViewById<AppCompatTextView>(R.id.tvDate).text.toString()
            // Example: isScreenDetail true with isAllowChange false or null shows tvContent.
            // isAllowChange true, or any non-detail mode, hides it.
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).visibility =
                if (isScreenDetail && entity.isAllowChange != true) View.VISIBLE else View.GONE

            // lnContent is the complement of tvContent: the editable box shows exactly when the
            // read-only text is hidden. This overrides the visible() call at the start of the
            // method.
            itemView.findViewById<RelativeLayout>(R.id.lnContent).visibility =
                if (itemView.findViewById<AppCompatTextView>(R.id.tvContent).visibility == View.GONE) View.VISIBLE else View.GONE

            // Document fields ignore the click; every other data type passes the entity to
            // consumer.
            itemView.onClick {
                if (entity.dataType != EDataTypeProcess.Document.value) {
                    consumer?.invoke(entity)
                }
            }
        } catch (e: java.lang.Exception) {
            // Any exception while binding goes to MISACommon.handleException, and the remaining
            // steps are skipped, so the row may keep a partly updated state.
            MISACommon.handleException(e)
        }
    }
}
