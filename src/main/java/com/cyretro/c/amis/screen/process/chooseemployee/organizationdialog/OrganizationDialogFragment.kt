/*
 * Lets the user pick one organization unit from a flat list, browsed one level at a time: a head
 * unit followed by its direct children. initView picks the starting unit and builds that level
 * with getListCurrentOrganization and getAllChild, then sets up the search box and the adapter.
 * The adapter's callbacks either rebuild the level one step down or up, or hand the chosen unit to
 * consumer and pop the back stack. listCurrentOrganization keeps the level on screen so that
 * clearing the search can restore it. Every unit placed in a shown list has its selected flag
 * recomputed against currentOrganization's ID.
 */
package com.cyretro.c.amis.screen.process.chooseemployee.organizationdialog

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.screen.process.chooseemployee.organizationdialog.IOrganizationContract.IOrganizationPresenter
import com.cyretro.c.amis.screen.process.chooseemployee.organizationdialog.IOrganizationContract.IOrganizationView
import kotlinx.android.synthetic.main.fragment_organization.*

/**
 * Fragment chọn đơn vị (tổ chức)
 */
class OrganizationDialogFragment(
    private val listDataOriginal: ArrayList<OrganizationEntity>,
    private var currentOrganization: OrganizationEntity?,
    var consumer: ((OrganizationEntity) -> Unit)?
) : BaseFragment<IOrganizationPresenter>(),
    IOrganizationView {

    // No-argument form for when the system re-creates the fragment. The units and the consumer
    // are lost then: initView stops at the empty list, and only the close button works.
    constructor() : this(arrayListOf(), null, null)

    //region variable
    override fun getLayoutId(): Int = R.layout.fragment_organization

    /**
     * adapter
     */
    lateinit var adapter: OrganizationAdapter

    /**
     * lưu trữ đơn vị cha đang được hiển thị
     */
    lateinit var listCurrentOrganization: ArrayList<OrganizationEntity>

    //endregion

    //region method

    /**
     * khởi tạo view
     */
    override fun initView(view: View) {
        try {
            initListener()
            // With no current unit given, the first unit of the list is used. On an empty list
            // this index throws, the catch below handles it, and the search view and RecyclerView
            // are never set up.
            if (currentOrganization == null) {
                currentOrganization = listDataOriginal[0]
            }
            listCurrentOrganization = getListCurrentOrganization(listDataOriginal, currentOrganization!!)
            // An empty result means the current unit is neither a head nor has its parent in the
            // list. For example, parentID "P" with no unit whose ID is "P" makes the index at the
            // end of getListCurrentOrganization throw. In that case the level falls back to the
            // first unit.
            if (listCurrentOrganization.isEmpty()) {
                currentOrganization = listDataOriginal[0]
                listCurrentOrganization = getListCurrentOrganization(listDataOriginal, currentOrganization!!)
            }
            initSearchView()
            initRcv()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * lấy ds đơn vị cha hiển thị ban đầu
     */
    private fun getListCurrentOrganization(
        listAllOrganization: ArrayList<OrganizationEntity>,
        organizationCheck: OrganizationEntity
    ): ArrayList<OrganizationEntity> {
        val listCurrentOrganization = arrayListOf<OrganizationEntity>()
        try {
            // isParent is compared as a Boolean, an Int and a Double, so any of those forms marks
            // a head. A flagged unit, or one with no parentID, heads its own level. Any other unit
            // is shown inside its parent's level, for example unit B with parentID A gives [A,
            // children of A], B included.
            if (organizationCheck.isParent == true || organizationCheck.isParent == 1 || organizationCheck.isParent == 1.0 || organizationCheck.parentID == null) {
                // selected is set on the shared entities from listDataOriginal. This is how the
                // current organization is highlighted wherever it appears.
                organizationCheck.selected = organizationCheck.organizationUnitID == currentOrganization?.organizationUnitID
                listCurrentOrganization.add(organizationCheck)
            } else {
                for (item in listAllOrganization) {
                    if (item.organizationUnitID == organizationCheck.parentID) {
                        item.selected = item.organizationUnitID == currentOrganization?.organizationUnitID
                        listCurrentOrganization.add(item)
                        // Only the first unit with a matching ID is taken if IDs repeat.
                        break
                    }
                }
            }
            // Index 0 is always the head. If no head was added, this throws, the catch handles it,
            // and an empty list is returned, which is what initView checks for.
            listCurrentOrganization.addAll(getAllChild(listCurrentOrganization[0], listAllOrganization))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return listCurrentOrganization
    }

    /**
     * lấy tất cả đơn vị con của đơn vị cha đang hiển thị
     */
    private fun getAllChild(parent: OrganizationEntity, listAllOrganization: ArrayList<OrganizationEntity>): ArrayList<OrganizationEntity> {
        val listCurrentOrganization = arrayListOf<OrganizationEntity>()
        try {
            for (item in listAllOrganization) {
                // Only direct children are collected. Grandchildren appear only after onGoToChild
                // moves into their parent. Children keep their order from listAllOrganization.
                if (item.parentID == parent.organizationUnitID) {
                    item.selected = item.organizationUnitID == currentOrganization?.organizationUnitID
                    listCurrentOrganization.add(item)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return listCurrentOrganization
    }

    override fun getPresenter(): IOrganizationPresenter {
        return OrganizationPresenter(
            this,
            compositeDisposable
        )
    }

    //endregion

    //region initEvent
    /**
     * click vào dismiss dialog
     */
    private val dismissListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            // Closes the picker without calling consumer.
            fragmentManager?.popBackStack()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * listener item
     */
    private val itemListener = object : OrganizationAdapter.ItemListener {
        override fun onClickItem(entity: OrganizationEntity) {
            try {
                // consumer runs before the fragment is popped. When consumer is null, tapping a
                // unit only closes the picker.
                consumer?.invoke(entity)
                MISACommon.hideSoftKeyboard(mActivity)
                fragmentManager?.popBackStack()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun onGoToChild(entity: OrganizationEntity) {
            try {
                // The tapped unit goes through the same head rule, so a flagged unit becomes the
                // head of the new level.
                listCurrentOrganization = getListCurrentOrganization(listDataOriginal, entity)
                adapter.setNewData(listCurrentOrganization)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun onBackParent(entity: OrganizationEntity) {
            try {
                // Looks up the parent of the given unit by ID and rebuilds the level around it. If
                // the parent is not a head, the level shown is the grandparent's. If no parent is
                // found, the screen stays unchanged.
                for (item in listDataOriginal) {
                    if (item.organizationUnitID == entity.parentID) {
                        listCurrentOrganization = getListCurrentOrganization(listDataOriginal, item)
                        adapter.setNewData(listCurrentOrganization)
                        break
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
    //endregion

    //region method
    /**
     * khởi tạo sự kiện
     */
    private fun initListener() {
        try {
            ivDismiss.setOnClickListener(dismissListener)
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
            // The adapter receives the full unit list as well as the level passed to it just
            // after.
            adapter = OrganizationAdapter(
                mActivity,
                itemListener,
                listDataOriginal
            )
            adapter.setNewData(listCurrentOrganization)
            rcvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khởi tạo tool search
     */
    private fun initSearchView() {
        try {
            searchView.setHint(R.string.search)
            searchView.setTimeSearchDelay(250)
            searchView.setOnTextChangeConsumer {
                // Empty text leaves search mode and restores the saved level with no "no data"
                // notice.
                if (MISACommon.isNullOrEmpty(it)) {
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
     * tìm kiếm đơn vị theo tên
     */
    private fun processSearch() {
        try {
            val listSearch = arrayListOf<OrganizationEntity>()
            for (item in listDataOriginal) {
                // Search runs over every unit, not just the current level. Both the name and the
                // query are lowercased and passed through MISACommon.stripAcents, then matched as
                // a substring.
                if (MISACommon.stripAcents(item.organizationUnitName?.toLowerCase())!!
                        .contains(MISACommon.stripAcents(searchView.etSearch.text.toString().toLowerCase())!!)
                ) {
                    item.selected = item.organizationUnitID == currentOrganization?.organizationUnitID
                    listSearch.add(item)
                }
            }
            // searchMode is set even when nothing matches, so the adapter shows an empty result
            // list while lnNoData is visible.
            adapter.searchMode = true
            if (listSearch.size == 0) {
                lnNoData.visibility = View.VISIBLE
            } else {
                lnNoData.visibility = View.GONE
            }
            adapter.setNewData(listSearch)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //endregion

    //region override API response

    override fun onSuccessAllOU(data: ArrayList<OrganizationEntity>?) {

    }

    //endregion
}
