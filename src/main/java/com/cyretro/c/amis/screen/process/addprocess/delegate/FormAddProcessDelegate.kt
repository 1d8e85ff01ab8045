/*
 * Renders a list of InputConfig form fields in a RecyclerView and sends what the user does in each
 * field to callbacks the caller sets. getItemViewType turns each item's dataType into an
 * EScreenProcess view type through getTypeByDataType. onCreateViewHolder inflates the layout and
 * creates the holder for that type, and several holders receive the adapter's own data list.
 * onBindViewHolder wires each holder's callbacks to the adapter's callback fields, then runs the
 * base bind. When isScreenDetail is true, most editing actions pass on only for fields whose
 * isAllowChange is true; otherwise they pass on directly.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseRecyclerViewAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.EScreenProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.detailprocess.ExecutionConnected
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

/**
 * isScreenDetail, isTable and stepCurrent are handed to holders when they are created. consumer
 * receives the action, the field it concerns and an optional row index, which is non-null only for
 * EDIT_TABLE.
 */
class FormAddProcessDelegate constructor(
    context: Context,
    val isScreenDetail: Boolean = false,
    val isTable: Boolean = false,
    var stepCurrent: String? = null,
    var consumer: ((EActionAddProcess, InputConfig, Int?) -> Unit)? = null
) : BaseRecyclerViewAdapter<InputConfig>(context) {
    var clickItemFile: ((UploadFileChatEntity) -> Unit)? = null
    var viewMore: ((InputConfig, ArrayList<ProcessEmployee>) -> Unit)? = null
    /**
     * Handed to every list holder again on each bind, so a list holder uses whichever list this
     * field held at its last bind.
     */
    var executionConnected: ArrayList<ExecutionConnected>? = null
    var dataLayoutAddProcessEntity: DataLayoutAddProcessEntity? = null
    var editConsumer: ((InputConfig) -> Unit)? = null
    /**
     * Takes no arguments; after it runs, the adapter redraws the row the removal came from.
     */
    var removeConsumer: (() -> Unit)? = null
    var warningConsumer: ((String) -> Unit)? = null
    var copyConsumer: ((String) -> Unit)? = null

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Groups data-type codes into the view types the adapter can show, so several data types share
     * one layout. For example Date, MonthYear and DateTime all give ICON_TEXT, and Number and Note
     * both give EDIT_TEXT. Any code not listed, including one the server adds later, gives EMPTY
     * and so gets the empty holder.
     */
    private fun getTypeByDataType(type: Int): Int {
        return if (type == EDataTypeProcess.SingleSelect.value || type == EDataTypeProcess.Date.value || type == EDataTypeProcess.MonthYear.value || type == EDataTypeProcess.DateTime.value) {
            EScreenProcess.ICON_TEXT.value
        } else if (type == EDataTypeProcess.Percent.value) {
            EScreenProcess.PERCENT.value
        } else if (type == EDataTypeProcess.Document.value) {
            EScreenProcess.WEBVIEW.value
        } else if (type == EDataTypeProcess.Email.value) {
            EScreenProcess.EMAIL.value
        } else if (type == EDataTypeProcess.SingleLine.value || type == EDataTypeProcess.SingleLineInTable.value || type == EDataTypeProcess.Number.value || type == EDataTypeProcess.Note.value || type == EDataTypeProcess.Decimal.value || type == EDataTypeProcess.MultipleLine.value) {
            EScreenProcess.EDIT_TEXT.value
        } else if (type == EDataTypeProcess.Organization.value || type == EDataTypeProcess.Checkbox.value || type == EDataTypeProcess.SubTasks.value ||
            type == EDataTypeProcess.JobPosition.value || type == EDataTypeProcess.MultipleSelect.value || type == EDataTypeProcess.ValueSelect.value || type == EDataTypeProcess.LoadFile.value || type == EDataTypeProcess.Employee.value || type == EDataTypeProcess.UploadFile.value
        ) {
            EScreenProcess.LIST.value
        } else if (type == EDataTypeProcess.Table.value) {
            EScreenProcess.TABLE.value
        } else if (type == EDataTypeProcess.AutoIncrement.value) {
            EScreenProcess.AUTO_INCREMENT.value
        } else if (type == EDataTypeProcess.Header.value) {
            EScreenProcess.HEADER.value
        } else if (type == EDataTypeProcess.Bottom.value) {
            EScreenProcess.BOTTOM.value
        } else if (type == EDataTypeProcess.Recipe.value) {
            EScreenProcess.FORMULA.value
        } else {
            EScreenProcess.EMPTY.value
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item: InputConfig = data[position]
        // A null dataType is mapped as the code 1.
        return getTypeByDataType(item.dataType ?: 1)
    }

    /**
     * Uses separate type checks rather than else-if, so a holder that matched more than one check
     * would get every matching set of callbacks. Any exception, from the wiring or from the base
     * bind, goes to MISACommon.handleException and does not reach RecyclerView.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<InputConfig>, position: Int) {
        try {
            if (holder is ProcessItemTextIconHolder) {
                // On the detail screen a tap does nothing unless the field allows changes. Date,
                // MonthYear and DateTime fields send CHOOSE_DATE and every other field sends
                // CHOOSE_DATA; a SingleSelect field, for example, sends CHOOSE_DATA.
                holder.consumer = {
                    if (isScreenDetail) {
                        if (it.isAllowChange == true) {
                            if (arrayListOf(
                                    EDataTypeProcess.Date.value,
                                    EDataTypeProcess.MonthYear.value,
                                    EDataTypeProcess.DateTime.value
                                ).contains(it.dataType)
                            ) {
                                consumer?.invoke(EActionAddProcess.CHOOSE_DATE, it, null)
                            } else {
                                consumer?.invoke(EActionAddProcess.CHOOSE_DATA, it, null)
                            }
                        }
                    } else {
                        if (arrayListOf(
                                EDataTypeProcess.Date.value,
                                EDataTypeProcess.MonthYear.value, EDataTypeProcess.DateTime.value
                            ).contains(it.dataType)
                        ) {
                            consumer?.invoke(EActionAddProcess.CHOOSE_DATE, it, null)
                        } else {
                            consumer?.invoke(EActionAddProcess.CHOOSE_DATA, it, null)
                        }
                    }
                }
                // Warning and copy strings go to the adapter's callbacks unchanged, and the same
                // holds for every holder type below.
                holder.warningConsumer = { warningConsumer?.invoke(it) }
                holder.copyConsumer = { copyConsumer?.invoke(it) }
            }
            if (holder is ProcessFormulaHolder) {
                holder.copyConsumer = { copyConsumer?.invoke(it) }
                holder.warningConsumer = { warningConsumer?.invoke(it) }
            }
            if (holder is ProcessItemEmailHolder) {
                holder.copyConsumer = { copyConsumer?.invoke(it) }
                holder.warningConsumer = { warningConsumer?.invoke(it) }
                // An email field sends EMAIL whether or not this is the detail screen and whatever
                // its isAllowChange value.
                holder.consumer = { consumer?.invoke(EActionAddProcess.EMAIL, it, null) }
            }
            if (holder is ProcessItemListHolder) {
                holder.executionConnectedList = executionConnected
                // The list holder chooses the action itself; the adapter only applies the
                // isAllowChange gate on the detail screen before passing it on.
                holder.consumer = { action, item ->
                    if (isScreenDetail) {
                        if (item.isAllowChange == true) {
                            consumer?.invoke(action, item, null)
                        }
                    } else {
                        consumer?.invoke(action, item, null)
                    }
                }
                // Pairs the employee list with the item at the position captured when this row was
                // bound, not at the holder's current adapter position.
                holder.viewMore = {
                    viewMore?.invoke(mData[position], it)
                }
                holder.clickItemFile = {
                    clickItemFile?.invoke(it)
                }
                // Redraws the bound position after the removal callback so the row shows the
                // changed value.
                holder.removeConsumer = {
                    removeConsumer?.invoke()
                    notifyItemChanged(position)
                }
                holder.warningConsumer = { warningConsumer?.invoke(it) }
                holder.copyConsumer = { copyConsumer?.invoke(it) }
            }
            if (holder is ProcessItemPercentHolder) {
                // Outside the detail screen the row is redraw after the input is passed on. On the
                // detail screen it is passed on only when changes are allowed, and the row is not
                // redrawn.
                holder.consumer = {
                    if (isScreenDetail) {
                        if (it.isAllowChange == true) {
                            consumer?.invoke(EActionAddProcess.INPUT_TEXT, it, null)
                        }
                    } else {
                        consumer?.invoke(EActionAddProcess.INPUT_TEXT, it, null)
                        notifyItemChanged(position)
                    }
                }
                holder.warningConsumer = { warningConsumer?.invoke(it) }
                holder.copyConsumer = { copyConsumer?.invoke(it) }
            }
            if (holder is ProcessItemTableHolder) {
                // Adding a row is gated by isAllowChange on the detail screen; the row index is
                // left null.
                holder.addRowConsumer = {
                    if (isScreenDetail) {
                        if (it.isAllowChange == true) {
                            consumer?.invoke(EActionAddProcess.ADD_TABLE, it, null)
                        }
                    } else {
                        consumer?.invoke(EActionAddProcess.ADD_TABLE, it, null)
                    }
                }
                // The only place consumer receives a non-null index, which names the table row
                // being edited. Unlike adding a row, editing a row is not gated by isScreenDetail.
                holder.onEditRow = { index, inputConfig ->
                    consumer?.invoke(EActionAddProcess.EDIT_TABLE, inputConfig, index)
                }
                holder.warningConsumer = { warningConsumer?.invoke(it) }
                holder.copyConsumer = { copyConsumer?.invoke(it) }
            }
            // The web view holder is given only the copy callback.
            if (holder is ProcessItemWebViewDelegate) {
                holder.copyConsumer = { copyConsumer?.invoke(it) }
            }
            if (holder is ProcessItemEditTextHolder) {
                // Works like the percent holder: on the detail screen the input is sent only when
                // changes are allowed and the row is not redrawn; otherwise it is sent and the row
                // is redrawn.
                holder.consumer = {
                    if (isScreenDetail) {
                        if (it.isAllowChange == true) {
                            consumer?.invoke(EActionAddProcess.INPUT_TEXT, it, null)
                        }
                    } else {
                        consumer?.invoke(EActionAddProcess.INPUT_TEXT, it, null)
                        notifyItemChanged(position)
                    }
                }
                holder.warningConsumer = { warningConsumer?.invoke(it) }
                // Only edit-text holders receive the edit callback.
                holder.editConsumer = { editConsumer?.invoke(it) }
                holder.copyConsumer = { copyConsumer?.invoke(it) }
            }
            if (holder is ProcessHeaderDelegate) {
                // Header and bottom actions are passed on without any isAllowChange check.
                holder.consumer = {
                    consumer?.invoke(EActionAddProcess.HEADER, it, null)
                }
                holder.copyConsumer = { copyConsumer?.invoke(it) }
            }
            if (holder is ProcessBottomDelegate) {
                holder.consumer = { consumer?.invoke(EActionAddProcess.BOTTOM, it, null) }
                // Like the list holder, this reads the item at the position captured when the row
                // was bound.
                holder.viewMore = {
                    viewMore?.invoke(mData[position], it)
                }
            }
            // Runs after every callback is in place, so anything the base bind triggers already
            // reaches the adapter's callbacks.
            super.onBindViewHolder(holder, position)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Each view type has one layout and one holder class. holder is declared nullable, but every
     * branch assigns it before it is returned.
     */
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): BaseViewHolder<InputConfig> {
        val itemView: View
        var holder: BaseViewHolder<InputConfig>?
        when (viewType) {
            EScreenProcess.HEADER.value -> {
                itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_process_header_form_layout, viewGroup, false)
                holder = ProcessHeaderDelegate(itemView)
            }
            EScreenProcess.BOTTOM.value -> {
                itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_process_bottom_form_layout, viewGroup, false)
                holder = ProcessBottomDelegate(itemView)
            }
            EScreenProcess.WEBVIEW.value -> {
                itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_process_webview, viewGroup, false)
                // The web view holder gets the adapter's whole item list, not only the item it
                // will show.
                holder = ProcessItemWebViewDelegate(itemView, isScreenDetail, data)
            }
            EScreenProcess.PERCENT.value -> {
                itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_process_percent, viewGroup, false)
                // Percent, formula and email holders receive both flags but not the item list.
                holder = ProcessItemPercentHolder(itemView, isScreenDetail, isTable)
            }
            EScreenProcess.FORMULA.value -> {
                itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_process_formula, viewGroup, false)
                holder = ProcessFormulaHolder(itemView, isScreenDetail, isTable)
            }
            EScreenProcess.EMAIL.value -> {
                itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_process_email, viewGroup, false)
                holder = ProcessItemEmailHolder(itemView, isScreenDetail, isTable)
            }
            EScreenProcess.EMPTY.value -> {
                itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_process_empty_holder, viewGroup, false)
                holder = ProcessEmptyHolder(itemView)
            }
            EScreenProcess.ICON_TEXT.value -> {
                itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_process_text_icon, viewGroup, false)
                holder =
                    ProcessItemTextIconHolder(itemView, isScreenDetail, data, isTable)
            }
            EScreenProcess.LIST.value -> {
                itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_process_list, viewGroup, false)
                holder = ProcessItemListHolder(itemView, isScreenDetail, data, isTable)
            }
            EScreenProcess.EDIT_TEXT.value -> {
                itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_process_edit_text, viewGroup, false)
                holder = ProcessItemEditTextHolder(itemView, isScreenDetail, data, isTable)
            }
            EScreenProcess.TABLE.value -> {
                itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_process_table, viewGroup, false)
                // stepCurrent is read when the holder is created, so a later change to it reaches
                // only table holders created after the change.
                holder = ProcessItemTableHolder(itemView, isScreenDetail, data, stepCurrent)
            }
            EScreenProcess.AUTO_INCREMENT.value -> {
                itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_table_auto_increment, viewGroup, false)
                // The auto-increment holder receives only its view, with neither flag nor data.
                holder = TableAutoIncrementHolder(itemView)
            }
            else -> {
                // getTypeByDataType returns only values that have their own branch above, so this
                // text-icon fallback handles only view types from elsewhere.
                itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_process_text_icon, viewGroup, false)
                holder = ProcessItemTextIconHolder(itemView, isScreenDetail, data, isTable)
            }
        }
        return holder
    }
}
