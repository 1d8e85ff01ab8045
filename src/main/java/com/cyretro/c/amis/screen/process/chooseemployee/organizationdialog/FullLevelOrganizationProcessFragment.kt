/*
 * Shows an organization-unit tree one level at a time and lets the user pick a unit, handing the
 * pick back through the consumer callbacks before popping itself off the back stack. The unit list
 * comes from a JSON cache when present; otherwise it comes from the presenter's getAllOU, whose
 * result arrives in onSuccessAllOU, is written back to the cache and is fed into initData.
 * getListCurrentOrganization builds each visible level as a head unit followed by its direct
 * children. The adapter's item listener rebuilds that level when the user moves down to a child or
 * back up to a parent. Search filters the full flat list, and clearing the query restores the
 * current level.
 */
package com.cyretro.c.amis.screen.process.chooseemployee.organizationdialog

import android.graphics.Typeface
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.screen.chat.common.ContextCommon
import com.cyretro.c.amis.screen.chat.util.MISACache
import kotlinx.android.synthetic.main.fragment_organization_full.*

/**
 * Fragment chọn đơn vị tổ chức
 *
 */
class FullLevelOrganizationProcessFragment(

    var currentOrganization: OrganizationEntity? = null,
    var consumerHaveUnitAll: ((OrganizationEntity, Boolean) -> Unit)? = null,
    var consumer: ((OrganizationEntity) -> Unit)? = null
) : BaseFragment<IOrganizationContract.IOrganizationPresenter>(), IOrganizationContract.IOrganizationView {

    /**
     * Khai báo adapter cho view
     */
    var adapter: OrganizationAdapter? = null

    /**
     * có / không là toàn bộ đơn vị của cơ quan đưoc chọn
     */
    var isAllUnitSelected: Boolean = false

    /**
     * list dữ liệu tổ chúc ban đầu
     */
    var listDataOriginal: ArrayList<OrganizationEntity> = arrayListOf()

    /**
     * có từ đặt quy trình k
     */
    var isFromProcess: Boolean = false

    /**
     * list các organization của đơn vị hiển thị lên view
     */
    var listCurrentOrganization: ArrayList<OrganizationEntity> = arrayListOf()


    /**
     * khởi tạo view
     */
    override fun initView(view: View) {
        // initData runs before initRcv has created the adapter, so its setNewData call does
        // nothing on the cached path. initRcv then shows listCurrentOrganization, which initData
        // has already filled. On the network path the level stays empty until onSuccessAllOU calls
        // initData again with the adapter in place.
        try {
            val listDataTemp =
                MISACache.getInstance().getString("KEY_CACHE_LIST_ORGANIZATION", "")
            if (!listDataTemp.isNullOrEmpty()) {
                // The TypeToken keeps the generic element type, so Gson builds OrganizationEntity
                // objects rather than untyped maps.
                val type = object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                listDataOriginal = Gson().fromJson(listDataTemp, type)
                initData()
            } else {
                // Results come back asynchronously through onSuccessAllOU, which also runs
                // initData.
                mPresenter.getAllOU()
            }
            initListener()
            initSearchView()
            initRcv()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm lấy layout id
     */
    override fun getLayoutId(): Int = R.layout.fragment_organization_full

    /**
     * Khai báo presenter cho view
     */
    override fun getPresenter(): IOrganizationContract.IOrganizationPresenter = OrganizationPresenter(this, compositeDisposable)

    /**
     * lấy tất cả con của cha
     */
    private fun getAllChild(
        parent: OrganizationEntity,
        listAllOrganization: ArrayList<OrganizationEntity>
    ):
            ArrayList<OrganizationEntity> {
        val list: ArrayList<OrganizationEntity> = arrayListOf()
        try {
            // Only direct children are collected, in the order of listAllOrganization: an entity
            // is added when its parentID equals the parent's organizationUnitID, and grandchildren
            // are not included.
            for (entity in listAllOrganization) {
                if (entity.parentID == parent.organizationUnitID) {
                    // selected is set on the shared entity in listDataOriginal, so the flag
                    // carries over to later views until it is set again.
                    entity.selected = !(isFromProcess && isAllUnitSelected) && entity.organizationUnitID == currentOrganization?.organizationUnitID
                    list.add(entity)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return list

    }

    /**
     * Khởi tạo dữ liệu cho view
     */
    private fun initData() {
        try {
            // With no unit passed in, the first entry becomes the current one. An empty list makes
            // the index throw, and the catch hands that to handleException.
            if (currentOrganization == null) {
                currentOrganization = listDataOriginal[0]
            }
            listCurrentOrganization = getListCurrentOrganization(
                listDataOriginal,
                currentOrganization!!
            )
            // An empty level means the head lookup failed, for example when the current unit's
            // parent is not in the list, so the view falls back to the level of the first entry.
            if (listCurrentOrganization.isEmpty()) {
                currentOrganization = listDataOriginal[0]
                listCurrentOrganization =
                    getListCurrentOrganization(listDataOriginal, currentOrganization!!)
            }
            // The all-units row is shown only when isFromProcess is set. Its bold blue text and
            // check icon mirror isAllUnitSelected, and normal black text with a hidden icon is
            // used otherwise.
            if (isFromProcess) {
                lnAllUnit.visibility = View.VISIBLE
                if (isAllUnitSelected) {
                    context?.let {
                        tvAllUnit.setTextColor(it.getColor(R.color.colorPrimaryBlue))
                    }
                    tvAllUnit.setTypeface(null, Typeface.BOLD)
                    ivSelectedAllUnit.visibility = View.VISIBLE
                } else {
                    context?.let {
                        tvAllUnit.setTextColor(it.getColor(R.color.black))
                    }
                    tvAllUnit.setTypeface(null, Typeface.NORMAL)
                    ivSelectedAllUnit.visibility = View.INVISIBLE
                }
            } else {
                lnAllUnit.visibility = View.GONE
            }
            adapter?.setNewData(listCurrentOrganization)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo linstener cho view
     */
    private fun initListener() {
        try {
            ivBack.setOnClickListener(dismissListener)
            // Choosing all units reports a new empty OrganizationEntity with the flag true, so
            // callers must read the flag rather than the entity. The plain consumer is not called
            // here.
            lnAllUnit.setOnClickListener {
                MISACommon.hideSoftKeyboard(mActivity)
                fragmentManager?.popBackStack()
                consumerHaveUnitAll?.let { it1 -> it1(OrganizationEntity(), true) }
            }
            // A pull to refresh reloads from the presenter, and onSuccessAllOU stops the spinner.
            swipe_layout.setOnRefreshListener {
                mPresenter.getAllOU()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo recyclerview cho fragment đơn vị tổ chức
     */
    private fun initRcv() {
        try {
            val linearLayoutManager =
                LinearLayoutManager(mActivity)
            rcvData.layoutManager = linearLayoutManager

            // The adapter receives the full flat list alongside the level data. isFromProcess is
            // copied to it once here, so later changes to the fragment's field do not reach the
            // adapter.
            adapter = OrganizationAdapter(mActivity, itemListener, listDataOriginal)


            adapter?.isFromProcess = isFromProcess
            adapter?.setNewData(listCurrentOrganization)

            rcvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khai báo listen view search
     */
    private fun initSearchView() {
        try {
            searchView.setHint(R.string.search_unit_organization)
            searchView.setTimeSearchDelay(250)
            searchView.setOnTextChangeConsumer {
                // An empty query leaves search mode and restores the level shown before the
                // search, including the all-units row in the process flow.
                if (MISACommon.isNullOrEmpty(it)) {
                    adapter?.searchMode = false
                    lnNoData.visibility = View.GONE
                    lnAllUnit.visibility = if (isFromProcess) View.VISIBLE else View.GONE
                    adapter?.setNewData(listCurrentOrganization)
                } else {
                    lnAllUnit.visibility = View.GONE
                    processSearch()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Tìm kiếm
     *
     */
    private fun processSearch() {
        try {
            val listSearch: ArrayList<OrganizationEntity> = arrayListOf()
            for (organization in listDataOriginal) {
                // Both the name and the query are lowercased and passed through stripAcents, and
                // any substring match counts.
                val temp = MISACommon.stripAcents(organization.organizationUnitName?.lowercase())!!
                if (temp.contains(
                        MISACommon.stripAcents(
                            searchView.getEtSearch().text.toString().lowercase()
                        )!!
                    )
                ) {
                    // While all units is chosen in the process flow, no row is marked. Otherwise
                    // only the row whose id equals currentOrganization's id is marked.
                    if (isFromProcess && isAllUnitSelected) {
                        organization.selected = false
                    } else {
                        organization.selected =
                            organization.organizationUnitID == currentOrganization?.organizationUnitID
                    }
                    listSearch.add(organization)
                }
            }

            adapter?.searchMode = true
            // The no-data row is shown only for an empty result, and the adapter still receives
            // the empty list.
            if (listSearch.size == 0) {
                lnNoData.visibility = View.VISIBLE
            } else {
                lnNoData.visibility = View.GONE
            }
            adapter?.setNewData(listSearch)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm thực thi khi lấy dữ liệu thành công
     */
    override fun onSuccessAllOU(listAllOU: ArrayList<OrganizationEntity>?) {
        try {
            // The spinner is stopped first, so it also stops when the response is null or empty.
            swipe_layout.isRefreshing = false
            // A null or empty response keeps the previous list and cache, and initData still runs
            // to rebuild the view from them.
            if (listAllOU != null && listAllOU.size > 0) {
                listDataOriginal = listAllOU
                MISACache.getInstance().putString(
                    "KEY_CACHE_LIST_ORGANIZATION",
                    ContextCommon.convertJsonToString(listDataOriginal)
                )
            }
            initData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * lấy ds những đơn vị để hiển thị
     *
     */
    private fun getListCurrentOrganization(
        listAllOrganization: ArrayList<OrganizationEntity>,
        organizationCheck: OrganizationEntity
    ):
            ArrayList<OrganizationEntity> {
        val list: ArrayList<OrganizationEntity> = arrayListOf()
        try {
            // A unit heads its own level when it is flagged as a parent, its parentID is null, or
            // its parentID equals the fixed id in the condition. isParent is compared with
            // Boolean, Int and Double values, so any of those stored forms counts as a parent.
            if (organizationCheck.isParent == true || organizationCheck.isParent == 1 || organizationCheck.isParent == 1.0 || organizationCheck.parentID == null || organizationCheck.parentID == "00000000-0000-0000-0000-000000000000") {
                if (isFromProcess && isAllUnitSelected) {
                    organizationCheck.selected = false
                } else {
                    organizationCheck.selected =
                        organizationCheck.organizationUnitID == currentOrganization?.organizationUnitID
                }

                list.add(organizationCheck)
            } else {
                // Otherwise the level is headed by the unit's parent, so the unit is shown among
                // its siblings. For a unit B with parentID A, the result is A followed by A's
                // direct children, with B among them.
                for (parent in listAllOrganization) {
                    if (parent.organizationUnitID == organizationCheck.parentID) {
                        parent.selected =
                            parent.organizationUnitID == currentOrganization?.organizationUnitID
                        list.add(parent)
                        break
                    }
                }
            }
            // If no parent matched, the list is empty and list[0] throws. The catch then returns
            // the empty list, which initData treats as its cue to fall back to the first entry.
            list.addAll(getAllChild(list[0], listAllOrganization))

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return list
    }

    /**
     * Hàm tắt fragment
     */
    private val dismissListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            fragmentManager?.popBackStack()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khai báo linsteer cho icon back parent
     */
    private val itemListener = object : OrganizationAdapter.ItemListener {
        // Moving up looks the entity's parent up in the flat list and rebuilds the level around
        // it. If no parent is found, the view is left unchanged.
        override fun onBackParent(entity: OrganizationEntity) {
            try {
                for (i in listDataOriginal) {
                    if (i.organizationUnitID == entity.parentID) {
                        listCurrentOrganization =
                            getListCurrentOrganization(listDataOriginal, i)
                        adapter?.setNewData(listCurrentOrganization)
                        break
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        // Each callback that is set fires: consumer gets the entity, and consumerHaveUnitAll gets
        // it with the flag false to mark a single-unit pick. After that the keyboard is hidden and
        // the fragment is popped.
        override fun onClickItem(entity: OrganizationEntity) {
            try {
                consumer?.let { it(entity) }
                consumerHaveUnitAll?.let { it(entity, false) }
                MISACommon.hideSoftKeyboard(mActivity)
                fragmentManager?.popBackStack()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        // Moving down rebuilds the level with the tapped unit as its head when it counts as a
        // parent, or around its parent otherwise. currentOrganization is not changed, so the
        // selection mark still follows the unit that was current before.
        override fun onGoToChild(entity: OrganizationEntity) {
            try {
                listCurrentOrganization =
                    getListCurrentOrganization(listDataOriginal, entity)
                adapter?.setNewData(listCurrentOrganization)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
