/*
 * Lets the user pick one or more organization units from a tree, which is held as a flat list
 * linked by parentID, and hands the result to the consumer callback. The full list comes from a
 * JSON cache in AppPreferences. When that cache is empty, or the user pulls to refresh, it comes
 * from the presenter's getAllOU instead, and the answer arrives in onSuccessAllOU. processData
 * normalises the selection flags and builds the visible level: a header unit followed by its
 * direct children, which the adapter callbacks replace while navigating. Every toggle cascades one
 * level down, recomputes the header, rebuilds listSelectedOrganization and refreshes the
 * share-with summary; saving first drops any unit whose parent is also selected.
 */
package com.cyretro.c.amis.screen.process.chooseunit

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.main.applist.newfeed.createpost.adapters.SelectedOrganizationAdapter
import com.cyretro.c.amis.screen.main.applist.newfeed.createpost.choosemoreunitfragment.ChooseMoreUnitPresenter
import com.cyretro.c.amis.screen.main.applist.newfeed.createpost.choosemoreunitfragment.FirstItemDivider
import com.cyretro.c.amis.screen.main.applist.newfeed.createpost.choosemoreunitfragment.IChooseMoreUnitContract
import com.cyretro.c.amis.screen.main.applist.newfeed.createpost.choosemoreunitfragment.OrganizationAdapter
import kotlinx.android.synthetic.main.fragment_process_choose_more_unit_organization.*
import java.lang.reflect.Type

/**
 * listSelectedOrganization is both the incoming preselection and the list rebuilt in place and
 * passed back through consumer; initRcv dereferences it with !!, so a non-null list is expected.
 * When isMultiple is false, a tap returns at once with only the tapped unit.
 */
class ProcessChooseOrganizationFragment(
    private val isMultiple: Boolean = true,
    private var listSelectedOrganization: ArrayList<OrganizationEntity>?,
    private var mIsFromPropose: Boolean = false,
    private var mTitle: String? = null,
    private var consumer: (listOrganization: ArrayList<OrganizationEntity>?) -> Unit
) :
    BaseFragment<IChooseMoreUnitContract.IChooseMoreUnitPresenter>(),
    IChooseMoreUnitContract.IChooseMoreUnitView {

    var adapter: OrganizationAdapter? = null
    /**
     * Flat list of every unit; its selected flags are the one source from which the selection
     * list, the summary and the strip are rebuilt.
     */
    private var listDataOriginal: ArrayList<OrganizationEntity>? = null
    /**
     * The level on screen: index 0 is the header unit and the rest are its direct children, a
     * layout that getAllDisplaySelectedChildCount and the header rule in the click handlers depend
     * on.
     */
    var listOrganizationDisplay: ArrayList<OrganizationEntity> = ArrayList()
    private var selectedAdapter: SelectedOrganizationAdapter? = null

    override fun initView(view: View) {
        try {
            tvTitle.text = mTitle ?: getString(R.string.organization)
            // The save button's text color depends on propose mode, and propose mode also hides
            // the share-with row.
            tvSave.setTextColor(Color.parseColor(if (mIsFromPropose) "#0db2fc" else "#0062cc"))
            llListShare.visibility = if (mIsFromPropose) View.GONE else View.VISIBLE
            // Save is shown only in multiple mode, because single mode returns on the first tap.
            tvSave.visibility = if (isMultiple) View.VISIBLE else View.INVISIBLE
            val cache = AppPreferences.getString("KEY_CACHE_LIST_ORGANIZATION")
            // Only a non-empty cached string is parsed; processData runs here, before initRcv, so
            // the adapter is created with the cached list and the display level already built.
            if (cache?.length ?: 0 > 0) {
                val jsonOrganization = AppPreferences.getString("KEY_CACHE_LIST_ORGANIZATION")
                listDataOriginal = jsonOrganization?.let {
                    val itemType: Type = object :
                        TypeToken<ArrayList<OrganizationEntity>?>() {}.type
                    MISACommon.convertJsonToList(
                        it,
                        itemType
                    )
                }
                processData()
            }
            // Pull-to-refresh drops all local state, including the caller's preselection, so after
            // the reload processData takes the empty-selection branch and applies its defaults.
            frmParent.setOnRefreshListener {
                listDataOriginal?.clear()
                listOrganizationDisplay.clear()
                listSelectedOrganization?.clear()
                mPresenter.getAllOU()
            }
            initRvSelected()
            initSearchView()
            initRcv()
            icBack.setOnClickListener { parentFragmentManager.popBackStack() }
            // Save reduces the selection to its top-most units before closing and handing the list
            // to consumer.
            tvSave.setOnClickListener {
                minimizeSelectedList(listSelectedOrganization)
                parentFragmentManager.popBackStack()
                consumer.invoke(
                    listSelectedOrganization
                )
            }
            // The network load runs only when the cache gave nothing; its result arrives in
            // onSuccessAllOU.
            if (listDataOriginal.isNullOrEmpty()) {
                mPresenter.getAllOU()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv() {
        try {
            rcvData.layoutManager = LinearLayoutManager(mActivity)
            adapter = OrganizationAdapter(
                context = mActivity, listener = object : OrganizationAdapter.ItemListener {
                    // Drilling down makes the tapped unit the header when it is flagged as a
                    // parent or has no parentID; otherwise the level shown is its parent's, as
                    // decided in getListCurrentOrganizationForDisplay.
                    override fun onGoToChild(entity: OrganizationEntity) {
                        try {
                            listOrganizationDisplay.clear()
                            listOrganizationDisplay.addAll(
                                getListCurrentOrganizationForDisplay(
                                    listDataOriginal,
                                    entity
                                )
                            )
                            adapter?.setNewData(listOrganizationDisplay)
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }

                    // Going up rebuilds the level around the parent of the current header; when
                    // that parent is not in the list, nothing changes.
                    override fun onBackParent(entity: OrganizationEntity) {
                        try {
                            val parentItem =
                                listDataOriginal?.find { it.organizationUnitID == entity.parentID }
                                    ?: return
                            listOrganizationDisplay.clear()
                            listOrganizationDisplay.addAll(
                                getListCurrentOrganizationForDisplay(
                                    listDataOriginal,
                                    parentItem
                                )
                            )
                            adapter?.setNewData(listOrganizationDisplay)
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }

                    // The tapped unit's direct children take its new state; grandchildren are not
                    // touched.
                    override fun onClickItem(entity: OrganizationEntity, position: Int) {
                        try {
                            entity.selected = !entity.selected
                            listDataOriginal?.forEach {
                                if (entity.organizationUnitID == it.parentID) {
                                    it.selected = entity.selected
                                }
                            }
                            // The header is selected exactly when every child on screen is; e.g.
                            // display [A, B, C] with B and C selected gives 2 == 3 - 1, so A
                            // becomes selected. A header with no children gives 0 == 0 and is
                            // marked selected.
                            listOrganizationDisplay.firstOrNull()?.selected =
                                getAllDisplaySelectedChildCount() == listOrganizationDisplay.size - 1
                            // Copies the header's flag to the unit with the same id in the full
                            // list, because the selection and the summary are read from that list.
                            for (organizationDisplay in listDataOriginal ?: arrayListOf()) {
                                if (organizationDisplay.organizationUnitID == listOrganizationDisplay.firstOrNull()?.organizationUnitID) {
                                    organizationDisplay.selected =
                                        listOrganizationDisplay.firstOrNull()?.selected ?: false
                                    break
                                }
                            }
                            // At this point listSelectedOrganization holds every selected unit,
                            // parents and children alike; minimizeSelectedList trims it only on
                            // save.
                            listSelectedOrganization?.clear()
                            listSelectedOrganization?.addAll(listDataOriginal?.filter { it.selected }
                                ?: arrayListOf())
                            adapter?.notifyDataSetChanged()
                            setTextShareWith()
                            // In single mode the flag updates above still run, but the returned
                            // list is replaced by the tapped unit alone and the screen closes.
                            if (!isMultiple) {
                                listSelectedOrganization?.clear()
                                listSelectedOrganization?.add(entity)
                                parentFragmentManager.popBackStack()
                                consumer.invoke(
                                    listSelectedOrganization
                                )
                            }
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }

                    // Search results are a flat list with no header row, so instead of the header
                    // rule this handler recomputes the tapped unit's own parent: the parent
                    // becomes selected only if all its direct children now are.
                    override fun onLayoutSearchClickItem(entity: OrganizationEntity, position: Int) {
                        try {
                            entity.selected = !entity.selected
                            listDataOriginal?.forEach {
                                if (entity.organizationUnitID == it.parentID) {
                                    it.selected = entity.selected
                                }
                            }
                            // Example: parent P has children X and Y, and Y is selected; tapping X
                            // selects it, all() is true, and P is marked selected.
                            if (entity.parentID != null) {
                                val parent =
                                    listDataOriginal?.firstOrNull { it.organizationUnitID == entity.parentID }
                                val checkAllSelected =
                                    getAllDirectChild(
                                        parent,
                                        listDataOriginal
                                    ).all { it.selected }
                                if (parent != null && checkAllSelected != parent.selected) {
                                    parent.selected = checkAllSelected
                                }
                            }
                            // The list is rebuilt from the full list rather than edited, so the
                            // parent recomputation above is reflected in it.
                            listSelectedOrganization!!.clear()
                            listDataOriginal?.filter { it.selected }?.let {
                                listSelectedOrganization!!.addAll(it)
                            }
                            adapter?.notifyDataSetChanged()
                            setTextShareWith()
                            if (!isMultiple) {
                                listSelectedOrganization?.clear()
                                listSelectedOrganization?.add(entity)
                                parentFragmentManager.popBackStack()
                                consumer.invoke(
                                    listSelectedOrganization
                                )
                            }
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }

                },
                listDataOriginal ?: arrayListOf(),
                listSelectedOrganization!!
            ).apply {
                // The adapter starts on the level built by processData when the cache was present;
                // otherwise it starts on an empty level that onSuccessAllOU fills later.
                setNewData(listOrganizationDisplay)
            }
            rcvData.adapter = adapter
            // FirstItemDivider is the only decoration on rcvData; processSearch removes it and the
            // empty-query branch adds it back, each deciding by itemDecorationCount.
            context?.resources?.getDrawable(R.drawable.line_divider)?.let {
                rcvData.addItemDecoration(
                    FirstItemDivider(it)
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Counts the selected rows after index 0, so the header itself never counts.
     */
    fun getAllDisplaySelectedChildCount(): Int {
        var currentChild = 0
        for (i in 1 until listOrganizationDisplay.size) {
            if (listOrganizationDisplay[i].selected) {
                currentChild++
            }
        }
        return currentChild
    }

    private fun initRvSelected() {
        try {
            rvSelected.visibility = View.VISIBLE
            // The strip lists the reduced selection built by setTextShareWith, so it stays empty
            // until the first toggle; tapping an entry in it toggles that unit.
            selectedAdapter = SelectedOrganizationAdapter(
                arrayListOf()
            )
            {
                handleClickSelected(it)
            }
            rvSelected.adapter = selectedAdapter
            rvSelected.layoutManager = LinearLayoutManager(requireContext())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initSearchView() {
        try {
            searchView.setHint(R.string.search)
            searchView.setTimeSearchDelay(500)
            searchView.setOnTextChangeConsumer { text ->
                if (MISACommon.isNullOrEmpty(text)) {
                    adapter?.searchMode = false
                    lnNoData.visibility = View.GONE
                    adapter?.setNewData(listOrganizationDisplay)
                    if (rcvData.itemDecorationCount == 0) context?.resources?.getDrawable(R.drawable.line_divider)?.let {
                        rcvData.addItemDecoration(
                            FirstItemDivider(
                                it
                            )
                        )
                    }
                } else {
                    processSearch()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Normalises listDataOriginal and listSelectedOrganization, then builds the display level for
     * the first root. It must run after listDataOriginal is filled and before the adapter is
     * handed listOrganizationDisplay.
     */
    private fun processData() {
        // In propose mode, a unit whose isParent equals false is kept only when its parent is in
        // the list; every other unit is kept. The list is refilled in place rather than replaced.
        if (mIsFromPropose) {
            val newAccessible = arrayListOf<OrganizationEntity>()
            listDataOriginal?.forEach {
                if (it.isParent == false) {
                    val mParent = listDataOriginal?.firstOrNull { parent -> parent.organizationUnitID == it.parentID }
                    if (mParent != null) {
                        newAccessible.add(it)
                    }
                } else {
                    newAccessible.add(it)
                }
            }
            listDataOriginal?.clear()
            listDataOriginal?.addAll(newAccessible)
        }
        // With no preselection, the first root is added to the selection; in multiple mode every
        // unit is then marked selected, and propose mode clears all the flags again.
        if (listSelectedOrganization.isNullOrEmpty()) {
            listDataOriginal?.first { isRoot(it) }?.let {
                listSelectedOrganization?.add(
                    it
                )
            }
            listDataOriginal?.forEach {
                if (isMultiple) {
                    it.selected = true
                }
            }
            if (mIsFromPropose) listDataOriginal?.forEach {
                it.selected = false
            }
        } else {
            // A preselection marks each given unit and its match by id in the full list, then
            // pushes that state one level down to their direct children.
            listSelectedOrganization?.forEach {
                it.selected = true
                listDataOriginal?.firstOrNull { item ->
                    item.organizationUnitID == it.organizationUnitID
                }?.selected = it.selected
            }
            listSelectedOrganization?.forEach {
                listDataOriginal?.forEach { item ->
                    if (item.parentID == it.organizationUnitID) {
                        item.selected = it.selected
                    }
                }
            }
        }
        // The display always starts at the first unit that isRoot accepts.
        val first = listDataOriginal?.firstOrNull { isRoot(it) }
        listOrganizationDisplay = getListCurrentOrganizationForDisplay(
            listDataOriginal,
            first
        )
    }

    /**
     * A unit matches when its name contains the query case-insensitively, after both pass through
     * MISACommon.removeVietnameseSign; a name that yields null never matches. Results replace the
     * adapter data in searchMode, which leaves listOrganizationDisplay intact for when the query
     * is cleared.
     */
    private fun processSearch() {
        try {
            val listDataSearch = arrayListOf<OrganizationEntity>()
            val searchList = listDataOriginal?.filter {
                MISACommon.removeVietnameseSign(it.organizationUnitName)?.contains(
                    MISACommon.removeVietnameseSign(
                        searchView.etSearch.text.toString()
                    ),
                    ignoreCase = true
                ) ?: false
            } as ArrayList<OrganizationEntity>
            listDataSearch.addAll(searchList)
            adapter?.searchMode = true
            adapter?.setNewData(listDataSearch)
            if (listDataSearch.size == 0) {
                lnNoData.visibility = View.VISIBLE
            } else {
                lnNoData.visibility = View.GONE
                // The divider is removed only when it is present, so repeated searches never
                // remove a second decoration.
                if (rcvData.itemDecorationCount == 1) {
                    rcvData.removeItemDecorationAt(0)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setTextShareWith() {
        val listSelected = ArrayList<OrganizationEntity>()
        listSelected.addAll(listDataOriginal?.filter { it.selected } ?: arrayListOf())
        val uniqueList: ArrayList<OrganizationEntity> = copyList(listSelected)
        listSelected.forEach {
            getAllDirectChild(
                it,
                listDataOriginal
            ).forEach { it2 ->
                val index = listSelected.indexOf(it2)
                if (index != -1) uniqueList[index].selected = false
            }
        }
        val finalSelected = ArrayList<OrganizationEntity>()
        finalSelected.addAll(uniqueList.filter { it.selected })
        tvShareWith.text = getShareWithString(finalSelected)
        selectedAdapter?.mList = finalSelected
        selectedAdapter?.notifyDataSetChanged()
    }

    /**
     * Joins the names with ", " and cuts the trailing separator, so [A, B] gives "A, B"; null or
     * empty input gives the share_public text.
     */
    private fun getShareWithString(listOrganization: ArrayList<OrganizationEntity>?): String {
        var org = StringBuilder(getString(R.string.share_public))
        try {
            if (!listOrganization.isNullOrEmpty()) {
                org = StringBuilder()
                for (item in listOrganization) {
                    org.append(item.organizationUnitName).append(", ")
                }
                org = StringBuilder(org.subSequence(0, org.length - 2).toString())
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return org.toString()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_process_choose_more_unit_organization
    }

    override fun getPresenter(): IChooseMoreUnitContract.IChooseMoreUnitPresenter {
        return ChooseMoreUnitPresenter(this, compositeDisposable)
    }

    /**
     * The refresh spinner stops first, so it ends even when the answer is empty, and an empty
     * answer keeps the current data. The raw answer is cached before processData filters it, so
     * propose-mode filtering runs again on every load.
     */
    override fun onSuccessAllOU(data: ArrayList<OrganizationEntity>?) {
        frmParent.isRefreshing = false
        if (data.isNullOrEmpty()) return
        // Appends to the existing list; getAllOU is called only when the list is empty or has just
        // been cleared by refresh, so this normally fills an empty list.
        if (listDataOriginal.isNullOrEmpty()) listDataOriginal = arrayListOf()
        listDataOriginal?.addAll(data)
        AppPreferences.setString("KEY_CACHE_LIST_ORGANIZATION", data.toJson())
        processData()
        adapter?.setNewData(listOrganizationDisplay)
    }

    /**
     * Refills the given list with the selected units whose direct parent is not selected, e.g. A,
     * child B and B's child C gives [A], while A and C with B unselected gives [A, C]. Because
     * filter keeps references, it clears flags on the very objects in listDataOriginal; it runs
     * only on save, just before the screen closes.
     */
    private fun minimizeSelectedList(listSelectedOffice: ArrayList<OrganizationEntity>?) {
        listSelectedOffice?.let { list ->
            try {
                list.clear()
                val listOrganizationSelectedCheck = arrayListOf<OrganizationEntity>()
                listOrganizationSelectedCheck.addAll(listDataOriginal?.filter { it.selected }
                    ?: arrayListOf())
                listOrganizationSelectedCheck.forEach {
                    val child = getAllDirectChild(it, listDataOriginal)
                    child.forEach { it2 ->
                        val index = listOrganizationSelectedCheck.indexOf(it2)
                        if (index != -1) listOrganizationSelectedCheck[index].selected = false
                    }
                }
                list.addAll(listOrganizationSelectedCheck.filter { it.selected })
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Builds a level: a header, then its direct children. The checked unit is the header when it
     * is flagged as a parent (true, 1 or 1.0) or has no parentID; otherwise its parent, found by
     * id, is the header. An unselected checked unit leaves the header selected only if all of the
     * header's children are; a selected one marks all of them selected.
     */
    private fun getListCurrentOrganizationForDisplay(
        listAllOrganization: ArrayList<OrganizationEntity>?,
        organizationCheck: OrganizationEntity?
    ): ArrayList<OrganizationEntity> {
        val listReturn = arrayListOf<OrganizationEntity>()
        try {
            if (organizationCheck?.isParent == true
                        || organizationCheck?.isParent == 1
                        || organizationCheck?.isParent == 1.0
                        || organizationCheck?.parentID == null
            ) {
                if (organizationCheck != null) {
                    listReturn.add(organizationCheck)
                }
            } else {
                val organizationParent =
                    (listAllOrganization
                        ?: arrayListOf()).firstOrNull { it.organizationUnitID == organizationCheck?.parentID }
                organizationParent?.let {
                    listReturn.add(it)
                }
            }
            val listDirectChild =
                getAllDirectChild(listReturn.firstOrNull(), listAllOrganization ?: arrayListOf())
            if (!(organizationCheck?.selected ?: false)) {
                listReturn.firstOrNull()?.selected = true
                listDirectChild.forEach {
                    if (!it.selected) {
                        listReturn.firstOrNull()?.selected = false
                        // return@forEach only moves on to the next child, but once cleared the
                        // header stays false, so the result is the same as stopping early.
                        return@forEach
                    }
                }
            } else {
                for (item in listDirectChild) {
                    item.selected = true
                }
            }
            listReturn.addAll(listDirectChild)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return listReturn
    }

    /**
     * Matches on parentID only, one level deep; a null parent matches every unit whose parentID is
     * null.
     */
    private fun getAllDirectChild(
        parent: OrganizationEntity?,
        listAllOrganization: ArrayList<OrganizationEntity>?
    ): ArrayList<OrganizationEntity> {
        val arrayListOf = ArrayList<OrganizationEntity>()
        try {
            listAllOrganization?.forEach {
                if (it.parentID == parent?.organizationUnitID) {
                    arrayListOf.add(it)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return arrayListOf
    }


    /**
     * Deep-copies through a Gson round trip, so the returned objects are new instances; on failure
     * it returns an empty list.
     */
    private fun copyList(listCopy: ArrayList<OrganizationEntity>?): ArrayList<OrganizationEntity> {
        return try {
            val json = Gson().toJson(listCopy)
            val itemType: Type = object : TypeToken<ArrayList<OrganizationEntity>?>() {}.type
            MISACommon.convertJsonToList<OrganizationEntity>(json, itemType) ?: arrayListOf()
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
            arrayListOf()
        }
    }


    /**
     * The same toggle as a row tap, but reached from the selected strip, and it never closes the
     * screen, even in single mode.
     */
    private fun handleClickSelected(item: OrganizationEntity) {
        item.selected = !item.selected
        listDataOriginal?.forEach {
            if (item.organizationUnitID == it.parentID) {
                it.selected = item.selected
            }
        }
        listOrganizationDisplay.firstOrNull()?.selected =
            getAllDisplaySelectedChildCount() == listOrganizationDisplay.size - 1
        for (organizationDisplay in listDataOriginal ?: arrayListOf()) {
            if (organizationDisplay.organizationUnitID == listOrganizationDisplay.firstOrNull()?.organizationUnitID) {
                organizationDisplay.selected = listOrganizationDisplay.firstOrNull()?.selected ?: false
                break
            }
        }

        listSelectedOrganization?.clear()
        listSelectedOrganization?.addAll(listDataOriginal?.filter { it.selected }
            ?: arrayListOf())
        adapter?.notifyDataSetChanged()
        setTextShareWith()
    }


    /**
     * A unit is a root when its parentID is null, equals the fixed constant below, or names no
     * unit in listDataOriginal; it is not a root only when its parent is found.
     */
    private fun isRoot(it: OrganizationEntity): Boolean {
        if (it.parentID == null || it.parentID == "00000000-0000-0000-0000-000000000000") return true
        listDataOriginal?.forEach { it2 ->
            if (it2.organizationUnitID == it.parentID) return false
        }
        return true
    }
}
