/*
 * Binds one email-list input of a process form: the saved addresses are shown either as chips in
 * an editable area or as an underlined, comma-separated read-only text. bindData parses
 * inputValue.listData into a list of Option and draws it. Which view is visible, and whether it is
 * enabled, depends on isScreenDetail, isTable and isAllowChange. A valid typed address or a
 * removed chip updates that list, writes it back to the entity and passes the entity to consumer.
 * Chip removal goes through chipRemovedAction, which is rebuilt on every bind, while the chips
 * listener that calls it is registered once per holder.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.chipview.ChipsInput
import com.cyretro.c.amis.customview.chipview.model.ChipInterface
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.isValidEmail
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.extensions.visible
import java.util.UUID

/**
 * isScreenDetail switches on the detail-screen rules, where isAllowChange also affects the title
 * marker, the warning icon, the background and the read-only text. isTable is read only when
 * isScreenDetail is false.
 */
class ProcessItemEmailHolder(
    itemView: View,
    val isScreenDetail: Boolean,
    val isTable: Boolean
) : BaseViewHolder<InputConfig>(itemView) {
    /**
     * Called with the entity after a valid email is added or a chip is removed and the list is
     * written into inputValue.listData.
     */
    var consumer: ((InputConfig) -> Unit)? = null
    /**
     * Set to null and reassigned on every bind. The one listener registered below calls it, so a
     * recycled holder applies removals to the entity and list it is currently bound to.
     */
    private var chipRemovedAction: ((ChipInterface?) -> Unit)? = null
    /**
     * Keeps addChipsListener to a single call per holder instance, although bindData runs again on
     * each rebind.
     */
    private var chipsListenerAdded = false
    /**
     * Receives the title or content text on a long press; the warning icon sends the guide text to
     * warningConsumer.
     */
    var copyConsumer: ((String) -> Unit)? = null
    var warningConsumer: ((String) -> Unit)? = null

    override fun bindData(entity: InputConfig, position: Int) {
        try {
            // The long-click listeners return false, so the long click is not consumed.
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setOnLongClickListener {
                copyConsumer?.invoke(itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text.toString())
                false
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).setOnLongClickListener {
                copyConsumer?.invoke(itemView.findViewById<AppCompatTextView>(R.id.tvContent).text.toString())
                false
            }
            if (isScreenDetail) {
                // On the detail screen the required marker appears only if isRequired?.isBoolean()
                // is true and isAllowChange is not false. For example, a required field with
                // isAllowChange false shows the plain name.
                if (entity.isRequired?.isBoolean() != true || entity.isAllowChange == false) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = HtmlCompat.fromHtml(itemView.context.getString(R.string.require_title_process, entity.inputName), HtmlCompat.FROM_HTML_MODE_COMPACT)
                }
            } else {
                // Outside the detail screen only isRequired decides whether the title gets the
                // marker.
                if (entity.isRequired?.isBoolean() != true) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = HtmlCompat.fromHtml(itemView.context.getString(R.string.require_title_process, entity.inputName), HtmlCompat.FROM_HTML_MODE_COMPACT)
                }
            }

            if(isScreenDetail) {
                // The icon needs a non-empty guide. On the detail screen it is also hidden when
                // isAllowChange is false, and null counts as allowed.
                itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility =
                    if (entity.guide.isNullOrEmpty() || entity.isAllowChange == false) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            }else{
                itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility =
                    if (entity.guide.isNullOrEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            }
            itemView.findViewById<AppCompatImageView>(R.id.ivWarning).onClick {
                warningConsumer?.invoke(entity.guide.toString())
            }
            // The description stays hidden but is still filled with the guide parsed from HTML and
            // trimmed.
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).gone()
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).text =
                HtmlCompat.fromHtml(entity.guide.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)
                    .trim()
            // These visible and enabled states are reset on every bind because a recycled holder
            // may have been disabled or hidden by the table branch below.
            itemView.findViewById<RelativeLayout>(R.id.rlContent).visible()
            itemView.findViewById<RelativeLayout>(R.id.rlContent).isEnabled = true
            itemView.findViewById<ChipsInput>(R.id.chips_input).visible()
            if (isScreenDetail) {
                itemView.findViewById<RelativeLayout>(R.id.rlContent).setBackgroundResource(
                    if (entity.isAllowChange == false) {
                        R.drawable.border_white_8dp
                    } else {
                        R.drawable.style_edittext_border
                    }
                )
            } else {
                if (isTable) {
                    // In a table, false disables the container, uses the disabled background and
                    // makes the chips INVISIBLE, so they keep their space. Null counts as
                    // editable.
                    itemView.findViewById<RelativeLayout>(R.id.rlContent).isEnabled = entity.isAllowChange != false
                    itemView.findViewById<RelativeLayout>(R.id.rlContent).setBackgroundResource(
                        if (entity.isAllowChange == false) {
                            R.drawable.bg_process_disable_cell
                        } else {
                            R.drawable.style_edittext_border
                        }
                    )
                    itemView.findViewById<ChipsInput>(R.id.chips_input).visibility = if (entity.isAllowChange != false) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                } else {
                    itemView.findViewById<RelativeLayout>(R.id.rlContent).setBackgroundResource(R.drawable.style_edittext_border)
                }
            }

            // The old action is cleared before the chips are removed, so if clearing them notifies
            // the listener, the previous entity's list is not changed.
            chipRemovedAction = null
            itemView.findViewById<ChipsInput>(R.id.chips_input).removeAllChip()
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).text = "--"
            var listMail: ArrayList<Option>? = null
            // listData is serialized to JSON and parsed back as ArrayList<Option>, and this list
            // is what later add and remove steps change and write back.
            if (entity.inputValue?.listData != null) {
                listMail = entity.inputValue?.listData?.toJson()
                    ?.let { MISACommon.convertJsonToList(it, object : TypeToken<ArrayList<Option>>() {}.type) }
                val text = StringBuilder()
                // Each option becomes a chip plus an underlined, coloured HTML fragment followed
                // by ", ".
                listMail?.forEach{ item ->
                    itemView.findViewById<ChipsInput>(R.id.chips_input).addChip(item.optionInputName.orEmpty(),null)
                    text.append(
                        "<u><font color = '#02a3ec'>" + item.optionInputName + "</font></u>"
                    )
                    text.append(", ")
                }
                if (listMail.isNullOrEmpty()) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvContent).text = "--"

                } else {
                    // trim drops the trailing space and dropLast(1) drops the trailing comma. For
                    // example, "A, B, " becomes "A, B" before HTML parsing.
                    itemView.findViewById<AppCompatTextView>(R.id.tvContent).text =
                        HtmlCompat.fromHtml(
                            "${
                                text
                                    .trim()
                                    .toString()
                                    .dropLast(1)
                            }",
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                }
                itemView.findViewById<AppCompatTextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
            }else{
                // A null listData starts an empty list, so the first added address has a list to
                // go into.
                listMail = arrayListOf()
            }

            // The read-only text appears only on the detail screen when isAllowChange is not true.
            // Here null counts as not editable, unlike the checks above.
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).visibility = if (isScreenDetail && (entity.isAllowChange != true)) {
                View.VISIBLE
            }else{
                View.GONE
            }
            // The editable chip area is shown only when the read-only text is hidden
            itemView.findViewById<RelativeLayout>(R.id.rlContent).visibility = if(itemView.findViewById<AppCompatTextView>(R.id.tvContent).visibility ==View.GONE){
                View.VISIBLE
            }else{
                View.GONE
            }
            // Only input that passes isValidEmail becomes a chip; anything else only shows a
            // toast. Each new option gets a random UUID as its ID.
            itemView.findViewById<ChipsInput>(R.id.chips_input).setiActionDone {
                // The callback receives the typed text.
                if (it.isValidEmail()) {
                    itemView.findViewById<ChipsInput>(R.id.chips_input).addChip(it, null)
                    // InputValue is created on the first addition if the entity has none.
                    if (entity.inputValue == null) {
                        entity.inputValue = InputValue()
                    }
                    // This covers a null result from convertJsonToList as well as an empty list.
                    if (listMail.isNullOrEmpty()) {
                        listMail = arrayListOf()
                    }
                    listMail?.add(
                        Option(
                            optionInputName = it,
                            optionID = UUID.randomUUID().toString()
                        )
                    )
                    // The same list object is written back before the entity is passed to
                    // consumer.
                    entity.inputValue?.listData = listMail
                    consumer?.invoke(entity)
                } else {
                    MISACommon.showToastError(
                        itemView.context,
                        itemView.context.getString(R.string.invalidate_email)
                    )
                }
            }
            chipRemovedAction = { chip ->
                listMail?.removeIf {
                    it.optionInputName == chip?.label
                }
                entity.inputValue?.listData = listMail
                consumer?.invoke(entity)
            }
            // onChipAdded and onTextChanged do nothing, because additions are handled by the
            // setiActionDone callback above.
            if (!chipsListenerAdded) {
                chipsListenerAdded = true
                itemView.findViewById<ChipsInput>(R.id.chips_input).addChipsListener(object : ChipsInput.ChipsListener {
                    override fun onChipAdded(chip: ChipInterface?, newSize: Int) {

                    }

                    override fun onChipRemoved(chip: ChipInterface?, newSize: Int) {
                        chipRemovedAction?.invoke(chip)
                    }

                    override fun onTextChanged(text: CharSequence?) {

                    }

                })
            }
        } catch (e: Exception) {
            // Any exception thrown while binding stops the remaining steps and is passed to
            // handleException, so the item may stay partly bound.
            MISACommon.handleException(e)
        }
    }
}
