/*
 * Binds change-shift request records into list rows for a multitype adapter. onCreateViewHolder
 * inflates the item_change_shift layout, and onBindViewHolder fills it from one
 * ChangeShiftAppEmployeeModel on every bind. Each detail line shows a localized label and then a
 * bold value, with dates reformatted to dd/MM/yyyy and missing values replaced by empty text or
 * "--". Taps on the row and on its option icon go back to the owner through the single
 * ItemListener passed to the constructor and shared by all rows. The sender block and the title
 * color depend on whether the item is flagged as the user's own.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chinalwb.are.android.inner.Html
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import kotlinx.android.synthetic.main.item_change_shift.view.*

class ChangeShiftViewHolder(val listener: ItemListener) :
    ItemViewBinder<ChangeShiftAppEmployeeModel, ChangeShiftViewHolder.ViewHolder>() {

    /**
     * override for item view holder
     * */
    override fun onBindViewHolder(
        holder: ViewHolder,
        item: ChangeShiftAppEmployeeModel,
    ) {
        // Every step runs inside one catch that passes failures to MISACommon.handleException. A
        // failure part-way stops binding at that step, so the views after it keep whatever they
        // showed for the previous item bound to this recycled row.
        try {
            with(holder) {
                with(itemView) {
                    // The listeners are set again on every bind so they capture the current item
                    // rather than one this recycled row showed earlier.
                    ivOption.setOnClickListener {
                        MISACommon.disableView(it)
                        listener.onOwnerOption(it, item)
                    }

                    setOnClickListener {
                        MISACommon.disableView(it)
                        listener.onClickItem(item)
                    }

                    av.setAvatarCAndBFromId(item.employeeID)
                    tvEmployeeName.text = item.employeeName

                    // Example: "Dev" and null give "Dev - ", which the check below turns into
                    // "Dev". Two nulls give " - ", which becomes empty text. Two values stay as
                    // "Dev - Sales".
                    var organization = String.format(
                        "%s - %s",
                        item.jobPositionName ?: "",
                        item.organizationUnitName ?: ""
                    )
                    tvOrganization.text = organization

                    // Drop the separator when either part is missing
                    if (item.jobPositionName.isNullOrEmpty() || item.organizationUnitName.isNullOrEmpty()) {
                        organization = organization.replace(" - ", "")
                        tvOrganization.text = organization
                    }
                    // Each line is built as HTML: the label is plain text and the value is bold.
                    // Text values are escaped first, so markup characters in them show as typed.
                    tvWorkingDate.text =
                        Html.fromHtml(
                            String.format("%s: <b>%s</b>",
                                context.getString(R.string.time_update_view_explanation_date),
                                DateTimeUtil.convertDateTime(item.workingDate ?: "", "dd/MM/yyyy")
                            )
                        )
                    tvCurrentShift.text =
                        Html.fromHtml(
                            String.format(
                                "%s: <b>%s</b>",
                                context.getString(R.string.current_shift),
                                TextUtils.htmlEncode(item.workingShiftNameFrom ?: "")
                            )
                        )
                    // A null or empty changeDate shows only "--", without the label that the other
                    // lines carry.
                    if(!item.changeDate.isNullOrEmpty()){
                        tvChangeDate.text =
                            Html.fromHtml(
                                String.format(
                                    "%s: <b>%s</b>",
                                    context.getString(R.string.change_date),
                                    DateTimeUtil.convertDateTime(item.changeDate ?: "", "dd/MM/yyyy")
                                )
                            )
                    }else{
                        tvChangeDate.text = "--"
                    }

                    tvChangeShift.text =
                        Html.fromHtml(
                            String.format(
                                "%s: <b>%s</b>",
                                context.getString(R.string.change_shift_),
                                TextUtils.htmlEncode(item.workingShiftNameTo ?: "")
                            )
                        )
                    tvApprover.text =
                        Html.fromHtml(
                            String.format(
                                "%s: <b>%s</b>",
                                context.getString(R.string.approver),
                                TextUtils.htmlEncode(item.approvalName ?: "")
                            )
                        )
                    tvReason.text =
                        Html.fromHtml(
                            String.format(
                                "%s: <b>%s</b>",
                                context.getString(R.string.change_shift_reason_),
                                TextUtils.htmlEncode(item.reason ?: "")
                            )
                        )

                    // The request date has its own catch, so a failed conversion only blanks this
                    // value and keeps the label. The rest of the row still binds, and the error is
                    // still reported.
                    try {
                        tvDate.text =
                            Html.fromHtml(
                                String.format(
                                    "%s: <b>%s</b>",
                                    context.getString(R.string.recommend_date),
                                    DateTimeUtil.convertDateTime(
                                        item.requestDate ?: "",
                                        "dd/MM/yyyy"
                                    )
                                )
                            )
                    } catch (e: Exception) {
                        tvDate.text =
                            Html.fromHtml(
                                String.format(
                                    "%s: <b>%s</b>",
                                    context.getString(R.string.recommend_date),
                                    ""
                                )
                            )
                        MISACommon.handleException(e)
                    }
                    // Both branches set the same three properties, so a recycled row never keeps
                    // the visibility or color left by a previous item.
                    if (item.isTypeOfMe) {
                        ctSender.visibility = View.GONE
                        viewTmp.visibility = View.GONE
                        tvTitle.setTextColor(context.resources.getColor(R.color.black))
                    } else {
                        ctSender.visibility = View.VISIBLE
                        viewTmp.visibility = View.VISIBLE
                        tvTitle.setTextColor(context.resources.getColor(R.color.blue))
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * override for item view holder
     * */
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so that the layout params declared in the layout are applied.
        val itemView = inflater.inflate(R.layout.item_change_shift, parent, false)
        return ViewHolder(itemView)
    }

    // Keeps no view references of its own. onBindViewHolder looks the views up through the
    // synthetic properties on itemView.
    class ViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview)

    // Implemented by the owner of the list. onOwnerOption also receives the tapped option view,
    // while onClickItem gets only the item.
    interface ItemListener {
        fun onClickItem(entity: ChangeShiftAppEmployeeModel)
        fun onOwnerOption(optionView: View, entity: ChangeShiftAppEmployeeModel)
    }
}
