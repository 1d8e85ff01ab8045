/*
 * Adapter that shows a RecyclerView list of ProcessStep rows. Each row shows the step name, either
 * a status icon or a dot for temporary steps, and a connecting line on every row except the last.
 * It also shows an approver line whose label and colours follow status codes 0 to 3. The dot
 * colour depends on the row's position and on thisProcessIsDone, which scans the whole list on
 * every bind.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.timesheet.ProcessStep

import kotlinx.android.synthetic.main.item_process.view.*

class ProcessAdapter(val list: ArrayList<ProcessStep>) :
    RecyclerView.Adapter<ProcessAdapter.ViewHolder?>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    )

    override fun getItemCount(): Int {
        return list.size
    }

    // Done when the step before the last is a final approved step, or when any step was rejected
    fun thisProcessIsDone(list: ArrayList<ProcessStep>): Boolean {
        // Lists of two or fewer steps are never reported as done, even when a step was rejected.
        if (list.size > 2) {
            // This checks the second-to-last step, not the last. For example, with 5 steps it
            // looks at index 3, and if that step has isEnd true and status 2 the result is true.
            if (list[list.size - 2].isEnd == true) {
                if (list[list.size - 2].status == 2) {
                    return true
                }
            }
            // Any step with status 3 marks the process done, wherever it sits in the list.
            list.forEach {
                if (it.status == 3) {
                    return true
                }
            }
        }
        return false
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val step = list[position]
        with(holder.itemView) {
            tvStepName.text = step.stepName
            // A temporary step shows the dot and hides the status image; every other step does the
            // reverse.
            dot.visibility = if (step.tempStepOrder == true) View.VISIBLE else View.GONE
            img.visibility = if (step.tempStepOrder == true) View.GONE else View.VISIBLE
            // The connecting line is hidden only on the final row.
            line.visibility =
                if (holder.adapterPosition == list.size - 1) View.GONE else View.VISIBLE
            // Approver text appears only for status 1, 2 or 3 with a non-null approverID. Status 0
            // or any other code hides it.
            if (step.approverID != null) {
                tvStatus.visibility = View.VISIBLE
                when (step.status) {
                    1 -> tvStatus.setText(context.getString(R.string.authenticator) +
                            ": " +
                            step.approverName                    )
                    2 -> tvStatus.setText(context.getString(R.string.approved)+ ": " +step.approverName)
                    3 -> tvStatus.setText(context.getString(R.string.rejected_)+ ": " + step.approverName)
                    else -> tvStatus.visibility = View.GONE
                }
            } else {
                tvStatus.visibility = View.GONE
            }
            // Only codes 0 to 3 restyle the row. Any other status leaves the image and text
            // colours as a recycled view last had them.
            when (step.status) {
                0 -> {
                    this.img.background = context.resources.getDrawable(R.drawable.circle_gray4)
                    this.img.setImageResource(0)
                    this.tvStepName.setTextColor(Color.parseColor("#757575"))
                    this.tvStatus.setTextColor(Color.parseColor("#757575"))
                }
                1 -> {
                    this.img.background =
                        context.resources.getDrawable(R.drawable.circle_border_blue2)
                    this.img.setImageResource(0)
                    this.tvStepName.setTextColor(Color.parseColor("#007aff"))
                    this.tvStatus.setTextColor(Color.parseColor("#757575"))
                }
                // Approved and rejected rows use an icon with no background, while 0 and 1 use a
                // background circle with no image.
                2 -> {
                    this.tvStatus.setTextColor(Color.parseColor("#8B8B8B"))
                    this.img.setImageResource(R.drawable.ic_tick_process)
                    this.img.background = null
                    this.tvStepName.setTextColor(Color.parseColor("#212121"))
                    this.tvStatus.setTextColor(Color.parseColor("#757575"))
                }
                3 -> {
                    this.tvStatus.setTextColor(Color.parseColor("#FF0000"))
                    this.img.setImageResource(R.drawable.ic_cross_process)
                    this.img.background = null
                    this.tvStepName.setTextColor(Color.parseColor("#212121"))
                    this.tvStatus.setTextColor(Color.parseColor("#ff0000"))
                }
            }
            // The dot is blue on the first row, or on every row once the process counts as done.
            // Otherwise it is gray.
            dot.setBackgroundResource(if (holder.adapterPosition == 0 || thisProcessIsDone(list)) R.drawable.circle_blue2 else R.drawable.circle_gray4)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_process, parent, false)
        return ViewHolder(view)
    }
}
