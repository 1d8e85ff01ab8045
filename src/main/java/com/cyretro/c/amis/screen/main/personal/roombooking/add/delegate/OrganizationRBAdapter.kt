/*
 * Shows organization entries as selectable rows that either form a navigable tree or, in search
 * mode, a flat result list with each entry's parent name. onBindViewHolder copies searchMode, the
 * shown list mData and the full organization list into each ViewHolder before binding, because the
 * holder's hierarchy checks read them. Binding stores the entity as the tag on both row containers
 * and on the two navigation views. The shared click listeners read that tag back and pass it to
 * ItemListener. A change to searchMode takes effect only when rows are bound again.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add.delegate

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

/**
 * listAllOrganization is the full set used to find parents, while mData holds only the rows now
 * shown; the holder needs both to place a row in the tree.
 */
class OrganizationRBAdapter(
    context: Context,
    val listener: ItemListener,
    private val listAllOrganization: ArrayList<OrganizationEntity>
) : BaseListAdapter<OrganizationEntity, OrganizationRBAdapter.ViewHolder>(context) {

    /**
     * check đang search
     */
    var searchMode = false

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * The holder fields are set before binData because binData and its helpers read searchMode,
     * listData and listAllOrganization; a recycled holder would otherwise keep the values from its
     * previous row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val entity = mData[position]
            holder.listAllOrganization = listAllOrganization
            holder.searchMode = searchMode
            // haveParent searches this shown list, so a parent that has been filtered out or
            // navigated away from does not count here.
            holder.listData = mData as ArrayList<OrganizationEntity>
            holder.binData(entity, position)
            // Both containers share one listener because binData makes only one of them visible at
            // a time.
            holder.lnRoot.setOnClickListener(clickListener)
            holder.lnSearch.setOnClickListener(clickListener)
            holder.ivBackToParent.setOnClickListener(backParentListener)
            holder.ivGoToChild.setOnClickListener(goToChildListener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The tag read here is the row entity that binData set; a view without such a tag makes the
     * cast throw, and the handler below catches it.
     */
    private var clickListener: View.OnClickListener =
        View.OnClickListener { view ->
            try {
                MISACommon.disableView(view)
                listener.onClickItem(view.tag as OrganizationEntity)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    /**
     * click back parent
     */
    private var backParentListener: View.OnClickListener =
        View.OnClickListener { view ->
            try {
                MISACommon.disableView(view)
                // The listener receives the row's own entity, not its parent; finding the parent
                // and navigating is left to ItemListener.
                listener.onBackParent(view.tag as OrganizationEntity)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    /**
     * click go to child
     */
    private var goToChildListener: View.OnClickListener =
        View.OnClickListener { view ->
            try {
                MISACommon.disableView(view)
                // As with the back button, the row's entity is passed as is, and ItemListener
                // decides which children to show.
                listener.onGoToChild(view.tag as OrganizationEntity)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    /**
     * tạo view holder
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false, so viewGroup only supplies layout params and the view is returned
        // detached.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_organization_room_booking, viewGroup, false)
        return ViewHolder(view)
    }

    /**
     * Inner so that the display code can use the adapter's context for colors and dimensions; the
     * lateinit list fields are set only in onBindViewHolder, and reading them earlier throws.
     */
    inner class ViewHolder(itemView: View) :
        BaseListViewHolder<OrganizationEntity>(itemView) {
        lateinit var lnRoot: LinearLayout
        lateinit var tvOrganizationName: TextView
        lateinit var ivSelected: AppCompatImageView
        lateinit var ivBackToParent: AppCompatTextView
        lateinit var ivGoToChild: AppCompatImageView
        lateinit var listData: ArrayList<OrganizationEntity>
        lateinit var listAllOrganization: ArrayList<OrganizationEntity>

        //-----------------
        var searchMode = false
        lateinit var lnSearch: LinearLayout
        lateinit var tvOrganizationNameSearch: TextView
        lateinit var tvParentSearch: TextView
        lateinit var ivSelectedSearch: AppCompatImageView

        /**
         * ánh xạ view
         */
        override fun findViewByID(itemView: View) {
            // The layout holds both row variants, so each view is looked up once here and binData
            // only toggles which container is visible.
            try {
                lnRoot = itemView.findViewById(R.id.lnRoot)
                tvOrganizationName = itemView.findViewById(R.id.tvOrganizationName)
                ivSelected = itemView.findViewById(R.id.ivSelected)
                ivBackToParent = itemView.findViewById(R.id.ivBackToParent)
                ivGoToChild = itemView.findViewById(R.id.ivGoToChild)
                //----------Search mode-------------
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
         * bind data
         */
        override fun binData(entity: OrganizationEntity, position: Int) {
            try {
                // Exactly one container is visible per bind, and the other is hidden with GONE so
                // it takes no space in the row.
                if (searchMode) {
                    lnSearch.visibility = View.VISIBLE
                    lnRoot.visibility = View.GONE
                    displayDataSearch(entity)
                } else {
                    lnSearch.visibility = View.GONE
                    lnRoot.visibility = View.VISIBLE
                    displayData(entity)
                }
                // Tags are set in both modes so every listener can recover the entity whichever
                // layout is showing.
                lnRoot.tag = entity
                lnSearch.tag = entity
                ivBackToParent.tag = entity
                ivGoToChild.tag = entity
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        /**
         * display data
         */
        private fun displayData(entity: OrganizationEntity) {
            tvOrganizationName.text = entity.organizationUnitName
            if (entity.selected) {
                ivSelected.setImageResource(R.drawable.ic_checked_new)
                tvOrganizationName.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.primaryTextBlue
                    )
                )
            } else {
                ivSelected.setImageResource(R.drawable.ic_uncheck_new)
                tvOrganizationName.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.primaryTextBlack
                    )
                )
            }
            // These params are edited in place and assigned back at the end so the new start
            // margin is applied to the check icon.
            val params = ivSelected.layoutParams as LinearLayout.LayoutParams
            when {
                (entity.isParent == true || entity.isParent == 1 || entity.isParent == 1.0) || (entity.parentID == null) -> {
                    if (isRoot(entity)) {
                        // The typeface, both arrows and the margin are set in every branch because
                        // holders are reused, and a bold style or arrow from an earlier row would
                        // otherwise remain.
                        tvOrganizationName.typeface =
                            Typeface.create(tvOrganizationName.typeface, Typeface.BOLD)
                        ivGoToChild.visibility = View.GONE
                        ivBackToParent.visibility = View.GONE
                        params.marginStart =
                            context.resources.getDimensionPixelOffset(R.dimen._16sdp)
                    } else if (haveParent(entity)) {
                        //đang đứng ở trung gian view
                        ivGoToChild.visibility = View.VISIBLE
                        ivBackToParent.visibility = View.GONE
                        tvOrganizationName.typeface =
                            Typeface.create(tvOrganizationName.typeface, Typeface.NORMAL)
                        params.marginStart =
                            context.resources.getDimensionPixelOffset(R.dimen._32sdp)
                    } else {
                        //child
                        tvOrganizationName.typeface =
                            Typeface.create(tvOrganizationName.typeface, Typeface.BOLD)
                        ivGoToChild.visibility = View.GONE
                        ivBackToParent.visibility = View.VISIBLE
                        params.marginStart =
                            context.resources.getDimensionPixelOffset(R.dimen._16sdp)
                    }
                }
                else -> {
                    // A row that is not a parent and has a parentID is an indented leaf with no
                    // navigation arrows.
                    tvOrganizationName.typeface =
                        Typeface.create(tvOrganizationName.typeface, Typeface.NORMAL)
                    ivGoToChild.visibility = View.GONE
                    ivBackToParent.visibility = View.GONE
                    params.marginStart =
                        context.resources.getDimensionPixelOffset(R.dimen._32sdp)
                }
            }
            ivSelected.layoutParams = params
        }

        /**
         * display data in search mode
         */
        private fun displayDataSearch(entity: OrganizationEntity) {
            // Search results are a flat list, so no tree arrows are used here; the parent name
            // gives the context instead.
            tvOrganizationNameSearch.text = entity.organizationUnitName
            if (entity.selected) {
                ivSelectedSearch.setImageResource(R.drawable.ic_checked_new)
                tvOrganizationNameSearch.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.primaryTextBlue
                    )
                )
                tvParentSearch.setTextColor(ContextCompat.getColor(context, R.color.primaryTextBlue))
            } else {
                ivSelectedSearch.setImageResource(R.drawable.ic_uncheck_new)
                tvOrganizationNameSearch.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.primaryTextBlack
                    )
                )
                tvParentSearch.setTextColor(ContextCompat.getColor(context, R.color.textGray))
            }
            // The parent is looked up in the full list because in search mode it is usually not
            // among the shown results.
            val parent = getParent(entity)
            if (parent != null) {
                tvParentSearch.visibility = View.VISIBLE
                tvParentSearch.text = parent.organizationUnitName
            } else {
                tvParentSearch.visibility = View.GONE
            }
        }

        /**
         * lấy item cha
         */
        private fun getParent(entity: OrganizationEntity): OrganizationEntity? {
            // Returns the first entry whose organizationUnitID equals entity.parentID, or null
            // when none does.
            return listAllOrganization.find { it.organizationUnitID == entity.parentID }
        }

        /**
         * check có con hay khong
         */
        private fun haveChild(entity: OrganizationEntity): Boolean {
            // Scans only the shown list and returns true as soon as any row names this entity as
            // its parent.
            listData.forEach { e ->
                if (e.parentID == entity.organizationUnitID) return true
            }
            return false
        }

        /**
         * check có cha hay không
         */
        private fun haveParent(entity: OrganizationEntity): Boolean {
            // Unlike isRoot, this looks only at the shown list; that difference separates an
            // intermediate node from the top row of a drilled-in view.
            listData.forEach { e ->
                if (e.organizationUnitID == entity.parentID) {
                    return true
                }
            }
            return false
        }

        /**
         * entity có phải là cha gốc hay không
         */
        private fun isRoot(entity: OrganizationEntity): Boolean {
            // A null or empty parentID both count as having no parent.
            if (entity.parentID.isNullOrEmpty()) {
                return true
            }
            // A parentID that matches no entry in the full list is also treated as a root, so
            // orphaned entries are shown at the top level.
            listAllOrganization.forEach { e ->
                if (e.organizationUnitID == entity.parentID) {
                    return false
                }
            }
            return true
        }
    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }


    /**
     * interface tương tác với adapter
     */
    interface ItemListener {
        /**
         * Fired from both the tree row and the search row, with the row's entity.
         */
        fun onClickItem(entity: OrganizationEntity)

        /**
         * go to item's parent
         */
        fun onBackParent(entity: OrganizationEntity)

        /**
         * go to item's child
         */
        fun onGoToChild(entity: OrganizationEntity)
    }
}
