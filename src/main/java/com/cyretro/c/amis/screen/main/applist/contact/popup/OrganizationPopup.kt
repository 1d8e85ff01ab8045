/*
 * Popup for picking one organization unit from a flat list that forms a tree through parentID.
 * setData takes the full list and the current unit, builds the visible level (a parent or root
 * followed by its direct children) and hands both to the adapter. The adapter's callbacks then
 * move up to a parent, down into a child, or pass the chosen unit to consumer and dismiss. Typing
 * in the search box is debounced by 250 ms and swaps in a flat filtered list of all units, and an
 * empty query brings back the current level. initView must run before setData, because initRcv
 * uses the views it finds.
 */
package com.cyretro.c.amis.screen.main.applist.contact.popup

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.OrganizationAdapter
import java.util.Timer
import java.util.TimerTask

/**
 * Des: popup chọn bộ phận
 **/
class OrganizationPopup(
    context: Context,
    var consumer: ((OrganizationEntity) -> Unit)?
) : BasePopupWindow(context) {

    lateinit var ivDismiss: AppCompatImageView

    lateinit var edtSearch: EditText
    lateinit var ivClear: AppCompatImageView

    lateinit var rcvData: RecyclerView

    //list org ban đầu
    lateinit var listDataOriginal: ArrayList<OrganizationEntity>

    //list org đang hiển thị
    lateinit var listCurrentOrganization: ArrayList<OrganizationEntity>

    /**
     * The unit shown as selected; each level build or search recomputes the selected flag on the
     * shared entities by comparing IDs with it.
     */
    var currentOrganization: OrganizationEntity? = null

    lateinit var adapter: OrganizationAdapter
    /**
     * Pending debounce timer for the search box, replaced on every text change.
     */
    private var timer: Timer? = null

    var list: ArrayList<String> = arrayListOf()

    override fun initView(rootView: View) {
        try {
            ivDismiss = rootView.findViewById(R.id.ivDismiss)
            edtSearch = rootView.findViewById(R.id.edtSearch)
            ivClear = rootView.findViewById(R.id.ivClear)
            rcvData = rootView.findViewById(R.id.rcvData)
            initListener()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * With no unit given, the first entry of listOriginal is used. If the level built for the unit
     * comes out empty (its parent is not in the list), it also falls back to the first entry. An
     * empty listOriginal throws on index 0, the catch reports it and initRcv is never reached.
     */
    fun setData(listOriginal: ArrayList<OrganizationEntity>, organization: OrganizationEntity?) {
        try {
            listDataOriginal = listOriginal
            currentOrganization = organization
            if (organization == null) {
                currentOrganization = listDataOriginal[0]
            }
            listCurrentOrganization =
                getListCurrentOrganization(listDataOriginal, currentOrganization!!)
            if (listCurrentOrganization.isEmpty()) {
                currentOrganization = listDataOriginal[0]
                listCurrentOrganization =
                    getListCurrentOrganization(listDataOriginal, currentOrganization!!)
            }
            initRcv()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayout(): Int {
        return R.layout.popup_department
    }

    private fun initRcv() {
        try {
            rcvData.layoutManager = LinearLayoutManager(context)
            // The adapter gets the full list at construction and the current level as its data;
            // later level changes and searches replace its data through setNewData.
            adapter = OrganizationAdapter(context, itemListener, listDataOriginal)
            adapter.setData(listCurrentOrganization)
            rcvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            edtSearch.addTextChangedListener(searchTextChangeListener)
            ivClear.setOnClickListener(clearSearchListener)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private val searchTextChangeListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Cancelling here drops the previous pending search, so only the last change within
            // 250 ms takes effect.
            if (timer != null) {
                timer?.cancel()
            }
        }

        override fun afterTextChanged(s: Editable?) {
            // A fresh Timer is made each time because a cancelled Timer cannot schedule again.
            val newTimer = Timer()
            timer = newTimer
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // Cancelling its own timer once it fires lets the timer thread end. The task
                    // runs on that thread, so view work is posted to the UI thread, which needs
                    // context to be an Activity.
                    newTimer.cancel()
                    (context as Activity).runOnUiThread {
                        try {
                            // An empty query leaves search mode and restores the current level.
                            // Otherwise the clear icon shows and the whole list is filtered.
                            if (MISACommon.isNullOrEmpty(edtSearch.text.toString())) {
                                ivClear.visibility = View.GONE
                                adapter.searchMode = false
                                adapter.setNewData(listCurrentOrganization)
                            } else {
                                ivClear.visibility = View.VISIBLE
                                processSearch()
                            }
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                }
            }, 250)
        }
    }

    /**
     * Filters the full list, not just the current level. A unit is kept when its lowercased name,
     * passed through stripAcents, contains the lowercased query treated the same way. For example,
     * the query "sales" keeps "Regional Sales".
     */
    fun processSearch() {
        try {
            val newList = arrayListOf<OrganizationEntity>()
            listDataOriginal.forEach {
                if (MISACommon.stripAcents(it.organizationUnitName?.lowercase())!!
                        .contains(
                            MISACommon.stripAcents(
                                edtSearch.text.toString()
                                    .lowercase()
                            )!!
                        )
                ) {
                    // Keeps the current unit marked in the results.
                    it.selected = it.organizationUnitID == currentOrganization?.organizationUnitID
                    newList.add(it)
                }
            }
            adapter.searchMode = true
            adapter.setNewData(newList)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private val clearSearchListener: View.OnClickListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            // Clearing the text fires the TextWatcher, which after the delay hides the clear icon
            // and restores the current level.
            edtSearch.setText("")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private val itemListener = object : OrganizationAdapter.ItemListener {
        override fun onClickItem(entity: OrganizationEntity) {
            try {
                // The choice goes to consumer before the keyboard is hidden and the popup closes;
                // the keyboard call needs context to be an Activity.
                consumer?.invoke(entity)
                MISACommon.hideSoftKeyboard(context as Activity)
                dismiss()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun onBackParent(entity: OrganizationEntity) {
            try {
                // Finds the unit whose ID equals entity.parentID and rebuilds the level around it.
                // Since forEach is inline, the return leaves onBackParent at the first match. With
                // no match the level stays as it was.
                listDataOriginal.forEach {
                    if (it.organizationUnitID == entity.parentID) {
                        listCurrentOrganization =
                            getListCurrentOrganization(listDataOriginal, it)
                        adapter.setNewData(listCurrentOrganization)
                        return
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun onGoToChild(entity: OrganizationEntity) {
            try {
                // If entity counts as a parent, the level becomes entity plus its children.
                // Otherwise it becomes entity's parent plus that parent's children.
                listCurrentOrganization = getListCurrentOrganization(listDataOriginal, entity)
                adapter.setNewData(listCurrentOrganization)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Builds one level. The head row is organizationCheck itself when isParent is true, 1 or 1.0,
     * or when parentID is null; otherwise the head is organizationCheck's parent from the full
     * list. The head's direct children follow. For example, with root A, parent B under A and leaf
     * C under B, both C and B give [B, C], and A gives [A, B].
     */
    private fun getListCurrentOrganization(
        listAllOrganization: ArrayList<OrganizationEntity>,
        organizationCheck: OrganizationEntity
    ): ArrayList<OrganizationEntity> {
        val arr = mutableListOf<OrganizationEntity>()
        try {
            if (organizationCheck.isParent == true || organizationCheck.isParent == 1 || organizationCheck.isParent == 1.0 || organizationCheck.parentID == null) {
                //cờ check hiển thị lớn nhất
                organizationCheck.selected =
                    organizationCheck.organizationUnitID == currentOrganization?.organizationUnitID
                arr.add(organizationCheck)
            } else {
                val entity =
                    listAllOrganization.find { it.organizationUnitID == organizationCheck.parentID }
                entity?.also {
                    it.selected =
                        it.organizationUnitID == currentOrganization?.organizationUnitID
                    arr.add(it)
                }
            }
            // When the parent lookup finds nothing, arr is empty and arr[0] throws. The catch
            // reports it and an empty list is returned, which setData answers by falling back to
            // the first unit.
            arr.addAll(getAllChild(arr[0], listAllOrganization))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return arr as ArrayList<OrganizationEntity>
    }

    /**
     * Returns only direct children, matched by parentID against the parent's ID; deeper units are
     * reached through onGoToChild.
     */
    private fun getAllChild(
        parent: OrganizationEntity,
        listAllOrganization: ArrayList<OrganizationEntity>
    ): MutableList<OrganizationEntity> {
        val arr = mutableListOf<OrganizationEntity>()
        try {
            listAllOrganization.forEach {
                if (it.parentID == parent.organizationUnitID) {
                    it.selected = it.organizationUnitID == currentOrganization?.organizationUnitID
                    arr.add(it)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return arr
    }

}
