/*
 * Renders organization units as rows of a hierarchical picker, in either a tree-browsing layout or
 * a search-result layout chosen by searchMode. The adapter passes the full organization list, the
 * displayed list and the mode into each ViewHolder before binding. The holder stores the bound
 * entity in the tags of the clickable views. Shared click listeners later read that tag and
 * forward the entity to ItemListener as a selection, a move to the parent level or a move to the
 * child level.
 */
package com.cyretro.c.amis.screen.process.chooseemployee.organizationdialog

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
 * listAllOrganization is the complete unit list used to resolve parent names, while mData (from
 * the base adapter) holds only the rows currently shown.
 */
class OrganizationAdapter(
    context: Context,
    val listener: ItemListener,
    private val listAllOrganization: ArrayList<OrganizationEntity>
) :
    BaseListAdapter<OrganizationEntity, OrganizationAdapter.ViewHolder>(context) {
    /**
     * Copied into every holder on each bind, so changing it and rebinding switches all rows
     * between tree and search layouts.
     */
    var searchMode: Boolean = false
    /**
     * Read only in onCreateViewHolder, so holders that already exist keep the value they were
     * built with.
     */
    var isFromProcess: Boolean = false
    /**
     * One listener instance is shared by all rows; the entity comes from the clicked view's tag,
     * which binData sets, so the listener relies on binding having run first. A missing or wrong
     * tag makes the cast throw, and the exception is passed to MISACommon.handleException.
     */
    private val clickListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            val entity = it.tag as OrganizationEntity
            listener.onClickItem(entity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private val backParentListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            val entity = it.tag as OrganizationEntity
            listener.onBackParent(entity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private val goToChildListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            val entity = it.tag as OrganizationEntity
            listener.onGoToChild(entity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    /**
     * The row count is the size of the displayed list only, not listAllOrganization.
     */
    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * The lists and the mode must be assigned before binData, because its display helpers read
     * listAllOrganization, listData and searchMode.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        try {
//        Bind value
            val entity = mData[position]
            viewHolder.listAllOrganization = listAllOrganization
            viewHolder.searchMode = searchMode
            // This cast assumes mData is an ArrayList; if it is not, the exception is caught below
            // and this row is left unbound.
            viewHolder.listData = mData as ArrayList<OrganizationEntity>
            viewHolder.binData(entity, position)

//        Set Event
            viewHolder.lnRoot.setOnClickListener(clickListener)
            viewHolder.lnSearch.setOnClickListener(clickListener)
            viewHolder.ivBackToParent.setOnClickListener(backParentListener)
            viewHolder.ivGoToChild.setOnClickListener(goToChildListener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_organization_v2,
                viewGroup, false
            ),
            isFromProcess
        )
    }

    /**
     * fromProcess picks the check icon and whether the bottom divider line shows.
     */
    class ViewHolder(itemView: View, var fromProcess: Boolean) :
        BaseListViewHolder<OrganizationEntity>(itemView) {
        lateinit var lnRoot: LinearLayout
        lateinit var tvOrganizationName: TextView
        lateinit var ivSelected: AppCompatImageView
        lateinit var ivBackToParent: AppCompatImageView
        lateinit var ivGoToChild: AppCompatImageView
        lateinit var lnSearch: LinearLayout
        lateinit var tvOrganizationNameSearch: TextView
        lateinit var tvParentSearch: TextView
        lateinit var ivSelectedSearch: AppCompatImageView
        lateinit var listAllOrganization: ArrayList<OrganizationEntity>
        lateinit var lineBottom: View

        /**
         * The rows currently displayed; haveParent searches here, so a parent that exists only in
         * listAllOrganization does not count.
         */
        lateinit var listData: ArrayList<OrganizationEntity>

        var searchMode: Boolean = false
        override fun findViewByID(itemView: View) {
            try {
                this.lnRoot = itemView.findViewById(R.id.lnRoot)
                this.tvOrganizationName = itemView.findViewById(R.id.tvOrganizationName)
                this.ivSelected = itemView.findViewById(R.id.ivSelected)
                this.ivBackToParent = itemView.findViewById(R.id.ivBackToParent)
                this.ivGoToChild = itemView.findViewById(R.id.ivGoToChild)
                this.lnSearch = itemView.findViewById(R.id.lnSearch)
                this.tvOrganizationNameSearch = itemView.findViewById(R.id.tvOrganizationNameSearch)
                this.tvOrganizationNameSearch = itemView.findViewById(R.id.tvOrganizationNameSearch)
                this.tvParentSearch = itemView.findViewById(R.id.tvParentSearch)
                this.ivSelectedSearch = itemView.findViewById(R.id.ivSelectedSearch)
                this.lineBottom = itemView.findViewById(R.id.lineBottom)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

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
                // The divider depends only on fromProcess, not on the row's position or selection.
                if (fromProcess) {
                    lineBottom.visibility = View.VISIBLE
                } else {
                    lineBottom.visibility = View.GONE
                }
                // Each of the four clickable views carries the bound entity, because the adapter's
                // shared listeners read it from the tag.
                lnRoot.tag = entity
                lnSearch.tag = entity
                ivBackToParent.tag = entity
                ivGoToChild.tag = entity
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        private fun displayData(entity: OrganizationEntity) {
            tvOrganizationName.text = entity.organizationUnitName

            // A selected row gets the blue colour and bold text, but for parent or parentless
            // units the hierarchy branch below sets the weight again and overrides this choice.
            if (entity.selected) {
                ivSelected.visibility = View.VISIBLE
                if (fromProcess) {
                    ivSelected.setImageResource(R.drawable.ic_check)
                } else {
                    ivSelected.setImageResource(R.drawable.ic_checked_v2)
                }
                tvOrganizationName.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.primaryTextBlue
                    )
                )
                tvOrganizationName.setTypeface(null, Typeface.BOLD)
            } else {
                // INVISIBLE keeps the icon's layout space, so names stay aligned whether or not
                // the row is selected.
                ivSelected.visibility = View.INVISIBLE
                tvOrganizationName.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.primaryTextBlack
                    )
                )
                tvOrganizationName.setTypeface(null, Typeface.NORMAL)
            }

            // isParent is compared as a boolean, an integer and a double, so any of true, 1 or 1.0
            // marks a parent. A unit with a null parentID also enters this branch.
            if ((entity.isParent == true || entity.isParent == 1 || entity.isParent == 1.0)
                || entity.parentID == null
            ) {
                // For example, parentID null gives a bold row with no arrows. A parent unit with
                // parentID "A" shows the go-to-child arrow when unit "A" is in listData. When "A"
                // is absent, it shows in bold with the back-to-parent arrow.
                if (isRoot(entity)) {
                    tvOrganizationName.setTypeface(
                        Typeface.create(
                            tvOrganizationName.typeface,
                            Typeface.BOLD
                        )
                    )
                    ivGoToChild.visibility = View.GONE
                    ivBackToParent.visibility = View.GONE
                } else {
                    // When the unit's parent is among the displayed rows, the row is a child
                    // inside the current level, so it offers a way down to its own children.
                    if (haveParent(entity)) {
                        ivGoToChild.visibility = View.VISIBLE
                        ivBackToParent.visibility = View.GONE
                        tvOrganizationName.setTypeface(
                            Typeface.create(
                                tvOrganizationName.typeface,
                                Typeface.NORMAL
                            )
                        )
                    } else {
                        // When the parent is not displayed, this unit acts as the heading of the
                        // current level, so it is bold and offers the way back up.
                        tvOrganizationName.setTypeface(
                            Typeface.create(
                                tvOrganizationName.typeface,
                                Typeface.BOLD
                            )
                        )
                        ivGoToChild.visibility = View.GONE
                        ivBackToParent.visibility = View.VISIBLE
                    }
                }
            } else {

                // Units that are neither parents nor parentless show no navigation arrows and
                // normal weight, whatever their selection state.
                tvOrganizationName.setTypeface(
                    Typeface.create(
                        tvOrganizationName.typeface,
                        Typeface.NORMAL
                    )
                )
                ivGoToChild.visibility = View.GONE
                ivBackToParent.visibility = View.GONE
            }
        }

        /**
         * Search rows show no arrows; instead they show the parent's name under the unit so that
         * matches from different branches can be told apart.
         */
        private fun displayDataSearch(entity: OrganizationEntity) {
            tvOrganizationNameSearch.text = entity.organizationUnitName

            if (entity.selected) {
                ivSelectedSearch.visibility = View.VISIBLE
                if (fromProcess) {
                    ivSelectedSearch.setImageResource(R.drawable.ic_check)
                } else {
                    ivSelectedSearch.setImageResource(R.drawable.ic_checked_v2)
                }
                tvOrganizationNameSearch.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.primaryTextBlue
                    )
                )
                tvParentSearch.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.primaryTextBlue
                    )
                )
                tvOrganizationNameSearch.setTypeface(null, Typeface.BOLD)
            } else {
                ivSelectedSearch.visibility = View.INVISIBLE
                tvOrganizationNameSearch.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.primaryTextBlack
                    )
                )
                // The parent line turns gray when the row is unselected, but blue with the name
                // when it is selected.
                tvParentSearch.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.textGray
                    )
                )
                tvOrganizationNameSearch.setTypeface(null, Typeface.NORMAL)
            }

            // The parent name is shown only when a matching unit exists in the full list;
            // otherwise the line is hidden so that no stale text from a recycled row remains.
            getParent(entity)?.let {
                tvParentSearch.visibility = View.VISIBLE
                tvParentSearch.text = it.organizationUnitName
            } ?: run {
                tvParentSearch.visibility = View.GONE
            }
        }

        /**
         * A linear scan of listAllOrganization that returns the first unit whose ID equals
         * parentID, or null when none matches.
         */
        private fun getParent(entity: OrganizationEntity): OrganizationEntity? {
            for (item in listAllOrganization) {
                if (item.organizationUnitID == entity.parentID) {
                    return item
                }
            }
            return null
        }

        private fun haveChild(entity: OrganizationEntity): Boolean {
            for (item in listData) {
                if (item.parentID == entity.organizationUnitID) {
                    return true
                }
            }
            return false
        }

        /**
         * Unlike getParent, this checks only the displayed rows.
         */
        private fun haveParent(entity: OrganizationEntity): Boolean {
            for (item in listData) {
                if (item.organizationUnitID == entity.parentID) {
                    return true
                }
            }
            return false
        }

        /**
         * Returns true only when parentID is null or empty.
         */
        private fun isRoot(entity: OrganizationEntity): Boolean {
            if (entity.parentID.isNullOrEmpty()) {
                return true
            } else {
                for (item in listAllOrganization) {
                    if (item.organizationUnitID == entity.parentID) {
                        return false
                    }
                }
                return false
            }
        }
    }

    /**
     * Callbacks receive the entity taken from the tapped view's tag: a row tap, the back-to-parent
     * arrow and the go-to-child arrow each map to one method.
     */
    interface ItemListener {
        fun onClickItem(entity: OrganizationEntity)
        fun onBackParent(entity: OrganizationEntity)
        fun onGoToChild(entity: OrganizationEntity)
    }
}
