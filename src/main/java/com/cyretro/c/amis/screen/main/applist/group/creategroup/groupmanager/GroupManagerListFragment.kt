/*
 * Shows a paged, pull-to-refresh list of group managers fetched from the server, and opens an
 * author profile when a row is tapped. initView wires up the refresh gesture, the back button, the
 * adapter and a scroll listener, then asks for page 1. Every request goes through getData, which
 * sets pageIndex and sends the paging call. Results come back through handleResponse, which fills
 * the shared items list or shows the empty view. The fields pageIndex, canLoadMore,
 * isProcessingLoadMore and requestGeneration are shared by these steps and keep refreshes and
 * load-more requests from overlapping.
 */
package com.cyretro.c.amis.screen.main.applist.group.creategroup.groupmanager

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.group.UserGroup
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.param.group.GetPagingGroupManagerParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.c.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class GroupManagerListFragment : BaseFragment<IBasePresenter>() {

    lateinit var adapter : AdapterGroupManager
    /**
     * Backing list handed to the adapter. It is changed in place so the adapter's notify calls
     * match its contents.
     */
    val items = ArrayList<UserGroup>()
    /**
     * Set to 1 on a fresh load and increased before each load-more request. handleResponse reads
     * it to tell a first page from a later one.
     */
    var pageIndex = 1

    /**
     * Turns false after an empty result or a page shorter than 10, which stops the scroll listener
     * from asking for more.
     */
    private var canLoadMore = true

    companion object {
        fun newInstance(): GroupManagerListFragment {
            val args = Bundle()
            val fragment = GroupManagerListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_group_manager_list
    }

    /**
     * Set when a load-more request starts and cleared in handleResponse, so scrolling while a
     * request is pending does not send duplicates.
     */
    private var isProcessingLoadMore = false

    /**
     * Advanced only on fresh loads. A callback whose captured value no longer matches is dropped,
     * so results from before a refresh cannot land on the new list.
     */
    private var requestGeneration = 0

    override fun getPresenter(): IBasePresenter {
        return BaseEmptyPresenter(this, compositeDisposable!!)
    }

    override fun initView(view: View) {
        try {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
                // The spinner is hidden at once. The old rows stay until page 1 arrives and
                // handleResponse clears them.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                pageIndex=1
                canLoadMore=true
                isProcessingLoadMore = false
                getData(false){ it: ArrayList<UserGroup>?->
                    this.handleResponse(it)
                }
            }
            requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
                MISACommon.disableView(it)
                this.navigator.popFragment()
            }
            // A row tap serializes a UserInfoNewFeed holding only the tapped item's userID and
            // fullName, and passes it as the profile screen's extra.
            adapter=AdapterGroupManager(items){
                var intent = Intent(context,AuthorProfileActivity::class.java)
                intent.putExtra(
                    AuthorProfileActivity.USER_OBJECT,
                    MISACommon.convertObjectToJson(UserInfoNewFeed(userID = it.userID,
                    fullName = it.fullName))
                )
                this.mActivity.startActivity(intent)
            }
            val layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )

            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter

            requireView().findViewById<RecyclerView>(R.id.rvData).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (MISACommon.checkNetworkWithToast(this@GroupManagerListFragment.mActivity!!)) {
                        // For example, with 20 items and position 10 as the last visible one, 20
                        // <= 20 holds and the next page is requested.
                        val totalItemCount = layoutManager.itemCount
                        val pastVisibleItems = layoutManager.findLastVisibleItemPosition()
                        if (!isProcessingLoadMore) {
                            // Load the next page once the last visible item is within 10 of the end
                            if (totalItemCount <= (pastVisibleItems + 10)&&canLoadMore) {
                                isProcessingLoadMore = true
                                getData(true) { it: ArrayList<UserGroup>? ->
                                    this@GroupManagerListFragment.handleResponse(it)
                                }
                            }
                        }
                    }
                }
            })

            // Initial load of page 1 once the views are wired.
            getData(false) { it: ArrayList<UserGroup>? ->
                this.handleResponse(it)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun getData(isLoadmore: Boolean, consumer: (ArrayList<UserGroup>?) -> Unit) {
        try {
            if (isLoadmore) {
                // A load-more after page 2 sends pageIndex 3. A fresh load always sends 1.
                pageIndex++
            } else pageIndex = 1
            // A load-more keeps the current generation, so its result is accepted unless a refresh
            // starts before it returns.
            if (!isLoadmore) requestGeneration++
            val generation = requestGeneration

            val apiService = ServiceRetrofit.newInstance()
            // Each request uses the CompositeDisposable tied to this fragment.
            BaseModel().async(
                compositeDisposable!!,
                apiService.getPagingGroupManager(
                    GetPagingGroupManagerParam(
                        pageIndex = pageIndex
                    )
                ),
                object : ICallbackResponse<BaseListResponse<UserGroup>> {
                    override fun onSuccess(response: BaseListResponse<UserGroup>?) {
                        // A null response gives null pageData, which handleResponse treats the
                        // same as an empty page.
                        if (generation == requestGeneration) consumer(response?.pageData)
                    }

                    override fun onFail(error: String?) {
                        // A failure also reaches handleResponse as null, which ends paging.
                        if (generation == requestGeneration) consumer(null)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun handleResponse(it: ArrayList<UserGroup>?) {
        try {
            isProcessingLoadMore=false
            // Only on page 1 is the no-data view shown. An empty or failed later page keeps the
            // rows already loaded.
            if (it.isNullOrEmpty()){
                canLoadMore=false
                if (pageIndex==1){
                    requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.GONE
                }
            }else{
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.VISIBLE
                if (pageIndex==1){
                    // Clearing here makes a refresh replace the old rows instead of adding to
                    // them.
                    items.clear()
                    adapter.notifyDataSetChanged()
                }
                items.addAll(it)
                // The start position is the new count minus the added size. For example, 10 old
                // rows plus 10 new ones gives 20 - 10 = 10.
                adapter.notifyItemRangeInserted(
                    adapter.itemCount - it.size,
                    it.size
                )
                // Only a full page of 10 allows another request. A page of 7 marks the end of the
                // list.
                canLoadMore = it.size == 10
            }
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }
}
