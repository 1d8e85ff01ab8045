/*
 * Lets the user pick one work address from a list fetched from the timesheet service and filter
 * that list by name. onViewCreated sets up the search box, then the list, then starts the request.
 * The response fills listWorkAddressData, marks the entry matching currentWorkAddress and appends
 * an "other" entry before passing the list to the adapter. Typing reruns a filter over that same
 * list. Tapping a row makes it current, passes it to consumer and closes the dialog.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.dialog

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.WorkAddressData
import com.cyretro.c.amis.data.response.base.BaseAppResponse
import com.cyretro.c.amis.screen.chat.base.BaseDialogFragment
import com.cyretro.c.amis.screen.chat.common.ContextCommon
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_choose_work_address_dialog.*

class ChooseListWorkAddressDialog : BaseDialogFragment() {

    // Called with the tapped entry just before the dialog closes; if it is null, a tap only closes
    // the dialog.
    var consumer: ((WorkAddressData) -> Unit)? = null
    // Holds the last successful response plus the appended "other" entry, and stays null until
    // data arrives. Both the search filter and the tap handler work on this full list.
    var listWorkAddressData: ArrayList<WorkAddressData>? = null
    // Rows are matched against this entry by businessLocationID, not by object identity.
    private var currentWorkAddress: WorkAddressData? = null
    var adapterWorkAddress: WorkAddressAdapter? = null

    var pageIndex = 1
    private var workAddressDisposable: Disposable? = null
    private val searchHandler = Handler()


    override fun getTAG(): String {
        return ChooseListWorkAddressDialog::class.java.simpleName
    }

    companion object {
        fun newInstance(
            currentWorkAddress: WorkAddressData?,
            consumer: ((WorkAddressData) -> Unit)? = null
        ): ChooseListWorkAddressDialog {
            val chooseWorkAddressDialog = ChooseListWorkAddressDialog()
            chooseWorkAddressDialog.consumer = consumer
            chooseWorkAddressDialog.currentWorkAddress = currentWorkAddress
            return chooseWorkAddressDialog
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_choose_work_address_dialog
    }

    override fun initView(rootView: View?) {

    }

    override fun getDialogWidth(): Int {
        // The dialog width is the screen width minus the _50sdp dimension; for example, a 1080 px
        // screen with that dimension at 150 px gives 930 px.
        return ContextCommon.getScreenWidth(activity) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // initRcv must run before getData, because the response callback fills
            // adapterWorkAddress only if that adapter already exists.
            initSearchView()
            initRcv()
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0
    var pastVisiblesItems: Int = 0
    var loadMore = false
    var isLoadPaging : Boolean = false
    /**
     * Lấy danh sách dữ liệu
     */
    private fun getData() {
        try {
            pbProgressBarLoading.visibility = View.VISIBLE
            TimeSheetServiceRetrofit
                .newInstance()
                .getWorkAddress(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<BaseAppResponse<ArrayList<WorkAddressData>>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Kept so onDestroyView can dispose the request and stop these callbacks
                        // from touching views after the layout is gone.
                        workAddressDisposable = d
                    }

                    override fun onNext(data: BaseAppResponse<ArrayList<WorkAddressData>>) {
                        if (data.success) {
                            listWorkAddressData = data.data

                            // This marks every entry whose businessLocationID equals the
                            // preselected one. It runs before the "other" entry is appended, so
                            // that entry is never marked here.
                            currentWorkAddress?.let { workSheet ->
                                listWorkAddressData?.forEach {
                                    if (workSheet.businessLocationID == it.businessLocationID) {
                                        it.selected = true
                                    }
                                }
                            }
                            // The "other" entry is appended last with businessLocationID 0 and the
                            // localized label; for example, three server entries become four rows,
                            // with "other" at the bottom.
                            val itemOthers = WorkAddressData()
                            itemOthers.businessLocationID = 0
                            itemOthers.businessLocationName = getString(R.string.other)
                            listWorkAddressData?.add(itemOthers)

                            // If the response carries no list, listWorkAddressData becomes null,
                            // the "other" entry is not added, and the adapter receives null.
                            adapterWorkAddress?.setData(listWorkAddressData)
                            adapterWorkAddress?.notifyDataSetChanged()

                            pbProgressBarLoading.visibility = View.GONE
                            llNoData.visibility = View.GONE
                        } else {
                            pbProgressBarLoading.visibility = View.GONE
                            // An unsuccessful response or a transport error shows the empty-state
                            // view instead of the list.
                            llNoData.visibility = View.VISIBLE
                        }
                    }

                    override fun onError(e: Throwable) {
                        pbProgressBarLoading.visibility = View.GONE
                        llNoData.visibility = View.VISIBLE
                    }

                })
        } catch (e: Exception) {
            pbProgressBarLoading.visibility = View.GONE
            MISACommon.handleException(e)
        }
    }

    private fun initRcv() {
        try {
            // The adapter starts with an empty list because getData has not returned yet; the
            // content arrives later through setData.
            rvDataProfile.layoutManager = LinearLayoutManager(requireContext())

            adapterWorkAddress =
                WorkAddressAdapter(requireContext(), itemListener, listWorkAddressData ?: ArrayList())
            rvDataProfile.adapter = adapterWorkAddress
            rvDataProfile.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    MISACommon.hideSoftKeyboard(requireActivity())
                }
            })


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private val itemListener = object : WorkAddressAdapter.ItemListener {
        override fun onClickItem(entity: WorkAddressData) {
            try {
                currentWorkAddress = entity
                // Flags are cleared across the full list, not just the filtered rows, so only the
                // tapped entry stays selected.
                listWorkAddressData?.forEach {
                    it.selected = false
                }
                entity.selected = true
                adapterWorkAddress?.notifyDataSetChanged()
                MISACommon.hideSoftKeyboard(requireActivity(), searchView.etSearch)
                currentWorkAddress?.run {
                    consumer?.invoke(this)
                }
                // The state-loss variant still closes the dialog if the tap lands after the host
                // has saved its state.
                dismissAllowingStateLoss()

            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    override fun onClick(v: View?) {

    }

    private fun initSearchView() {
        try {

            searchView.etSearch.hint = getString(R.string.search)
            searchView.etSearch.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Each text change queues its own search one second later and does not cancel
                    // earlier ones. Each run reads the search text as it is when the run executes.
                    searchHandler.postDelayed({
                        processSearch()
                    }, 1 * 1000L)
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Matches names that contain the search text, ignoring case and accents. It always filters the
    // full list, never the previous result, so deleting characters widens the matches again.
    private fun processSearch() {
        try {
            val searchData = ArrayList<WorkAddressData>()
            listWorkAddressData?.forEach {
                if (MISACommon.stripAcents(it.businessLocationName?.toLowerCase())!!.contains(
                        MISACommon.stripAcents(
                            searchView.etSearch.text.toString().toLowerCase()
                        )!!
                    )
                ) {
                    // Selection flags on matched entries are recomputed from currentWorkAddress;
                    // if the current ID is 0, the appended "other" entry is the one marked.
                    it.selected = it.businessLocationID == currentWorkAddress?.businessLocationID
                    searchData.add(it)
                }
            }
            adapterWorkAddress?.searchMode = true
            // The empty-state view follows the filtered count, regardless of how the load turned
            // out.
            if (searchData.size == 0) {
                llNoData.visibility = View.VISIBLE
            } else {
                llNoData.visibility = View.GONE
            }
            adapterWorkAddress?.setNewData(searchData)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroyView() {
        // The request is disposed so that a late response cannot update destroyed views. Clearing
        // the handler drops queued searches for the same reason.
        workAddressDisposable?.dispose()
        searchHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

}
