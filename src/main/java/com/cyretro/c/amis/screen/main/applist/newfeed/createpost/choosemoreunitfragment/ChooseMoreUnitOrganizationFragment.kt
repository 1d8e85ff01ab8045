/*
 * Lets the user pick organization units from a flat list, where each OrganizationEntity points to
 * its parent through parentID, and returns the choice through consumer. The list shows one head
 * unit at position 0 followed by that unit's direct children. A click flips a unit's selected
 * flag, copies the flag to its direct children and recomputes the head from whether all shown
 * children are selected. listSelectedOrganization is then refilled from listDataOriginal, and
 * setTextShareWith rebuilds the chips and share text. In single mode a click returns that unit at
 * once; in multiple mode tvSave returns a minimized list.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost.choosemoreunitfragment

import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.main.applist.newfeed.createpost.adapters.SelectedOrganizationAdapter
import kotlinx.android.synthetic.main.fragment_choose_more_unit_organization_fragament.*

class ChooseMoreUnitOrganizationFragment(
    private val isMultiple: Boolean = true,
    private val listDataOriginal: ArrayList<OrganizationEntity>,
    private var listSelectedOrganization: ArrayList<OrganizationEntity>?,
    private var mIsFromPropose: Boolean = false,
    private var mTitle: String? = null,
    private var consumer: (ArrayList<OrganizationEntity>?) -> Unit
) : BaseFragment<IChooseMoreUnitContract.IChooseMoreUnitPresenter>(),
    IChooseMoreUnitContract.IChooseMoreUnitView {


    // Assigned only in initRcv, so click and search callbacks can rely on it, but nothing may
    // touch it earlier in initView.
    lateinit var adapter: OrganizationAdapter
    // Index 0 holds the head unit and the rest hold its direct children; onGoToChild and
    // onBackParent refill this same instance in place.
    lateinit var listOrganizationDisplay: ArrayList<OrganizationEntity>
    private var selectedAdapter: SelectedOrganizationAdapter? = null
    // Serializes the list with Gson and builds a new list from the JSON through
    // MISACommon.convertJsonToList, so the caller can clear flags on the result without touching
    // the input list; on any exception it returns an empty list.
    private fun copyList(list: ArrayList<OrganizationEntity>): ArrayList<OrganizationEntity>? {
        try {
            val json = Gson().toJson(list)
            val type = object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
            val listNew =
                MISACommon.convertJsonToList<OrganizationEntity>(json, type)
            return listNew
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return ArrayList()
        }
    }

    /**
     * hàm trả về  list phần tử trực tiếp của phần tử chính
     */
    private fun getAllDirectChild(
        parent: OrganizationEntity?,
        listAllOrganization: ArrayList<OrganizationEntity>?
    ): ArrayList<OrganizationEntity> { // Lấy ra những Item có parentID = parent.OrganizationID
        val listDirectChild = arrayListOf<OrganizationEntity>()
        try {
            listAllOrganization?.forEach {
                // With a null parent the right side is null, so entries whose parentID is null are
                // the ones returned.
                if (it.parentID == parent?.organizationUnitID) {
                    listDirectChild.add(it)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return listDirectChild
    }

    // Builds the display list: the head is organizationCheck itself when it counts as a parent or
    // has no parentID, otherwise the unit whose ID equals its parentID; the head's direct children
    // follow it.
    private fun getListCurrentOrganizationForDisplay(
        listAllOrganization: ArrayList<OrganizationEntity>?,
        organizationCheck: OrganizationEntity?
    ): ArrayList<OrganizationEntity> {
        var listCurrentOrganization = arrayListOf<OrganizationEntity>()
        try { // Tạo list lưu parent
            if (organizationCheck?.isParent == true || organizationCheck?.isParent == 1 || organizationCheck?.isParent == 1.0 || organizationCheck?.parentID == null) {
                organizationCheck?.apply {
                    listCurrentOrganization.add(this)
                }
            } else {
                // When no unit has that ID the list stays empty, and the child lookup below then
                // runs with a null parent.
                listAllOrganization?.toList()?.find {
                    it.organizationUnitID == organizationCheck?.parentID
                }?.apply {
                    listCurrentOrganization.add(this)
                }
            }
            var listDirectChild = getAllDirectChild(listCurrentOrganization?.firstOrNull(), listAllOrganization).toMutableList()
            //Đồng nhất parent và child
            if (organizationCheck?.selected == true) {
                // When organizationCheck is selected, every direct child of the head is marked
                // selected, whatever its previous state.
                listDirectChild.forEach {
                    it?.selected = true
                }
            } else {
                // Otherwise the head starts selected and is cleared by any unselected child;
                // return@forEach only skips to the next child, so the result is the same. Example:
                // children [true, false, true] give a head of false.
                listCurrentOrganization?.firstOrNull()?.selected = true
                listDirectChild.forEach {
                    if (!it.selected) {
                        listCurrentOrganization?.firstOrNull()?.selected = false
                        return@forEach
                    }
                }
            }
            // Head first, then children: getAllDisplaySelectedChildCount and the head
            // recomputation depend on this order.
            listCurrentOrganization.addAll(listDirectChild)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return listCurrentOrganization
    }

    /**
     * tạo chuỗi hiển thị "Chia sẻ với..."
     */
    private fun getShareWithString(list: ArrayList<OrganizationEntity>?): String {
        var shareWith = getString(R.string.share_public)
        try {
            if (list?.isNotEmpty() == true) {
                shareWith = ""
                list.toList().forEach {
                    shareWith += "${it.organizationUnitName}, "
                }
                // Drops the trailing ", " added after the last name. Example: units A and B give
                // "A, B, " and then "A, B"; a null or empty list keeps the share_public text.
                shareWith = shareWith.subSequence(0, shareWith.length - 2).toString()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return shareWith
    }

    // Handles a click on a chip. Chips come from the list that copyList builds, so the matching
    // entry in listDataOriginal is found by ID and toggled; the chip itself is toggled only when
    // no entry matches.
    private fun handleClickSelected(it: OrganizationEntity) {
        val unit = listDataOriginal.find { original -> original.organizationUnitID == it.organizationUnitID } ?: it
        unit.selected = !unit.selected
        // Only direct children take the new flag; grandchildren keep theirs.
        listDataOriginal.forEach { original ->
            if (it.organizationUnitID == original.parentID) {
                original.selected = unit.selected

            }
        }
        val child = getAllDisplaySelectedChildCount()
        // Example: a head with 3 shown children, all selected, gives 3 == 4 - 1 and the head
        // becomes selected; with 2 selected it is cleared. With no children, 0 == 0, so the head
        // becomes selected.
        listOrganizationDisplay.firstOrNull()?.selected =
            child == listOrganizationDisplay.size - 1

        // Copies the head's recomputed flag onto the entry in listDataOriginal that has the same
        // ID.
        for (original in listDataOriginal) {
            if (original.organizationUnitID == listOrganizationDisplay.firstOrNull()?.organizationUnitID) {

                original.selected = listOrganizationDisplay.firstOrNull()?.selected ?: false
                break
            }
        }

        Log.e("webView", listDataOriginal.filter {
            it.selected
        }.toJson())

        // When listSelectedOrganization is null, both calls do nothing and no selection is
        // recorded.
        listSelectedOrganization?.clear()
        listSelectedOrganization?.addAll(listDataOriginal.filter {
            it.selected
        })
        adapter.notifyDataSetChanged()
        setTextShareWith()
    }
    /**
     * hàm khởi tạo recyclerview
     */
    private fun initRcv() {
        try {
            // Sets up the main list; the four callbacks edit flags in listDataOriginal and then
            // refresh the adapter and the chips.
            rcvData.layoutManager = LinearLayoutManager(mActivity)
            adapter = OrganizationAdapter(mActivity, object : OrganizationAdapter.ItemListener {
                override fun onClickItem(entity: OrganizationEntity, position: Int) {
                    try { // Đồng nhất trạng thái cha và những item chọn tay
                        // Same steps as handleClickSelected, except the clicked entity is toggled
                        // directly rather than looked up by ID.
                        entity.selected = !entity.selected
                        listDataOriginal.forEach {
                            if (entity.organizationUnitID == it.parentID) {
                                it.selected = entity.selected
                            }
                        }
                        val child = getAllDisplaySelectedChildCount()
                        listOrganizationDisplay.firstOrNull()?.selected =
                            child == listOrganizationDisplay.size - 1

                        for (original in listDataOriginal) {
                            if (original.organizationUnitID == listOrganizationDisplay.firstOrNull()?.organizationUnitID) {

                                original.selected = listOrganizationDisplay.firstOrNull()?.selected ?: false
                                break
                            }
                        }
                        listSelectedOrganization?.clear()
                        listSelectedOrganization?.addAll(listDataOriginal.filter {
                            it.selected
                        })
                        Log.e("onClickItem",listDataOriginal.filter {
                            it.selected
                        }.toJson())

                        adapter.notifyDataSetChanged()

                        setTextShareWith()
                        // Single mode discards the full selection and returns only the clicked
                        // unit, even when the click has just cleared it.
                        if(!isMultiple){
                            listSelectedOrganization?.clear()
                            listSelectedOrganization?.add(entity)
                            // The fragment is popped before consumer runs, so the consumer
                            // receives the list after this screen has left the back stack.
                            parentFragmentManager.popBackStack()
                            consumer.invoke(listSelectedOrganization)
                        }
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }

                override fun onGoToChild(entity: OrganizationEntity) {
                    try {
                        // Refilled in place rather than reassigned, because the adapter was given
                        // this same list instance.
                        listOrganizationDisplay.clear()
                        listOrganizationDisplay.addAll(
                            getListCurrentOrganizationForDisplay(
                                listDataOriginal,
                                entity
                            )
                        )
                        adapter.setNewData(listOrganizationDisplay)
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }

                override fun onLayoutSearchClickItem(entity: OrganizationEntity, position: Int) {
                    try {
                        // Unlike onClickItem, this path does not recompute the display head; it
                        // recomputes the clicked unit's parent from the full list instead.
                        entity.selected = !entity.selected
                        listDataOriginal.forEach {
                            if (entity.organizationUnitID == it.parentID) {
                                it.selected = entity.selected
                            }
                        }
                        // A unit picked from search results recomputes its parent from all of the
                        // parent's direct children. A parent that is not in listDataOriginal is
                        // skipped.
                        entity.parentID?.apply {
                            val organizationCurrent =
                                listDataOriginal.firstOrNull { it.organizationUnitID == this } ?: return@apply
                            var selectParent = true
                            getAllDirectChild(
                                organizationCurrent,
                                listDataOriginal
                            ).toList().forEach {
                                if (!it.selected) {
                                    selectParent = false
                                    return@forEach
                                }
                            }
                            if (selectParent != organizationCurrent.selected) {
                                organizationCurrent.selected = selectParent
                            }
                        }
                        // A null listSelectedOrganization throws here; the catch below then skips
                        // the adapter refresh and the chip update.
                        listSelectedOrganization!!.clear()
                        listSelectedOrganization!!.addAll(listDataOriginal.filter {
                            it.selected
                        })
                        adapter.notifyDataSetChanged()
                        setTextShareWith()
                        if(!isMultiple){
                            listSelectedOrganization?.clear()
                            listSelectedOrganization?.add(entity)
                            parentFragmentManager.popBackStack()
                            consumer.invoke(listSelectedOrganization)
                        }
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }

                override fun onBackParent(entity: OrganizationEntity) {
                    try {
                        // The return leaves onBackParent after the first unit whose ID equals
                        // entity.parentID; when none matches, the display stays unchanged.
                        listDataOriginal.forEach {
                            if (it.organizationUnitID == entity.parentID) {
                                listOrganizationDisplay.clear()
                                listOrganizationDisplay.addAll(
                                    getListCurrentOrganizationForDisplay(
                                        listDataOriginal,
                                        it
                                    )
                                )
                                adapter.setNewData(listOrganizationDisplay)
                                return
                            }
                        }
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }
            }, listAllOrganization = listDataOriginal, listSelectedOrganization = listSelectedOrganization!!)
            // Needs listOrganizationDisplay to be built first, which is why initView assigns it
            // before calling initRcv.
            adapter.setNewData(listOrganizationDisplay)
            rcvData.adapter = adapter
            // The divider is added once here; processSearch removes it while results are shown,
            // and clearing the search adds it back.
            context?.resources?.getDrawable(R.drawable.line_divider)?.apply {
                val divider = FirstItemDivider(this)
                rcvData.addItemDecoration(divider)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * hàm khởi tao cho recyclerview đã đc chọn
     */
    private fun initRvSelected() {

        try {
            // Starts with an empty list; setTextShareWith later sets mList and notifies the
            // adapter.
            rvSelected.visibility = View.VISIBLE
            selectedAdapter = SelectedOrganizationAdapter(arrayListOf()) {
                handleClickSelected(it)
            }
            rvSelected.adapter = selectedAdapter
            rvSelected.layoutManager = LinearLayoutManager(requireContext())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * hàm khởi tạo cho search view
     */
    private fun initSearchView() {
        try {
            searchView.setHint(R.string.search)
            // Waits 500 ms after typing before the consumer below runs.
            searchView.setTimeSearchDelay(500)
            searchView.setOnTextChangeConsumer {
                // Empty or null text leaves search mode and shows the current head and children
                // again.
                if (MISACommon.isNullOrEmpty(it)) {
                    adapter.searchMode = false
                    lnNoData.visibility = View.GONE
                    adapter.setNewData(listOrganizationDisplay)
                    // A cleared search adds the divider decoration when none is present.
                    context?.resources?.getDrawable(R.drawable.line_divider)?.takeIf { rcvData.itemDecorationCount == 0 }?.apply {
                        val divider = FirstItemDivider(this)
                        rcvData.addItemDecoration(divider)
                    }
                } else {
                    processSearch()
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * true : phong ban đó là minimum
     * false : phòng ban đó chưa là minimum
     */
    private fun isRoot(entity: OrganizationEntity): Boolean {
        return if (entity.parentID == null || entity.parentID == "00000000-0000-0000-0000-000000000000") {
            true
        } else {
            listDataOriginal.find {
                it.organizationUnitID == entity.parentID
            }
            false
        }
    }

    /**
     * Lấy ra số pt không bao gồm con của nó
     * **/
    fun getAllDisplaySelectedChildCount(): Int {
        // Starts at index 1 to skip the head. Example: [head, true, false, true] gives 2; a list
        // with one entry or none gives 0.
        var i = 0
        for (item in 1 until listOrganizationDisplay.size) {
            i += if (listOrganizationDisplay[item].selected) 1 else 0
        }
        return i
    }

    // Clears list, then fills it with the selected units whose direct parent is not selected.
    // listFast holds the entries of listDataOriginal themselves, so the cleared flags stay cleared
    // there. Example: parent P and child C both selected leave only P, and C.selected becomes
    // false.
    private fun minimizeSelectedList(list: ArrayList<OrganizationEntity>?) {
        list ?: return
        list.clear()
        try {
            val listFast = arrayListOf<OrganizationEntity>()
            listFast.addAll(listDataOriginal.filter {
                it.selected
            })

            listFast.forEach { parent ->
                val child = getAllDirectChild(parent, listDataOriginal)
                child.forEach { sub ->
                    val index = listFast.indexOf(sub)
                    if (index != -1) listFast[index].selected = false

                }
            }
            list.addAll(
                listFast.filter { fasty -> fasty.selected }
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /** Tìm kiếm*/
    private fun processSearch() {
        try {
            // Searches every unit in listDataOriginal, not just the shown ones; both sides have
            // Vietnamese marks removed and are compared ignoring case.
            var listSearch = arrayListOf<OrganizationEntity>()
            listSearch.addAll(listDataOriginal.filter {

                MISACommon.removeVietnameseSign(it.organizationUnitName)
                    .contains(
                        MISACommon.removeVietnameseSign(
                            searchView.etSearch.text.toString()
                        ), true
                    )
            })
            adapter.searchMode = true
            adapter.setNewData(listSearch)
            if (listSearch.size == 0) {
                lnNoData.visibility = View.VISIBLE
            } else {
                lnNoData.visibility = View.GONE
                //Xoa cac dau phan cach khi tim kiem ket qua
                if (rcvData.itemDecorationCount == 1) {
                    rcvData.removeItemDecorationAt(0)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    // Rebuilds the chips and share text from the selected units. Flags are cleared on the copy, so
    // listDataOriginal keeps them. Indexes found in fastList are used on list, which relies on the
    // copy keeping the same order.
    private fun setTextShareWith() {
        val fastList = arrayListOf<OrganizationEntity>()
        fastList.addAll(listDataOriginal.filter {
            it.selected
        })
        val list = copyList(fastList)
        fastList.forEach { parent ->
            val child = getAllDirectChild(parent, listDataOriginal)
            child.forEach { sub ->
                val index = fastList.indexOf(sub)
                // Example: P and its child C selected, plus D whose parent is unselected, leave
                // chips P and D.
                if (index != -1) list!![index].selected = false
            }
        }
        val displayList = arrayListOf<OrganizationEntity>()
        displayList.addAll(list!!.filter {
            it.selected
        })


        frmParent.onClick {

        }


        // Not wrapped in try, so an exception here goes to the caller's catch block.
        tvShareWith.text = getShareWithString(displayList)
        // Before initRvSelected has run, selectedAdapter is null and only the text is updated.
        selectedAdapter?.mList = displayList
        selectedAdapter?.notifyDataSetChanged()
    }

    override fun getPresenter(): IChooseMoreUnitContract.IChooseMoreUnitPresenter {
        return ChooseMoreUnitPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_choose_more_unit_organization_fragament
    }

    override fun initView(view: View) {
        try {
            // Without mTitle the title falls back to the organization string.
            tvTitle.text = mTitle ?: getString(R.string.organization)
            tvSave.setTextColor(Color.parseColor(if (mIsFromPropose) "#0db2fc" else "#0062cc"))
            if (mIsFromPropose) {
                // In propose mode, a unit whose isParent is false is kept only if its parent is in
                // the list; all other units are kept. listDataOriginal is then cleared and
                // refilled in place.
                val filteredListDataOriginal = arrayListOf<OrganizationEntity>()
                listDataOriginal.forEachIndexed { index, organizationEntity ->
                    if (organizationEntity.isParent == false) {
                        if (listDataOriginal.find { children -> children.organizationUnitID == organizationEntity.parentID } != null) {
                            filteredListDataOriginal.add(organizationEntity)
                        }
                    } else {
                        filteredListDataOriginal.add(organizationEntity)
                    }
                }
                listDataOriginal.clear()
                listDataOriginal.addAll(filteredListDataOriginal)
            }
            llListShare.visibility = if (mIsFromPropose) View.GONE else View.VISIBLE
            tvSave.visibility = if (isMultiple) View.VISIBLE else View.INVISIBLE
            // With no prior selection, the first root unit is recorded. In multiple mode every
            // unit is then marked selected.
            if (listSelectedOrganization.isNullOrEmpty()) {
                // first throws when no unit is a root; the catch at the end of initView then skips
                // the rest of the setup.
                listSelectedOrganization?.add(listDataOriginal.first { isRoot(it) })
                listDataOriginal.forEach {
                    if (isMultiple) {
                        it.selected = true
                    }
                }
                // Propose mode clears every flag afterwards, so nothing starts selected.
                if (mIsFromPropose) {
                    listDataOriginal.forEach {
                        it.selected = false
                    }
                }
            } else {
                // Marks each given unit selected, together with the entry in listDataOriginal that
                // has the same ID.
                listSelectedOrganization?.forEach {
                    it.selected = true
                    listDataOriginal.find { original ->
                        original.organizationUnitID == it.organizationUnitID
                    }.apply {
                        this?.selected = it.selected
                    }
                }
                // Then copies each given unit's flag to its direct children in listDataOriginal.
                listSelectedOrganization?.forEach {
                    listDataOriginal.forEach { original ->
                        if (it.organizationUnitID == original.parentID) {
                            original.selected = it.selected
                        }
                    }
                }
            }
            // initRvSelected must come before setTextShareWith so the chips receive the initial
            // list.
            initRvSelected()
            setTextShareWith()
            // The first root unit becomes the starting head; initSearchView and initRcv both read
            // the list built here.
            listOrganizationDisplay =
                getListCurrentOrganizationForDisplay(listDataOriginal, listDataOriginal.find { item ->
                    isRoot(item)
                })
            initSearchView()
            initRcv()
            icBack.setOnClickListener {
                parentFragmentManager.popBackStack()
            }
            tvSave.setOnClickListener {
                // lấy ra danh sach những phàn tử đc chọn
                minimizeSelectedList(listSelectedOrganization)
                parentFragmentManager.popBackStack()
                consumer.invoke(listSelectedOrganization)
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onSuccessAllOU(data: ArrayList<OrganizationEntity>?) {
        // Passes the data to the interface's default onSuccessAllOU and does nothing else.
        super<IChooseMoreUnitContract.IChooseMoreUnitView>.onSuccessAllOU(data)
    }
}
