/*
 * Renders organization units as list rows in one of two layouts: a hierarchy layout with
 * drill-down and back arrows, or a search layout showing each unit's name with its parent's name.
 * For each row, onBindViewHolder first copies the current list, the full organization list and the
 * search flag into the holder, and only then calls binData. binData shows one layout and stores
 * the bound entity in the tag of each clickable view. The three shared click listeners read that
 * tag back and forward the entity to ItemListener.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.organizationtimesheet

import android.annotation.SuppressLint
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
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity

class OrganizationTimeSheetAdapter(
    context: Context,
    val listener: ItemListener,
    private val listAllOrganization: ArrayList<OrganizationTimeSheetEntity>
) : BaseListAdapter<OrganizationTimeSheetEntity, OrganizationTimeSheetAdapter.ViewHolder>(context) {

    /**
     * Read only during binding, so changing it affects rows only after they are bound again.
     */
    var searchMode = false

    /**
     * Shared by the root row and the search row; the tag holds the entity from the latest bind.
     */
    private var clickListener = View.OnClickListener { v ->
        try {
            // The view goes to MISACommon.disableView before the callback runs; a missing or wrong
            // tag makes the cast throw, and handleException absorbs it.
            MISACommon.disableView(v)
            listener.onClickItem(v.tag as OrganizationTimeSheetEntity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private var backParentListener = View.OnClickListener { v ->
        try {
            MISACommon.disableView(v)
            listener.onBackParent(v.tag as OrganizationTimeSheetEntity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private var goToChildListener = View.OnClickListener { v ->
        try {
            MISACommon.disableView(v)
            listener.onGoToChild(v.tag as OrganizationTimeSheetEntity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Holds both row layouts and toggles between them, so one view type serves both modes.
     */
    class ViewHolder(itemView: View) :
        BaseListViewHolder<OrganizationTimeSheetEntity>(itemView) {
        lateinit var lnRoot: LinearLayout
        lateinit var tvOrganizationName: TextView
        lateinit var ivSelected: AppCompatImageView
        lateinit var ivBackToParent: AppCompatImageView
        lateinit var ivGoToChild: AppCompatImageView
        lateinit var lnSearch: LinearLayout
        lateinit var tvOrganizationNameSearch: TextView
        lateinit var tvParentSearch: TextView
        lateinit var ivSelectedSearch: AppCompatImageView
        /**
         * Copied from the adapter on every bind; listData and listAllOrganization are lateinit and
         * must be assigned before binData, or it throws and the exception is swallowed.
         */
        var searchMode = false
        lateinit var listData: ArrayList<OrganizationTimeSheetEntity>
        lateinit var listAllOrganization: ArrayList<OrganizationTimeSheetEntity>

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
         * Visibility is set on both containers on every bind, because a recycled holder may still
         * show the other layout.
         */
        @SuppressLint("WrongConstant")
        override fun binData(entity: OrganizationTimeSheetEntity, position: Int) {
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
                // Tags are refreshed on every bind so that clicks on a recycled row report the
                // entity now shown, not the previous one.
                lnRoot.tag = entity
                lnSearch.tag = entity
                ivBackToParent.tag = entity
                ivGoToChild.tag = entity
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        @SuppressLint("WrongConstant")
        private fun displayData(entity: OrganizationTimeSheetEntity) {
            // Selection is shown with a check icon and blue text; INVISIBLE rather than GONE keeps
            // the row width the same either way.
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
            // isParent may arrive as a boolean or as a number
            if (entity.isParent == true || entity.isParent == 1 || entity.isParent == 1.0 || entity.parentID == null) {
                // Example: the full list holds A(id 1, no parent), B(id 2, parent 1, isParent
                // true) and C(id 3, parent 2). In the page [B, C], B's parent is in the full list
                // but not the page, so B is bold with a back arrow. In the page [A, B], B's parent
                // is on the page, so B gets a drill-down arrow.
                if (isRoot(entity)) {
                    // Building from the current typeface keeps the font family and changes only
                    // the style, so a recycled row can switch between bold and normal.
                    tvOrganizationName.typeface =
                        Typeface.create(tvOrganizationName.getTypeface(), Typeface.BOLD)
                    ivGoToChild.visibility = View.GONE
                    ivBackToParent.visibility = View.GONE
                } else {
                    // A parent already listed on this page means the unit is a child entry that
                    // can be opened, not the heading of the current level.
                    if (haveParent(entity)) {
                        ivGoToChild.visibility = View.VISIBLE
                        ivBackToParent.visibility = View.GONE
                        tvOrganizationName.typeface =
                            Typeface.create(tvOrganizationName.getTypeface(), Typeface.NORMAL)
                    } else {
                        tvOrganizationName.typeface =
                            Typeface.create(tvOrganizationName.getTypeface(), Typeface.BOLD)
                        ivGoToChild.visibility = View.GONE
                        ivBackToParent.visibility = View.VISIBLE
                    }

                }
            } else {
                // Leaf units get neither arrow, so tapping them can only select them.
                tvOrganizationName.typeface =
                    Typeface.create(tvOrganizationName.getTypeface(), Typeface.NORMAL)
                ivGoToChild.visibility = View.GONE
                ivBackToParent.visibility = View.GONE
            }
        }

        @SuppressLint("WrongConstant")
        private fun displayDataSearch(entity: OrganizationTimeSheetEntity) {
            tvOrganizationNameSearch.text = entity.organizationUnitName
            if (entity.selected) {
                ivSelectedSearch.visibility = View.VISIBLE
                tvOrganizationNameSearch.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.primaryTextBlue
                    )
                )
                // The parent line turns blue along with the name when selected, and is gray
                // otherwise.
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

            // getParent scans the full list, and it runs twice here for a visible parent; a unit
            // whose parent is missing from the full list shows no parent line.
            if (getParent(entity) != null) {
                tvParentSearch.visibility = View.VISIBLE
                tvParentSearch.text = getParent(entity)?.organizationUnitName
            } else {
                tvParentSearch.visibility = View.GONE
            }
        }

        /**
         * Returns true when parentID is null or when no unit in the full list has that ID, so
         * orphaned units count as roots; this is a linear scan per row.
         */
        private fun isRoot(entity: OrganizationTimeSheetEntity): Boolean {
            if (entity.parentID == null) return true
            var isRoot = true
            for (i in listAllOrganization) {
                if (i.organizationUnitID == entity.parentID) {
                    isRoot = false
                    break
                }
            }
            return isRoot
        }

        private fun getParent(entity: OrganizationTimeSheetEntity): OrganizationTimeSheetEntity? {
            // Searches the full list rather than the current page, so search results still name
            // parents that are off the page; it returns the first match, or null.
            return listAllOrganization.firstOrNull { it.organizationUnitID == entity.parentID }
        }

        private fun haveChild(entity: OrganizationTimeSheetEntity): Boolean {
            var haveChild = false
            for (i in listData) {
                if (i.parentID == entity.organizationUnitID) {
                    haveChild = true
                    break
                }
            }
            return haveChild
        }

        /**
         * Unlike isRoot, this checks only the current page (listData); the local variable's name
         * does not match what it tracks.
         */
        private fun haveParent(entity: OrganizationTimeSheetEntity): Boolean {
            var haveChild = false
            for (i in listData) {
                if (i.organizationUnitID == entity.parentID) {
                    haveChild = true
                    break
                }
            }
            return haveChild
        }
    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    override fun getItemCount(): Int {
        // Counts the current page (mData), not listAllOrganization.
        return mData.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Always inflates the same layout; the search/normal choice happens later, in binData.
        val v = LayoutInflater.from(context).inflate(R.layout.item_organization, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        try {
            // The cast requires mData to be an ArrayList; any other list type throws, and the
            // catch below drops the bind.
            viewHolder.listData = mData as ArrayList<OrganizationTimeSheetEntity>
            viewHolder.listAllOrganization = listAllOrganization
            viewHolder.searchMode = searchMode
            // Must come after the three assignments above, since binData and its helpers read
            // them.
            viewHolder.binData(mData[position], position)
            // The same listener instances are reattached on every bind; the data each click sends
            // comes from the tags set in binData.
            viewHolder.lnRoot.setOnClickListener(clickListener)
            viewHolder.lnSearch.setOnClickListener(clickListener)
            viewHolder.ivBackToParent.setOnClickListener(backParentListener)
            viewHolder.ivGoToChild.setOnClickListener(goToChildListener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Callbacks for drill-down, moving up a level and selection; each receives the entity stored
     * in the tapped view's tag.
     */
    interface ItemListener {
        fun onGoToChild(entity: OrganizationTimeSheetEntity)
        fun onBackParent(entity: OrganizationTimeSheetEntity)
        fun onClickItem(entity: OrganizationTimeSheetEntity)
    }
}
