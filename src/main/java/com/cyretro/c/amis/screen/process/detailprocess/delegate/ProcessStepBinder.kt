/*
 * Binds each StepExecution to one row of a RecyclerView list through a MultiType ItemViewBinder,
 * showing the step name, the first executor's avatar and name, an optional expiry date and a
 * status icon. onCreateViewHolder picks the avatar CDN host from the cached environment URL and
 * stores it in cdnConfig. onBindViewHolder then joins that host with the tenant id and code from
 * the cached user to build each avatar URL. The isDetail flag switches between a padded, elevated
 * card look and a flatter list look. Tapping a row hands its item to consumer, and any exception
 * raised while binding goes to MISACommon.handleException instead of propagating.
 */
package com.cyretro.c.amis.screen.process.detailprocess.delegate

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.EnumCurrentStepStatus
import com.cyretro.c.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toDate
import com.cyretro.c.amis.extensions.visible
import kotlinx.android.synthetic.main.item_process_request.view.*

class ProcessStepBinder(
    val isDetail: Boolean,
    val consumer: (StepExecution) -> Unit
) :
    ItemViewBinder<StepExecution, ProcessStepBinder.Holder>() {

    // Stays empty until onCreateViewHolder assigns it, and every bind reads it, so rows only get a
    // real host once a holder has been created.
    var cdnConfig = ""

    // Read once from the cached user when the binder is constructed. A null id or code is written
    // into the avatar URL as the text "null" by String.format.
    var tenantId: String? = AppPreferences.cacheUser.tenantID
    var tenantCode: String? = AppPreferences.cacheUser.tenantCode

    var listDataOriginal: ArrayList<StepExecution> = arrayListOf()

    // Resets every view the row shows on each call, because recycled views still carry the state
    // of whichever item they showed before.
    override fun onBindViewHolder(holder: Holder, item: StepExecution) {
        try {
            with(holder.itemView) {
                // The divider shows on every row but the last and stays hidden when the list holds
                // a single item. For example, with 3 items, positions 0 and 1 show it and position
                // 2 hides it.
                line.visibility = if (holder.position != adapter.items.size - 1 && adapter.items.size > 1) View.VISIBLE else View.GONE
                onClick {
                    consumer(item)
                }
                tvTitle.text = item.processStepExecutionName

                // If the executor or its detail list is null or empty, the avatarID query value
                // becomes "null" rather than failing.
                val url = String.format(
                    "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=80&height=80",
                    cdnConfig,
                    tenantId,
                    tenantCode,
                    item.executor?.executorDetail?.firstOrNull()?.userID
                )
                ivAvatar.setAvatarFromUrl(url)
                tvFullName.text = item.executor?.executorDetail?.firstOrNull()?.fullName

                tvTitle.setTextColor(Color.parseColor("#1f2223"))

                // A null expiry counts as empty, so the status row stays hidden for it.
                val expiredTime = item.expiredTime.orEmpty()
                Log.e("ExpiredTime", expiredTime)
                // Hidden before the check so that a recycled row cannot keep the status row of an
                // earlier item that had an expiry.
                lnStatus.gone()
                if (expiredTime.isNotEmpty()) {
                    lnStatus.visible()
                    tvDate.visibility = View.VISIBLE
                    val date = DateTimeUtil.convertStringToDate(expiredTime)
                    tvDate.text = DateTimeUtil.convertDateTime(
                        expiredTime,
                        "dd/MM/yyyy HH:mm"
                    )
                    // The date turns red when DateTimeUtil.checkCurrentDate accepts the parsed
                    // date and grey otherwise. Rows without an expiry are also set to grey.
                    if (DateTimeUtil.checkCurrentDate(date)) {
                        tvDate.setTextColor(Color.parseColor("#ff3939"))
                    } else
                        tvDate.setTextColor(Color.parseColor("#616265"))
                } else
                    tvDate.setTextColor(Color.parseColor("#616265"))
                // Detail mode pads all four sides by 16sdp. List mode uses 8sdp at the bottom, so
                // rows sit closer together.
                if (isDetail) {
                    ln.setPadding(
                        resources.getDimensionPixelOffset(R.dimen._16sdp),
                        resources.getDimensionPixelOffset(R.dimen._16sdp),
                        resources.getDimensionPixelOffset(R.dimen._16sdp),
                        resources.getDimensionPixelOffset(R.dimen._16sdp)
                    )
                } else {
                    ln.setPadding(
                        resources.getDimensionPixelOffset(R.dimen._16sdp),
                        resources.getDimensionPixelOffset(R.dimen._16sdp),
                        resources.getDimensionPixelOffset(R.dimen._16sdp),
                        resources.getDimensionPixelOffset(R.dimen._8sdp)
                    )
                }
                ln.elevation = if (isDetail) 1F else 0F
                // The blue border needs both detail mode and isActive == true; a null isActive
                // counts as false.
                ln.setBackgroundResource(
                    if (item.isActive == true && isDetail) R.drawable.bg_blue_border_radius else R.drawable.selector_border_white_8dp
                )
                // The cast only holds while ln's parent is a LinearLayout; any other parent
                // throws, and the catch below takes the exception.
                val params = ln.layoutParams as LinearLayout.LayoutParams
                params.bottomMargin =
                    if (isDetail) resources.getDimensionPixelOffset(R.dimen._16sdp) else 0
                ln.layoutParams = params
                // Replaces the text set in the expiry block above, so what the user sees is this
                // toDate formatting.
                tvDate.text = item.expiredTime?.toDate("dd/MM/yyyy HH:mm")
                // The date row needs both a non-empty expiry and WaitingToExecute status. For
                // example, a Completed step that has an expiry still hides it.
                lnDate.visibility =
                    if (!item.expiredTime.isNullOrEmpty() && item.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value) View.VISIBLE else View.GONE

                // Step icon, name row and title colour depend on the step's execution status
                when (item.processStepExecutionStatus) {
                    // These five finished states always show the name row. Every one except Cancel
                    // gets the check icon; Cancel instead gets the blue title and the
                    // un_check_process icon.
                    EnumProcessStepExecutionStatus.Sent.value, EnumProcessStepExecutionStatus.Executed.value,
                    EnumProcessStepExecutionStatus.Agreed.value, EnumProcessStepExecutionStatus.Completed.value,
                    EnumProcessStepExecutionStatus.Cancel.value -> {
                        lnName.visibility = View.VISIBLE
                        icStepStatus.setImageResource(
                            when (item.processStepExecutionStatus) {
                                EnumProcessStepExecutionStatus.Sent.value -> R.drawable.ic_check_process
                                EnumProcessStepExecutionStatus.Executed.value -> R.drawable.ic_check_process
                                EnumProcessStepExecutionStatus.Completed.value -> R.drawable.ic_check_process
                                EnumProcessStepExecutionStatus.Agreed.value -> R.drawable.ic_check_process
                                EnumProcessStepExecutionStatus.Cancel.value -> {
                                    tvTitle.setTextColor(Color.parseColor("#02a3ec"))
                                    R.drawable.un_check_process
                                }
                                else -> 0
                            }
                        )
                    }

                    // The approval step counts as done when currentStepStatus equals either
                    // EnumCurrentStepStatus.Completed or this same approval value. Otherwise the
                    // row collapses to the empty icon with its name and status rows hidden.
                    EnumProcessStepExecutionStatus.CompleteTheApprovalStep.value -> {
                        if (item.currentStepStatus == EnumCurrentStepStatus.Completed.value ||
                            item.currentStepStatus == EnumProcessStepExecutionStatus.CompleteTheApprovalStep.value
                        ) {
                            lnName.visible()
                            icStepStatus.setImageResource(R.drawable.ic_check_process)
                        } else {
                            icStepStatus.setImageResource(R.drawable.ic_uncheck_new)
                            lnName.gone()
                            lnStatus.gone()
                        }
                    }
                    // A rejected-and-finished step shows the cancel icon along with its executor
                    // name.
                    EnumProcessStepExecutionStatus.RejectAndFinish.value -> {
                        icStepStatus.setImageResource(R.drawable.ic_cancel_approval)
                        lnName.visible()
                    }
                    // A waiting step's look depends on item.isShow first; when it is false, the
                    // row collapses just as it does for unfinished approval steps.
                    EnumProcessStepExecutionStatus.WaitingToExecute.value -> {
                        if (item.isShow) {
                            // currentStepStatus is compared against constants from both status
                            // enums, and the first matching branch wins.
                            when (item.currentStepStatus) {
                                EnumProcessStepExecutionStatus.Rejected.value -> {
                                    icStepStatus.setImageResource(R.drawable.ic_uncheck_new)
                                    lnName.visible()
                                }
                                EnumCurrentStepStatus.MovePrev.value -> {
                                    icStepStatus.setImageResource(R.drawable.ic_uncheck_new)
                                    lnName.gone()
                                    lnStatus.gone()
                                }
                                // Only the active waiting step is highlighted, with a blue title
                                // and the un_check_process icon. Other waiting steps hide their
                                // name row.
                                EnumCurrentStepStatus.WaitingToExecute.value -> {
                                    if (item.isActive == true) {
                                        icStepStatus.setImageResource(R.drawable.un_check_process)
                                        lnName.visible()
                                        tvTitle.setTextColor(Color.parseColor("#02a3ec"))
                                    } else {
                                        icStepStatus.setImageResource(R.drawable.ic_uncheck_new)
                                        lnName.gone()
                                    }
                                }
                                else -> {
                                    // A status in this list gets the empty icon. Any other current
                                    // status, including values no branch names, gets the same blue
                                    // highlighted look as the active step.
                                    if (arrayListOf(
                                            EnumCurrentStepStatus.WaitingToExecute.value,
                                            EnumCurrentStepStatus.Reject.value
                                        ).contains(item.currentStepStatus)
                                    ) {
                                        icStepStatus.setImageResource(R.drawable.ic_uncheck_new)
                                        lnName.visibility = View.GONE
                                    } else {
                                        icStepStatus.setImageResource(R.drawable.un_check_process)
                                        lnName.visibility = View.VISIBLE
                                        tvTitle.setTextColor(Color.parseColor("#02a3ec"))
                                    }
                                }
                            }
                        } else {
                            // Steps not marked isShow hide both their name row and their status
                            // row, whatever the expiry.
                            icStepStatus.setImageResource(R.drawable.ic_uncheck_new)
                            lnName.gone()
                            lnStatus.gone()
                        }
                    }
                    else -> {
                        // Statuses not handled above fall back to the empty icon with the name row
                        // hidden.
                        icStepStatus.setImageResource(R.drawable.ic_uncheck_new)
                        lnName.visibility = View.GONE
                    }
                }
            }
        } catch (ex: Exception) {
            // Swallowing the exception here means a bad item leaves its row partly bound rather
            // than crashing the list.
            MISACommon.handleException(ex)
        }
    }

    // Recomputes cdnConfig each time a holder is created, so a change of environment reaches rows
    // bound afterwards.
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // Pick the avatar CDN host that matches the configured environment
        val localENV = CacheEnvironment.getString("URL_ENVIRONMENT", "https://app.example") ?: ""
        // The substring checks run in order and the first match wins. When no environment is
        // cached, the default URL matches none of them and the last host is chosen.
        cdnConfig = when {
            localENV.contains("demo") -> "https://demo-cdn.example"
            localENV.contains("misajsc") -> "https://jsc-cdn.example"
            else -> {
                when {
                    localENV.contains("testamisapp.misa.vn") -> "https://test-cdn.example"
                    else -> "https://platform-cdn.example"
                }
            }
        }
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return Holder(
            inflater.inflate(
                R.layout.item_process_request,
                parent,
                false
            )
        )
    }

    // Holds no view references of its own; binding reaches the row's views through synthetic
    // properties on itemView.
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
