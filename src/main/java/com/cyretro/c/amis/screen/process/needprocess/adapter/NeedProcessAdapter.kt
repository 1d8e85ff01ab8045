/*
 * Binds process entities to rows of a list layout; each row shows the title, an HTML-formatted ID
 * line, the creator avatar, an expiry date and a status label coloured by status.
 * onCreateViewHolder inflates the row, and onBindViewHolder fills it through the ViewHolder's
 * binData. It then wires clicks from both the row and its nested executor list to the single
 * onClickListener with that row's entity. Filter status, fixed at construction, decides whether
 * the status label is shown at all. Exceptions while binding are caught and passed to the shared
 * exception handler, so a faulty entity leaves its row partly filled.
 */
package com.cyretro.c.amis.screen.process.needprocess.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chinalwb.are.android.inner.Html
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toHtml
import com.cyretro.c.amis.screen.process.data.enums.ProcessExecutionEnum
import com.cyretro.c.amis.screen.process.data.enums.ProcessFilterTypeEnum
import kotlinx.android.synthetic.main.item_list_process.view.*

class NeedProcessAdapter(
    context: Context, val status: ProcessFilterTypeEnum?, var onClickListener: ((ProcessEntity) -> Unit),
) :
    BaseListAdapter<ProcessEntity, NeedProcessAdapter.ViewHolder>(context) {


    // Order matters: binData styles tvProcessing first, then the visibility chosen from status is
    // applied on top of it.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val data = mData[position]
            holder.binData(data, position)
            // The click lambda captures this position's entity, so a recycled view reports the
            // entity it was last bound to.
            holder.itemView.onClick {
                onClickListener.invoke(data)
            }
            with(holder.itemView) {
                // A fresh layout manager and adapter are attached on every bind, so nothing from a
                // previous row's nested list is reused.
                rvExecutor.layoutManager = LinearLayoutManager(context)
                // Taps inside the nested executor list are routed to the same listener as the row,
                // with the row's entity rather than an executor item.
                val adapter = ExecutorAdapter(context) {
                    onClickListener.invoke(data)
                }
                rvExecutor.adapter = adapter
                // Five filter types show the status label; any other filter type, or a null
                // status, hides it.
                tvProcessing.visibility = when (status) {
                    ProcessFilterTypeEnum.ALL -> {
                        View.VISIBLE
                    }
                    ProcessFilterTypeEnum.JOINED_PROCESS -> {
                        View.VISIBLE
                    }
                    ProcessFilterTypeEnum.PRIVATE -> {
                        View.VISIBLE
                    }
                    ProcessFilterTypeEnum.SHARE_WITH -> {
                        View.VISIBLE
                    }
                    ProcessFilterTypeEnum.PUBLIC -> {
                        View.VISIBLE
                    }
                    else -> View.GONE
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
    // passed so layout params are resolved.
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_list_process, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getFilter(): Filter {
        TODO()
    }

    class ViewHolder(itemView: View) : BaseListViewHolder<ProcessEntity>(itemView) {
        override fun findViewByID(itemView: View) {

        }

        /**
         * Every view is set in both branches of each condition, because recycled rows would
         * otherwise keep the previous entity's state.
         */
        override fun binData(entity: ProcessEntity, position: Int) {
            try {
                with(itemView) {
                    // A null title leaves the text null through the safe calls instead of failing.
                    tvTitleProcess.text = entity.processExecutionTitle?.toHtml()?.trim()
                    if (entity.processExecutionCode.isNullOrEmpty()) {
                        tvID.text = resources.getString(R.string.id_null)
                    } else {
                        // For a code " P01 " and a first step named "Review", this renders "ID:
                        // P01 • Review" with the code and bullet in bold; with no steps, nothing
                        // follows the bullet.
                        tvID.text =
                            Html.fromHtml(
                                "<font> ID: <b>" + entity.processExecutionCode?.trim() + "</b> <b>•</b> ${entity.listStepExecutionName?.firstOrNull()?.processStepExecutionName ?: ""}</font>",
                                HtmlCompat.FROM_HTML_MODE_COMPACT
                            )
                    }
                    ivAvatar.setAvatarFromId(entity.creatorID)
                    // Uses the same null-or-empty test as the text above, so the ID row is hidden
                    // exactly when the placeholder string was set.
                    if (entity.processExecutionCode.isNullOrEmpty()) {
                        lnID.visibility = View.GONE
                    } else {
                        lnID.visibility = View.VISIBLE
                    }
                    tvProcessing.text = entity.status.toString()

                    // Only the first expiry entry counts; a null or empty list, or a null entry,
                    // yields an empty string and takes the hidden branch.
                    val expiredDate = entity.expiredTime?.firstOrNull()?.expiredTime ?: ""

                    if (expiredDate.isNotEmpty()) {
                        // The date row appears only for the Processing status, while tvTime is
                        // made visible whenever a date exists.
                        lnDate.visibility =
                            if (entity.status == ProcessExecutionEnum.Processing.code) View.VISIBLE else View.GONE
                        tvTime.visibility = View.VISIBLE
                        val currentDate = DateTimeUtil.convertStringToDate(expiredDate)

                        tvTime.text = DateTimeUtil.convertDateTime(expiredDate, "dd/MM/yyyy HH:mm")
                        // When checkCurrentDate is true for the parsed date, the time is drawn red
                        // with the red calendar icon; otherwise gray with the normal icon.
                        if (DateTimeUtil.checkCurrentDate(currentDate)) {
                            tvTime.setTextColor(Color.parseColor("#ff3939"))
                            ivCalendar.setImageResource(R.drawable.ic_calendar_red_20_process_new)
                        } else {
                            ivCalendar.setImageResource(R.drawable.ic_calendar24_process_new)
                            tvTime.setTextColor(ContextCompat.getColor(context, R.color.color_gray))
                        }
                    } else {
                        lnDate.gone()
                        tvTime.visibility = View.GONE
                    }
                    // This replaces the raw status number written earlier with the display text
                    // that ProcessExecutionEnum gives for the code.
                    tvProcessing.text =
                        ProcessExecutionEnum.getContent(entity.status, tvProcessing.context)
                    // The five status checks are independent; a status matching none leaves
                    // whatever colour and background the view already had.
                    if (entity.status == ProcessExecutionEnum.Processing.code) {
                        tvProcessing.setTextColor(
                            ContextCompat.getColor(
                                tvProcessing.context,
                                R.color.textColorRunProcess
                            )
                        )
                        tvProcessing.setBackgroundResource(R.drawable.bg_item_list_process)
                    }
                    if (entity.status == ProcessExecutionEnum.Complete.code) {
                        tvProcessing.setTextColor(
                            ContextCompat.getColor(
                                tvProcessing.context,
                                R.color.textColorDoneProcess
                            )
                        )
                        tvProcessing.setBackgroundResource(R.drawable.bg_item_done_process)
                    }
                    if (entity.status == ProcessExecutionEnum.Reject.code) {
                        tvProcessing.setTextColor(
                            ContextCompat.getColor(
                                tvProcessing.context,
                                R.color.textColorRejectProcess
                            )
                        )
                        tvProcessing.setBackgroundResource(R.drawable.bg_item_reject_process)
                    }
                    if (entity.status == ProcessExecutionEnum.Cancel.code) {
                        tvProcessing.setTextColor(
                            ContextCompat.getColor(
                                tvProcessing.context,
                                R.color.textColorCancelProcess
                            )
                        )
                        tvProcessing.setBackgroundResource(R.drawable.bg_item_cancel_process)
                    }
                    if (entity.status == ProcessExecutionEnum.Draft.code) {
                        tvProcessing.setTextColor(
                            ContextCompat.getColor(
                                tvProcessing.context,
                                R.color.textColorDrafProcess
                            )
                        )
                        tvProcessing.setBackgroundResource(R.drawable.bg_item_draf_process)
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
