/*
 * Turns each GroupFieldConfig row into one of five display kinds, builds a matching view holder,
 * and routes the holder's events to two adapter-level callbacks. getItemViewType reduces the row's
 * typeControl to an ETypeControl code through getTypeByDataType, and onCreateViewHolder picks the
 * layout and holder from that code. onBindViewHolder then sets the holder's isEdit and callbacks
 * before the base binding runs. Because consumer receives an event code along with the row, a
 * single listener can tell focus, text change, click, date, list and file events apart.
 */
package com.cyretro.c.amis.screen.main.applist.profile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseRecyclerViewAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.data.entities.profile.ETypeControl
import com.cyretro.c.amis.data.entities.profile.ETypeControlProfile
import com.cyretro.c.amis.data.entities.profile.GroupFieldConfig
import com.cyretro.c.amis.screen.main.applist.profile.adapter.viewholder.ProfileItemDateTimeViewHolder
import com.cyretro.c.amis.screen.main.applist.profile.adapter.viewholder.ProfileItemDetailItemViewHolder
import com.cyretro.c.amis.screen.main.applist.profile.adapter.viewholder.ProfileItemFileViewHolder
import com.cyretro.c.amis.screen.main.applist.profile.adapter.viewholder.ProfileItemListViewHolder
import com.cyretro.c.amis.screen.main.applist.profile.adapter.viewholder.TextTittleHolder

class ProfileItemDetailAdapter(context: Context) :
    BaseRecyclerViewAdapter<GroupFieldConfig>(context) {
    /**
     * Copied into each holder when it is created and again on every bind. After a change, rows
     * already on screen show the new value only once they are rebound.
     */
    var isEdit = false
    /**
     * Receives the event code first and the row second. A null value means every holder event is
     * dropped.
     */
    var consumer: ((Int, GroupFieldConfig) -> Unit)? = null
    /**
     * Only the detail, date-time and list holders forward their String here. File and title rows
     * never reach it.
     */
    var longClickConsumer: ((String) -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        val groupFieldConfig: GroupFieldConfig = data[position]
        // A null typeControl becomes -1 so the lookup always gets an Int. Unless -1 equals one of
        // the listed values, the row falls to the else branch and is shown as TEXT.
        return getTypeByDataType(groupFieldConfig.typeControl ?: -1)
    }


    /**
     * Folds the many profile control types into five view types. Any value not listed is treated
     * as TEXT and gets the plain detail holder. For example, Currency gives TEXT and a
     * ProfileItemDetailItemViewHolder, while UploadImage gives FILE, the item_profile_file layout
     * and a ProfileItemFileViewHolder.
     */
    private fun getTypeByDataType(type: Int): Int {
        return when (type) {

            ETypeControlProfile.DefaultType.value,
            ETypeControlProfile.OneRow.value,
            ETypeControlProfile.Editor.value,
            ETypeControlProfile.ConvertText.value,
            ETypeControlProfile.UpperCase.value,
            ETypeControlProfile.Formula.value,
            ETypeControlProfile.Number.value,
            ETypeControlProfile.Hyperlink.value,
            ETypeControlProfile.Currency.value,
            ETypeControlProfile.MultiRow.value,
            ETypeControlProfile.AutoNumber.value,
            ETypeControlProfile.Decimal.value,
            ETypeControlProfile.CurrencyNoType.value,
            ETypeControlProfile.Email.value,
            -> ETypeControl.TEXT.value

            ETypeControlProfile.Date.value,
            ETypeControlProfile.Year.value,
            ETypeControlProfile.DateTime.value,
            ETypeControlProfile.TextMonthYear.value,
            ETypeControlProfile.MonthYear.value,
            -> ETypeControl.DATETIME.value

            ETypeControlProfile.Combobox.value,
            ETypeControlProfile.TreeBoxMulti.value,
            ETypeControlProfile.TreeBox.value,
            ETypeControlProfile.Group.value,
            ETypeControlProfile.MultiCombobox.value,
            ETypeControlProfile.EmployeeSelector.value,
            -> ETypeControl.LIST.value

            ETypeControlProfile.UploadDocument.value,
            ETypeControlProfile.UploadImage.value,
            -> ETypeControl.FILE.value

            ETypeControlProfile.TittleDataCustom.value
            -> ETypeControl.TEXT_TITTLE.value

            else
            -> ETypeControl.TEXT.value
        }
    }


    /**
     * RecyclerView reuses holders across positions, so the callbacks and isEdit are assigned again
     * on every bind rather than only at creation. The base binding comes last so the holder
     * already has its callbacks and flag when it runs.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<GroupFieldConfig>, position: Int) {
        if (holder is ProfileItemDetailItemViewHolder) {
            holder.apply {
                longClickConsumer = {
                    this@ProfileItemDetailAdapter.longClickConsumer?.invoke(it)
                }
                this.isEdit = this@ProfileItemDetailAdapter.isEdit
                // Gaining focus sends SWITCH and losing it sends TEXT. Tapping into a field and
                // then leaving it therefore calls consumer(SWITCH, row) followed by consumer(TEXT,
                // row).
                this.focusConsumer = { isFocus, item ->

                    if (isFocus){
                        this@ProfileItemDetailAdapter.consumer?.invoke(
                            ETypeControl.SWITCH.value,
                            item
                        )
                    }else{
                        this@ProfileItemDetailAdapter.consumer?.invoke(
                            ETypeControl.TEXT.value,
                            item
                        )
                    }
                }
                // Each text edit is reported as TEXT_CHANGE with the row the holder passes back.
                this.textChangeConsumer = {
                    this@ProfileItemDetailAdapter.consumer?.invoke(
                        ETypeControl.TEXT_CHANGE.value,
                        it
                    )
                }
                // A click on a plain detail row is reported as CLICK_ITEM.
                this.consumer = {
                    this@ProfileItemDetailAdapter.consumer?.invoke(
                        ETypeControl.CLICK_ITEM.value,
                        it
                    )
                }

            }
        }
        if (holder is ProfileItemFileViewHolder) {
            holder.apply {
                this.isEdit = this@ProfileItemDetailAdapter.isEdit
                // The file holder chooses its own event code, and that code is passed on unchanged
                // instead of being replaced by FILE.
                this.consumer = { type, item ->
                    this@ProfileItemDetailAdapter.consumer?.invoke(type, item)
                }
            }

        }

        if (holder is ProfileItemDateTimeViewHolder) {
            holder.apply {
                this.isEdit = this@ProfileItemDetailAdapter.isEdit
                // Every event from a date-time row is reported as DATETIME, whatever the holder's
                // own action was.
                this.consumer = {

                    this@ProfileItemDetailAdapter.consumer?.invoke(
                        ETypeControl.DATETIME.value,
                        it
                    )
                }
                this.longClickConsumer = {
                    this@ProfileItemDetailAdapter.longClickConsumer?.invoke(it)
                }
            }
        }

        if (holder is ProfileItemListViewHolder) {
            holder.apply {
                this.isEdit = this@ProfileItemDetailAdapter.isEdit
                // Every event from a list row is reported as LIST.
                this.consumer = {

                    this@ProfileItemDetailAdapter.consumer?.invoke(
                        ETypeControl.LIST.value,
                        it
                    )
                }
                this.longClickConsumer = {
                    this@ProfileItemDetailAdapter.longClickConsumer?.invoke(it)
                }
            }
        }


        // TextTittleHolder gets no callbacks or isEdit, so title rows only receive the base
        // binding.
        super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): BaseViewHolder<GroupFieldConfig> {
        // Detail, date-time and list rows share the item_profile_detail layout; only file and
        // title rows inflate other layouts.
        if (viewType == ETypeControl.LIST.value) {
            var view = LayoutInflater.from(context)
                .inflate(R.layout.item_profile_detail, viewGroup, false)
            return ProfileItemListViewHolder(view,isEdit)
        }
        if (viewType == ETypeControl.DATETIME.value) {
            var view = LayoutInflater.from(context)
                .inflate(R.layout.item_profile_detail, viewGroup, false)
            return ProfileItemDateTimeViewHolder(view,isEdit)
        }
        if (viewType == ETypeControl.FILE.value) {
            var view = LayoutInflater.from(context)
                .inflate(R.layout.item_profile_file, viewGroup, false)
            return ProfileItemFileViewHolder(view,isEdit)
        }

        if (viewType == ETypeControl.TEXT_TITTLE.value) {
            var view = LayoutInflater.from(context)
                .inflate(R.layout.item_planning_phase_tittle, viewGroup, false)
            return TextTittleHolder(view)
        }
        var view = LayoutInflater.from(context)
            .inflate(R.layout.item_profile_detail, viewGroup, false)
        // TEXT and any view type not matched above end up here. The holder is given the no-op
        // action as its third argument, so calls to that action do nothing.
        return ProfileItemDetailItemViewHolder(view,isEdit, ProfileItemDetailNoOpAction)
    }

    // Action that ignores the item it is given
    private object ProfileItemDetailNoOpAction : (GroupFieldConfig) -> Unit {
        override fun invoke(p1: GroupFieldConfig) {

        }
    }
}
