/*
 * Shows a list of ExecutorCell items as rows, each with the first executor detail's name, an
 * avatar loaded from a CDN URL built from tenant values, and an expiry time. onBindViewHolder
 * sends every row except the last to binData and the last row to bindLastData. The two bind
 * methods differ only in whether viewImplementer is shown or hidden. Each ViewHolder reads the
 * tenant id and code once, when it is created, and reuses them on every bind. Tapping a row passes
 * its cell to the optional consumer, and binding errors go to MISACommon.handleException instead
 * of being thrown.
 */
package com.cyretro.c.amis.screen.process.needprocess.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.process.data.model.ExecutorCell

/**
 * consumer is a var, so it can be set or replaced after construction; while it is null, taps do
 * nothing.
 */
class ExecutorAdapter (
        context: Context,
        var consumer: ((ExecutorCell) -> Unit)? = null
        ) : BaseListAdapter<ExecutorCell, ExecutorAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val cell = mData[position]
            // With 3 items, positions 0 and 1 go to binData and position 2 goes to bindLastData.
            // With a single item, that item counts as the last one.
            if (position != mData.size - 1) {
                holder.binData(cell, position)
            } else {
                holder.bindLastData(cell, position)
            }
            // The listener is set again on every bind, so a recycled holder reports its current
            // cell rather than the one it showed first.
            holder.itemView.onClick {
                consumer?.invoke(cell)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Passing false leaves attaching to the list; the parent is used only to resolve the
        // layout params of the inflated row.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_implementer, viewGroup, false))
    }

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    class ViewHolder(itemView: View) : BaseListViewHolder<ExecutorCell>(itemView) {

        /**
         * Overwritten at the start of every bind, so it only ever holds the host chosen for the
         * most recent bind.
         */
        var cdnConfig: String = ""

        var tenantId: String? = null

        var tenantCode: String? = null

        /**
         * Read once per holder, so a holder created earlier keeps the tenant values from the time
         * it was built.
         */
        init {
            tenantId = AppPreferences.cacheUser.tenantID
            tenantCode = AppPreferences.cacheUser.tenantCode
        }

            override fun findViewByID(itemView: View) {}

            override fun binData(entity: ExecutorCell, position: Int) {
                try {
                    // Pick the CDN host matching the current environment
                    val environment = CacheEnvironment.getString("URL_ENVIRONMENT", "https://app.example") ?: ""
                    // Branches are tested in order and the first match wins. A null environment
                    // becomes an empty string, matches no branch and falls to else.
                    cdnConfig = when {
                        environment.contains("demo") -> "https://demo-cdn.example"
                        environment.contains("vendorjsc") -> "https://vendor-cdn.example"
                        environment.contains("testapp.example") -> "https://testcdn.example"
                        else -> "https://platform-cdn.example"
                    }
                    // %s writes a null argument as the text "null". An empty executorDetail list
                    // therefore puts "null" in the avatarID parameter.
                    val url = String.format(
                            "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=150&height=150",
                            cdnConfig,
                            tenantId,
                            tenantCode,
                            entity.executor.executorDetail.firstOrNull()?.userID
                    )
                    // firstOrNull gives null for an empty list, and the TextView then shows empty
                    // text.
                    itemView.findViewById<TextView>(R.id.tvName).text = entity.executor.executorDetail.firstOrNull()?.fullName
                    itemView.findViewById<AvatarView>(R.id.ivImplementer).setAvatarFromUrl(url)
                    // A null expiredTime becomes an empty string. A value shaped like yyyy-MM-dd
                    // HH:mm:ss.000000 becomes yyyy-MM-ddTHH:mm:ss.000000.
                    val expiredDate = (entity.expiredTime.expiredTime ?: "").replace(" ", "T")
                    // The offset is added only when the fraction is exactly .000000. The zoned
                    // string is used only for the date check, while the displayed text comes from
                    // the unzoned one.
                    val expiredDateWithZone = expiredDate.replace(".000000", ".000+07:00")
                    if (expiredDate.isNotEmpty()) {
                        val date = DateTimeUtil.convertStringToDate(expiredDateWithZone)
                        itemView.findViewById<TextView>(R.id.tvCalendar).text = DateTimeUtil.convertDateTime(expiredDate, "dd/MM/yyyy HH:mm")
                        // Red is used when checkCurrentDate returns true. Both branches set a
                        // color, so a recycled row never keeps an earlier red.
                        if (DateTimeUtil.checkCurrentDate(date)) {
                            itemView.findViewById<TextView>(R.id.tvCalendar).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_red_v2))
                        } else {
                            itemView.findViewById<TextView>(R.id.tvCalendar).setTextColor(ContextCompat.getColor(itemView.context, R.color.textColor))
                        }
                    } else {
                        // An empty expiry shows a placeholder string and resets the color for the
                        // same recycling reason.
                        itemView.findViewById<TextView>(R.id.tvCalendar).text = itemView.context.getString(R.string.text_is_emty)
                        itemView.findViewById<TextView>(R.id.tvCalendar).setTextColor(ContextCompat.getColor(itemView.context, R.color.textColor))
                    }
                    // Visibility is set on every bind because a holder can move between last and
                    // non-last positions.
                    itemView.findViewById<View>(R.id.viewImplementer).visibility = View.VISIBLE
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            /**
             * Builds the same name, avatar and expiry display as binData; the only difference is
             * that viewImplementer is set to GONE for the final row.
             */
            fun bindLastData(entity: ExecutorCell, position: Int) {
                try {
                    // Pick the CDN host matching the current environment
                    val environment = CacheEnvironment.getString("URL_ENVIRONMENT", "https://app.example") ?: ""
                    cdnConfig = when {
                        environment.contains("demo") -> "https://demo-cdn.example"
                        environment.contains("vendorjsc") -> "https://vendor-cdn.example"
                        environment.contains("testapp.example") -> "https://testcdn.example"
                        else -> "https://platform-cdn.example"
                    }
                    val url = String.format(
                            "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=150&height=150",
                            cdnConfig,
                            tenantId,
                            tenantCode,
                            entity.executor.executorDetail.firstOrNull()?.userID
                    )
                    itemView.findViewById<TextView>(R.id.tvName).text = entity.executor.executorDetail.firstOrNull()?.fullName
                    itemView.findViewById<AvatarView>(R.id.ivImplementer).setAvatarFromUrl(url)
                    val expiredDate = (entity.expiredTime.expiredTime ?: "").replace(" ", "T")
                    val expiredDateWithZone = expiredDate.replace(".000000", ".000+07:00")
                    if (expiredDate.isNotEmpty()) {
                        val date = DateTimeUtil.convertStringToDate(expiredDateWithZone)
                        itemView.findViewById<TextView>(R.id.tvCalendar).text = DateTimeUtil.convertDateTime(expiredDate, "dd/MM/yyyy HH:mm")
                        if (DateTimeUtil.checkCurrentDate(date)) {
                            itemView.findViewById<TextView>(R.id.tvCalendar).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_red_v2))
                        } else {
                            itemView.findViewById<TextView>(R.id.tvCalendar).setTextColor(ContextCompat.getColor(itemView.context, R.color.textColor))
                        }
                    } else {
                        itemView.findViewById<TextView>(R.id.tvCalendar).text = itemView.context.getString(R.string.text_is_emty)
                        itemView.findViewById<TextView>(R.id.tvCalendar).setTextColor(ContextCompat.getColor(itemView.context, R.color.textColor))
                    }
                    itemView.findViewById<View>(R.id.viewImplementer).visibility = View.GONE
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
    }
}
