/*
 * Shows organization units as list rows, each with two layouts: a tree-browsing row and a
 * search-result row, picked by the adapter's searchMode flag. Before each bind, the adapter copies
 * searchMode, the full organization list and the displayed list into the holder, because the
 * nested ViewHolder cannot read adapter fields. Binding stores the entity in the tag of every
 * clickable view. Three shared click listeners read that tag back and pass the entity to the
 * ItemListener callbacks.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.chooseorganization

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
import com.cyretro.c.amis.data.entities.timesheet.OrganizationEntityV2

/**
 * listAllOrganization is the full set used to find parents, while mData holds only the rows being
 * shown. The two can differ, which changes how rows are styled.
 */
class OrganizationAdapterV2(
    context: Context,
    private val listAllOrganization: ArrayList<OrganizationEntityV2>,
    val listener: ItemListener
) : BaseListAdapter<OrganizationEntityV2, OrganizationAdapterV2.ViewHolder>(context) {

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * The three holder fields must be set before binData, which reads them. A lateinit field read
     * before assignment throws, and that exception would reach handleException and leave the row
     * unbound.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val entity = mData[position]
            holder.listAllOrganization = listAllOrganization
            holder.searchMode = searchMode
            // This cast needs mData to be an ArrayList at runtime; any other list type throws
            // ClassCastException into the catch below.
            holder.listData = mData as ArrayList<OrganizationEntityV2>
            holder.binData(entity, position)
            // Every row shares the same listener objects; each click finds its own row through the
            // view tag that binData sets.
            holder.lnRoot.setOnClickListener(clickListener)
            holder.lnSearch.setOnClickListener(clickListener)
            holder.ivBackToParent.setOnClickListener(backParentListener)
            holder.ivGoToChild.setOnClickListener(goToChildListener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_organization, viewGroup, false
        )
        return ViewHolder(view)
    }

    /**
     * Attached to both lnRoot and lnSearch, so a tap on the row body reports the same callback in
     * either mode. disableView runs before the tag is read.
     */
    private var clickListener: View.OnClickListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            val entity = it.tag as OrganizationEntityV2
            listener.onClickItem(entity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Fires from ivBackToParent, which binData shows only on the bolded row that heads the current
     * level.
     */
    private var backParentListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            listener.onBackParent(it.tag as OrganizationEntityV2)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Fires from ivGoToChild, which is shown only on parent rows whose own parent is in the
     * displayed list.
     */
    private var goToChildListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            val entity = it.tag as OrganizationEntityV2
            listener.onGoToChild(entity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Read only when a row is bound, so rows already on screen keep their old layout until they
     * are bound again.
     */
    var searchMode = false

    class ViewHolder(itemView: View) :
        BaseListViewHolder<OrganizationEntityV2>(itemView) {

        /**
         * Exactly one of the two layouts is visible after binding. Tags are rewritten on every
         * bind, so a recycled row reports its current entity rather than an earlier one.
         */
        override fun binData(entity: OrganizationEntityV2, position: Int) {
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

                lnRoot.setTag(entity)
                lnSearch.tag = entity
                ivBackToParent.tag = entity
                ivGoToChild.tag = entity
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

        /**
         * A selected row shows the check icon and blue text. INVISIBLE rather than GONE keeps the
         * icon's space, so names stay aligned.
         */
        private fun displayData(entity: OrganizationEntityV2) {
            tvOrganizationName.text = entity.OrganizationUnitName
            if (entity.selected) {
                ivSelected.visibility = View.VISIBLE
                tvOrganizationName.setTextColor(
                    ContextCompat.getColor(
                        itemView.context, R.color.primaryTextBlue
                    )
                )
            } else {
                ivSelected.visibility = View.INVISIBLE
                tvOrganizationName.setTextColor(
                    ContextCompat.getColor(
                        itemView.context, R.color.primaryTextBlack
                    )
                )
            }
            // isParent may arrive as a Boolean, an Int or a Double
            if (entity.isParent == true || entity.isParent == 1 || entity.isParent == 1.0 || entity.parentID == null) {
                // Three cases for a parent row. Example: a unit with no parentID is a root: bold,
                // no arrows. A unit whose parent is in the displayed list gets a go-to-child arrow
                // and normal text. A unit whose parent exists only in the full list is bold with a
                // back arrow.
                if (isRoot(entity)) {
                    tvOrganizationName.typeface =
                        Typeface.create(tvOrganizationName.typeface, Typeface.BOLD)
                    ivGoToChild.visibility = View.GONE
                    ivBackToParent.visibility = View.GONE
                } else {
                    if (haveParent(entity)) {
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
            } else {
                tvOrganizationName.typeface =
                    Typeface.create(tvOrganizationName.typeface, Typeface.NORMAL)
                ivGoToChild.visibility = View.GONE
                ivBackToParent.visibility = View.GONE
            }
        }

        /**
         * Counts a unit as root when parentID is null or matches no organizationUnitID in the full
         * list. For example, parentID 7 with no unit 7 present still returns true. This is a
         * linear scan per bind.
         */
        private fun isRoot(entity: OrganizationEntityV2): Boolean {
            if (entity.parentID == null) return true
            listAllOrganization.forEach {
                if (entity.parentID == it.organizationUnitID) return false
            }
            return true
        }

        /**
         * Unlike isRoot, this scans only the displayed list, so a parent outside the current level
         * returns false.
         */
        private fun haveParent(entity: OrganizationEntityV2): Boolean {
            listData.forEach {
                if (entity.parentID == it.organizationUnitID) return true
            }
            return false
        }

        /**
         * Search rows show the parent's name under the unit's name. Its colour follows selection:
         * blue when selected, gray otherwise.
         */
        private fun displayDataSearch(entity: OrganizationEntityV2) {
            tvOrganizationNameSearch.text = entity.OrganizationUnitName
            if (entity.selected) {
                ivSelectedSearch.visibility = View.VISIBLE
                tvOrganizationNameSearch.setTextColor(
                    ContextCompat.getColor(
                        itemView.context, R.color.primaryTextBlue
                    )
                )
                tvParentSearch.setTextColor(
                    ContextCompat.getColor(
                        itemView.context, R.color.primaryTextBlue
                    )
                )
            } else {
                ivSelectedSearch.visibility = View.INVISIBLE
                tvOrganizationNameSearch.setTextColor(
                    ContextCompat.getColor(
                        itemView.context, R.color.primaryTextBlack
                    )
                )
                tvParentSearch.setTextColor(
                    ContextCompat.getColor(
                        itemView.context, R.color.textGray
                    )
                )
            }
            val parent = getParent(entity)
            // A unit whose parent cannot be found in the full list hides the parent line entirely.
            if (parent != null) {
                tvParentSearch.visibility = View.VISIBLE
                tvParentSearch.text = parent.OrganizationUnitName
            } else {
                tvParentSearch.visibility = View.GONE
            }
        }

        /**
         * Returns the first unit in the full list whose organizationUnitID equals parentID, or
         * null when none does.
         */
        private fun getParent(entity: OrganizationEntityV2): OrganizationEntityV2? {
            listAllOrganization.forEach {
                if (it.organizationUnitID == entity.parentID) {
                    return it
                }
            }
            return null
        }

        /**
         * Fills the lateinit view fields that binData and the adapter's listener wiring rely on.
         */
        override fun findViewByID(itemView: View) {
            try {
                lnRoot = itemView.findViewById(R.id.lnRoot)
                tvOrganizationName = itemView.findViewById(R.id.tvOrganizationName)
                ivSelected = itemView.findViewById(R.id.ivSelected)
                ivBackToParent = itemView.findViewById(R.id.ivBackToParent)
                ivGoToChild = itemView.findViewById(R.id.ivGoToChild)

                lnSearch = itemView.findViewById(R.id.lnSearch)
                tvOrganizationNameSearch =
                    itemView.findViewById(R.id.tvOrganizationNameSearch)
                tvOrganizationNameSearch =
                    itemView.findViewById(R.id.tvOrganizationNameSearch)
                tvParentSearch = itemView.findViewById(R.id.tvParentSearch)
                ivSelectedSearch = itemView.findViewById(R.id.ivSelectedSearch)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        /**
         * The list currently displayed, copied in by the adapter on each bind and used by
         * haveParent.
         */
        lateinit var listData: ArrayList<OrganizationEntityV2>
        /**
         * The full organization list, copied in by the adapter and used by isRoot and getParent.
         */
        lateinit var listAllOrganization: ArrayList<OrganizationEntityV2>
        lateinit var tvOrganizationName: TextView
        lateinit var ivSelected: AppCompatImageView
        lateinit var ivBackToParent: AppCompatImageView
        lateinit var ivGoToChild: AppCompatImageView
        lateinit var lnRoot: LinearLayout

        lateinit var lnSearch: LinearLayout
        lateinit var tvOrganizationNameSearch: TextView
        lateinit var tvParentSearch: TextView
        lateinit var ivSelectedSearch: AppCompatImageView

        /**
         * The holder's copy of the adapter flag, refreshed before every bind.
         */
        var searchMode = false

    }

    /**
     * Each callback receives the entity taken from the tapped view's tag.
     */
    interface ItemListener {
        fun onClickItem(entity: OrganizationEntityV2)
        fun onBackParent(entity: OrganizationEntityV2)
        fun onGoToChild(entity: OrganizationEntityV2)
    }

}
