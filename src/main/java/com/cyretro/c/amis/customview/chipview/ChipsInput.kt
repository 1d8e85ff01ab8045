/*
 * The edit field stays the group's last child, and new chips go just before it; chips holds each
 * chip's label and info in the order added. Confirmed text does not create a chip by itself: it
 * clears the field and goes to the action-done callback, which may call addChip. Listeners hear of
 * each added or removed chip along with the new count, and of every text change.
 */
package com.cyretro.c.amis.customview.chipview

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import com.cyretro.c.amis.customview.chipview.model.ChipInterface
import com.cyretro.c.amis.extensions.addTextChange
import com.cyretro.c.amis.customview.chipview.model.IActionDoneChip
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/**
 * Chips followed by a field: text confirmed in the field goes to the action-done callback, which
 * usually adds it as a chip; a chip's close icon removes it.
 */
class ChipsInput @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ChipGroup(context, attrs) {

    interface ChipsListener {
        fun onChipAdded(chip: ChipInterface?, newSize: Int)
        fun onChipRemoved(chip: ChipInterface?, newSize: Int)
        fun onTextChanged(text: CharSequence?)
    }

    private class LabelChip(override val label: String, override val info: String?) : ChipInterface

    private val chips = arrayListOf<ChipInterface>()
    private val listeners = arrayListOf<ChipsListener>()
    private var actionDone: IActionDoneChip? = null
    private val editText = AppCompatEditText(context).apply {
        setSingleLine()
        imeOptions = EditorInfo.IME_ACTION_DONE
        // The field keeps at least a third of the screen width.
        minWidth = resources.displayMetrics.widthPixels / 3
        background = null
    }

    init {
        addView(editText)
        editText.setOnEditorActionListener { _, actionId, event ->
            val done = actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER
            val text = editText.text.toString().trim()
            // Blank or whitespace-only text calls no one back and stays in the field.
            if (done && text.isNotEmpty()) {
                editText.setText("")
                actionDone?.actionDone(text)
            }
            // Returning true for Done or Enter consumes the event, so the keyboard's default
            // action does not also run.
            done
        }
        editText.addTextChange { text -> listeners.forEach { it.onTextChanged(text) } }
    }

    fun setiActionDone(action: IActionDoneChip) {
        actionDone = action
    }

    fun addChipsListener(listener: ChipsListener) {
        listeners.add(listener)
    }

    fun addChip(label: String, info: String?) {
        val item = LabelChip(label, info)
        chips.add(item)
        val chip = Chip(context).apply {
            text = label
            isCloseIconVisible = true
            // The captured item is removed by identity, because LabelChip has no equals of its
            // own; two chips with the same label therefore each remove only their own entry.
            setOnCloseIconClickListener {
                removeView(this)
                chips.remove(item)
                listeners.forEach { it.onChipRemoved(item, chips.size) }
            }
        }
        // Inserting at the field's index keeps the field last, so chips appear in the order they
        // were added.
        addView(chip, indexOfChild(editText))
        listeners.forEach { it.onChipAdded(item, chips.size) }
    }

    /**
     * Listeners are not told of these removals. Re-adding the field leaves it as the only child.
     */
    fun removeAllChip() {
        chips.clear()
        removeAllViews()
        addView(editText)
    }
}
