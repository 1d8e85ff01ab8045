/*
 * Lets the user pick an organization unit from a flat list by browsing its tree one level at a
 * time, where a level is one heading unit followed by its direct children, linked through
 * parentID. initView sets the starting level around currentOrganization and then wires the close
 * button, the search box and the list. Moving up or down replaces listCurrentOrganization and
 * hands it to the adapter. Search filters the whole flat list instead, and clearing it restores
 * the saved level. Tapping a unit passes it to consumer and pops the back stack.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.organizationdialog

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.searchview.SearchView
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.screen.process.chooseemployee.organizationdialog.IOrganizationContract
import com.cyretro.c.amis.screen.process.chooseemployee.organizationdialog.OrganizationPresenter

/**
 * listDataOriginal holds every unit and is also given to the adapter, and the selected flags
 * written below change these same entity objects.
 */
class OrganizationDialogFragment(
    private val listDataOriginal: ArrayList<OrganizationEntity>,
    private var currentOrganization: OrganizationEntity?,
    var consumer: ((OrganizationEntity) -> Unit)?
) : BaseFragment<IOrganizationContract.IOrganizationPresenter>(),
    IOrganizationContract.IOrganizationView {

    // No-argument form for when the system re-creates the fragment. The units and the consumer
    // are lost then: initView stops at the empty list, and only the close button works.
    constructor() : this(arrayListOf(), null, null)

    /**
     * The level being browsed, first assigned in initView, so it must not be read before initView
     * has run.
     */
    lateinit var listCurrentOrganization: ArrayList<OrganizationEntity>
    lateinit var adapter: OrganizationAdapter

    /**
     * Returns only the direct children, in list order, not grandchildren: for a parent with ID 5,
     * every unit whose parentID is 5.
     */
    private fun getAllChild(
        organizationEntity: OrganizationEntity,
        listAllOrg: ArrayList<OrganizationEntity>
    ): ArrayList<OrganizationEntity> {
        val listDepartment = arrayListOf<OrganizationEntity>()
        try {
            listAllOrg.forEach {
                if (it.parentID == organizationEntity.organizationUnitID) {
                    // Marks the unit whose ID matches currentOrganization, and clears the flag on
                    // every other child it visits.
                    it.selected = it.organizationUnitID == this.currentOrganization?.organizationUnitID
                    listDepartment.add(it)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return listDepartment
    }

    private fun initListener() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivDismiss)
                .setOnClickListener(dismissListener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rcvData).layoutManager = LinearLayoutManager(mActivity)
            // Builds the adapter and then shows the level that initView computed, so
            // listCurrentOrganization must already be assigned.
            adapter = OrganizationAdapter(mActivity, itemListener, listDataOriginal)
            adapter.setNewData(listCurrentOrganization)
            requireView().findViewById<RecyclerView>(R.id.rcvData).adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    private fun initSearchView() {
        try {
            requireView().findViewById<SearchView>(R.id.searchView).setHint(R.string.search)
            requireView().findViewById<SearchView>(R.id.searchView).setTimeSearchDelay(250)
            requireView().findViewById<SearchView>(R.id.searchView)
                .setOnTextChangeConsumer { strSearch ->
                    if (MISACommon.isNullOrEmpty(strSearch)) {
                        adapter.searchMode = false
                        requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
                        adapter.setNewData(listCurrentOrganization)
                    } else {
                        processSearch()
                    }
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun processSearch() {
        try {
            val listDepartmentSearch = arrayListOf<OrganizationEntity>()
            // Scans every unit, not just the current level, so matches from anywhere in the tree
            // are listed flat.
            listDataOriginal.forEach {
                val departmentName =
                    MISACommon.stripAcents(it.organizationUnitName?.toLowerCase())!!
                // The typed text gets the same stripAcents and lower-case treatment as the name.
                // If either call gives null, the !! throws into the catch and the shown list stays
                // as it was.
                val strSearch = MISACommon.stripAcents(
                    requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.toString()
                        .toLowerCase()
                )!!
                if (departmentName.contains(strSearch)) {
                    it.selected = it.organizationUnitID == this.currentOrganization?.organizationUnitID
                    listDepartmentSearch.add(it)
                }
            }
            adapter.searchMode = true
            // When nothing matches, the no-data panel is shown and the adapter is still given the
            // empty list.
            if (listDepartmentSearch.size == 0) {
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
            }
            adapter.setNewData(listDepartmentSearch)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private val dismissListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            fragmentManager?.popBackStack()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private val itemListener = object : OrganizationAdapter.ItemListener {
        // Goes to the level headed by the given unit's parent. For a root unit no parent is found,
        // so nothing changes.
        override fun onBackParent(organizationEntity: OrganizationEntity) {
            try {
                //Đi đến cha của nó
                listDataOriginal.firstOrNull { it.organizationUnitID == organizationEntity.parentID }
                    ?.let {
                        listCurrentOrganization =
                            getListCurrentOrganization(listDataOriginal, it)
                        adapter.setNewData(listCurrentOrganization)
                    }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun onClickItem(organizationEntity: OrganizationEntity) {
            try {
                //Chọn nếu có
                consumer?.invoke(organizationEntity)
                MISACommon.hideSoftKeyboard(mActivity)
                fragmentManager?.popBackStack()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        // If the tapped unit counts as a parent, it becomes the new heading. Otherwise
        // getListCurrentOrganization falls back to its parent's level.
        override fun onGoToChild(organizationEntity: OrganizationEntity) {
            //Đi đến con của nó
            try {
                listCurrentOrganization =
                    getListCurrentOrganization(listDataOriginal, organizationEntity)
                adapter.setNewData(listCurrentOrganization)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    }

    private fun getListCurrentOrganization(
        listAllOrganization: ArrayList<OrganizationEntity>,
        organizationCheck: OrganizationEntity
    ): ArrayList<OrganizationEntity> {
        val listDepartmentOfParent = arrayListOf<OrganizationEntity>()
        try {
            // isParent counts as set when it equals true, 1 or 1.0. A unit with no parentID is
            // treated as a root and heads its own level.
            if (organizationCheck.isParent == true ||
                organizationCheck.isParent == 1 ||
                organizationCheck.isParent == 1.0 ||
                organizationCheck.parentID == null
            ) {
                organizationCheck.selected =
                    organizationCheck.organizationUnitID == this.currentOrganization?.organizationUnitID
                listDepartmentOfParent.add(organizationCheck)
            } else {
                // For a unit that is not a parent, the level is its parent followed by the
                // parent's children. If the parent is missing, the list stays empty.
                val parentOfDepartment =
                    listAllOrganization.firstOrNull { it.organizationUnitID == organizationCheck.parentID }
                parentOfDepartment?.let {
                    it.selected = it.organizationUnitID == this.currentOrganization?.organizationUnitID
                    listDepartmentOfParent.add(it)
                }
            }
            // Example: Root(ID 1, no parent), A(ID 2, parent 1, isParent 1), B(ID 3, parent 2).
            // For B this gives [A, B], and for Root it gives [Root, A]. When the list is empty,
            // [0] throws into the catch and an empty list is returned.
            listDepartmentOfParent.addAll(getAllChild(listDepartmentOfParent[0], listAllOrganization))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return listDepartmentOfParent
    }

    override fun getLayoutId(): Int = R.layout.fragment_organization

    override fun getPresenter(): IOrganizationContract.IOrganizationPresenter =
        OrganizationPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        try {
            initListener()
            // With no unit given, the first unit is used. If listDataOriginal is empty, [0]
            // throws, the catch skips the remaining setup, and listCurrentOrganization stays
            // unassigned.
            if (this.currentOrganization == null) {
                this.currentOrganization = listDataOriginal[0]
            }
            listCurrentOrganization =
                getListCurrentOrganization(listDataOriginal, this.currentOrganization!!)
            // An empty level means the current unit's parent was not in the list, so browsing
            // restarts from the first unit.
            if (listCurrentOrganization.isEmpty()) {
                this.currentOrganization = listDataOriginal[0]
                listCurrentOrganization =
                    getListCurrentOrganization(listDataOriginal, this.currentOrganization!!)
            }
            initSearchView()
            initRcv()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    // The units are handed in by the caller; this screen never asks the presenter for them.
    override fun onSuccessAllOU(data: ArrayList<OrganizationEntity>?) {
    }
}
