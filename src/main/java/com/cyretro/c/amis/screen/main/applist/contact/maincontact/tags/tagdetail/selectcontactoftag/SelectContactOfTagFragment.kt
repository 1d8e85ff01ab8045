/*
 * Shows a paged, searchable list of a tag's employees and lets the user select some and remove
 * them from the tag. Every load goes through callServiceGetEmployee, which sets pageIndex and asks
 * the presenter. The answer arrives in getEmployeeSuccess, which keeps earlier selections,
 * replaces or appends rows, and sets canLoadMore. The scroll listener asks for the next page only
 * while canLoadMore is true and no load-more is in flight. After a removal, removeEmployeeDone
 * clears the selection, reloads page 1 and posts an event.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail.selectcontactoftag

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.searchview.SearchView
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.tag.TagEntity
import com.cyretro.c.amis.events.EventRemoveEmployeeTag
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail.selectcontactoftag.adapters.SelectContactOfTagAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

class SelectContactOfTagFragment : BaseFragment<SelectContactOfTagPresenter>(), ISelectContactOfTagContract.ITagDetailContactView{
    /**
     * One-based page number. It is changed before the request is sent, so getEmployeeSuccess reads
     * the page that was asked for to choose between replacing and appending rows.
     */
    private var pageIndex = 1
    /**
     * Set only in getEmployeeSuccess, so scrolling cannot page before the first response has
     * arrived.
     */
    private var canLoadMore: Boolean = false
    /**
     * Blocks repeated load-more calls from successive scroll events until the next
     * getEmployeeSuccess clears it.
     */
    private var isProcessingLoadMore = false
    private lateinit var contactAdapter: SelectContactOfTagAdapter
    var mTagEntity: TagEntity ?= null
    private val searchDisposable = CompositeDisposable()

    private fun callServiceGetEmployee(isLoadMore: Boolean) {
        try {
            var id = 0
            // A load-more from page 2 asks for page 3. Any other load starts again at 1.
            pageIndex = if(isLoadMore) ++pageIndex else 1
            // With no tag, or no tagID, the request uses id 0.
            mTagEntity?.tagID?.let {
                id = it
            }
            // The current search text is sent with every page, so later pages keep the same
            // filter.
            mPresenter.getEmployeeByTag(id, pageIndex, requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.toString())
        }catch (e: Exception){
            MISACommon.handleException(exception = e)
        }
    }

    private fun initEvents() {
        requireView().findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener { v -> MISACommon.disableView(v)
            mActivity.navigator.popFragment()
        }
        requireView().findViewById<LinearLayout>(R.id.lnRemoveContact).setOnClickListener { v -> MISACommon.disableView(v)
            if (contactAdapter.getItemSelected().size > 0){
                // Falls back to tagID 0 when the tag or its ID is missing, as in
                // callServiceGetEmployee.
                mTagEntity?.tagID?.let { mPresenter.removeEmployees(tagID = it, contactAdapter.getItemSelected())
                }?:mPresenter.removeEmployees(tagID = 0, contactAdapter.getItemSelected())
            }
        }
    }

    private fun initRvData() {
        try {
            // The lambda given to the adapter refreshes the selected-count label.
            contactAdapter = SelectContactOfTagAdapter(mActivity) {
                setTvCount()
            }
            val layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = contactAdapter
            requireView().findViewById<RecyclerView>(R.id.rvData).addOnScrollListener(
                object :
                    RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Nothing is loaded while the network check fails.
                        if (MISACommon.checkNetworkWithToast(mActivity)) {
                            val totalItemCount = layoutManager.itemCount
                            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                            // load the next page once the last 25 items come near
                            if (!isProcessingLoadMore && totalItemCount <= lastVisibleItem + 25) {
                                // Example: with 50 rows loaded and row 25 the last one visible, 50
                                // <= 25 + 25 holds, so page 2 is requested.
                                if (canLoadMore) {
                                    callServiceGetEmployee(true)
                                    // Raised after the call and lowered in getEmployeeSuccess.
                                    isProcessingLoadMore = true
                                }
                            }

                        }
                    }
                })
        }catch (e: Exception){
            MISACommon.handleException(exception = e)
        }
    }


    private fun initSearchView() {
        try {
            requireView().findViewById<SearchView>(R.id.searchView).setHint(R.string.search)

            // distinctUntilChanged drops repeated text, and skip(1) drops the current text that
            // textChanges emits on subscribe. debounce waits for 500 ms without typing, and each
            // settled value reloads from page 1.
            searchDisposable.add(
                RxTextView.textChanges(requireView().findViewById<SearchView>(R.id.searchView).getEtSearch())
                    .map { charSequence -> charSequence.toString() }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .skip(1)
                    .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableObserver<String>() {
                        override fun onNext(t: String) {
                            // The spinner is turned off in getEmployeeSuccess.
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).isRefreshing = true
                            callServiceGetEmployee(false)
                        }

                        override fun onComplete() {
                        }

                        override fun onError(e: Throwable) {
                        }

                    })
            )

        }catch (e: Exception){
            MISACommon.handleException(exception = e)
        }
    }


    private fun setTvCount() {
        // The count comes from the adapter's selection, and the label is hidden while it is zero.
        val countSelected = contactAdapter.getItemSelected().size
        requireView().findViewById<AppCompatTextView>(R.id.tvCount).visibility = if (countSelected > 0) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvCount).text = String.format(getString(R.string.selected_number, countSelected))
    }

    override fun getPresenter(): SelectContactOfTagPresenter {
        // Each presenter gets a CompositeDisposable of its own, separate from searchDisposable.
        return SelectContactOfTagPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_contact_of_tag
    }

    override fun onDestroyView() {
        // Disposes the search subscription first, so a pending debounced search cannot call
        // requireView after the view is gone.
        searchDisposable.clear()
        super.onDestroyView()
    }

    override fun initView(view: View) {
        MISACommon.setFullStatusBarColor(mActivity)
        initEvents()

        // The shimmer stays visible until the first response hides it.
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.VISIBLE
        initRvData()
        initSearchView()

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).setOnRefreshListener {
            callServiceGetEmployee(false)
        }

        // The first load runs after the search subscription exists. skip(1) keeps that
        // subscription from starting a second load.
        callServiceGetEmployee(false)
    }

    override fun getEmployeeSuccess(listEmployee: ArrayList<EmployeeEntity>?) {
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.GONE
            isProcessingLoadMore = false
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).isRefreshing = false
            if (!listEmployee.isNullOrEmpty()) {
                // Copies selection from adapter.listSelected onto incoming rows by userID. A
                // contact selected before a refresh or search therefore stays selected when it
                // comes back.
                for (contact in contactAdapter.listSelected) {
                    for (employee in listEmployee) {
                        if (contact.userID == employee.userID) {
                            employee.isSelected = contact.isSelected
                        }
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
                // Example of the append path: 50 rows plus 50 new ones gives itemCount 100, so the
                // inserted range starts at 50.
                if (pageIndex == 1) {
                    contactAdapter.setNewData(listEmployee)
                } else {
                    contactAdapter.addAll(listEmployee)
                    val startIndex = contactAdapter.itemCount - listEmployee.size
                    contactAdapter.notifyItemRangeInserted(startIndex, listEmployee.size)
                }
                // a full page of 50 means more may follow
                canLoadMore = listEmployee.size >= 50
            } else {
                // An empty page stops paging. For pages after the first, the rows already shown
                // are kept.
                canLoadMore = false
                if (pageIndex == 1) {
                    requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
                    // An empty search box means the tag has no contacts. Otherwise the search
                    // found nothing.
                    if (MISACommon.isNullOrEmpty(requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.toString()) ){
                        requireView().findViewById<AppCompatImageView>(R.id.ivNoData).setImageResource(R.drawable.ic_empty_contact)
                        requireView().findViewById<TextView>(R.id.tvNoData).text = getString(R.string.no_data_contact)
                    }else{
                        requireView().findViewById<AppCompatImageView>(R.id.ivNoData).setImageResource(R.drawable.ic_empty_search)
                        requireView().findViewById<TextView>(R.id.tvNoData).text = getString(R.string.no_data_search)
                    }
                    // Clears rows left over from the previous query.
                    contactAdapter.setNewData(ArrayList())
                }
            }
            // The remove bar is shown only while the list has rows.
            if (contactAdapter.itemCount > 0) {
                requireView().findViewById<LinearLayout>(R.id.lnRemoveContact).visibility = View.VISIBLE
            }else{
                requireView().findViewById<LinearLayout>(R.id.lnRemoveContact).visibility = View.GONE

            }
        }catch (e: Exception){
            MISACommon.handleException(exception = e)
        }
    }

    override fun removeEmployeeDone(isSuccess: Boolean) {
        try {
            // The error message is shown only on failure. The selection is still cleared and page
            // 1 reloaded either way.
            if (!isSuccess){
                showMessage(getString(R.string.ApplicationError))
            }
            contactAdapter.listSelected.clear()
            setTvCount()
            callServiceGetEmployee(false)
            // Posted on the default EventBus after every removal attempt, whether or not it
            // succeeded.
            EventBus.getDefault().post(EventRemoveEmployeeTag())
        }catch (e: Exception){
            MISACommon.handleException(exception = e)
        }
    }
}
