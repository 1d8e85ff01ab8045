/*
 * Shows each RecommendedWorkEntity as a row in a MultiType RecyclerView list, reusing the
 * leave-application item layout and adjusting it for recommended-work entries. onCreateViewHolder
 * inflates that layout for each new holder, and onBindViewHolder then sets most of its views from
 * the item, so a recycled row is overwritten on every bind. A tap on a row passes the item to the
 * constructor's onClickConsumer. The caller sets filterAll, which together with
 * MISACommon.isMisa() decides whether the status badge appears.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication.binder

import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus

@Suppress("IMPLICIT_CAST_TO_ANY")
class MissionAllowanceBinder(
    val onClickConsumer: (RecommendedWorkEntity) -> Unit,
) : ItemViewBinder<RecommendedWorkEntity, MissionAllowanceBinder.ViewHolder>() {

    /**
     * This is read during each bind, so changing it only affects rows bound afterwards. Rows
     * already on screen keep their old badge visibility until they are bound again.
     */
    var filterAll: Boolean = false

    /**
     * The holder caches no view references, so every bind looks up each view with findViewById on
     * itemView.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        /**
         * Passing parent with attachToRoot false applies the XML root's layout params while
         * leaving attachment to RecyclerView.
         */
        val view = inflater.inflate(R.layout.item_leave_application, parent, false)
        return ViewHolder(view)
    }

    @Suppress("NAME_SHADOWING")
    override fun onBindViewHolder(holder: ViewHolder, item: RecommendedWorkEntity) {
        try {
            holder.itemView.apply {
                findViewById<LinearLayout>(R.id.lnStatus).visibility = if (MISACommon.isMisa() && filterAll) View.VISIBLE else View.GONE
                // If the status matches none of the four codes, tvStatus keeps the text and
                // colours left by whichever item this recycled view showed before.
                when (item.status) {
                    ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                        findViewById<TextView>(R.id.tvStatus).apply {
                            text = context.getString(R.string.waiting_approve)
                            background = ResourcesCompat.getDrawable(resources, R.drawable.waiting_approve_background, null)
                            setTextColor(Color.parseColor("#185AE9"))
                        }
                    }
                    ELeaveApplicationStatus.APPROVED.code -> {
                        findViewById<TextView>(R.id.tvStatus).apply {
                            text = context.getString(R.string.approved)
                            background = ResourcesCompat.getDrawable(resources, R.drawable.approve_background, null)
                            setTextColor(Color.parseColor("#15AC7C"))
                        }
                    }
                    ELeaveApplicationStatus.REJECTED.code -> {
                        findViewById<TextView>(R.id.tvStatus).apply {
                            text = context.getString(R.string.rejected)
                            background = ResourcesCompat.getDrawable(resources, R.drawable.reject_background, null)
                            setTextColor(Color.parseColor("#EF2F35"))
                        }
                    }
                    ELeaveApplicationStatus.NOT_SEND.code -> {
                        findViewById<TextView>(R.id.tvStatus).apply {
                            text = context.getString(R.string.not_send)
                            background = ResourcesCompat.getDrawable(resources, R.drawable.not_send_background, null)
                            setTextColor(Color.parseColor("#333434"))
                        }
                    }
                }
                // The listener is replaced on every bind, so a tap reports the item currently
                // bound rather than one from an earlier bind.
                setOnClickListener {
                    onClickConsumer.invoke(item)
                }
                findViewById<LinearLayout>(R.id.lnRemain).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clAvatar).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.ivOptionLeaveApplication).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.lnApproveBy).visibility = View.GONE
                findViewById<TextView>(R.id.tvUserName).apply {
                    // Only a null employeeName falls back to the trimmed fullName. An empty or
                    // blank employeeName still wins and shows as empty text.
                    text = item.employeeName?.trim().let {
                        it ?: item.fullName?.trim()
                    }
                }

                // Missing parts become empty strings, so position "Dev" with a null organization
                // gives "Dev - ".
                val textString = String.format(
                    "%s - %s",
                    item.jobPositionName.let {
                        it ?: ""
                    },
                    item.organizationUnitName.let {
                        it ?: ""
                    }
                )

                findViewById<TextView>(R.id.tvDesc).text = textString
                // Drop the separator when either part is missing
                if (item.jobPositionName.isNullOrEmpty() || item.organizationUnitName.isNullOrEmpty()) {
                    // Removing " - " turns "Dev - " into "Dev", and when both parts are missing it
                    // reduces " - " to an empty string.
                    findViewById<TextView>(R.id.tvDesc).text = textString.replace(" - ", "")
                }
                // The avatar text uses the same employeeName-then-fullName fallback as the user
                // name, but without trimming. setTextAvatar's result is then chained into
                // setAvatarCAndBFromId with employeeID.
                findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                    item.employeeName.let {
                        it ?: item.fullName
                    },
                    ContextCompat.getColor(context, R.color.default_color_avatar)

                ).setAvatarCAndBFromId(item.employeeID)

                findViewById<AppCompatImageView>(R.id.ivSelected).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.ivOption).visibility = View.INVISIBLE
                // The check image still follows item.isSelect, even though ivSelected was made
                // invisible just above.
                findViewById<AppCompatImageView>(R.id.ivSelected).setImageResource(if (item.isSelect) R.drawable.ic_checked_new else R.drawable.ic_uncheck_new)
                findViewById<TextView>(R.id.tvLeaveApplicationDesc).text = context.getString(R.string.recommended_work)
                // A null date gives empty text. The from and to dates show hours and minutes,
                // while the request date below shows only the day.
                findViewById<TextView>(R.id.tvFromDate).text = item.fromDate.let {
                    it?.let { it1 -> DateTimeUtil.convertDateTime(it1, "dd/MM/yyyy HH:mm") }
                        .orEmpty()
                }
                findViewById<TextView>(R.id.tvToDate).text = item.toDate.let {
                    it?.let { it1 -> DateTimeUtil.convertDateTime(it1, "dd/MM/yyyy HH:mm") }
                        .orEmpty()
                }
                // This is filled even though lnApproveBy, the row holding it, was hidden above.
                findViewById<TextView>(R.id.tvApproveBy).text = item.approvalName
                findViewById<TextView>(R.id.tvApplyDate).text = item.requestDate.let {
                    it?.let { it1 -> DateTimeUtil.convertDateTime(it1, "dd/MM/yyyy") }
                        .orEmpty()
                }
                // Both branches escape the purpose before putting it into an HTML template, so
                // markup in the user's text is shown literally instead of being parsed. A null
                // purpose becomes empty. The branches differ only in which string resource
                // supplies the template.
                if (MISACommon.isMisa()) {
                    findViewById<TextView>(R.id.tvReason).text = Html.fromHtml(
                        String.format(
                            context.getString(R.string.purpose_of_work),
                            item.purpose.let {
                                Html.escapeHtml(it ?: "")
                            }
                        ))
                } else {
                    findViewById<TextView>(R.id.tvReason).text = Html.fromHtml(
                        String.format(
                            context.getString(R.string.reason_recommended_work_v2),
                            item.purpose.let {
                                Html.escapeHtml(it ?: "")
                            }
                        ))
                }
                findViewById<RelativeLayout>(R.id.lnLocation).visibility = View.VISIBLE
                // The location is escaped the same way, and a null location is inserted as an
                // empty string.
                findViewById<TextView>(R.id.tvLocation).text = Html.fromHtml(
                    String.format(
                        context.getString(R.string.location_recommend_work),
                        Html.escapeHtml(item.location?.let { it } ?: "")
                    )
                )
                findViewById<TextView>(R.id.tvTitleApplyDate).text = context.getString(R.string.date_recommended_work)
                findViewById<View>(R.id.viewMargin).visibility = View.VISIBLE
                // This colour comes from resources, while the status badge colours above are
                // hard-coded hex strings.
                findViewById<TextView>(R.id.tvLeaveApplicationDesc).setTextColor(context.resources.getColor(R.color.blue))
            }
        } catch (ex: Exception) {
            // Any exception, for example a view id missing from the layout, is passed to
            // MISACommon.handleException. The row then keeps whatever views were set before the
            // failure.
            MISACommon.handleException(ex)
        }
    }
}
