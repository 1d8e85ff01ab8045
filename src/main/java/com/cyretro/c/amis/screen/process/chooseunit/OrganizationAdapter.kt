/*
 * Shows organization units in a list for choosing a unit. Each row is drawn in one of two layouts:
 * a tree-browsing row or a search-result row, picked by searchMode. Before each bind the adapter
 * passes its full organization list, its search flag and its current data list into the
 * ViewHolder. The holder uses those lists to work out root, parent and child status and to look up
 * parent names, and it reads listSelectedOrganization to mark units that have selected
 * descendants. Taps go to ItemListener with the entity read back from the tapped view's tag, so
 * binData must have run on a row before its clicks mean anything.
 */
package com.cyretro.c.amis.screen.process.chooseunit

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

class OrganizationAdapter(
    context: Context,
    val listener: OrganizationAdapter.ItemListener,
    private val listAllOrganization: ArrayList<OrganizationEntity>,
    private val listSelectedOrganization: ArrayList<OrganizationEntity>
) : BaseListAdapter<OrganizationEntity, OrganizationAdapter.ViewHolder>(context) {

    /**
     * Copied into each holder only at bind time, so rows already on screen keep their old layout
     * until they are bound again.
     */
    var searchMode = false

    override fun getFilter(): Filter {
        //Search filter
        TODO("not implemented")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // Any exception here, including a bad position, is caught below and passed to
            // handleException, leaving the row unbound rather than failing the whole list.
            val data = mData[position]
            holder.listAllOrganization = this.listAllOrganization
            holder.searchMode = this.searchMode
            // haveChild and haveParent search this list, so parent and child checks only see the
            // units currently in the adapter's data. isRoot and getParent use the full list
            // instead.
            holder.listData = mData as ArrayList<OrganizationEntity>
            holder.binData(data, position)
            // The entity comes from the view tag set in binData, not from the captured data, while
            // the position is the one captured at bind time.
            holder.lnRoot.setOnClickListener {
                MISACommon.disableView(it)
                listener.onClickItem(it.tag as OrganizationEntity, position)
            }
            holder.lnSearch.setOnClickListener {
                MISACommon.disableView(it)
                listener.onLayoutSearchClickItem(it.tag as OrganizationEntity, position)
            }
            // The same two listener instances serve every row; each tells rows apart only by the
            // tag on the tapped view.
            holder.ivBackToParent.setOnClickListener(backParentListener)
            holder.ivGoToChild.setOnClickListener(goToChildListener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun getItemCount() = mData.size

    /**
     * One layout holds both the tree row and the search row; binData hides whichever one is not
     * needed. Passing false lets the parent supply layout params without attaching the view, since
     * the list attaches it itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_organization_v2,
                viewGroup, false
            )
        )
    }

    interface ItemListener {
        fun onClickItem(data: OrganizationEntity, position: Int)
        fun onBackParent(data: OrganizationEntity)
        fun onGoToChild(data: OrganizationEntity)
        fun onLayoutSearchClickItem(data: OrganizationEntity, position: Int)
    }

    /**
     * An inner class, so it can read listSelectedOrganization and context from the adapter. The
     * three fields below must be set by onBindViewHolder before binData, or lateinit access throws
     * and the bind is abandoned in its catch.
     */
    inner class ViewHolder(itemView: View) : BaseListViewHolder<OrganizationEntity>(itemView) {
        lateinit var lnRoot: LinearLayout
        lateinit var tvOrganizationName: TextView
        lateinit var ivSelected: AppCompatImageView
        lateinit var ivBackToParent: AppCompatImageView
        lateinit var ivGoToChild: AppCompatImageView
        lateinit var lnSearch: LinearLayout
        lateinit var tvOrganizationNameSearch: TextView
        lateinit var tvParentSearch: TextView
        lateinit var ivSelectedSearch: AppCompatImageView
        lateinit var tvDot: TextView
        lateinit var tvOrganizationDescription: TextView

        lateinit var listAllOrganization: ArrayList<OrganizationEntity>
        var searchMode = false
        lateinit var listData: ArrayList<OrganizationEntity>

        /**
         * Picks arrows, weight and dot for a tree row. Example: a parent unit whose parentID names
         * a unit that is in the full list but not in listData is the top of a drilled-down view.
         * It gets bold text and a back arrow. If that parent is in listData, it gets a go-to-child
         * arrow and normal text instead.
         */
        private fun displayData(data: OrganizationEntity) {
            tvOrganizationName.text = data.organizationUnitName
            if (data.selected) {
                // chọn đơn vị
                ivSelected.visibility = View.VISIBLE
                ivSelected.setImageResource(R.drawable.ic_checked_v2)
                tvOrganizationName.setTextColor(
                    ContextCompat.getColor(context, R.color.primaryTextBlue)
                )
                tvDot.visibility = View.GONE
            } else {
                // bỏ chọn đơn vị
                ivSelected.visibility = View.VISIBLE
                ivSelected.setImageResource(R.drawable.ic_radio_check_none)
                tvOrganizationName.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.primaryTextBlack
                    )
                )
            }
            // cho biet root
            if (data.isParent == true || data.isParent == 1 || data.isParent == 1.0 || data.parentID == null) {
                if (isRoot(data)) {
                    tvOrganizationName.setTypeface(Typeface.create(tvOrganizationName.getTypeface(), Typeface.BOLD))
                    ivGoToChild.visibility = View.GONE
                    ivBackToParent.visibility = View.GONE
                } else {
                    if (haveParent(data)) {
                        ivGoToChild.visibility = View.VISIBLE
                        ivBackToParent.visibility = View.GONE
                        tvOrganizationName.setTypeface(Typeface.create(tvOrganizationName.getTypeface(), Typeface.NORMAL))
                    } else {
                        tvOrganizationName.setTypeface(Typeface.create(tvOrganizationName.getTypeface(), Typeface.BOLD))
                        ivGoToChild.visibility = View.GONE
                        ivBackToParent.visibility = View.VISIBLE
                    }
                }
            } else {
                tvOrganizationName.setTypeface(Typeface.create(tvOrganizationName.getTypeface(), Typeface.NORMAL))

                ivGoToChild.visibility = View.GONE
                ivBackToParent.visibility = View.GONE
            }
            // The dot marks an unselected, non-root unit whose parent is visible and which has at
            // least one selected descendant.
            if (haveChildSelected(data) && !data.selected && !isRoot(data) && haveParent(data)) {
                tvDot.visibility = View.VISIBLE
            } else {
                tvDot.visibility = View.GONE
            }

        }

        /**
         * The description text comes from the entity's own parentName, while tvParentSearch shows
         * the name found by looking up parentID in the full list.
         */
        private fun displayDataSearch(data: OrganizationEntity) {
            tvOrganizationNameSearch.text = data.organizationUnitName
            tvOrganizationDescription.text = data.parentName
            if (data.selected) {
                ivSelectedSearch.visibility = View.VISIBLE
                tvOrganizationNameSearch.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.primaryTextBlue
                    )
                )
                tvParentSearch.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.primaryTextBlue
                    )
                )
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so unselected rows stay
                // aligned with selected ones.
                ivSelectedSearch.visibility = View.INVISIBLE
                tvOrganizationNameSearch.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.primaryTextBlack
                    )
                )
                tvParentSearch.setTextColor(ContextCompat.getColor(context, R.color.textGray))
            }
            val parent = getParent(data)
            if (parent != null) {
                tvParentSearch.visibility = View.VISIBLE
                tvParentSearch.text = parent.organizationUnitName
            } else {
                tvParentSearch.visibility = View.GONE
            }
        }

        /**
         * A linear scan that returns the first match. A null parentID matches only a unit whose ID
         * is also null.
         */
        private fun getParent(data: OrganizationEntity): OrganizationEntity? {
            for (org in listAllOrganization) {
                if (org.organizationUnitID == data.parentID) {
                    return org
                }
            }
            return null
        }

        /**
         * cho biết có node con hay không
         */
        private fun haveChild(data: OrganizationEntity): Boolean {
            for (org in listData) {
                if (org.parentID == data.organizationUnitID) {
                    return true
                }
            }
            return false
        }

        /**
         * Counts a selected unit as a descendant when its MISACode differs from this unit's
         * MISACode but contains it. For example, a selected "X12" against this unit's "X1" gives
         * true. The unit itself is skipped by the inequality check. If this unit's MISACode is
         * null, "" is used, which any other non-null code contains, so the result is true as soon
         * as any such selection exists.
         */
        private fun haveChildSelected(data: OrganizationEntity): Boolean {
            try {
                for (org in listSelectedOrganization) {
                    if (org.MISACode != data.MISACode) {
                        if (org.MISACode?.contains(data.MISACode ?: "") == true) {
                            return true
                        }
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

            return false
        }

        /**
         * cho biet có co node cha khoong
         */
        private fun haveParent(data: OrganizationEntity): Boolean {
            // Only the currently shown units are checked, so a parent that exists but is not
            // displayed gives false here.
            for (org in listData) {
                if (org.organizationUnitID == data.parentID) {
                    return true
                }
            }
            return false
        }

        /**
         * cho biet dịnh là root
         */
        private fun isRoot(data: OrganizationEntity): Boolean {
            // A null or empty parentID means root. So does a parentID naming no unit in the full
            // list, which means orphaned units are shown as roots.
            if (data.parentID.isNullOrEmpty()) {
                return true
            } else {
                for (org in listAllOrganization) {
                    // nam trong list tong
                    if (org.organizationUnitID == data.parentID) {
                        return false
                    }
                }
            }

            return true
        }

        /**
         * Looks up every child view once per holder. A lookup failure is reported through
         * handleException instead of being rethrown.
         */
        override fun findViewByID(itemView: View) {
            try {
                lnRoot = itemView.findViewById(R.id.lnRoot)
                tvOrganizationName = itemView.findViewById(R.id.tvOrganizationName)
                ivSelected = itemView.findViewById(R.id.ivSelected)
                ivBackToParent = itemView.findViewById(R.id.ivBackToParent)
                ivGoToChild = itemView.findViewById(R.id.ivGoToChild)
                lnSearch = itemView.findViewById(R.id.lnSearch)
                tvOrganizationNameSearch = itemView.findViewById(R.id.tvOrganizationNameSearch)
                tvOrganizationNameSearch = itemView.findViewById(R.id.tvOrganizationNameSearch)
                tvParentSearch = itemView.findViewById(R.id.tvParentSearch)
                ivSelectedSearch = itemView.findViewById(R.id.ivSelectedSearch)
                tvDot = itemView.findViewById(R.id.tvDot)
                tvOrganizationDescription = itemView.findViewById(R.id.tvOrganizationDescription)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        /**
         * Exactly one of lnSearch and lnRoot is visible after this call. The tags are set after
         * the display step because the click listeners read the entity from them.
         */
        override fun binData(entity: OrganizationEntity, position: Int) {
            try {
                if (searchMode) {
                    lnSearch.visibility = View.VISIBLE
                    lnRoot.visibility = View.GONE
                    tvOrganizationDescription.visibility = View.VISIBLE
                    displayDataSearch(entity)
                } else {
                    lnSearch.visibility = View.GONE
                    lnRoot.visibility = View.VISIBLE
                    tvOrganizationDescription.visibility = View.GONE
                    displayData(entity)
                }
                lnRoot.tag = entity
                lnSearch.tag = entity
                ivBackToParent.tag = entity
                ivGoToChild.tag = entity
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

        }
    }

    /**
     * Built when the adapter is constructed, so it exists before any bind uses it. A missing or
     * wrong tag fails the cast, which is caught here instead of reaching the listener.
     */
    private val backParentListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            listener.onBackParent(it.tag as OrganizationEntity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Same pattern as backParentListener, forwarding to onGoToChild. It is attached to every row's
     * ivGoToChild, which displayData shows only for parent units whose parent is also in the shown
     * list.
     */
    private val goToChildListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            listener.onGoToChild(it.tag as OrganizationEntity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


}
