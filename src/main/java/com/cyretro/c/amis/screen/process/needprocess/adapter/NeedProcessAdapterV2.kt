/*
 * Binds ProcessEntity rows into item_list_process_v2 cards for a RecyclerView list backed by
 * BaseListAdapter's mData. onCreateViewHolder inflates the card, and onBindViewHolder fills it
 * directly through the item view, since the holder's own binData does nothing. The constructor's
 * type chooses which fields fill the code and name lines through bindTextByType, and status alone
 * decides whether the status badge shows. A click on the card or inside its executor list is
 * reported to onClickListener with that row's entity, and an exception thrown while binding goes
 * to MISACommon.handleException instead of escaping.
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
import androidx.core.view.isVisible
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
import com.cyretro.c.amis.screen.process.needprocess.search.ESearchProcess
import kotlinx.android.synthetic.main.item_list_process_v2.view.*

class NeedProcessAdapterV2(
    context: Context,
    val type: Int,
    val status: ProcessFilterTypeEnum?,
    var onClickListener: (ProcessEntity) -> Unit
) : BaseListAdapter<ProcessEntity, NeedProcessAdapterV2.ViewHolder>(context) {

    // Reads the entity at position from mData and applies text, visibility and colors step by
    // step; if one step throws, the steps before it stay applied and the rest are skipped.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val entity = mData[position]
            holder.binData(entity, position)

            with(holder.itemView) {
                ivAvatar.setAvatarFromId(entity.creatorID)
                tvTitleProcess.text = entity.processExecutionTitle?.toHtml()?.trim()
                bindTextByType(holder, entity, type)

                //phân biệt những bản ghi có mã
                lnID.isVisible = entity.processExecutionCode?.isNotEmpty() == true

                tvProcessing.text = entity.status.toString()
                // Only the first entry of the expiredTime list counts; a null or empty list, or a
                // null time in that entry, gives an empty string and takes the branch that hides
                // both the date row and the time.
                val expiredTime = entity.expiredTime?.firstOrNull()?.expiredTime.orEmpty()

                //phân biệt những bản ghi khi có thời gian hết hạn
                if (expiredTime.isNotEmpty()) {
                    //phân biệt thời gian hoàn thành
                    lnDate.isVisible = entity.status == ProcessExecutionEnum.Processing.code
                    tvTime.visibility = View.VISIBLE

                    // lấy thời gian có giờ phút
                    val date = DateTimeUtil.convertStringToDate(expiredTime)
                    // The same string is parsed into a Date for the check below and formatted with
                    // day, month, year and 24-hour time for display.
                    val timeFormat = DateTimeUtil.convertDateTime(
                        expiredTime,
                        "dd/MM/yyyy HH:mm"
                    )
                    tvTime.text = timeFormat

                    // When checkCurrentDate reports true for the parsed date, the time text and
                    // calendar icon switch to their red variants; otherwise both are set to the
                    // gray color and normal icon, which matters because a recycled row keeps the
                    // styling of the row it showed before.
                    if (DateTimeUtil.checkCurrentDate(date)) {
                        tvTime.setTextColor(Color.parseColor("#ff3939"))
                        ivCalendar.setImageResource(R.drawable.ic_calendar_red_20_process_new)
                    } else {
                        ivCalendar.setImageResource(R.drawable.ic_calendar24_process_new)
                        tvTime.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_gray
                            )
                        )
                    }
                } else {
                    lnDate.gone()
                    tvTime.visibility = View.GONE
                }
                // The badge text comes from ProcessExecutionEnum.getContent and replaces the raw
                // status number written earlier; the five checks below give each listed status
                // code its own text color and background.
                tvProcessing.text = ProcessExecutionEnum.getContent(entity.status, context)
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
                // Clicking anywhere on the card reports this row's entity.
                onClick {
                    onClickListener(entity)
                }

                // A new layout manager and ExecutorAdapter are attached on each bind, and clicks
                // inside the executor list call onClickListener with the same entity as a card
                // click.
                rvExecutor.layoutManager = LinearLayoutManager(context)
                val cells = ExecutorAdapter(this.context) {
                    onClickListener(entity)
                }
                rvExecutor.adapter = cells

                // Badge visibility depends only on the adapter's status, not on the entity, so
                // either every row shows the badge or none does.
                tvProcessing.isVisible = viewRequestOtherProcessByExecutorStatus()
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Fills tvID and tvCreatorName for the two search types. Both show the trimmed code in bold,
    // or "--" when the code is null or empty, so a code of " A1 " shows as bold A1. EXECUTOR uses
    // processStepExecutionName, while PROCESS uses the name of the first item in
    // listStepExecutionName, which becomes empty when that list is null or empty. Any other type
    // leaves both views untouched.
    private fun bindTextByType(holder: ViewHolder, entity: ProcessEntity, type: Int) {
        with(holder.itemView) {
            if (type == ESearchProcess.EXECUTOR.type) {
                if (entity.processExecutionCode.isNullOrEmpty()) {
                    tvID.text = "--"
                } else {
                    tvID.text = (Html.fromHtml(
                        "<font> <b>" + entity.processExecutionCode?.trim() + "</b>",
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    ))
                }
                tvCreatorName.text = (Html.fromHtml(
                    "<font><b>" + entity.processStepExecutionName + "</font>",
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                ))
                return
            } else if (type == ESearchProcess.PROCESS.type) {
                if (entity.processExecutionCode.isNullOrEmpty()) {
                    tvID.text = "--"
                } else {
                    tvID.text = (Html.fromHtml(
                        "<font> <b>" + entity.processExecutionCode?.trim() + "</b>",
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    ))
                }
                tvCreatorName.text = Html.fromHtml(
                    "<font><b>" + entity.listStepExecutionName?.firstOrNull()?.processStepExecutionName.orEmpty() + "</font>",
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
                return
            }
        }
    }

    // Returns true only for ALL, JOINED_PROCESS, PRIVATE, SHARE_WITH and PUBLIC; any other value
    // fails the check, and a null status passes all five inequality tests and so returns false.
    private fun viewRequestOtherProcessByExecutorStatus(): Boolean {
        if (status != ProcessFilterTypeEnum.ALL && status != ProcessFilterTypeEnum.JOINED_PROCESS && status != ProcessFilterTypeEnum.PRIVATE
            && status != ProcessFilterTypeEnum.SHARE_WITH && status != ProcessFilterTypeEnum.PUBLIC
        ) {
            return false
        }
        return true
    }

    public override fun getFilter(): Filter {
        throw NotImplementedError()
    }

    // Inflates with the parent but attachToRoot false, so the card gets the parent's layout params
    // while RecyclerView attaches it itself.
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val mInflater = LayoutInflater.from(context)
        val itemView = mInflater.inflate(R.layout.item_list_process_v2, viewGroup, false)
        return ViewHolder(itemView)
    }

    // Holds no view references; onBindViewHolder reaches the card's views through the synthetic
    // accessors on itemView instead.
    class ViewHolder(itemView: View) :
        BaseListViewHolder<ProcessEntity>(itemView) {

        override fun findViewByID(itemView: View) {}

        override fun binData(entity: ProcessEntity, position: Int) {

        }
    }

}
