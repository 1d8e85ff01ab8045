/*
 * Shows the recent contacts list and lets the user search it on the device. initView sets up the
 * list and search box, then asks RecentContactPresenter for data. The presenter answers through
 * getEmployeeSuccess, which keeps the full result in listEmployee. That callback then shows either
 * the full list or the part that matches the text already typed. Each later text change filters
 * that stored list again, and the empty-state panel switches between a contact message and a
 * search message. initRvData has to run before the search and load callbacks, because both use the
 * lateinit contactAdapter.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.recents

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.screen.AloneFragmentActivity
import com.cyretro.c.amis.screen.main.applist.contact.contactdetails.ContactDetailFragment
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.ContactAdapter
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_recent_contact.*

class RecentContactFragment : BaseFragment<RecentContactPresenter>(), IRecentContactContract.IRecentContactView {
    private lateinit var contactAdapter: ContactAdapter
    // Full, unfiltered result of the last load. It is null before the first load and after a
    // failed one, because the presenter passes null on failure. Every filter starts from this
    // list, so narrowing the adapter never loses data.
    var listEmployee :  ArrayList<EmployeeEntity>? = null

    // Builds the presenter with this fragment as its view and a new CompositeDisposable for its
    // requests.
    override fun getPresenter(): RecentContactPresenter = RecentContactPresenter(this, CompositeDisposable())

    override fun getLayoutId(): Int = R.layout.fragment_recent_contact

    // The order of the calls below matters. Both the search listener and getEmployeeSuccess use
    // contactAdapter, which is lateinit, so initRvData must come first or they would throw.
    override fun initView(view: View) {
        // set fullStatus color
        MISACommon.setFullStatusBarColor(mActivity)

        //mở shimmer
        sflShimmer.visibility = View.VISIBLE

        // khởi tạo list
        initRvData()

        //khởi tạo tìm kiếm
        initSearch()

        // lấy danh sách liên hệ gần đây
        getRecentContact()

        // reload lại dữ liệu
        swipeMain.setOnRefreshListener {
            // Pull-to-refresh sends the same request again. getEmployeeSuccess turns the spinner
            // off when the answer or the failure arrives.
            getRecentContact()
        }

        // đóng activity
        ivCloseTagActivity.setOnClickListener {
            mActivity.finish()
        }
    }

    private fun getRecentContact(){
        mPresenter.getRecentContact()
    }

    /**
     * khởi tạo rv
     * */
    private fun initRvData() {
        try {
            // Tapping a row opens ContactDetailFragment in a standalone activity, with the tapped
            // entity passed in its bundle.
            contactAdapter = ContactAdapter(mActivity, false, object : ContactAdapter.ItemListener {
                override fun onClickItem(entity: EmployeeEntity) {
                    AloneFragmentActivity.with(mActivity)
                        .parameters(ContactDetailFragment.newBundle(entity))
                        .start(ContactDetailFragment::class.java)
                }

                override fun onCall(entity: EmployeeEntity) {
                    try {
                        // Any exception from placing the call goes to handleException instead of
                        // leaving this listener.
                        MISACommon.processCall(mActivity, entity.mobile)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
            })
            rvData.adapter = contactAdapter
            val verticalLayout = LinearLayoutManager(
                mActivity, RecyclerView.VERTICAL,
                false
            )
            rvData.layoutManager = verticalLayout
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initSearch(){
        try {
            searchView.setHint(R.string.search)
            searchView.setOnTextChangeConsumer {
                if (it.isNotEmpty()) {
                    // Before the first load listEmployee is null, so the value passed here is
                    // null too; the cast also yields null for a non-ArrayList result.
                    contactAdapter.setNewData(filterEmployee(it.toString()))
                } else  contactAdapter.setNewData(listEmployee)

                // Runs after every text change; an empty result shows the contact-empty message
                // without a query and the search-specific one with a query.
                if (contactAdapter.itemCount==0){
                    lnNoData.visibility = View.VISIBLE
                    if (it.isEmpty()) {
                        ivNoData.setImageResource(R.drawable.ic_empty_contact)
                        tvNoData.text = getString(R.string.no_data_contact)
                    } else {
                        ivNoData.setImageResource(R.drawable.ic_empty_search)
                        tvNoData.text = getString(R.string.no_data_search)
                    }
                }else {
                    lnNoData.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun filterEmployee(text: String): ArrayList<EmployeeEntity>? {
        // The query and fullName both have Vietnamese accents removed and are lowercased. So "an"
        // matches a name containing "An" in any case. Employee code, email and office email are
        // only lowercased, and mobile is compared exactly as stored. When listEmployee is null the
        // result is null.
        val textSearch = MISACommon.removeVietnameseSign(text).lowercase()
        return listEmployee?.filter { employee ->
            MISACommon.removeVietnameseSign(employee.fullName)
                .lowercase()
                .contains(textSearch)
                    || employee.employeeCode?.lowercase()?.contains(textSearch) == true
                    || employee.mobile?.contains(textSearch) == true
                    || employee.email?.lowercase()?.contains(textSearch) == true
                    || employee.officeEmail?.lowercase()?.contains(textSearch) == true
        } as? ArrayList<EmployeeEntity>
    }

    // The presenter calls this with a list on success, which may be empty, and with null on
    // failure. It stores the list, hides the shimmer and stops the refresh spinner. It then
    // applies the text already in the search box again, so a reload keeps the user's query.
    override fun getEmployeeSuccess(listEmployee: ArrayList<EmployeeEntity>?) {
        try {
            this.listEmployee = listEmployee

            sflShimmer.visibility = View.GONE
            swipeMain.isRefreshing = false
            if (listEmployee!=null&&listEmployee.isNotEmpty()){
                lnNoData.visibility = View.GONE
                // Reads the query straight from the search field, because this path does not go
                // through the text-change listener.
                val textSearch = searchView.etSearch.text.toString()
                if (textSearch.isEmpty()) contactAdapter.setNewData(this.listEmployee)
                else contactAdapter.setNewData(filterEmployee(textSearch))
                // There is data, but the current query matches none of it, so the search-specific
                // empty state is shown.
                if (contactAdapter.itemCount==0){
                    lnNoData.visibility = View.VISIBLE
                    ivNoData.setImageResource(R.drawable.ic_empty_search)
                    tvNoData.text = getString(R.string.no_data_search)
                }
            }else {
                // A null or empty result shows the empty panel, with its message chosen by whether
                // a query is typed. The adapter is then given an empty list rather than null.
                lnNoData.visibility = View.VISIBLE
                if (MISACommon.isNullOrEmpty(searchView.etSearch.text.toString())){
                    ivNoData.setImageResource(R.drawable.ic_empty_contact)
                    tvNoData.text = getString(R.string.no_data_contact)
                }else {
                    ivNoData.setImageResource(R.drawable.ic_empty_search)
                    tvNoData.text = getString(R.string.no_data_search)
                }
                contactAdapter.setNewData(ArrayList())
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
