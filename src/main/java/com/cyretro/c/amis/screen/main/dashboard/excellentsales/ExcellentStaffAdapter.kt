/*
 * Binds BestSellerInfo entries from mData to rows of the item_excellent_staff layout. Each row
 * shows a name, an organization-and-branch line, an avatar and a revenue text, and a click on the
 * row reaches the optional listener. Errors during binding are passed to
 * MISACommon.handleException so that one bad row is logged instead of breaking the list.
 */
package com.cyretro.c.amis.screen.main.dashboard.excellentsales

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
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.newsfeed.report.BestSellerInfo
import java.text.DecimalFormat

class ExcellentStaffAdapter(
    context: Context,
    val listener: ((BestSellerInfo) -> Unit)? = null
) :
    BaseListAdapter<BestSellerInfo, ExcellentStaffAdapter.ViewHolder>(context) {

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val data = mData[position]
            holder.binData(data, position)
            // The handler captures this row's entity, so the listener gets the item bound here;
            // MISACommon.disableView runs on the clicked view first.
            holder.itemView.setOnClickListener {
                MISACommon.disableView(it)
                listener?.invoke(data)
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_excellent_staff, viewGroup, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : BaseListViewHolder<BestSellerInfo>(itemView) {
        override fun findViewByID(itemView: View) {

        }

        override fun binData(entity: BestSellerInfo, position: Int) {
            try {
                itemView.findViewById<TextView>(R.id.tvName).text = entity._FullName?.trim()
                entity.apply {
                    // Missing parts become empty strings, so both slots are always filled; unit
                    // "Sales" with no branch gives "Sales - ".
                    val organization = String.format(
                        "%s - %s",
                        _OrganizationUnitIDText ?: "",
                        _BranchIDText ?: ""
                    )
                    itemView.findViewById<TextView>(R.id.tvOrganization).text = organization
                    //check empty
                    if (`_BranchIDText`.isNullOrEmpty()
                        || _OrganizationUnitIDText.isNullOrEmpty()
                    ) {
                        itemView.findViewById<TextView>(R.id.tvOrganization).text =
                            organization.replace(" - ", "")
                    }

                    val imageView = itemView.findViewById<AvatarView>(R.id.ivAvatar)
                    imageView.setTextAvatar(
                        _FullName,
                        ContextCompat.getColor(itemView.context, R.color.default_color_avatar)
                    ).setAvatarFromId(`_UserID` ?: `_EmployeeID`)

                    // A null revenue shows as 0; the pattern groups digits in threes, so 1234567
                    // becomes 1,234,567 when the default locale groups with commas.
                    val revenue = itemView.context.getString(
                        R.string.revenue_nvd,
                        DecimalFormat("#,###,###").format(`_Revenue` ?: 0)
                    )
                    // Every comma in the whole string, including any in the resource text, becomes
                    // a dot, so 1,234,567 displays as 1.234.567.
                    itemView.findViewById<TextView>(R.id.tvRevenue).text =
                        revenue.replace(',', '.')
                }
            }catch (e:Exception){
                MISACommon.handleException(e)
            }
        }

    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }
}
