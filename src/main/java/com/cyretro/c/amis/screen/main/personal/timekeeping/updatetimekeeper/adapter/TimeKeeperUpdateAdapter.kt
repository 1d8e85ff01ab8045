/*
 * Binds timekeeping-update requests into RecyclerView rows, with one layout for the current user's
 * own requests and another for other employees' requests. onBindViewHolder does all the work: it
 * styles a status badge, fills either the avatar and job/department or the approver and owner
 * menu, formats dates, and routes clicks to ItemListener. Row behavior depends on the mutable
 * flags filterStatus, isOfMe, isSelect and mCheckSelect, which are read only during binding, so
 * changing them affects only rows bound afterwards. In selection mode a click flips
 * entity.isSelect, rebinds that row and reports the item through selectItem.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter

import androidx.core.content.res.ResourcesCompat

import com.chinalwb.are.android.inner.Html
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus

import kotlinx.android.synthetic.main.item_update_time_keeper.view.*

import org.joda.time.DateTime

/**
 * filterStatus is compared with ELeaveApplicationStatus codes, isOfMe picks the owner or approver
 * layout, and selectItem, if set, receives each item toggled in selection mode.
 */
class TimeKeeperUpdateAdapter(
    var filterStatus: Int,
    context: Context,
    var isOfMe: Boolean,
    val listener: ItemListener,
    var selectItem: ((itemSelected: UpdateTimekeeper) -> Unit)? = null,
) :
    BaseListAdapter<UpdateTimekeeper, TimeKeeperUpdateAdapter.ViewHolder>(context) {

    /**
     * When true, rows for other employees show the ivSelected check icon in place of the ivOption
     * menu.
     */
    var isSelect: Boolean = false

    // true: a click opens the item; false: a click toggles its selection
    var mCheckSelect: Boolean = true

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int,
    ) = ViewHolder(
        LayoutInflater.from(context)
            .inflate(R.layout.item_update_time_keeper, viewGroup, false)
    )

    /**
     * The whole bind runs inside a try, so an exception goes to handleException instead of
     * crashing the list, but the row may be left partly bound.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val entity = mData[position]
            with(holder.itemView) {
                // The status strip shows only when isMisa() holds and the filter equals the ALL
                // code, so filtering by, for example, the WAITING_APPROVE code hides it.
                lnStatus.visibility =
                    if (MISACommon.isMisa() && filterStatus == ELeaveApplicationStatus.ALL.code) View.VISIBLE else View.GONE
                // A status matching none of the four codes runs no branch, so tvStatus keeps the
                // text, background and color from this view's previous binding.
                when (entity.status) {
                    ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                        tvStatus.text = context.getString(R.string.waiting_approve)
                        tvStatus.background = ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.waiting_approve_background,
                            null
                        )
                        tvStatus.setTextColor(Color.parseColor("#185AE9"))
                    }

                    ELeaveApplicationStatus.APPROVED.code -> {
                        tvStatus.text = context.getString(R.string.approved)
                        tvStatus.background = ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.approve_background,
                            null
                        )
                        tvStatus.setTextColor(Color.parseColor("#15AC7C"))
                    }

                    ELeaveApplicationStatus.REJECTED.code -> {
                        tvStatus.text = context.getString(R.string.rejected)
                        tvStatus.background = ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.reject_background,
                            null
                        )
                        tvStatus.setTextColor(Color.parseColor("#EF2F35"))
                    }

                    ELeaveApplicationStatus.NOT_SEND.code -> {
                        tvStatus.text = context.getString(R.string.not_send)
                        tvStatus.background = ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.not_send_background,
                            null
                        )
                        tvStatus.setTextColor(Color.parseColor("#333434"))
                    }

                }
                viewMargin.visibility = if (isOfMe) View.GONE else View.VISIBLE
                tvLeaveApplicationDesc.setTextColor(
                    if (isOfMe) context.resources.getColor(R.color.black) else context.resources.getColor(
                        R.color.blue
                    )
                )
                // Another employee's request shows the avatar, name and job line and hides the
                // owner-only approver row and menu.
                if (!isOfMe) {
                    clAvatar.visibility = View.VISIBLE
                    ivOption.visibility = if (isSelect) View.GONE else View.VISIBLE
                    ivSelected.visibility = if (isSelect) View.VISIBLE else View.GONE
                    lnApproveBy.visibility = View.GONE
                    ivOptionLeaveApplication.visibility = View.GONE
                    ivAvatarTimeKeeper.setAvatarCAndBFromId(entity.employeeID)
                    tvUserNameTimeKeeper.text = entity.employeeName
                    val jobPosition: String = entity.jobPositionName ?: ""
                    val department: String = entity.organizationUnitName ?: ""
                    // For example, jobPosition "Accountant" with an empty department gives
                    // "Accountant - ", and the replace below trims it to "Accountant", while a
                    // null job with department "Sales" gives " - Sales", which becomes "Sales".
                    tvDescTimeKeeper.text = String.format("%s - %s", jobPosition, department)
                    if (entity.jobPositionName.isNullOrEmpty() || entity.organizationUnitName.isNullOrEmpty()) {
                        tvDescTimeKeeper.text = tvDescTimeKeeper.text.toString().replace(" - ", "")

                    }
                    // disableView runs on the clicked view before the listener is called; in
                    // selection mode the click toggles the item instead of opening it.
                    this.setOnClickListener {
                        if (mCheckSelect) {
                            MISACommon.disableView(it)
                            listener.onCLickItem(entity)
                        } else {
                            entity.isSelect = !entity.isSelect
                            // Rebinding the row lets the ivSelected line further down redraw the
                            // check icon from the new isSelect value.
                            notifyItemChanged(position)
                            selectItem?.invoke(entity)
                        }
                    }

                } else {
                    clAvatar.visibility = View.GONE
                    lnApproveBy.visibility = View.VISIBLE
                    ivOptionLeaveApplication.visibility = View.VISIBLE
                    // This overrides the line above: approved requests get INVISIBLE, which hides
                    // the owner menu but keeps its space in the layout, while every other status
                    // shows it.
                    ivOptionLeaveApplication.visibility =
                        if (ELeaveApplicationStatus.enumOf(entity.status) == ELeaveApplicationStatus.APPROVED) {
                            View.INVISIBLE
                        } else {
                            View.VISIBLE
                        }
                    this.setOnClickListener {
                        MISACommon.disableView(it)
                        listener.onCLickItem(entity)
                    }
                }
                // This runs for both layouts, so the icon always mirrors entity.isSelect, whether
                // or not ivSelected is visible.
                ivSelected.setImageResource(if (entity.isSelect) R.drawable.ic_checked_new else R.drawable.ic_uncheck_new)
                tvWorkShift.text = entity.workingShiftName
               // A null explanationDate falls back to today's date via convertServerTime, while a
               // non-null date that convertDateTime cannot format shows an empty string.
               entity.explanationDate?.let {
                    tvExplanationDate.text = DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") ?: ""
                } ?: run {
                    tvExplanationDate.text =
                        DateTimeUtil.convertServerTime(DateTime.now().toDate(), "dd/MM/yyyy")
                }
                tvPerspnAccept.text = entity.approvalName
                // An empty string is shown both when applyDate is null and when it cannot be
                // converted.
                tvApplyDateTimeKeeper.text = entity.applyDate?.let {
                    DateTimeUtil.convertDateTime(
                        it,
                        "dd/MM/yyyy"
                    )
                        ?: ""
                } ?: ""
                // reason_update is used as a format string whose %s receives the reason (empty if
                // null), and the result is parsed as HTML, so markup in either the resource or the
                // reason is rendered.
                tvReasonUpdate.text = Html.fromHtml(
                    String.format(
                        context.getString(R.string.reason_update),
                        entity.reason ?: ""
                    )
                )

                // Both option listeners are attached on every bind, whatever the views'
                // visibility, and disable the tapped view before passing it along so the listener
                // can anchor a menu to it.
                ivOptionLeaveApplication.setOnClickListener {
                    MISACommon.disableView(it)
                    listener.onOwnerOption(it, entity)
                }
                ivOption.setOnClickListener {
                    MISACommon.disableView(it)
                    listener.onUserApproveOption(it, entity)
                }

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }


    /**
     * The overrides are empty because the adapter's onBindViewHolder binds the row through
     * itemView.
     */
    class ViewHolder(itemView: View) : BaseListViewHolder<UpdateTimekeeper>(itemView) {
        override fun findViewByID(itemView: View) {
        }

        override fun binData(entity: UpdateTimekeeper, position: Int) {
        }

    }

    /**
     * onUserApproveOption has an empty default body, so an implementation only needs it when the
     * approver menu matters.
     */
    interface ItemListener {
        fun onOwnerOption(optionView: View, entity: UpdateTimekeeper)
        fun onCLickItem(entity: UpdateTimekeeper)
        fun onUserApproveOption(optionView: View, entity: UpdateTimekeeper) {

        }
    }
}
