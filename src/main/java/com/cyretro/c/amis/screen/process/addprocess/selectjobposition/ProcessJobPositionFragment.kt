/*
 * Shows a screen where the user picks one or several job positions from a server list. On initView
 * it sets up clicks, the list and search, starts a loading shimmer, and asks the presenter for one
 * page. The presenter then calls onSuccessListJobPosition or onFail. A successful result replaces
 * listJobPosition, flags entries whose ID matches a preselected entry, and fills the adapter. In
 * multiple mode the Done button returns every flagged entry to consumer; in single mode tapping a
 * row returns only that row.
 */
package com.cyretro.c.amis.screen.process.addprocess.selectjobposition

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.searchview.SearchView
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.extensions.deAccent
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.process.addprocess.delegate.ProcessJobPositionDelegate

class ProcessJobPositionFragment : BaseFragment<ProcessJobPositionPresenter>(), IProcessJobPositionContact.IProcessJobPositionView
{
    // Receives the chosen positions just before the screen goes back; it may be null, in which
    // case the choice is simply dropped.
    private var consumer: ((ArrayList<JobPositionEntity>) -> Unit)? = null

    //adapter
    val adapter: MultiTypeAdapter = MultiTypeAdapter()

    //data

    private var pageIndex: Int = 1

    // getData always sends pageIndex 1 with this size, and pageIndex is not changed anywhere here,
    // so at most one page of 100 is requested.
    private val PAGE_SIZE: Int = 100
    // The loaded page. It is replaced on success, and in single mode it is refilled with the one
    // tapped item.
    private var listJobPosition : ArrayList<JobPositionEntity> = ArrayList()
    // Positions chosen before this screen opened. They are only read, to set isSelect by matching
    // jobPositionID.
    private var selectListJobPosition: ArrayList<JobPositionEntity> = ArrayList()

    // True shows Done and returns the flagged items; false returns the tapped row. Null hides Done
    // and makes a row tap do nothing.
    private var isMultiple: Boolean? = null

    companion object {
        /**
         * isMultiple defaults to true, and a null list becomes an empty one, so the matching loop
         * in onSuccessListJobPosition runs zero times.
         */
        fun newInstance(
            isMultiple: Boolean? = true,
            listJobPosition: ArrayList<JobPositionEntity>?,
            consumer: ((ArrayList<JobPositionEntity>) -> Unit)?,
        ): ProcessJobPositionFragment {
            val fragment = ProcessJobPositionFragment()
            fragment.isMultiple = isMultiple
            fragment.selectListJobPosition = listJobPosition ?: arrayListOf()
            fragment.consumer = consumer
            return fragment
        }
    }

    /**
     * lấy danh sách vị trí công việc
     */
    private fun getData() {
        try {
            // The name and code contains-terms in the filter are empty, so narrowing by text
            // happens locally in processSearch rather than on the server.
            val body= BaseParamCAB(
                pageIndex = pageIndex,
                pageSize = PAGE_SIZE,
                filter = "[[[\"IsDeleted\",\"=\",\"false\"],\"and\",[[\"JobPositionName\",\"contains\",\"\"],\"or\",[\"JobPositionCode\",\"contains\",\"\"]]],\"and\",[\"Inactive\",\"=\",\"false\"]]",
                sort = "[{\"selector\":\"Inactive\",\"desc\":\"false\"},{\"selector\":\"JobPositionCode\",\"desc\":\"false\"},{\"selector\":\"ModifiedDate\",\"desc\":\"true\"}]"
            )
            mPresenter.getJobPosition(body)
        }catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * sự kiện click
     */
    private fun initListener() {
        try {
            requireView().findViewById<LinearLayout>(R.id.lnParent).onClick(EmptyClickListener)
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).onClick {
                mActivity.onBackPressed()
            }
            requireView().findViewById<TextView>(R.id.tvDone).onClick {
                // Collects every loaded item whose isSelect is true, including preselected entries
                // flagged in onSuccessListJobPosition.
                consumer?.invoke(listJobPosition.filter {
                    it.isSelect == true
                } as ArrayList<JobPositionEntity>)
                mActivity.onBackPressed()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm khởi tạo recycler view
     */
    private fun initRecyclerView() {
        try {
            val layoutManager = LinearLayoutManager(this.context)
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = layoutManager
            //khởi tạo adapter
            adapter.register(JobPositionEntity::class.java, ProcessJobPositionDelegate(
                consumer = {
                    if (isMultiple == false) {
                        // Single mode: the list is emptied so it holds only the tapped item, and
                        // that same list object is passed to consumer. In multiple mode this
                        // callback does nothing.
                        listJobPosition.clear()
                        listJobPosition.add(it)
                        consumer?.invoke(listJobPosition)
                        mActivity.onBackPressed()
                    }
                }
            ))
            // The adapter shares the listJobPosition instance until a search or a new response
            // assigns a different list.
            adapter.items = listJobPosition
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    
    /**
     * khởi tạo tìm kiếm
     */
    private fun initSearch(){
        try {
            requireView().findViewById<SearchView>(R.id.searchView).etSearch.hint =
                getString(R.string.search)
            requireView().findViewById<SearchView>(R.id.searchView)
                .setOnSearchConsumer {
                    processSearch(it)
                }
            requireView().findViewById<SearchView>(R.id.searchView).etSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    // Each text change posts its own delayed search, and earlier posts are not
                    // cancelled. Typing "ab" therefore runs the search for "a" and then for "ab",
                    // in that order.
                    Handler().postDelayed({
                        processSearch(editable.toString())
                    }, 300)
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * lọc danh sách
     */
    private fun processSearch(text: String){
        try {
            // Empty text restores the full loaded list.
            if (text.isEmpty()) {
                adapter.items = listJobPosition
            } else {
                // Both the name and the query pass through deAccent. contains is called without
                // ignoreCase, so any case folding depends on deAccent. Entries with a null name
                // never match.
                adapter.items = listJobPosition.filter{
                    if(it.jobPositionName != null){
                        it.jobPositionName?.deAccent()?.contains(text.deAccent()) == true
                    }
                    else false
                } as ArrayList<JobPositionEntity>
            }
            // A full refresh is needed because the items list itself was replaced.
            adapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * đang tải dữ liệu
     */
    private fun startShimmer() {
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visible()
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).startShimmer()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * kết thúc tải dữ liệu
     */
    private fun stopShimmer() {
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).stopShimmer()
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).gone()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    //=====================================================================================
    override fun getLayoutId(): Int {
        return R.layout.fragment_select_job_position
    }

    override fun getPresenter(): ProcessJobPositionPresenter {
        return ProcessJobPositionPresenter(this, compositeDisposable)
    }

    override fun initView(view: View) {
        try {

            // INVISIBLE rather than GONE keeps the button's space in the layout when it is hidden.
            requireView().findViewById<TextView>(R.id.tvDone).visibility = if(isMultiple == true) View.VISIBLE else View.INVISIBLE
            initListener()
            initRecyclerView()
            // The shimmer starts before getData so that loading shows until stopShimmer runs in
            // either callback.
            startShimmer()
            initSearch()
            // The request is sent last, after the list, adapter and search are ready for the
            // callbacks to use.
            getData()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * hàm xử lý kết quả không thành công api
     */
    override fun onFail() {
        // Shows the no-data panel in place of the list.
        stopShimmer()
        requireView().findViewById<RelativeLayout>(R.id.rlNodata).visible()
        requireView().findViewById<RecyclerView>(R.id.rvData).gone()
    }

    override fun onSuccessListJobPosition(response: ArrayList<JobPositionEntity>?) {
        try {
            stopShimmer()
            // A null or empty response shows the no-data panel and hides the list; otherwise the
            // reverse.
            requireView().findViewById<RelativeLayout>(R.id.rlNodata).visibility =
                if (response.isNullOrEmpty()) View.VISIBLE else View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvData).visibility =
                if (response.isNullOrEmpty()) View.GONE else View.VISIBLE
            listJobPosition = response ?: arrayListOf()
            // Nested loop over loaded × preselected entries. A matching ID sets isSelect to true,
            // and nothing here sets it back to false.
            listJobPosition.forEach { jobPosition ->
                selectListJobPosition.forEach {
                    if (it.jobPositionID == jobPosition.jobPositionID) {
                        jobPosition.isSelect = true
                    }
                }
            }
            // Replaces whatever the adapter showed before with the full new list.
            adapter.items = listJobPosition
            adapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
