/*
 * Shows a bottom sheet where the user edits a process title made of plain text mixed with
 * placeholder fields, then turns the edited text back into placeholder form and hands it to a
 * callback. The text comes in as HTML-capable content and is rendered with the process name and
 * input values filled in, with non-process fields shown in bold blue. A per-call text watcher
 * treats each field as one unit, so an edit inside a field drops the whole field and the text is
 * redrawn. On save, each input's displayed value is swapped for its `{#}formInput<code>{#}` token
 * before the result goes to the callback.
 */
package com.cyretro.c.amis.screen.process.addprocess.dialog

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.buildTextTitleAfterMapData
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toDate
import com.cyretro.c.amis.extensions.toJson

class EditProcessTitleDialog : BottomSheetDialogFragment() {
    var content: String = ""
    var data: DataLayoutAddProcessEntity? = null
    /**
     * Gets the rebuilt title when the user saves, just before the dialog is dismissed.
     */
    var consumer: ((String) -> Unit)? = null
    /**
     * Holds the watcher from the latest `highlightMixingField` call so the next call can detach it
     * before replacing the text.
     */
    private var mixingFieldWatcher: TextWatcher? = null

    companion object {
        /**
         * Sets `arguments` to an empty Bundle, so content, data and consumer live only in the
         * fields set here.
         */
        fun newInstance(
            content: String,
            data: DataLayoutAddProcessEntity?,
            consumer: (String) -> Unit
        ): EditProcessTitleDialog {
            val args = Bundle()
            val fragment = EditProcessTitleDialog()
            fragment.arguments = args
            fragment.content = content
            fragment.data = data
            fragment.consumer = consumer
            return fragment
        }
    }

    /**
     * Returns the display height in pixels, or 0 when the context is not an Activity, because the
     * metrics object is then never filled.
     */
    private fun getBottomSheetDialogDefaultHeight(): Int {
        val displayMetrics = DisplayMetrics()
        (context as? Activity)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }


    fun highlightMixingField(newContent: String) {
        // Detaches the earlier watcher first, because the `setText` calls below would fire it, and
        // its removal logic could call this method again.
        mixingFieldWatcher?.let { requireView().findViewById<EditText>(R.id.edt).removeTextChangedListener(it) }

        // Converts HTML to plain text first, so later searches match on characters the user
        // actually sees.
        val readableContent = HtmlCompat.fromHtml(
            newContent,
            HtmlCompat.FROM_HTML_MODE_COMPACT
        ).toString()
        // Sets the mapped text even when there are no fields, so the editor always shows the
        // rendered title.
        requireView().findViewById<EditText>(R.id.edt).setText(
            readableContent.buildTextTitleAfterMapData(
                data?.processName,
                data?.inputConfig
            )
        )
        if (MISACommon.splitProcessMixingField(newContent).isNotEmpty()) {
            val spannable =
                SpannableString(
                    readableContent.buildTextTitleAfterMapData(
                        data?.processName,
                        data?.inputConfig
                    )
                )
            // Process-level fields are dropped only from the list of spans to style; their values
            // stay in the text.
            val listMixingField = MISACommon.splitProcessMixingField(newContent)
            // Process-level fields are not highlighted
            listMixingField.removeIf {
                it.contains("{#}ProcessName{#}")
                        || it.contains("{#}ProcessCreatedBy{#}")
                        || it.contains("{#}ProcessCreatedDate{#}")
            }
            // Each field is located by mapping it the same way as the full text and searching for
            // it. `indexOf` returns the first match, so a field appearing twice is styled only at
            // its first position.
            listMixingField.forEachIndexed { _, s ->
                val start = spannable.indexOf(
                    s.buildTextTitleAfterMapData(data?.processName, data?.inputConfig)
                )
                // Example: if the mapped field is 7 characters long and found at index 4, the span
                // covers 4 to 11, with the end excluded.
                val end =
                    start + s.buildTextTitleAfterMapData(
                        data?.processName,
                        data?.inputConfig
                    ).length
                spannable.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.textBlue)),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

            }
            requireView().findViewById<EditText>(R.id.edt).setText(spannable)
        }

        // Both variables are captured by this watcher alone, so each call to the method starts
        // with fresh state.
        var beforeTextChange: CharSequence? = ""
        // Stays non-null only when the edit touched a field, and then holds the text with that
        // field removed.
        var pendingContent: String? = null
        val watcher = object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeTextChange = s
                pendingContent = null
                val listMixingField = MISACommon.splitProcessMixingField(s.toString())
                if (listMixingField.isNotEmpty()) {
                    for (it in listMixingField) {
                        // Field bounds are measured on the text before the change. The check
                        // includes both ends, so an edit at a field's first index or just after
                        // its last character counts. For example, a field at 3 to 10 is removed
                        // for an edit at index 3, 5 or 10.
                        val startSelection = s.toString().indexOf(it)
                        val endSelection = startSelection + it.length
                        // Editing inside a mixing field removes the whole field
                        if (startSelection <= start && start <= endSelection) {
                            // Later fields build on text that already has earlier matches removed,
                            // and `replace` removes every occurrence of that field.
                            pendingContent = (pendingContent ?: s.toString()).replace(it, "")
                        }
                    }
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.e("", "")
            }

            // Runs once the edit is applied. A pending removal then discards the user's edit in
            // favour of the text computed before it.
            override fun afterTextChanged(s: Editable?) {
                if ((s?.length ?: 0) > (beforeTextChange?.length ?: 0)) {
                    Log.e("", "")
                }
                val contentAfterRemoval = pendingContent
                if (contentAfterRemoval != null) {
                    // Cleared before the recursive call, because that call's `setText` fires text
                    // callbacks again.
                    pendingContent = null
                    // Redraws from the reduced text, which detaches this watcher and attaches a
                    // new one.
                    highlightMixingField(contentAfterRemoval)
                    // Moves the cursor to the end, because replacing the whole text resets the
                    // selection.
                    requireView().findViewById<EditText>(R.id.edt).setSelection(
                        requireView().findViewById<EditText>(R.id.edt).text.length
                    )
                }
            }

        }
        // Stored so the next call can detach it.
        mixingFieldWatcher = watcher
        requireView().findViewById<EditText>(R.id.edt).addTextChangedListener(watcher)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the bottom-sheet theme before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog already exists at this point in a DialogFragment's lifecycle. Setting the
        // peek height to the screen height makes the sheet open at full height.
        val bottomSheetDialog = dialog as? BottomSheetDialog
        bottomSheetDialog?.behavior?.peekHeight = getBottomSheetDialogDefaultHeight()
        return inflater.inflate(R.layout.dialog_edit_process_title_dialog, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any failure during setup goes to the shared handler, which skips the steps after it,
        // including the initial render.
        try {
            requireView().findViewById<ImageView>(R.id.icClose).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<TextView>(R.id.tvCancel).onClick {
                dismissAllowingStateLoss()
            }
            // Registered before `highlightMixingField(content)`, so the first `setText` already
            // sets the save button's state.
            requireView().findViewById<EditText>(R.id.edt).addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Save is enabled only for non-empty text and drawn at half opacity while
                    // disabled.
                    requireView().findViewById<TextView>(R.id.tvSave).isEnabled = s != null && s.length > 0
                    requireView().findViewById<TextView>(R.id.tvSave).alpha = if(s != null && s.length > 0) 1f else 0.5f
                }

            })
            Log.e("content", content)
            // Maps displayed input values back to their {#}formInput...{#} placeholders
            requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener {
                // Works on plain text, so the styling spans are ignored here.
                var newContent = requireView().findViewById<EditText>(R.id.edt).text.toString()
                var listVal = ArrayList<JsonObject>()
                // Replacements follow the order of `inputConfig`, and each one acts on text
                // already changed by earlier ones.
                data?.inputConfig?.forEach {
                    // An input without a value is shown by its name, so the name is what gets
                    // swapped for the token.
                    if (it.inputValue == null) {
                        newContent = newContent.replace(
                            it.inputName ?: "akdfjkjasdfhjkadsfh",
                            "{#}formInput${it.inputCode}{#}"
                        )
                    } else {
                        if (it.inputValue?.valueInput != null) {
                            if (it.dataType == EDataTypeProcess.Date.value || it.dataType == EDataTypeProcess.DateTime.value) {
                                var formatDateStr = ""
                                // Date values are formatted as `dd/MM/yyyy`, and DateTime values
                                // as `dd/MM/yyyy HH:mm`, to match the displayed text.
                                formatDateStr =
                                    if (it.dataType == EDataTypeProcess.Date.value) "dd/MM/yyyy" else "dd/MM/yyyy HH:mm"
                                newContent = newContent.replace(
                                    (it.inputValue?.valueInput ?: "akdfjkjasdfhjkadsfh").toString()
                                        .toDate(formatDateStr),
                                    "{#}formInput${it.inputCode}{#}"
                                )
                            } else {
                                newContent = newContent.replace(
                                    (it.inputValue?.valueInput ?: "akdfjkjasdfhjkadsfh").toString().ifEmpty { "akdfjkjasdfhjkadsfh" },
                                    "{#}formInput${it.inputCode}{#}"
                                )
                            }

                        } else if (it.inputValue?.listData != null) {
                            // Reset for each list input, so names never carry over from a previous
                            // input.
                            listVal = ArrayList()
                            val json: String? = it.inputValue?.listData?.toJson()
                            Log.e("json", json ?: "jdoe1")
                            if (json != null) {
                                // Round-trips `listData` through JSON to read it as generic
                                // objects keyed by field name.
                                val type = object : TypeToken<ArrayList<JsonObject>>() {}.type
                                listVal =
                                    MISACommon.convertJsonToList(json, type) ?: ArrayList()
                            }
                            val builder = StringBuilder()
                            // Builds a comma-joined string with no spaces. For example, employees
                            // with full names A and B give `A,B`, the form that is then searched
                            // for.
                            for ((i, item) in listVal.withIndex()) {
                                if (it.dataType == EDataTypeProcess.Organization.value) {
                                    builder.append(item["OrganizationUnitName"].asString)
                                    if (i != listVal.size - 1) {
                                        builder.append(",")
                                    }
                                } else if (it.dataType == EDataTypeProcess.Employee.value) {
                                    builder.append(item["FullName"].asString)
                                    if (i != listVal.size - 1) {
                                        builder.append(",")
                                    }
                                } else if (it.dataType == EDataTypeProcess.JobPosition.value) {
                                    builder.append(item["JobPositionName"].asString)
                                    if (i != listVal.size - 1) {
                                        builder.append(",")
                                    }
                                } else {
                                    // Null entries are skipped only in the option branch.
                                    if (!item.isJsonNull) {
                                        builder.append(item["OptionInputName"].asString)
                                        if (i != listVal.size - 1) {
                                            builder.append(",")
                                        }
                                    }
                                }

                            }
                            // Replaces every occurrence of the joined names with the input's
                            // token.
                            newContent = newContent.replace(
                                builder.toString().ifEmpty { "akdfjkjasdfhjkadsfh" },
                                "{#}formInput${it.inputCode}{#}"
                            )
                        }
                    }

                }
                consumer?.invoke(newContent)
                dismissAllowingStateLoss()
            }
            // Runs last, after both watchers and the save handler are set up.
            highlightMixingField(content)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
