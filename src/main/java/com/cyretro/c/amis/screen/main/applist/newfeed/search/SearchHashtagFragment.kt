/*
 * Lists hashtags matching keySearch and passes the one the user taps to consumer. initView sets up
 * the RecyclerView and starts the first search. search then replaces the shared list with the
 * server's results. On success, failure or exception it refreshes the adapter and then toggles the
 * no-data panel. Pending requests are held in searchDisposable, which is cleared before each
 * search and when the view is destroyed.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.search

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.c.amis.data.param.GetHashtagPagingParam
import com.cyretro.c.amis.data.param.QuickSearch
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.ServiceRetrofit

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

class SearchHashtagFragment(val consumer: (NewfeedHashtag) -> Unit) :
    BaseFragment<BaseEmptyPresenter>()
 {
    /**
     * Assigned in initView, which must run before search or validateNoData use it; this is the
     * HashtagAdapter from the hashtag package, not the one beside this file.
     */
    lateinit var adapter: com.cyretro.c.amis.screen.main.applist.newfeed.hashtag.HashtagAdapter
    val list: ArrayList<NewfeedHashtag> = ArrayList()
    var keySearch = ""
    private val searchDisposable = CompositeDisposable()
    /**
     * Shows lnNoData only while the adapter has no items, so it must run after the list changes
     * and the adapter is notified.
     */
    private fun validateNoData() {
        //Kiểm tra hiển thị giao diện không có dữ liệu
        try {
            requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility =
                if (adapter.itemCount > 0) View.GONE else View.VISIBLE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_search_hashtag
    }

    override fun initView(view: View) {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(mActivity,RecyclerView.VERTICAL,false)
            adapter = com.cyretro.c.amis.screen.main.applist.newfeed.hashtag.HashtagAdapter(false, list){
                consumer.invoke(it)
            }
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            this.search()
        } catch (e: Exception) {
           MISACommon.handleException(e)
        }
    }
    fun search() {
        try {
            var base = BaseModel()
            // Clearing disposes any request still running, so an earlier, slower search cannot
            // overwrite the list once a newer one starts.
            searchDisposable.clear()
            var compositeDisposable = searchDisposable
            var apiService = ServiceRetrofit.newInstance()
            // Always requests page 1 with page size 100 and passes the fixed string argument
            // unchanged.
            apiService.getHashtagPaging(GetHashtagPagingParam(1, 100,
                "W3sic2VsZWN0b3IiOiAiVG90YWxQb3N0IiwgImRlc2MiOiAidHJ1ZSJ9LCB7InNlbGVjdG9yIjogIkhhc2hUYWdOYW1lIiwgImRlc2MiOiAidHJ1ZSJ9XQ==",
                QuickSearch(searchValue = keySearch)))
                .let {
                    base.async(
                        compositeDisposable, it, object : ICallbackResponse<BaseListResponse<NewfeedHashtag>> {
                            override fun onSuccess(response: BaseListResponse<NewfeedHashtag>?) {
                                list.clear()
                                // A null response or null pageData leaves the list empty, so the
                                // no-data panel shows.
                                list.addAll(response?.pageData ?: arrayListOf())
                                adapter.notifyDataSetChanged()
                                validateNoData()
                            }
                            // Old results are dropped on failure, so the screen shows no data
                            // rather than stale hashtags.
                            override fun onFail(error: String?) {
                                list.clear()
                                adapter.notifyDataSetChanged()
                                validateNoData()
                            }

                        }
                    )
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            list.clear()
            adapter.notifyDataSetChanged()
            validateNoData()
        }
    }

     /**
      * The presenter gets the base class's compositeDisposable, not searchDisposable, so search
      * requests are tracked only by this fragment.
      */
     override fun getPresenter(): BaseEmptyPresenter {
         return BaseEmptyPresenter(this, compositeDisposable)
     }

     /**
      * Clearing first disposes a pending search, so a late response does not update the list after
      * the view is gone.
      */
     override fun onDestroyView() {
         searchDisposable.clear()
         super.onDestroyView()
     }
 }
