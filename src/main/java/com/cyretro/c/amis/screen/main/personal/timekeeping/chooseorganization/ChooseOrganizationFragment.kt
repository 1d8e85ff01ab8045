/*
 * Shows a navigable list of organization units and hands the chosen unit back through a callback.
 * newInstance stores every unit and the current unit as JSON in the arguments, and initView
 * decodes them and builds the first level to show. A level is one header unit followed by its
 * direct children. The adapter callbacks rebuild listCurrentOrganization to move up or down a
 * level, while search filters the whole flat list. Every list that gets built sets each entity's
 * selected flag by comparing IDs with currentOrganization, and this changes the shared entity
 * objects in place.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.chooseorganization

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.OrganizationEntityV2
import kotlinx.android.synthetic.main.fragment_organization_full.*
import java.util.Locale

class ChooseOrganizationFragment : BaseFragment<IChooseOrganizationContact.IChooseOrganizationPresenter>(),
    IChooseOrganizationContact.IChooseOrganizationView {
    /**
     * The presenter shares this fragment's compositeDisposable, so its subscriptions live in the
     * fragment's container.
     */
    override fun getPresenter(): IChooseOrganizationContact.IChooseOrganizationPresenter {
        return ChooseOrganizationPresenter(
            this,
            compositeDisposable
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_organization_full
    }

    /**
     * The units are read from the arguments in initView. The consumer is set only through
     * newInstance, so a screen that the system re-creates has none.
     */
    lateinit var listDataOrganization: ArrayList<OrganizationEntityV2>
    /**
     * The level shown outside search mode; clearing the search text restores it.
     */
    lateinit var listCurrentOrganization: ArrayList<OrganizationEntityV2>
    /**
     * Its ID alone decides the selected flags. initView replaces it with the first unit when it is
     * absent or when it yields an empty level.
     */
    var currentOrganization: OrganizationEntityV2? = null
    var consumer: ((OrganizationEntityV2) -> Unit)? = null
    lateinit var adapter: OrganizationAdapterV2

    /**
     * Returns only direct children (one level deep) by a linear scan matching parentID to the
     * parent's organizationUnitID. It also updates each child's selected flag.
     */
    private fun getAllChild(
        parent: OrganizationEntityV2,
        listOrganization: ArrayList<OrganizationEntityV2>
    ): ArrayList<OrganizationEntityV2> {
        val listChild = ArrayList<OrganizationEntityV2>()
        try {
            for (organization in listOrganization) {
                if (organization.parentID == parent.organizationUnitID) {
                    organization.selected =
                        organization.organizationUnitID == currentOrganization?.organizationUnitID
                    listChild.add(organization)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return listChild
    }

    private var listenner = object : OrganizationAdapterV2.ItemListener {
        // If no unit in the full list has the entity's parentID as its ID, this returns and the
        // shown level stays as it is.
        override fun onBackParent(entity: OrganizationEntityV2) {
            try {
                val parent =
                    listDataOrganization.firstOrNull { it.organizationUnitID == entity.parentID }
                        ?: return
                // The found parent goes through the same level rule as any other unit. If it is
                // not flagged as a parent and has a parentID, its own parent becomes the header
                // instead.
                listCurrentOrganization = getListCurrentOrganization(listDataOrganization, parent)
                adapter.setNewData(listCurrentOrganization)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun onClickItem(entity: OrganizationEntityV2) {
            try {
                // The callback runs before the pop; when it is null, as after re-creation, the
                // screen only closes. The loading dialog is shown on the activity and is not
                // dismissed here.
                consumer?.invoke(entity)
                MISACommon.hideSoftKeyboard(mActivity)
                navigator.popFragment()
                mActivity.showDialogLoading()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun onGoToChild(entity: OrganizationEntityV2) {
            try {
                // A unit flagged as a parent becomes the header over its children. Otherwise the
                // level shown is its parent's level.
                listCurrentOrganization = getListCurrentOrganization(listDataOrganization, entity)
                adapter.setNewData(listCurrentOrganization)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    private var dismissListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            navigator.popFragment()
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    companion object {
        /**
         * Only the two lists of data survive in the arguments. The consumer is a plain field and
         * is not saved.
         */
        fun newInstance(
            listDataOrganization: ArrayList<OrganizationEntityV2>,
            currentOrganization: OrganizationEntityV2?, consumer: ((OrganizationEntityV2) -> Unit)?
        ): ChooseOrganizationFragment {
            val argument = Bundle()
            val fragment = ChooseOrganizationFragment()
            // The units go in the arguments, which the framework gives back when it re-creates the
            // screen after a rotation or a restored process.
            argument.putString("listDataOrganization", MISACommon.convertObjectToJson(listDataOrganization))
            argument.putString("currentOrganization", MISACommon.convertObjectToJson(currentOrganization))
            fragment.arguments = argument
            fragment.consumer = consumer
            return fragment
        }
    }

    private fun initListener() {
        try {
            ivBack.setOnClickListener(dismissListener)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * This must run after initView has set listCurrentOrganization. The adapter gets the full list
     * and the listener, then the current level is set as its data.
     */
    private fun initRcvOrganization() {
        try {
            rcvData.layoutManager = LinearLayoutManager(mActivity)
            adapter = OrganizationAdapterV2(mActivity, listDataOrganization, listenner)
            adapter.setNewData(listCurrentOrganization)
            rcvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    private fun initSearchView() {
        try {
            searchView.setHint(R.string.search)
            searchView.setTimeSearchDelay(250);
            // The consumer uses adapter only when the text changes, so setting it up before
            // initRcvOrganization creates the adapter works.
            searchView.setOnTextChangeConsumer { keySearch ->
                if (MISACommon.isNullOrEmpty(keySearch)) {
                    adapter.searchMode = false
                    lnNoData.visibility = View.GONE
                    adapter.setNewData(listCurrentOrganization)
                } else
                    processSearch()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Searches every unit, not just the shown level. It reads the text from etSearch rather than
     * from the consumer's argument. Both the name and the text are lowercased with the default
     * locale and then passed through stripAcents, so the match compares those transformed forms as
     * a substring.
     */
    private fun processSearch() {
        try {
            val listSearch = ArrayList<OrganizationEntityV2>()
            for (organization in listDataOrganization) {
                val organizationName =
                    MISACommon.stripAcents(organization.OrganizationUnitName?.toLowerCase(Locale.getDefault()))!!;
                val textSearch =
                    MISACommon.stripAcents(searchView.etSearch.text.toString().toLowerCase(Locale.getDefault()))!!
                if (organizationName.contains(textSearch)
                ) {
                    organization.selected =
                        organization.organizationUnitID == currentOrganization?.organizationUnitID
                    listSearch.add(organization)
                }
            }
            adapter.searchMode = true
            // An empty result still goes to the adapter so old rows are cleared, and the no-data
            // view is shown.
            if (listSearch.size == 0) {
                lnNoData.visibility = View.VISIBLE
                adapter.setNewData(listSearch)
            } else {
                lnNoData.visibility = View.GONE
                adapter.setNewData(listSearch)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            // Missing or unreadable arguments fall back to an empty list.
            listDataOrganization = MISACommon.convertJsonToList(
                arguments?.getString("listDataOrganization"),
                object : TypeToken<ArrayList<OrganizationEntityV2>>() {}.type
            ) ?: arrayListOf()
            currentOrganization = MISACommon.convertJsonToObject(
                arguments?.getString("currentOrganization"),
                OrganizationEntityV2::class.java
            )
            initListener()
            // With no current unit given, the first unit in the list becomes current.
            if (currentOrganization == null) {
                currentOrganization = listDataOrganization[0]
            }
            listCurrentOrganization =
                getListCurrentOrganization(listDataOrganization, currentOrganization!!)
            // An empty level means the current unit is not a parent and its parent is missing from
            // the list. In that case listData[0] at the end of getListCurrentOrganization throws,
            // the exception is handled, and an empty list comes back, so the first unit is tried
            // instead.
            if (listCurrentOrganization.isEmpty()) {
                currentOrganization = listDataOrganization[0]
                listCurrentOrganization =
                    getListCurrentOrganization(listDataOrganization, currentOrganization!!)
            }
            initSearchView()
            initRcvOrganization()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Builds one level: the given unit as header if it counts as a parent or has no parentID,
     * otherwise its parent, followed by that header's direct children. isParent counts when it is
     * Boolean true, Int 1 or Double 1.0.
     */
    private fun getListCurrentOrganization(
        allCompany: ArrayList<OrganizationEntityV2>,
        currentCompany: OrganizationEntityV2
    ): ArrayList<OrganizationEntityV2> {
        val listData = ArrayList<OrganizationEntityV2>()
        try {
            if (currentCompany.isParent == true || currentCompany.isParent == 1 || currentCompany.isParent == 1.0
                || currentCompany.parentID == null
            ) {
                currentCompany.selected =
                    currentCompany.organizationUnitID == this@ChooseOrganizationFragment.currentOrganization?.organizationUnitID
                listData.add(currentCompany)
            } else {
                val parent =
                    allCompany.firstOrNull { it.organizationUnitID == currentCompany.parentID }
                if (parent != null) {
                    // Lấy và đưa ra công ty cha
                    parent.selected =
                        parent.organizationUnitID == this@ChooseOrganizationFragment.currentOrganization?.organizationUnitID
                    listData.add(parent)
                }
            }
            // Lấy tất cả công ty con của công ty ở trên
            listData.addAll(getAllChild(listData[0], allCompany))
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return listData
    }
}
