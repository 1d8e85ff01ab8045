/*
 * Lets the user browse an organization tree one level at a time, or search it flat, and pick a
 * unit. Every page is built from the full unit list passed to the constructor: a head unit
 * followed by its direct children. Each entry's selected flag is set by comparing its ID with
 * currentOrganization. Adapter callbacks move the page up to the head's parent or down to a child.
 * A pick is handed to consumer before the fragment pops itself off the back stack, and the search
 * box swaps the page for matches across all units until its text is cleared.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.organizationdialog

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.searchview.SearchView
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.screen.process.chooseemployee.organizationdialog.IOrganizationContract
import com.cyretro.c.amis.screen.process.chooseemployee.organizationdialog.OrganizationPresenter

class
FullLevelOrganizationFragment(
    private val listDataOriginal: ArrayList<OrganizationEntity>,
    private var currentOrganization: OrganizationEntity?,
    var consumer: ((OrganizationEntity?) -> Unit)?
) : BaseFragment<IOrganizationContract.IOrganizationPresenter>(), IOrganizationContract.IOrganizationView {

    // The page shown outside search; it is replaced on every navigation step and restored when the
    // search text is cleared.
    lateinit var listCurrentOrganization: ArrayList<OrganizationEntity>
    // Assigned in initRcv; the search and navigation callbacks read it, so it must be set before
    // they fire.
    lateinit var adapter: OrganizationAdapter

    // Disables the tapped view first, then pops this fragment without calling consumer.
    private val dismissListener = View.OnClickListener { view: View ->
        try {
            MISACommon.disableView(view)
            fragmentManager?.popBackStack()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private val itemListener = object : OrganizationAdapter.ItemListener {
        override fun onBackParent(parent: OrganizationEntity) {
            try {
                // Looks up the unit whose ID equals parent.parentID; when the head has no such
                // unit in the list, the page stays as it is.
                var oldParent: OrganizationEntity? = null
                for (organization in listDataOriginal) {
                    if (organization.organizationUnitID == parent.parentID) {
                        oldParent = organization
                        break
                    }
                }
                if (oldParent == null) return

                this@FullLevelOrganizationFragment.listCurrentOrganization =
                    getListCurrentOrganization(listDataOriginal, oldParent)

                adapter.setNewData(this@FullLevelOrganizationFragment.listCurrentOrganization)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun onClickItem(
            organization: OrganizationEntity
        ) {
            try {
                // The pick is delivered first, then the keyboard is hidden and this screen is
                // popped.
                consumer?.run { this(organization) }
                MISACommon.hideSoftKeyboard(mActivity)
                fragmentManager?.popBackStack()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun onGoToChild(child: OrganizationEntity) {
            try {
                // If child is flagged as a parent it heads the new page with its own children;
                // otherwise the page is rebuilt around child's parent.
                this@FullLevelOrganizationFragment.listCurrentOrganization =
                    getListCurrentOrganization(listDataOriginal, child)

                adapter.setNewData(this@FullLevelOrganizationFragment.listCurrentOrganization)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    override fun initView(view: View) {
        try {
            initListener()

            // With no current unit given, the first unit of the list is the starting point.
            if (currentOrganization == null) {
                currentOrganization = listDataOriginal[0]
            }

            listCurrentOrganization = getListCurrentOrganization(listDataOriginal, currentOrganization!!)

            // An empty page means no head could be found for the current unit, so the first unit
            // of the list is used instead.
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

    private fun initListener() {
        try {
            requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(dismissListener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initSearchView() {
        try {
            requireView().findViewById<SearchView>(R.id.searchView).setHint(R.string.search)
            requireView().findViewById<SearchView>(R.id.searchView).setTimeSearchDelay(250)
            // Empty text leaves search mode and restores the saved page, so browsing resumes where
            // it was; any other text reruns the search over all units.
            requireView().findViewById<SearchView>(R.id.searchView).setOnTextChangeConsumer {
                if (MISACommon.isNullOrEmpty(it)) {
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
            val listSearch = arrayListOf<OrganizationEntity>()
            for (organization in listDataOriginal) {

                // Both the unit name and the query are lowercased and passed through stripAcents
                // before the substring check.
                val organizationNameOriginAfter = MISACommon.stripAcents(
                    organization.organizationUnitName
                        ?.lowercase()
                )!!
                val organizationNameSearch = MISACommon.stripAcents(
                    requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.toString()
                        .lowercase()
                )!!


                if (organizationNameOriginAfter.contains(organizationNameSearch)) {
                    // Results are flat across every level, and each match gets its selected flag
                    // from currentOrganization, just like page entries.
                    organization.selected = organization.organizationUnitID == currentOrganization?.organizationUnitID
                    listSearch.add(organization)
                }
            }

            // searchMode is switched on even when nothing matches; lnNoData is shown only for an
            // empty result.
            adapter.searchMode = true

            if (listSearch.size == 0) {
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
            }

            adapter.setNewData(listSearch)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rcvData).layoutManager = LinearLayoutManager(mActivity)
            // The adapter receives the full list as well as the page data set just below.
            adapter = OrganizationAdapter(mActivity, itemListener, listDataOriginal)
            adapter.setNewData(listCurrentOrganization)
            requireView().findViewById<RecyclerView>(R.id.rcvData).adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Collects only the direct children of parent, one level deep and in list order, rewriting
    // each child's selected flag on the shared entity.
    private fun getAllChild(
        parent: OrganizationEntity,
        listAllOrganization: ArrayList<OrganizationEntity>
    ): ArrayList<OrganizationEntity> {
        val listChild = ArrayList<OrganizationEntity>()

        try {
            for (organization in listAllOrganization) {
                if (organization.parentID == parent.organizationUnitID) {
                    organization.selected =
                        organization.organizationUnitID == this.currentOrganization?.organizationUnitID

                    listChild.add(organization)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

        return listChild
    }

    // Builds one page: a head unit at index 0 followed by the head's direct children. Example: for
    // a unit B whose parentID is A's ID and which is not flagged as a parent, the page is A
    // followed by every unit whose parentID is A's ID, B included; if B were flagged, the page
    // would be B followed by B's children.
    private fun getListCurrentOrganization(
        listAllOrganization: ArrayList<OrganizationEntity>,
        organizationCheck: OrganizationEntity,
    ): ArrayList<OrganizationEntity> {
        val listOrganization = ArrayList<OrganizationEntity>()

        // A unit heads its own page if isParent equals true, 1 or 1.0, or if its parentID is null
        // or the all-zero ID; otherwise its parent heads the page.
        try {
            // Có thể là public cha hoặc link đến (Có cha hoặc không)
            if (organizationCheck.isParent == true
                || organizationCheck.isParent == 1
                || organizationCheck.isParent == 1.0
                || organizationCheck.parentID == null || organizationCheck.parentID == "00000000-0000-0000-0000-000000000000"
            ) {
                organizationCheck.selected =
                    organizationCheck.organizationUnitID == this.currentOrganization?.organizationUnitID

                listOrganization.add(organizationCheck)
            } else {
                // Có cha
                for (organization in listAllOrganization) {
                    // Only the first unit with a matching ID is taken; if none matches, the list
                    // stays empty.
                    if (organization.organizationUnitID == organizationCheck.parentID) {
                        organization.selected =
                            organization.organizationUnitID == this.currentOrganization?.organizationUnitID

                        listOrganization.add(organization)
                        break
                    }
                }
            }

            // With an empty list the [0] index throws; the exception is handled and an empty page
            // is returned, which initView checks for.
            listOrganization.addAll(getAllChild(listOrganization[0], listAllOrganization))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

        return listOrganization
    }

    // A presenter is created for the base class, tied to compositeDisposable.
    override fun getPresenter(): IOrganizationContract.IOrganizationPresenter =
        OrganizationPresenter(this, compositeDisposable)

    override fun getLayoutId(): Int = R.layout.fragment_organization_full

    // The units are handed in by the caller; this screen never asks the presenter for them.
    override fun onSuccessAllOU(data: ArrayList<OrganizationEntity>?) {
    }
}
