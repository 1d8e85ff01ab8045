/*
 * Binds one profile-group row, given as a JsonObject, into the item_profile_item layout. The group
 * code in groupConfig picks what the three text views show. onCreateViewHolder inflates the row,
 * and onBindViewHolder then does four things in order: it points the row click at consumer, shows
 * or hides the payment-period header by comparing SalaryDate values in listItemPaymentPeriod,
 * fills the texts from a fixed layout for known codes or from keyMap for other codes, and toggles
 * the warning icon from CustomConfig. The four public properties are shared by every row this
 * binder binds and are read again on each bind. Any exception during binding goes to
 * MISACommon.handleException, and the row keeps whatever was set before the failure.
 */
package com.cyretro.c.amis.screen.main.applist.profile.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.drakeet.multitype.ItemViewBinder
import com.google.gson.JsonObject
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.profile.CustomConfig
import com.cyretro.c.amis.data.entities.profile.GroupConfig
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.string
import com.cyretro.c.amis.extensions.toDate
import com.cyretro.c.amis.extensions.visible
import java.text.DecimalFormat

/**
 * One binder instance serves all rows of a group, so its configuration applies to every row it
 * binds.
 */
class GroupTypeGridViewHolder : ItemViewBinder<JsonObject, GroupTypeGridViewHolder.Holder>() {
    /**
     * Its groupConfigCode selects a dedicated branch in onBindViewHolder. When it is null or the
     * code is unknown, the row uses the generic keyMap layout and the header stays hidden.
     */
    var groupConfig: GroupConfig? = null
    /**
     * Receives the bound row's JsonObject when lnRoot is tapped. When it is null, taps do nothing.
     */
    var consumer: ((JsonObject) -> Unit)? = null
    /**
     * Ordered JSON field names for the generic layout. The size picks the layout: with 3 or more
     * names, the first three fill title, name and description; with exactly 2, they fill name and
     * description; otherwise only name is shown. VaccinationInfo reads four of these names.
     */
    var keyMap: ArrayList<String>? = null

    /**
     * The rows searched when counting how many share a SalaryDate with the bound item. The header
     * appears only if that count is above one.
     */
    var listItemPaymentPeriod = ArrayList<JsonObject>()
    override fun onBindViewHolder(holder: Holder, item: JsonObject) {
        try {

            // The listener is set again on every bind because holders are recycled, and it
            // captures this bind's item.
            holder.itemView.findViewById<LinearLayout>(R.id.lnRoot).onClick {
                consumer?.invoke(item)
            }
            // The header can be visible only when the code is PaymentHistory, MISACommon.isMisa()
            // is true and the item has a PaymentPeriod key. For example, three list entries whose
            // SalaryDate matches the item's give a count of 3, so the header shows. A single match
            // gives GONE.
            holder.itemView.findViewById<TextView>(R.id.tvPeriodNameForPaymentSalary).visibility = if (groupConfig?.groupConfigCode.toString() == "PaymentHistory" && MISACommon.isMisa()
                && item.get("PaymentPeriod") != null) {
                var listItem = ArrayList<JsonObject>()
                for (element in listItemPaymentPeriod){
                    // The values are compared as JSON text, quotes included. If SalaryDate is
                    // missing on both sides, Kotlin's null.toString() gives "null" on each side,
                    // so the entry still counts as a match.
                    if(item.get("SalaryDate").toString() == element.get("SalaryDate").toString()) listItem.add(element)
                }
                //Nếu có nhiều element có cùng MonthSalary, tức là có nhiều PaymentPeriod của 1 tháng cho 1 nhân viên
                if(listItem.size > 1) View.VISIBLE else View.GONE
            } else View.GONE

            // Known group codes fill the row themselves and skip the generic key-map layout
            run {
                // Each dedicated branch ends with return@run. That skips the generic layout and
                // the PlanningPhase check, but not the CustomConfig step after run.
                when (groupConfig?.groupConfigCode) {
                    "HealthInfo" -> {
                        // Only tvName is shown; tvTitle is given text but stays hidden. Period is
                        // converted to MM/yyyy, and a missing Period passes an empty string to
                        // convertDateTime.
                        holder.itemView.findViewById<TextView>(R.id.tvTitle).gone()
                        holder.itemView.findViewById<TextView>(R.id.tvName).visible()
                        holder.itemView.findViewById<TextView>(R.id.tvDescription).gone()

                        holder.itemView.findViewById<TextView>(R.id.tvTitle)
                            .setText(holder.itemView.context.getString(R.string.heal_period))
                        holder.itemView.findViewById<TextView>(R.id.tvName)
                            .setText(
                                String.format(
                                    "%s %s",
                                    holder.itemView.context.getString(R.string.heal_period),
                                    DateTimeUtil.convertDateTime(item["Period"]?.string() ?: "", "MM/yyyy")
                                )
                            )
                        return@run
                    }
                    "VaccinationInfo" -> {
                        // vaccine
                        holder.itemView.findViewById<TextView>(R.id.tvTitle)
                            .setText(
                                (item.get(keyMap?.first())?.string() ?: "").toDate("dd/MM/yyyy")
                                    .toString() + "("
                                        + (item.get(keyMap?.get(1))?.string()
                                    ?: "") + ")"
                            )
                        // The title above shows the first key's value through
                        // toDate("dd/MM/yyyy"), followed by the second key's value in parentheses.
                        // The name joins the third and fourth keys with " - ". A keyMap shorter
                        // than four throws IndexOutOfBoundsException at get(3), and binding stops
                        // in the catch.
                        holder.itemView.findViewById<TextView>(R.id.tvName)
                            .setText(
                                (item.get(keyMap?.get(2))?.string() ?: "") + " - " +
                                        (item.get(keyMap?.get(3))?.string() ?: "")
                            )
                        holder.itemView.findViewById<TextView>(R.id.tvDescription).setText("")
                        holder.itemView.findViewById<TextView>(R.id.tvTitle).visible()
                        holder.itemView.findViewById<TextView>(R.id.tvName).visible()
                        // The description is cleared and then hidden, so a recycled row shows no
                        // stale text.
                        holder.itemView.findViewById<TextView>(R.id.tvDescription).gone()
                        return@run
                    }
                    "PerformanceReview" -> {
                        // cong viec
                        holder.itemView.findViewById<TextView>(R.id.tvTitle).visible()
                        holder.itemView.findViewById<TextView>(R.id.tvName).visible()
                        holder.itemView.findViewById<TextView>(R.id.tvDescription).visible()
                        // PerformanceReview shows period, approval level and score, with all three
                        // views visible.
                        holder.itemView.findViewById<TextView>(R.id.tvTitle)
                            .setText(item.get("PeriodText")?.string() ?: "")
                        holder.itemView.findViewById<TextView>(R.id.tvName)
                            .setText(item.get("ApproveLevelText")?.string() ?: "")
                        // Score is shown as a whole number. A missing key or JSON null gives an
                        // empty string, and a non-numeric value throws into the catch.
                        holder.itemView.findViewById<TextView>(R.id.tvDescription)
                            .setText(item.get("Score")?.takeIf { !it.isJsonNull }?.asInt?.toString() ?: "")
                        return@run
                    }
                    "PaymentHistory" -> {
                        // lich su chi tra
                        holder.itemView.findViewById<TextView>(R.id.tvTitle).setText("")
                        // The title view is emptied and later hidden. The month comes from
                        // SalaryDate formatted with pattern MMMM/yyyy and then capitalized.
                        holder.itemView.findViewById<TextView>(R.id.tvName)
                            .setText(
                                (item.get("SalaryDate")?.string() ?: "").toDate("MMMM/yyyy")
                                    .capitalize()
                            )
                        // A missing TotalPayAmount defaults to "0" and is formatted as a number.
                        // An empty string skips formatting and is shown as is.
                        val salaryTotal = item.get("TotalPayAmount")?.string() ?: "0"
                        if (salaryTotal.isNotEmpty()) {
                            // With the pattern #,###.## and comma grouping, 1234567.891 becomes
                            // 1,234,567.89. The separators follow the default locale, and a
                            // non-numeric amount throws NumberFormatException into the catch.
                            holder.itemView.findViewById<TextView>(R.id.tvDescription)
                                .setText(
                                    DecimalFormat("#,###.##").format(
                                        salaryTotal.toDouble()
                                    )
                                )
                        } else {
                            holder.itemView.findViewById<TextView>(R.id.tvDescription)
                                .setText(salaryTotal)
                        }

                        holder.itemView.findViewById<TextView>(R.id.tvTitle).gone()
                        holder.itemView.findViewById<TextView>(R.id.tvName).visible()
                        holder.itemView.findViewById<TextView>(R.id.tvDescription).visible()

                        // The header text is the PaymentPeriod JSON text with its quotes removed.
                        // If the key is absent this gives "null", but the header is already GONE
                        // in that case.
                        holder.itemView.findViewById<TextView>(R.id.tvPeriodNameForPaymentSalary)
                            .text = String.format(
                            "%s: %s",
                            holder.itemView.context.getString(R.string.payment_period),
                            item.get("PaymentPeriod").toString().replace("\"", "")
                        )

                        //Bỏ vào header để hiện tên kỳ trả lương
                        return@run
                    }
                    "SalaryHistory" -> {
                        // luong
                        holder.itemView.findViewById<TextView>(R.id.tvTitle)
                            .setText(item.get("OrganizationUnitName")?.string() ?: "")
                        // SalaryBasic is parsed as a Double, truncated to an Int and grouped with
                        // dots. With comma grouping, "15000000.7" becomes 15000000, then
                        // "15,000,000", then "15.000.000". Values above Int.MAX_VALUE saturate to
                        // Int.MAX_VALUE.
                        holder.itemView.findViewById<TextView>(R.id.tvName)
                            .setText(
                                DecimalFormat(
                                    "#,###"
                                ).format(
                                    (item.get("SalaryBasic")?.string() ?: "0").toDouble().toInt()
                                ).replace(",", ".")
                            )
                        // EffectiveDate is shown through toDate("dd/MM/yyyy"), and a missing value
                        // passes an empty string.
                        holder.itemView.findViewById<TextView>(R.id.tvDescription)
                            .setText((item.get("EffectiveDate")?.string() ?: "").toDate("dd/MM/yyyy"))
                        holder.itemView.findViewById<TextView>(R.id.tvTitle).visible()
                        holder.itemView.findViewById<TextView>(R.id.tvName).visible()
                        holder.itemView.findViewById<TextView>(R.id.tvDescription).visible()
                        return@run
                    }
                }

                // This is the generic layout. Each value is converted to dd/MM/yyyy only when
                // MISACommon.isValidDate accepts it; otherwise the raw string is shown. A missing
                // key shows as an empty string.
                if ((keyMap?.size ?: 0) >= 3) {
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).visible()
                    holder.itemView.findViewById<TextView>(R.id.tvName).visible()
                    holder.itemView.findViewById<TextView>(R.id.tvDescription).visible()

                    val tvTitle: String = item.get(keyMap?.first())?.string() ?: ""
                    val tvName: String = item.get(keyMap?.get(1))?.string() ?: ""
                    val tvDescription: String = item.get(keyMap?.get(2))?.string() ?: ""

                    if (MISACommon.isValidDate(tvTitle)) {
                        holder.itemView.findViewById<TextView>(R.id.tvTitle)
                            .setText(
                                DateTimeUtil.convertDateTime(
                                    tvTitle,
                                    "dd/MM/yyyy"
                                )
                            )
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tvTitle).setText(tvTitle)
                    }

                    if (MISACommon.isValidDate(tvName)) {
                        holder.itemView.findViewById<TextView>(R.id.tvName).setText(
                            DateTimeUtil.convertDateTime(
                                tvName,
                                "dd/MM/yyyy"
                            )
                        )
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tvName).setText(tvName)
                    }

                    if (MISACommon.isValidDate(tvDescription)) {
                        holder.itemView.findViewById<TextView>(R.id.tvDescription).setText(
                            DateTimeUtil.convertDateTime(
                                tvDescription,
                                "dd/MM/yyyy"
                            )
                        )
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tvDescription).setText(
                            tvDescription
                        )
                    }
                } else if ((keyMap?.size ?: 0) == 2) {
                    // With two keys the title view is hidden, and the two values go to name and
                    // description.
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).gone()
                    holder.itemView.findViewById<TextView>(R.id.tvName).visible()
                    holder.itemView.findViewById<TextView>(R.id.tvDescription).visible()

                    val tvName: String = item.get(keyMap?.first())?.string() ?: ""
                    val tvDescription: String = item.get(keyMap?.get(1))?.string() ?: ""


                    if (MISACommon.isValidDate(tvName)) {
                        holder.itemView.findViewById<TextView>(R.id.tvName)
                            .setText(
                                DateTimeUtil.convertDateTime(
                                    tvName,
                                    "dd/MM/yyyy"
                                )
                            )
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tvName)
                            .setText(
                                tvName
                            )
                    }

                    if (MISACommon.isValidDate(tvDescription)) {
                        holder.itemView.findViewById<TextView>(R.id.tvDescription).setText(
                            DateTimeUtil.convertDateTime(
                                tvDescription,
                                "dd/MM/yyyy"
                            )
                        )
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tvDescription).setText(
                            tvDescription
                        )
                    }
                } else {
                    // This branch covers keyMaps of size 0 or 1. Only tvName is shown. An empty
                    // keyMap throws NoSuchElementException at first(), and the catch handles it.
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).gone()
                    holder.itemView.findViewById<TextView>(R.id.tvName).visible()
                    holder.itemView.findViewById<TextView>(R.id.tvDescription).gone()

                    val tvTitle = item.get(keyMap?.first())?.string() ?: ""

                    if (MISACommon.isValidDate(tvTitle)) {
                        holder.itemView.findViewById<TextView>(R.id.tvName)
                            .setText(
                                DateTimeUtil.convertDateTime(
                                    tvTitle,
                                    "dd/MM/yyyy"
                                )
                            )
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tvName).setText(tvTitle)
                    }
                }

                // PlanningPhase has no dedicated branch, so its row is filled by the generic
                // layout. Then the line limit on title and name is lifted so long text is shown in
                // full.
                if (groupConfig?.groupConfigCode == "PlanningPhase") {
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).maxLines = Int.MAX_VALUE
                    holder.itemView.findViewById<TextView>(R.id.tvName).maxLines = Int.MAX_VALUE
                }
            }

            // This step runs for every group code. CustomConfig is parsed from its JSON text, and
            // the warning icon shows only when selfService_Status equals 2.
            if (item.get("CustomConfig") != null) {
                val noteRequest = MISACommon.convertJsonToObject(
                    item.get("CustomConfig").toString(),
                    CustomConfig::class.java
                )
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility =
                    if (noteRequest!!.selfService_Status == 2) View.VISIBLE else View.GONE
            } else {
                // The icon is hidden explicitly so a recycled row does not keep a previous
                // warning.
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivWarning).gone()
            }


        } catch (ex: Exception) {
            // An exception from any step above ends binding here. Views set before the failure
            // keep their values, and later steps are skipped.
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.item_profile_item, parent, false)
        return Holder(view)
    }

    /**
     * bindData is empty; all binding happens in the binder's onBindViewHolder.
     */
    class Holder(itemView: View) : BaseViewHolder<JsonObject>(itemView) {
        override fun bindData(entity: JsonObject, position: Int) {
        }

    }
}
