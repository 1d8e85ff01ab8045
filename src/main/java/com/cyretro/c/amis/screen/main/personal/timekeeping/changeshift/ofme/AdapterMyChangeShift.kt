/*
 * Binds change-shift requests to item_my_change_shift rows. Each text line is built as an HTML
 * string of the form "label: <b>value</b>". Dates are converted to dd/MM/yyyy, and any null field
 * is shown as an empty value. Tapping the whole row sends the model to onItemClickListener, and
 * tapping the option icon sends the icon view and the model to optionClickConsumer. The icon is
 * hidden for approved requests. getItemCount reads the public list directly, so whoever changes
 * that list must notify the adapter.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.ofme

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chinalwb.are.android.inner.Html
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import kotlinx.android.synthetic.main.item_my_change_shift.view.*

class AdapterMyChangeShift(
    val list: ArrayList<ChangeShiftAppEmployeeModel>,
    private val onItemClickListener: (ChangeShiftAppEmployeeModel) -> Unit,
    private val optionClickConsumer: (view: View, item: ChangeShiftAppEmployeeModel) -> Unit
) :
    RecyclerView.Adapter<AdapterMyChangeShift.ViewHolder>() {

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val model = list[position]
            holder.itemView.apply {

                setOnClickListener {
                    MISACommon.disableView(it)
                    onItemClickListener.invoke(model)
                }
                // Visibility is set both ways on every bind because recycled rows keep the
                // visibility of their previous item. Only the approved code hides the icon; any
                // other status shows it.
                ivOption.visibility =
                    if (model.status == ELeaveApplicationStatus.APPROVED.code) View.GONE else View.VISIBLE
                ivOption.setOnClickListener {
                    MISACommon.disableView(it)
                    optionClickConsumer.invoke(it, model)
                }
                // A null workingDate is passed to convertDateTime as "".
                tvWorkingDate.text = Html.fromHtml(
                    String.format(
                        "%s: <b>%s</b>",
                        context.getString(R.string.time_update_view_explanation_date),
                        DateTimeUtil.convertDateTime(model.workingDate ?: "", "dd/MM/yyyy")
                    )
                )

                tvCurrentShift.text = Html.fromHtml(
                    String.format(
                        "%s: <b>%s</b>",
                        context.getString(R.string.current_shift),
                        model.workingShiftNameFrom ?: ""
                    )
                )
                tvChangeDate.text = Html.fromHtml(
                    String.format(
                        "%s: <b>%s</b>",
                        context.getString(R.string.change_date),
                        DateTimeUtil.convertDateTime(model.changeDate ?: "", "dd/MM/yyyy")
                    )
                )
                tvChangeShift.text = Html.fromHtml(
                    String.format(
                        "%s: <b>%s</b>",
                        context.getString(R.string.change_shift_),
                        model.workingShiftNameTo ?: ""
                    )
                )
                tvApprover.text =
                    Html.fromHtml(
                        String.format(
                            "%s: <b>%s</b>",
                            context.getString(R.string.approver),
                            model.approvalName ?: ""
                        )
                    )
                tvReason.text =
                    Html.fromHtml(
                        String.format(
                            "%s: <b>%s</b>",
                            context.getString(R.string.change_shift_reason_),
                            model.reason ?: ""
                        )
                    )
                // The request date has its own try, so a conversion failure still shows the label
                // with an empty value. The outer catch would instead leave tvDate holding text
                // from a recycled row.
                try {
                    tvDate.text = Html.fromHtml(
                        String.format(
                            "%s: <b>%s</b>",
                            context.getString(R.string.recommend_date),
                            DateTimeUtil.convertDateTime(model.requestDate ?: "","dd/MM/yyyy")
                        )
                    )
                }
                catch (e:Exception)
                {
                    tvDate.text = Html.fromHtml(
                        String.format(
                            "%s: <b>%s</b>",
                            context.getString(R.string.recommend_date),"")
                    )
                    MISACommon.handleException(e)
                }

            }
        } catch (e: Exception) {
            // A failure here stops binding partway, so later fields may keep the values of the row
            // that was recycled.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_change_shift, parent, false)
        return ViewHolder(v)
    }

    // The holder caches no views; binding reaches child views through synthetic accessors on
    // itemView.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
