/*
 * Shows organization units as rows in a RecyclerView, in either a tree-browsing layout or a
 * search-result layout chosen by searchMode. onBindViewHolder hands each ViewHolder the full
 * organization list, the currently shown list (mData) and the mode, then calls binData, which
 * fills one of two layouts. binData also stores the entity as the tag of the four clickable views.
 * The three click listeners read that tag back and forward the entity to the ItemListener.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.organizationdialog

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
 * listAllOrganization holds every known unit and is used to resolve parents, while mData (from the
 * base adapter) holds only the rows being displayed.
 */
class OrganizationAdapter(
    context: Context,
    val listener: ItemListener,
    private val listAllOrganization: ArrayList<OrganizationEntity>
) : BaseListAdapter<OrganizationEntity, OrganizationAdapter.ViewHolder>(context) {

    /**
     * This is read only inside onBindViewHolder, so changing it affects only rows that are bound
     * again afterwards.
     */
    var searchMode = false

    override fun getFilter(): Filter {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }


    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val entity = mData[position]
            // These assignments must come before binData, because displayData and
            // displayDataSearch read the holder's lateinit lists. An unset list would throw inside
            // binData's try block and leave the row partly bound.
            holder.listAllOrganization = listAllOrganization
            holder.searchMode = searchMode
            // The cast requires mData to be an ArrayList at runtime. Any other list type throws
            // here, the catch below handles it, and the row is not bound.
            holder.listData = mData as ArrayList<OrganizationEntity>

            holder.binData(entity, position)
            // Listeners are attached on every bind and all rely on the tags that binData has just
            // set on the same views.
            holder.lnRoot.setOnClickListener(clickListener)
            holder.lnSearch.setOnClickListener(clickListener)
            holder.ivBackToParent.setOnClickListener(backParentListener)
            holder.ivGoToChild.setOnClickListener(goToChildListener)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_organization, viewGroup, false)
        return ViewHolder(view)
    }


    /**
     * lnRoot and lnSearch share this listener, so a tap in either layout reports the same
     * onClickItem event. The view is passed to disableView before the callback runs.
     */
    private var clickListener: View.OnClickListener = View.OnClickListener { item ->
        try {
            MISACommon.disableView(item)
            listener.onClickItem(item.tag as OrganizationEntity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    private var backParentListener: View.OnClickListener = View.OnClickListener { item ->
        try {
            MISACommon.disableView(item)
            listener.onBackParent(item.tag as OrganizationEntity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private var goToChildListener: View.OnClickListener = View.OnClickListener { item ->
        try {
            MISACommon.disableView(item)
            listener.onGoToChild(item.tag as OrganizationEntity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * The receiver gets the bound entity for a row tap (onClickItem), the back arrow
     * (onBackParent) or the forward arrow (onGoToChild).
     */
    interface ItemListener {
        fun onClickItem(entity: OrganizationEntity)
        fun onBackParent(entity: OrganizationEntity)
        fun onGoToChild(entity: OrganizationEntity)
    }

    class ViewHolder(itemView: View) : BaseListViewHolder<OrganizationEntity>(itemView) {
        var searchMode = false
        /**
         * getParent and isRoot search the full list here, while haveParent searches listData, the
         * rows currently displayed.
         */
        lateinit var listAllOrganization: ArrayList<OrganizationEntity>
        lateinit var listData: ArrayList<OrganizationEntity>

        lateinit var ivSelected: AppCompatImageView
        lateinit var tvOrganizationName: TextView
        lateinit var lnRoot: LinearLayout
        lateinit var ivBackToParent: AppCompatImageView
        lateinit var ivGoToChild: AppCompatImageView
        lateinit var lnSearch: LinearLayout
        lateinit var tvOrganizationNameSearch: TextView
        lateinit var tvParentSearch: TextView
        lateinit var ivSelectedSearch: AppCompatImageView


        /**
         * Holders are recycled, so every branch sets the text colour, the typeface style and both
         * arrows' visibility explicitly. This stops a previous row's state from carrying over.
         */
        private fun displayData(entity: OrganizationEntity) {
            tvOrganizationName.text = entity.organizationUnitName
            if (entity.selected) {
                ivSelected.visibility = View.VISIBLE
                tvOrganizationName.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.primaryTextBlue
                    )
                )
            } else {
                ivSelected.visibility = View.INVISIBLE
                tvOrganizationName.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.primaryTextBlack
                    )
                )
            }
            // isParent is compared against true, 1 and 1.0, so any of these counts as a parent
            // flag. A unit without the flag that has a parentID is drawn as a plain row with no
            // arrows. A unit without the flag whose parentID is null goes to the else branch.
            if (entity.isParent != true && entity.isParent != 1 && entity.isParent != 1.0 && entity.parentID != null) {
                tvOrganizationName.typeface =
                    Typeface.create(tvOrganizationName.typeface, Typeface.NORMAL)
                ivGoToChild.visibility = View.GONE
                ivBackToParent.visibility = View.GONE

            } else {
                // isRoot returns true when parentID is null, empty or matches no organization. Such a parent row is
                // bold and shows neither arrow.
                if (isRoot(entity)) {
                    tvOrganizationName.typeface =
                        Typeface.create(tvOrganizationName.typeface, Typeface.BOLD)
                    ivGoToChild.visibility = View.GONE
                    ivBackToParent.visibility = View.GONE
                } else if (haveParent(entity)) {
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


            }
        }

        /**
         * This is a linear scan that returns the first unit whose ID equals parentID, or null if
         * none matches. It runs on every search-mode bind.
         */
        private fun getParent(entity: OrganizationEntity): OrganizationEntity? {
            for (i in listAllOrganization) {
                if (i.organizationUnitID == entity.parentID) {
                    return i
                }
            }
            return null
        }

        /**
         * In search mode, the parent's name appears under the unit's name because results come
         * from different levels. A selected row colours both texts blue, while an unselected row
         * uses black for the name and gray for the parent.
         */
        private fun displayDataSearch(entity: OrganizationEntity) {
            tvOrganizationNameSearch.text = entity.organizationUnitName
            if (entity.selected) {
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
                ivSelectedSearch.visibility = View.INVISIBLE
                tvOrganizationNameSearch.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.primaryTextBlack
                    )
                )

                tvParentSearch.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.textGray
                    )
                )
            }

            // The parent is resolved against the full list, so the parent name still shows when
            // the parent itself is not among the displayed results.
            val parent = getParent(entity)
            if (parent != null) {
                tvParentSearch.visibility = View.VISIBLE
                tvParentSearch.text = parent.organizationUnitName
            } else {
                tvParentSearch.visibility = View.GONE
            }
        }


        private fun haveChild(entity: OrganizationEntity): Boolean {
            for (i in listData) {
                if (i.parentID == entity.organizationUnitID) {
                    return true
                }
            }
            return false
        }


        /**
         * Only displayed rows are checked. A parent that exists only in listAllOrganization gives
         * false here, even though isRoot also returns false for it.
         */
        private fun haveParent(entity: OrganizationEntity): Boolean {
            for (i in listData) {
                if (i.organizationUnitID == entity.parentID) {
                    return true
                }
            }
            return false
        }


        private fun isRoot(entity: OrganizationEntity): Boolean {
            // An empty string counts as no parent, just like null.
            if (entity.parentID.isNullOrEmpty()) {
                return true
            }

            for (i in listAllOrganization) {
                if (i.organizationUnitID == entity.parentID) {
                    return false
                }
            }

            return true
        }

        /**
         * Assignments happen in order, so an exception partway through leaves the later lateinit
         * views unset. The error is handled here, so later use of those views throws inside
         * binData's try block.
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
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        /**
         * Exactly one of the two layouts is visible after binding. Tags are set on all four
         * clickable views in both modes, so the listeners can always cast the tag to
         * OrganizationEntity.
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
    }
}
