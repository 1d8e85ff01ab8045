/*
 * Binds one GroupFieldConfig row of a profile detail list as either a text row or a checkbox row,
 * and switches between the read view tvContent and the editable edContent according to isEdit.
 * bindData formats the value by typeControl, sets the keyboard through processTypeEditText and
 * sets the title colour and warning icon through processWarning. It then attaches listeners that
 * write edits back into the bound entity. Changes leave the holder through callbacks: consumer on
 * row click, focusConsumer on focus loss or switch toggle, textChangeConsumer on live typing in
 * street house number fields, and longClickConsumer on a long press in read mode. Because holders
 * are recycled, bindData detaches the previous text watcher and switch listener before it sets new
 * values, and attaches listeners for the new entity afterwards.
 */
package com.cyretro.c.amis.screen.main.applist.profile.adapter.viewholder

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.profile.CustomConfig
import com.cyretro.c.amis.data.entities.profile.EStateMaster
import com.cyretro.c.amis.data.entities.profile.ETypeControlProfile
import com.cyretro.c.amis.data.entities.profile.GroupFieldConfig
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import com.suke.widget.SwitchButton

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * isEdit is read during binding and also inside the long-click listener when it fires. If it
 * changes without a rebind, the layout stays in the old mode while long-press behaviour follows
 * the new value.
 */
class ProfileItemDetailItemViewHolder(
    itemView: View,
    var isEdit: Boolean,
    var consumer: (groupFieldConfig: GroupFieldConfig) -> Unit
) : BaseViewHolder<GroupFieldConfig>(itemView) {
    /**
     * Called with true after each switch toggle and with false when edContent loses focus, in both
     * cases after the entity has been updated.
     */
    var focusConsumer: ((Boolean, GroupFieldConfig) -> Unit)? = null
    /**
     * Receives tvContent's current text on a long press, only when the holder is not in edit mode.
     */
    var longClickConsumer: ((String) -> Unit)? = null
    /**
     * Fired from the text watcher only for fields whose fieldName contains StreetHouseNumber,
     * after the typed text has been stored in entity.value.
     */
    var textChangeConsumer: ((groupFieldConfig: GroupFieldConfig) -> Unit)? = null
    /**
     * Holds the watcher attached during the last bind so the next bind can detach it. Without
     * this, a recycled holder would keep writing typed text into the entity of a row it no longer
     * shows.
     */
    private var textWatcher: TextWatcher? = null

    /**
     * Lists the control types that get a numeric keyboard. CurrencyNoType is formatted like a
     * number in bindData but is not in this list, so it gets a multi-line text keyboard.
     */
    private fun isNumberTypeControl(entity: GroupFieldConfig): Boolean {
        return entity.typeControl == ETypeControlProfile.Number.value || entity.typeControl == ETypeControlProfile.AutoNumber.value ||
                entity.typeControl == ETypeControlProfile.Currency.value || entity.typeControl == ETypeControlProfile.Percent.value ||
                entity.typeControl == ETypeControlProfile.Year.value || entity.typeControl == ETypeControlProfile.Decimal.value
    }

    /**
     * Sets edContent's keyboard to signed decimal numbers for numeric types, all-caps text for
     * UpperCase and multi-line text for everything else. Every branch assigns inputType, so a
     * recycled view never keeps the previous row's keyboard.
     */
    private fun processTypeEditText(edContent: EditText?, entity: GroupFieldConfig) {
        try {

            if (isNumberTypeControl(entity)) {
                edContent?.inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            }
            else {
                if (entity.typeControl == ETypeControlProfile.UpperCase.value){
                    edContent?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                }
                else
                    edContent?.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Colours tvTitle orange and shows ivWarning when customConfig parses to a CustomConfig whose
     * selfService_Status is 2. Otherwise the title is blue in edit mode and gray in read mode, and
     * the icon is hidden. A null customConfig takes the otherwise branch.
     */
    private fun processWarning(
        entity: GroupFieldConfig,
        tvTitle: TextView?,
        ivWarning: AppCompatImageView?,
        isEdit: Boolean,
        ivArrow: AppCompatImageView
    ) {
        try {
            val customConfig =
                entity.customConfig?.let { MISACommon.convertJsonToObject(it, CustomConfig::class.java) }
            if (customConfig?.selfService_Status == 2) {
                tvTitle?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.orangeTag
                    )
                )
                ivWarning?.visible()

            } else {
                if (isEdit)
                    tvTitle?.setTextColor(ContextCompat.getColor(context, R.color.textBlue))
                else
                    tvTitle?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.textGray
                        )
                    )

                ivWarning?.gone()
            }
            // A missing warning icon throws here and the catch below handles it, so the margin and
            // gravity are then left unchanged.
            val paramCalender = ivWarning?.layoutParams
                ?: throw NullPointerException("null cannot be cast to non-null type android.widget.LinearLayout.LayoutParams")

            val layoutParams = paramCalender as LinearLayout.LayoutParams
            // The icon gets an end margin only when the arrow is hidden. bindData hides ivArrow
            // just before calling this method, so on that path the margin is always the 16sdp
            // value.
            if (ivArrow.visibility == View.GONE) {
                layoutParams.marginEnd = context.resources.getDimensionPixelOffset(R.dimen._16sdp)
            } else {
                layoutParams.marginEnd = 0
            }
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            ivWarning.layoutParams = layoutParams
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Runs on every bind of a recycled holder and resets each view it touches, because earlier
     * rows leave state behind. An exception jumps to the catch at the bottom, so every step after
     * the failing one is skipped for that row.
     */
    override fun bindData(entity: GroupFieldConfig, position: Int) {
        try {
            // Detaching first means the setText calls below cannot trigger the previous row's
            // watcher and overwrite that row's entity.
            textWatcher?.let { itemView.findViewById<EditText>(R.id.edContent).removeTextChangedListener(it) }
            // Returning false leaves the long press unconsumed.
            itemView.findViewById<LinearLayout>(R.id.lnRoot).setOnLongClickListener {
                if (!isEdit)
                    longClickConsumer?.invoke(itemView.findViewById<TextView>(R.id.tvContent).text.toString())
                false
            }
            itemView.findViewById<TextView>(R.id.tvTitle).text = entity.caption
            if (entity.value != null) {

                var value = ""
                // Money and number types are grouped and shown with at most two decimals, so
                // 1234567.891 formats as 1,234,567.89 with the default locale's marks. An empty or
                // unparsable value leaves value empty, and the row then shows nothing.
                if (entity.typeControl == ETypeControlProfile.Currency.value || entity.typeControl == ETypeControlProfile.CurrencyNoType.value || entity.typeControl == ETypeControlProfile.Number.value
                    || entity.typeControl == ETypeControlProfile.Decimal.value
                ) {
                    if (entity.value != null) {
                        try {
                            if (entity.value.toString().isNotEmpty())
                                value = DecimalFormat("#,###.##").format(entity.value.toString().toDouble())
                        }
                        catch (e:java.lang.Exception){
                            MISACommon.handleException(e)
                        }
                    }
                    if(isEdit){
                        // The locale's grouping mark is removed and its decimal mark becomes ".", so
                        // with "." as the grouping mark and "," as the decimal mark, the formatted
                        // "1.234,5" becomes "1234.5", a plain number that the numeric keyboard
                        // accepts.
                        val symbols = DecimalFormatSymbols.getInstance()
                        val plainValue = value.replace(symbols.groupingSeparator.toString(), "").replace(symbols.decimalSeparator, '.')
                        itemView.findViewById<TextView>(R.id.tvContent).text = plainValue
                        itemView.findViewById<EditText>(R.id.edContent).setText(plainValue)
                    }
                    else{
                        itemView.findViewById<TextView>(R.id.tvContent).text = value
                        itemView.findViewById<EditText>(R.id.edContent).setText(value)
                    }
                }
                else if(entity.typeControl == ETypeControlProfile.Percent.value){
                    // In edit mode the stored number is shown as it is, minus a lone trailing .0:
                    // 12.0 shows 12 and 0.25 shows 0.25. Read mode also strips .0 and appends a
                    // percent sign, so 0.5 shows 0.5%.
                    if(isEdit){
                        if(entity.value.toString().contains(".")){
                            if(entity.value.toString().split(".")[1].length > 1){
                                itemView.findViewById<TextView>(R.id.tvContent).text = (entity.value.toString().toDouble()).toString()
                                itemView.findViewById<EditText>(R.id.edContent).setText((entity.value.toString().toDouble()).toString())
                            }
                            else{
                                itemView.findViewById<TextView>(R.id.tvContent).text = (entity.value.toString().toDouble()).toString().replace(".0","")
                                itemView.findViewById<EditText>(R.id.edContent).setText((entity.value.toString().toDouble()).toString().replace(".0",""))
                            }

                        }
                        else{
                            itemView.findViewById<TextView>(R.id.tvContent).text = entity.value.toString()
                            itemView.findViewById<EditText>(R.id.edContent).setText(entity.value.toString())
                        }

                    }
                    else{
                        itemView.findViewById<TextView>(R.id.tvContent).text = (entity.value.toString().toDouble()).toString().removeSuffix(".0") + "%"
                        itemView.findViewById<EditText>(R.id.edContent).setText((entity.value.toString().toDouble()).toString().removeSuffix(".0") + "%")
                    }

                }
                else if(entity.displayField == "Score"){
                    // Score is cut at the decimal point without rounding, so 85.9 shows 85.
                    itemView.findViewById<TextView>(R.id.tvContent).text = entity.value.toString().split(".").first()
                    itemView.findViewById<EditText>(R.id.edContent).setText(entity.value.toString().split(".").first())
                }
                else{
                    // Any other value drops a single trailing zero decimal, so 3.0 shows 3, while
                    // 3.25 is kept as written.
                    if(entity.value.toString().contains(".")){
                        if(entity.value.toString().split(".")[1].length > 1){
                            itemView.findViewById<TextView>(R.id.tvContent).text = entity.value.toString()
                            itemView.findViewById<EditText>(R.id.edContent).setText(entity.value.toString())
                        }
                        else{
                            itemView.findViewById<TextView>(R.id.tvContent).text = entity.value.toString().replace(".0","")

                            itemView.findViewById<EditText>(R.id.edContent).setText(entity.value.toString().replace(".0",""))
                        }
                    }
                    else{
                        itemView.findViewById<TextView>(R.id.tvContent).text = entity.value.toString()

                        itemView.findViewById<EditText>(R.id.edContent).setText(entity.value.toString())

                    }
                }
            } else {
                // A null value clears both views so a recycled row does not show stale text.
                itemView.findViewById<TextView>(R.id.tvContent).text = ""
                itemView.findViewById<EditText>(R.id.edContent).setText("")
            }
            // In read mode only hyperlink rows are blue. Edit mode and all other types use black,
            // which is set on every bind to undo a recycled row's colour.
            if(!isEdit){
                if(entity.typeControl == ETypeControlProfile.Hyperlink.value){
                    itemView.findViewById<TextView>(R.id.tvContent).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.textBlue
                        )
                    )
                }
                else{
                    itemView.findViewById<TextView>(R.id.tvContent).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.textBlack
                        )
                    )
                }
            }
            else{
                itemView.findViewById<TextView>(R.id.tvContent).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.textBlack
                    )
                )
            }
            processTypeEditText(itemView.findViewById(R.id.edContent), entity)
            itemView.findViewById<AppCompatTextView>(R.id.tvCaption).text = entity.caption
            // The old listener is removed before isChecked is set. Otherwise setting the state
            // would fire the previous row's listener and write into that row's entity.
            itemView.findViewById<SwitchButton>(R.id.swCheckIn).setOnCheckedChangeListener(null)
            // The switch is on for a String equal to true in any letter case, for Int 1, for
            // Double 1.0 or for Boolean true. Anything else is off, so 2 or "yes" show unchecked.
            when(entity.value){
                null -> itemView.findViewById<SwitchButton>(R.id.swCheckIn).isChecked = false
                is String -> itemView.findViewById<SwitchButton>(R.id.swCheckIn).isChecked = entity.value?.toString().equals("true",true)
                is Int-> itemView.findViewById<SwitchButton>(R.id.swCheckIn).isChecked = (entity.value == 1)
                is Double ->itemView.findViewById<SwitchButton>(R.id.swCheckIn).isChecked = (entity.value == 1.0)
                else -> itemView.findViewById<SwitchButton>(R.id.swCheckIn).isChecked = (entity.value == true)
            }
            // Only Checkbox rows store the new state and mark the entity edited, but focusConsumer
            // is called with true on every toggle.
            itemView.findViewById<SwitchButton>(R.id.swCheckIn).setOnCheckedChangeListener { _, isChecked ->
                if(entity.typeControl == ETypeControlProfile.Checkbox.value) {
                    entity.value = isChecked
                    entity.state = EStateMaster.EDIT.value
                }
                focusConsumer?.invoke(true, entity)
            }

            // Checkbox rows show the switch block in place of the text block, and other rows show
            // the reverse.
            if (entity.typeControl == ETypeControlProfile.Checkbox.value) {
                itemView.findViewById<LinearLayout>(R.id.lnText).gone()
                itemView.findViewById<RelativeLayout>(R.id.rlCheckbox).visible()
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rlCheckbox).gone()
                itemView.findViewById<LinearLayout>(R.id.lnText).visible()
            }
            // The arrow is always hidden here, and processWarning reads this to set the warning
            // icon's margin.
            itemView.findViewById<AppCompatImageView>(R.id.ivArrow).gone()
            if (isEdit) {
                itemView.findViewById<AppCompatTextView>(R.id.tvCaption).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.textBlue
                    )
                )
                // The required marker shows only in edit mode. Read-only fields then fall back to
                // the text view, the background colour and a disabled switch.
                itemView.findViewById<TextView>(R.id.tvRequire).visibility = if (entity.isRequire == true) View.VISIBLE else View.GONE
                if (entity.isReadOnly == true){
                    itemView.findViewById<EditText>(R.id.edContent).gone()
                    itemView.findViewById<TextView>(R.id.tvContent).visible()
                    itemView.findViewById<LinearLayout>(R.id.lnRoot).setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.background
                        )
                    )
                    itemView.findViewById<SwitchButton>(R.id.swCheckIn).isEnabled = false
                }
                else{
                    itemView.findViewById<SwitchButton>(R.id.swCheckIn).isEnabled = true
                    itemView.findViewById<EditText>(R.id.edContent).visible()
                    itemView.findViewById<TextView>(R.id.tvContent).gone()
                    itemView.findViewById<LinearLayout>(R.id.lnRoot).setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.white
                        )
                    )
                }

                // Writable rows are enabled again here, which undoes a recycled read-only row's
                // state.
                itemView.findViewById<LinearLayout>(R.id.lnRoot).isEnabled = entity.isReadOnly != true
            }
            else{
                // Read mode hides the required marker, disables the switch, uses a gray caption
                // and shows only the text view.
                itemView.findViewById<SwitchButton>(R.id.swCheckIn).isEnabled = false
                itemView.findViewById<TextView>(R.id.tvRequire).gone()
                itemView.findViewById<LinearLayout>(R.id.lnRoot).setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.white
                    )
                )
                itemView.findViewById<AppCompatTextView>(R.id.tvCaption).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.textGray
                    )
                )
                itemView.findViewById<EditText>(R.id.edContent).gone()
                itemView.findViewById<TextView>(R.id.tvContent).visible()
                // In read mode only hyperlink rows are clickable, while every row stays enabled so
                // the long press still fires.
                itemView.findViewById<LinearLayout>(R.id.lnRoot).isClickable = entity.typeControl == ETypeControlProfile.Hyperlink.value
                itemView.findViewById<LinearLayout>(R.id.lnRoot).isEnabled = true

            }
            // This runs after ivArrow is hidden above, because the warning icon's margin depends
            // on the arrow's visibility.
            processWarning(
                entity,
                itemView.findViewById(R.id.tvTitle),
                itemView.findViewById(R.id.ivWarning),
                isEdit,
                itemView.findViewById(R.id.ivArrow)
            )

            // A click passes the bound entity to consumer. The listener is replaced on every bind,
            // so it always refers to the row currently shown.
            itemView.findViewById<LinearLayout>(R.id.lnRoot).onClick {
                consumer.invoke(entity)
            }
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Live updates apply only to StreetHouseNumber fields and are skipped when the
                    // text equals the string form of oldValue, where a null oldValue compares as
                    // the text null.
                    if (s.toString() != entity.oldValue.toString()) {
                        if (entity.fieldName?.contains("StreetHouseNumber") == true){
                            entity.value = s.toString()
                            textChangeConsumer?.invoke(entity)
                        }
                    }
                }

            }
            // The watcher is attached only after all the setText calls, so binding itself never
            // triggers it.
            textWatcher = watcher
            itemView.findViewById<EditText>(R.id.edContent).addTextChangedListener(watcher)
            // Losing focus commits the text into entity.value as a String for every non-percent
            // type, so numeric fields are stored as text. It then marks the entity edited and
            // calls focusConsumer with false.
            itemView.findViewById<EditText>(R.id.edContent).setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    if(entity.typeControl != ETypeControlProfile.Percent.value) {
                        entity.value = itemView.findViewById<EditText>(R.id.edContent).text.toString()
                    }
                    else{
                        // Percent values are stored as a fraction; text that is not a number clears the value
                        entity.value = itemView.findViewById<EditText>(R.id.edContent).text.toString().replace("%","").toDoubleOrNull()?.let { it / 100 }
                    }
                    entity.state = EStateMaster.EDIT.value
                    focusConsumer?.invoke(false, entity)
                }
            }
            // ApproveLevelText rows hide their content container. Other rows set it visible again
            // to undo a recycled row's state.
            if(entity.displayField =="ApproveLevelText"){

                itemView.findViewById<RelativeLayout>(R.id.rlContain).visibility = View.GONE
            }
            else{

                itemView.findViewById<RelativeLayout>(R.id.rlContain).visibility = View.VISIBLE
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
