/*
 * Shows an organization tree one level at a time and lets the user pick a unit, which is handed to
 * consumer before the screen pops itself off the back stack. initView chooses a starting unit and
 * builds the visible level. The adapter's callbacks rebuild that level when the user moves down to
 * a child or up to a grandparent, and the search box swaps in matches from the whole list. Every
 * rebuild rewrites the selected flag on each shown entity against currentOrganization, so that
 * state lives on the shared entity objects.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.organizationtimesheet

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import kotlinx.android.synthetic.main.fragment_organization_full.*

class TimeSheetFullLevelOrganizationFragment(private val listDataOriginal: java.util.ArrayList<OrganizationTimeSheetEntity>, private var currentOrganization: OrganizationTimeSheetEntity?, var consumer: ((organization: OrganizationTimeSheetEntity) -> Unit)?) :
    BaseFragment<ITimeSheetFullLevelOrganization.ITimeSheetFullLevelOrganizationPresenter>(),
    ITimeSheetFullLevelOrganization.ITimeSheetFullLevelOrganizationView {

    // Created in initRcv, which initView calls only after listCurrentOrganization is set, because
    // the adapter is seeded from that list.
    lateinit var adapter: OrganizationTimeSheetAdapter
    // The level shown outside search: a head unit followed by its direct children. The list
    // returns to it when the search text is cleared.
    lateinit var listCurrentOrganization: ArrayList<OrganizationTimeSheetEntity>

    override fun getPresenter(): ITimeSheetFullLevelOrganization.ITimeSheetFullLevelOrganizationPresenter {
        return TimeSheetFullLevelOrganizationPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_organization_full
    }

    // Collects only direct children (parentID equal to the parent's organizationUnitID), not
    // deeper descendants, in the order of the full list, and marks each one selected when it is
    // currentOrganization.
    private fun getAllChild(parent: OrganizationTimeSheetEntity, listAllOrganization: java.util.ArrayList<OrganizationTimeSheetEntity>): java.util.ArrayList<OrganizationTimeSheetEntity> {
        var result = java.util.ArrayList<OrganizationTimeSheetEntity>()
        try {
            for (entity in listAllOrganization) {
                if (entity.parentID == parent.organizationUnitID) {
                    entity.selected = entity.organizationUnitID == currentOrganization?.organizationUnitID
                    result.add(entity)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return result
    }

    /**
     * khởi tạo listener
     */
    private fun initListener() {
        try {
            ivBack.setOnClickListener(dismissListener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Back button handler: it leaves without calling consumer, so no selection is reported.
    private val dismissListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            fragmentManager?.popBackStack()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khởi tạo rcv
     */
    private fun initRcv() {
        try {
            rcvData.layoutManager = LinearLayoutManager(mActivity)
            // Besides the level shown, the adapter also receives the full list.
            adapter = OrganizationTimeSheetAdapter(mActivity, itemListener, listDataOriginal)
            adapter.setNewData(listCurrentOrganization)
            rcvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private val itemListener = object : OrganizationTimeSheetAdapter.ItemListener {
        // Moves up one level by finding the unit whose ID equals parent.parentID and rebuilding
        // around it. If that unit is not in the list, the view stays as it is.
        override fun onBackParent(parent: OrganizationTimeSheetEntity) {
            try {
                val organizationback = listDataOriginal.firstOrNull {
                    it.organizationUnitID == parent.parentID
                } ?: return
                listCurrentOrganization = getListCurrentOrganization(listDataOriginal, organizationback)
                adapter.setNewData(listCurrentOrganization)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        // Reports the chosen unit to consumer, which may be null, then closes the screen.
        override fun onClickItem(organizationTimeSheetEntity: OrganizationTimeSheetEntity) {
            try {
                consumer?.invoke(organizationTimeSheetEntity)
                MISACommon.hideSoftKeyboard(mActivity)
                fragmentManager?.popBackStack()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        // Rebuilds around the tapped unit: a unit flagged as a parent becomes the head of the new
        // level, while a leaf shows its own parent's level again.
        override fun onGoToChild(organizationTimeSheetEntity: OrganizationTimeSheetEntity) {
            try {
                listCurrentOrganization = getListCurrentOrganization(listDataOriginal, organizationTimeSheetEntity)
                adapter.setNewData(listCurrentOrganization)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    }

    /**
     * khởi tạo search view
     */
    private fun initSearchView() {
        try {
            searchView.setHint(R.string.search)
            searchView.setTimeSearchDelay(250)
            // Empty text leaves search mode and restores listCurrentOrganization; any other text
            // filters the full list.
            searchView.setOnTextChangeConsumer { textSearch ->
                if (MISACommon.isNullOrEmpty(textSearch)) {
                    adapter.searchMode = false
                    lnNoData.visibility = View.GONE
                    adapter.setNewData(listCurrentOrganization)
                } else {
                    processSearch()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * tìm kiếm theo tên
     */
    private fun processSearch() {
        try {
            val result = java.util.ArrayList<OrganizationTimeSheetEntity>()
            for (entity in listDataOriginal) {
                // Matches as a case-insensitive substring of organizationUnitName, with accents
                // stripped on both sides, across every level of listDataOriginal rather than only
                // the visible one.
                if ((MISACommon.stripAcents(entity.organizationUnitName?.toLowerCase())!!
                        .contains(MISACommon.stripAcents(searchView.etSearch.text.toString().toLowerCase())!!))
                ) {
                    entity.selected = entity.organizationUnitID == currentOrganization?.organizationUnitID
                    result.add(entity)
                }
            }
            adapter.searchMode = true
            // The no-data panel shows only when nothing matched.
            if (result.size == 0) {
                lnNoData.visibility = View.VISIBLE
            } else {
                lnNoData.visibility = View.GONE
            }
            adapter.setNewData(result)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            initListener()
            // A missing or unknown starting unit is replaced by the first root (parentID null or
            // empty), or by the first entry if there is no root.
            if (currentOrganization == null || !listDataOriginal.contains(currentOrganization)) {
                currentOrganization = listDataOriginal.firstOrNull {
                    it.parentID == null || it.parentID == ""
                } ?: listDataOriginal[0]
            }
            listCurrentOrganization = getListCurrentOrganization(listDataOriginal, currentOrganization!!)
            // An empty level means no head could be found, so the view restarts from the root in
            // the same way.
            if (listCurrentOrganization.isEmpty()) {
                currentOrganization = listDataOriginal.firstOrNull {
                    it.parentID == null || it.parentID == ""
                } ?: listDataOriginal[0]
                listCurrentOrganization = getListCurrentOrganization(listDataOriginal, currentOrganization!!)
            }
            // Both calls read listCurrentOrganization, so they must run after it is assigned.
            initSearchView()
            initRcv()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * danh sách các phần tử hiện tại
     */
    private fun getListCurrentOrganization(listAllOrganization: java.util.ArrayList<OrganizationTimeSheetEntity>, organizationCheck: OrganizationTimeSheetEntity): ArrayList<OrganizationTimeSheetEntity> {
        var result = java.util.ArrayList<OrganizationTimeSheetEntity>()
        try {
            // Picks the head of the level: a unit marked as a parent (isParent true, 1 or 1.0) or
            // a root heads its own level, and otherwise its parent does. For example, leaf L under
            // P gives [P, children of P including L], and parent X gives [X, children of X].
            if (organizationCheck.isParent == true || organizationCheck.isParent == 1 || organizationCheck.isParent == 1.0 || organizationCheck.parentID == null || organizationCheck.parentID == "") {
                organizationCheck.selected = organizationCheck.organizationUnitID == currentOrganization?.organizationUnitID
                result.add(organizationCheck)
            } else {
                listAllOrganization.firstOrNull {
                    it.organizationUnitID == organizationCheck.parentID
                }?.let { parent ->
                    parent.selected = parent.organizationUnitID == currentOrganization?.organizationUnitID
                    result.add(parent)
                }
            }
            // If no head was added, reading result[0] throws. The handler then returns the empty
            // list, which initView uses as its cue to fall back to the root.
            val parentZero = result[0]
            val listAllChild = getAllChild(parentZero, listAllOrganization)
            result.addAll(listAllChild)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return result
    }

}
