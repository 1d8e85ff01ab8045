/*
 * Lists the employees of one organisation unit, with paging and debounced search. initView
 * restores the last chosen unit's label from preferences and requests all units.
 * getOrganizationSuccess picks the stored unit if it is still listed, otherwise the first, and
 * chooseOrganization saves it and loads page 1. getEmployeeSuccess replaces the list for page 1
 * and appends for later pages. Scrolling near the end, pull to refresh, search changes and
 * favourite events all go back through callServiceGetEmployee, sharing pageIndex, canLoadMore and
 * isProcessingLoadMore with the response handler.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.EventChangeFavourite
import com.cyretro.c.amis.screen.AloneFragmentActivity
import com.cyretro.c.amis.screen.main.applist.contact.contactdetails.ContactDetailFragment
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.MainContactActivity
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import com.cyretro.c.amis.screen.process.chooseemployee.organizationdialog.IContactContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_contact.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.TimeUnit

/**
 * Contact tab: the employees of the chosen organisation unit, searched and paged; a row opens the
 * contact's detail, its phone icon calls. The host hands in what opens the chat. On the main screen
 * its tabs icon opens MainContactActivity, whose tabs hold the recent, favourite and tagged contacts.
 */
class ContactFragment(var consumerChat: (() -> Unit)? = null) : BaseFragment<ContactPresenter>(),
    IContactContract.IContactView {

    /**
     * This is the page of the last request: it resets to 1 for a fresh load and advances before
     * each load-more, and getEmployeeSuccess reads it to choose between replacing and appending.
     */
    private var pageIndex = 1
    /**
     * This becomes true only after a full page of 50, so paging stops after a short page or a
     * failure.
     */
    private var canLoadMore = false
    /**
     * The scroll listener sets this and getEmployeeSuccess clears it, so only one load-more is in
     * flight at a time.
     */
    private var isProcessingLoadMore = false
    /**
     * This stays null until a unit is chosen, and until then callServiceGetEmployee returns
     * without a request.
     */
    private var listIDOrganization: String? = null
    private var currentOrganization: OrganizationEntity? = null
    /**
     * This is the same list object handed to FullLevelOrganizationFragment, refilled on each
     * successful getOrganization.
     */
    private val listAllOrganization = arrayListOf<OrganizationEntity>()
    private lateinit var contactAdapter: ContactAdapter

    override fun getPresenter() = ContactPresenter(this, CompositeDisposable())

    override fun getLayoutId() = R.layout.fragment_contact

    override fun initView(view: View) {
        try {
            sflShimmer.visibility = View.VISIBLE
            // EventBus throws when a subscriber that is already registered registers again.
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
            initRvData()
            initSearch()
            // The cached unit only supplies the label and the preferred choice. No employees load
            // yet, because listIDOrganization is still null.
            val cache = AppPreferences.getString("CACHE_ORGANIZATION", "")
            if (!MISACommon.isNullOrEmpty(cache)) {
                currentOrganization = MISACommon.convertJsonToObject(cache!!, OrganizationEntity::class.java)
                tvDepartment.text = currentOrganization?.organizationUnitName
            }
            // Pull to refresh stays off until the units have loaded.
            swipeMain.isEnabled = false
            swipeMain.setOnRefreshListener { callServiceGetEmployee(false) }
            tvDepartment.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(R.id.flContact, FullLevelOrganizationFragment(listAllOrganization, currentOrganization) { organization ->
                    organization?.let { chooseOrganization(it) }
                })
            }
            // The tabs icon is hidden when the fragment is already inside MainContactActivity.
            ivContactTabs.visibility = if (mActivity is MainContactActivity) View.GONE else View.VISIBLE
            ivContactTabs.setOnClickListener {
                MISACommon.disableView(it)
                startActivity(Intent(mActivity, MainContactActivity::class.java))
            }
            ivChat.setOnClickListener {
                MISACommon.disableView(it)
                // Nothing happens when the host gave no consumerChat.
                consumerChat?.invoke()
            }
            mPresenter.getOrganization()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun chooseOrganization(organization: OrganizationEntity) {
        currentOrganization = organization
        tvDepartment.text = organization.organizationUnitName
        // The unit is stored so that the next start preselects it.
        AppPreferences.setString("CACHE_ORGANIZATION", MISACommon.convertObjectToJson(organization))
        listIDOrganization = organization.organizationUnitID
        callServiceGetEmployee(false)
    }

    private fun callServiceGetEmployee(isLoadMore: Boolean) {
        try {
            val listID = listIDOrganization ?: return
            // After page 2, a load-more requests page 3, while a refresh, a search or a unit
            // change goes back to page 1. The search text is read at the moment of the call.
            pageIndex = if (isLoadMore) pageIndex + 1 else 1
            mPresenter.getEmployee(pageIndex, listID, searchView.getEtSearch().text.toString())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRvData() {
        contactAdapter = ContactAdapter(mActivity, false, object : ContactAdapter.ItemListener {
            override fun onCall(entity: EmployeeEntity) {
                try {
                    MISACommon.processCall(mActivity, entity.mobile)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            override fun onClickItem(entity: EmployeeEntity) {
                // A long press puts the list in selection mode; a tap then only toggles the row.
                if (contactAdapter.isSelectAble) return
                AloneFragmentActivity.with(mActivity)
                    .parameters(ContactDetailFragment.newBundle(entity))
                    .start(ContactDetailFragment::class.java)
            }

            override fun onLongClickItem(entity: EmployeeEntity) {
                contactAdapter.notifyDataSetChanged()
            }
        })
        val layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        rvData.layoutManager = layoutManager
        rvData.adapter = contactAdapter
        rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The next page loads once the last visible row is within 25 of the end. With 50
                // rows, reaching position 25 triggers it, since 50 <= 25 + 25.
                if (!isProcessingLoadMore && canLoadMore &&
                    layoutManager.itemCount <= layoutManager.findLastVisibleItemPosition() + 25
                ) {
                    isProcessingLoadMore = true
                    callServiceGetEmployee(true)
                }
            }
        })
    }

    private fun initSearch() {
        searchView.setHint(R.string.search)
        // skip(1) drops the current text that textChanges emits on subscribe, and
        // distinctUntilChanged ignores edits that restore the same text. A search fires only after
        // 500 ms without further change, on the main thread.
        compositeDisposable.add(
            RxTextView.textChanges(searchView.getEtSearch())
                .map { it.toString() }
                .distinctUntilChanged()
                .skip(1)
                .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe({
                    // The spinner shows here, and getEmployeeSuccess hides it.
                    swipeMain.isRefreshing = true
                    callServiceGetEmployee(false)
                }, { MISACommon.handleException(it) })
        )
    }

    override fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?) {
        try {
            if (!listData.isNullOrEmpty()) {
                listAllOrganization.clear()
                listAllOrganization.addAll(listData)
                // The cached unit is kept only if its ID is still in the fresh list.
                val current = listAllOrganization.firstOrNull { it.organizationUnitID == currentOrganization?.organizationUnitID }
                chooseOrganization(current ?: listAllOrganization[0])
                swipeMain.isEnabled = true
            } else {
                // No units, or a failed request, takes the empty-employee path with pageIndex at
                // 1, so the shimmer hides and the no-data view shows.
                getEmployeeSuccess(null)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getEmployeeSuccess(listEmployee: ArrayList<EmployeeEntity>?) {
        try {
            sflShimmer.visibility = View.GONE
            swipeMain.isRefreshing = false
            // The flag is cleared on every response, including a failure, so a later scroll can
            // try again.
            isProcessingLoadMore = false
            if (!listEmployee.isNullOrEmpty()) {
                lnNoData.visibility = View.GONE
                if (pageIndex == 1) contactAdapter.setNewData(listEmployee)
                else {
                    contactAdapter.addAll(listEmployee)
                    // The range starts where the new rows begin: with 50 shown and 50 added,
                    // itemCount is 100 and the range starts at 50.
                    contactAdapter.notifyItemRangeInserted(contactAdapter.itemCount - listEmployee.size, listEmployee.size)
                }
                // A full page holds 50 employees; a shorter one is the last.
                canLoadMore = listEmployee.size >= 50
            } else {
                // An empty or failed later page keeps the rows already shown and only stops
                // paging.
                canLoadMore = false
                if (pageIndex == 1) {
                    lnNoData.visibility = View.VISIBLE
                    // The message depends on whether the search box has text: empty contacts when
                    // it is blank, empty search otherwise.
                    if (MISACommon.isNullOrEmpty(searchView.getEtSearch().text.toString())) {
                        ivNoData.setImageResource(R.drawable.ic_empty_contact)
                        tvNoData.text = getString(R.string.no_data_contact)
                    } else {
                        ivNoData.setImageResource(R.drawable.ic_empty_search)
                        tvNoData.text = getString(R.string.no_data_search)
                    }
                    contactAdapter.setNewData(arrayListOf())
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /** A star set or taken off in a contact's detail: the list is read again, so that its rows carry it. */
    @Subscribe
    fun reloadOnFavourite(event: EventChangeFavourite) {
        // This reloads page 1 of the current unit with the current search text.
        callServiceGetEmployee(false)
    }

    /**
     * Unread chat messages on the chat icon; before the view exists the count is dropped.
     */
    fun bindCount(count: Int) {
        try {
            val badge = tvCount ?: return
            badge.text = count.toString()
            // A count of zero or below hides the badge.
            badge.visibility = if (count > 0) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
