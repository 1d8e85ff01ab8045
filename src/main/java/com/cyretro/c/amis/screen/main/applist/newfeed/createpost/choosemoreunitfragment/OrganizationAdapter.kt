/*
 * Renders organization units as RecyclerView rows in one of two layouts: a tree-browsing row
 * (lnRoot) or a search-result row (lnSearch), picked by the adapter's searchMode. Before each
 * bind, onBindViewHolder copies searchMode, the full unit list and the adapter's current mData
 * into the ViewHolder, and binData reads those fields. The holder checks three lists to style a
 * row: listAllOrganization (every unit), listData (the rows now shown) and
 * listSelectedOrganization (the picks). Every click reads its OrganizationEntity back from the
 * view tag that binData stored, then calls MISACommon.disableView and forwards the entity to
 * ItemListener.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost.choosemoreunitfragment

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

/**
 * listAllOrganization is used to resolve parents by ID, and listSelectedOrganization is used to
 * mark units with selected descendants; rows come from mData in BaseListAdapter.
 */
class OrganizationAdapter(context: Context, val listener: ItemListener,
                          private val listAllOrganization: ArrayList<OrganizationEntity>,
                          private val listSelectedOrganization: ArrayList<OrganizationEntity>) : BaseListAdapter<OrganizationEntity, OrganizationAdapter.ViewHolder>(context) {
    /**
     * Read only in onBindViewHolder, so a change shows only on rows bound after it.
     */
    var searchMode: Boolean = false
    private lateinit var backParentListener: View.OnClickListener
    private lateinit var goToChildListener: View.OnClickListener

    /**
     * Both arrow listeners are built once and shared by every row; they find their unit through
     * the view tag. Any exception, including a tag that is not an OrganizationEntity, goes to
     * MISACommon.handleException.
     */
    init {
        backParentListener = View.OnClickListener {
            try {
                MISACommon.disableView(it)
                listener.onBackParent(it.tag as OrganizationEntity)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
        goToChildListener = View.OnClickListener {
            try {
                MISACommon.disableView(it)
                listener.onGoToChild(it.tag as OrganizationEntity)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item: OrganizationEntity = mData[position]
            // These fields must be set before binData runs, because displayData and
            // displayDataSearch read them and they are lateinit.
            holder.listAllOrganization = listAllOrganization
            holder.searchMode = searchMode
            // The cast needs mData to be an ArrayList at runtime; otherwise the exception lands in
            // the catch below and this row is not bound.
            holder.listData = mData as ArrayList<OrganizationEntity>
            holder.binData(item, position)
            // This lambda captures position at bind time and is rebuilt on every bind.
            holder.lnRoot.setOnClickListener {
                MISACommon.disableView(it)
                listener.onClickItem(it.tag as OrganizationEntity, position)
            }
            holder.lnSearch.setOnClickListener {
                MISACommon.disableView(it)
                listener.onLayoutSearchClickItem(it.tag as OrganizationEntity, position)
            }
            holder.ivBackToParent.setOnClickListener(backParentListener)
            holder.ivGoToChild.setOnClickListener(goToChildListener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_organization, viewGroup,
                false))
    }

    inner class ViewHolder(itemView: View) : BaseListViewHolder<OrganizationEntity>(itemView) {
        lateinit var ivSelected: AppCompatImageView
        lateinit var tvOrganizationName: TextView
        lateinit var lnRoot: LinearLayout
        lateinit var ivBackToParent: AppCompatImageView
        lateinit var ivGoToChild: AppCompatImageView
        lateinit var lnSearch: LinearLayout
        lateinit var tvOrganizationNameSearch: TextView
        lateinit var tvParentSearch: TextView
        lateinit var ivSelectedSearch: AppCompatImageView
        lateinit var tvDot: TextView
        var searchMode: Boolean = false
        lateinit var listAllOrganization: ArrayList<OrganizationEntity>
        lateinit var listData: ArrayList<OrganizationEntity>
        /**
         * Exactly one of lnSearch and lnRoot is visible. All four clickable views get the entity
         * as their tag, and the click listeners cast that tag back.
         */
        override fun binData(entity: OrganizationEntity, position: Int) {
            try {
                if (searchMode) {
                    lnSearch.visibility = View.VISIBLE
                    lnRoot.visibility = View.GONE
                    displayDataSearch(entity)
                } else {
                    lnSearch.visibility = View.GONE
                    lnRoot.visibility = View.VISIBLE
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

        override fun findViewByID(itemView: View) {
            try {
                this.lnRoot = itemView.findViewById(R.id.lnRoot)
                this.tvOrganizationName = itemView.findViewById(R.id.tvOrganizationName)
                this.ivSelected = itemView.findViewById(R.id.ivSelected)
                this.ivBackToParent = itemView.findViewById(R.id.ivBackToParent)
                this.ivGoToChild = itemView.findViewById(R.id.ivGoToChild)
                this.lnSearch = itemView.findViewById(R.id.lnSearch)
                this.tvOrganizationNameSearch = itemView.findViewById(R.id.tvOrganizationNameSearch)
                this.tvOrganizationNameSearch =
                        itemView.findViewById(R.id.tvOrganizationNameSearch)
                this.tvParentSearch = itemView.findViewById(R.id.tvParentSearch)
                this.ivSelectedSearch = itemView.findViewById(R.id.ivSelectedSearch)
                this.tvDot = itemView.findViewById(R.id.tvDot)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        /**
         * Selected units get the checked icon and blue text, and the rest get the empty radio icon
         * and black text. The tvDot value set here is always overwritten at the end.
         */
        private fun displayData(organizationEntity: OrganizationEntity) {
            tvOrganizationName.text = organizationEntity.organizationUnitName
            if (organizationEntity.selected) {
                ivSelected.visibility = View.VISIBLE
                ivSelected.setImageResource(R.drawable.ic_checked_v2)
                tvOrganizationName.setTextColor(ContextCompat.getColor(context,
                        R.color.primaryTextBlue))
                tvDot.visibility = View.GONE
            } else {
                ivSelected.visibility = View.VISIBLE
                ivSelected.setImageResource(R.drawable.ic_radio_check_none)
                tvOrganizationName.setTextColor(ContextCompat.getColor(context,
                        R.color.primaryTextBlack))
            }
            // isParent is compared as Boolean true, Int 1 and Double 1.0, so any of those values
            // counts, as does a null parentID. Such units take one of three looks: a root is bold
            // with no arrows; a unit whose parent is in the visible rows gets the go-to-child
            // arrow; otherwise it is bold with the back arrow. For example, in a view holding unit
            // A and its children, A's parent is in listAllOrganization but not in listData, so A
            // shows the back arrow. A child B with isParent 1 and parentID A shows the go-to-child
            // arrow.
            if (organizationEntity.isParent == true
                    || organizationEntity.isParent == 1
                    || organizationEntity.isParent == 1.0
                    || organizationEntity.parentID == null) {
                if (isRoot(organizationEntity)) {
                    tvOrganizationName.typeface =
                            Typeface.create(tvOrganizationName.typeface, Typeface.BOLD)
                    ivGoToChild.visibility = View.GONE
                    ivBackToParent.visibility = View.GONE
                } else if (haveParent(organizationEntity)) {
                    ivGoToChild.visibility = View.VISIBLE
                    ivBackToParent.visibility = View.GONE
                    tvOrganizationName.typeface =
                            Typeface.create(tvOrganizationName.typeface, Typeface.NORMAL)
                } else {
                    tvOrganizationName.typeface =
                            Typeface.create(tvOrganizationName.typeface, Typeface.BOLD)
                    ivGoToChild.visibility = View.GONE
                    ivBackToParent.visibility = View.VISIBLE
                }
            } else {
                tvOrganizationName.typeface =
                        Typeface.create(tvOrganizationName.typeface, Typeface.NORMAL)
                ivGoToChild.visibility = View.GONE
                ivBackToParent.visibility = View.GONE
            }
            // The dot marks a collapsed branch: a selected descendant exists, this unit is not
            // selected itself, it is not a root, and its parent is among the visible rows.
            tvDot.visibility = if (haveChildSelected(organizationEntity) && !organizationEntity.selected
                    && !isRoot(organizationEntity)
                    && haveParent(organizationEntity)) View.VISIBLE else View.GONE
        }

        /**
         * Search rows show a check and blue text when selected. They name the parent only when
         * getParent finds it in the full list.
         */
        private fun displayDataSearch(organizationEntity: OrganizationEntity) {
            tvOrganizationNameSearch.text = organizationEntity.organizationUnitName
            if (organizationEntity.selected) {
                ivSelectedSearch.visibility = View.VISIBLE
                tvOrganizationNameSearch.setTextColor(ContextCompat.getColor(context,
                        R.color.primaryTextBlue))
                tvParentSearch.setTextColor(ContextCompat.getColor(context,
                        R.color.primaryTextBlue))
            } else {
                ivSelectedSearch.visibility = View.INVISIBLE
                tvOrganizationNameSearch.setTextColor(ContextCompat.getColor(context,
                        R.color.primaryTextBlack))
                tvParentSearch.setTextColor(ContextCompat.getColor(context, R.color.textGray))
            }
            var parentEntity: OrganizationEntity? = getParent(organizationEntity)
            if (parentEntity != null) {
                tvParentSearch.visibility = View.VISIBLE
                tvParentSearch.text = parentEntity.organizationUnitName
            } else {
                tvParentSearch.visibility = View.GONE
            }
        }

        /**
         * Returns the first unit in the full list whose ID equals parentID, or null when none
         * matches. Each bound row scans the whole list once.
         */
        private fun getParent(organizationEntity: OrganizationEntity): OrganizationEntity? {
            for ((_, organization) in listAllOrganization.withIndex()) {
                if (organization.organizationUnitID == organizationEntity.parentID) {
                    return organization
                }
            }
            return null
        }

        private fun haveChild(organizationEntity: OrganizationEntity): Boolean {
            for ((_, organization) in listData.withIndex()) {
                if (organization.parentID == organizationEntity.organizationUnitID) {
                    return true
                }
            }
            return false
        }

        // A selected unit lies below this one when its MISACode contains this unit's code
        private fun haveChildSelected(organizationEntity: OrganizationEntity): Boolean {
            // An entry with the same MISACode as this unit is skipped, so the unit does not count
            // itself. Example: for code "01.02", a selected "01.02.05" returns true and a selected
            // "01.02" is ignored. A null code here becomes "", which every non-null selected code
            // contains, so any other selected entry returns true.
            try {
                for ((_, selectedEntity) in listSelectedOrganization.withIndex()) {
                    if (selectedEntity.MISACode != organizationEntity.MISACode) {
                        val selectedCode = selectedEntity.MISACode
                        if (selectedCode != null && selectedCode.contains(organizationEntity.MISACode ?: "")) {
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
         * Searches only the visible rows (listData), unlike getParent, so a parent that exists but
         * is not shown gives false.
         */
        private fun haveParent(organizationEntity: OrganizationEntity): Boolean {
            for ((_, organization) in listData.withIndex()) {
                if (organization.organizationUnitID == organizationEntity.parentID) {
                    return true
                }
            }
            return false
        }

        /**
         * A unit counts as a root when parentID is null or empty, or when no unit in the full list
         * has that ID. For example, parentID "X" with no unit "X" gives true.
         */
        private fun isRoot(organizationEntity: OrganizationEntity): Boolean {
            if (organizationEntity.parentID == null || organizationEntity.parentID!!.isEmpty()) {
                return true
            }
            for ((_, organization) in listAllOrganization.withIndex()) {
                if (organization.organizationUnitID == organizationEntity.parentID) {
                    return false
                }
            }
            return true
        }
    }

    override fun getFilter(): Filter {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    /**
     * Callbacks for row and arrow taps. position is the adapter position captured when the row was
     * last bound.
     */
    interface ItemListener {
        fun onClickItem(organizationEntity: OrganizationEntity, position: Int)
        fun onLayoutSearchClickItem(organizationEntity: OrganizationEntity, position: Int)
        /**
         * Receives the unit from the back-arrow's tag; the arrow is visible only when the unit's
         * parent is outside the visible rows.
         */
        fun onBackParent(organizationEntity: OrganizationEntity)
        /**
         * Receives the unit from the go-to-child arrow's tag; the arrow is visible only for
         * parent-type units whose parent is among the visible rows.
         */
        fun onGoToChild(organizationEntity: OrganizationEntity)
    }


}
