/*
 * Bottom sheet that lists the users who viewed a post, loading them 20 per page. `initView` reads
 * the post ID and total from the arguments, sets up the list and a scroll listener, then asks for
 * page 1. `getData` sets `pageIndex` and calls the viewer endpoint. Both success and failure end
 * in `handleResponse` with a list, which is empty on failure. `handleResponse` hides the shimmer,
 * clears `isProcessingLoadMore` and sets `canLoadMore` from the page size, so these three fields
 * carry the paging state between the listener and the callbacks.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.viewcount

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.group.UserGroup
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.param.GetViewerParam
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.c.amis.services.ServiceRetrofit

import kotlinx.android.synthetic.main.bottomsheet_post_view_count.view.*

import java.util.ArrayList

class ViewCountDetailBottomSheet : BaseBottomSheetDialogFragment () {

    /**
     * Set just before a load-more request and cleared in `handleResponse`, so repeated scroll
     * events don't request the same page again.
     */
    var isProcessingLoadMore = false
    var postId = 0
    var totalCount = 0
    /**
     * Page numbers start at 1. `getData` resets this to 1 for a first load and adds 1 for
     * load-more. `handleResponse` clears the list only when it is 1.
     */
    var pageIndex = 1
    val items = ArrayList<UserGroup>()
    /**
     * Turns false once a page comes back empty, shorter than 20 items, or failed.
     */
    var canLoadMore = true
    lateinit var adapter: ViewerAdapter

    companion object {
        /**
         * Values go into the arguments as well as the fields. `initView` reads them back from the
         * arguments, which survive fragment recreation, whereas the fields would reset to 0.
         */
        fun newInstance(postId: Int, totalCount: Int): ViewCountDetailBottomSheet {
            val args = Bundle()
            args.putInt("postId", postId)
            args.putInt("totalCount", totalCount)
            val fragment = ViewCountDetailBottomSheet()
            fragment.arguments = args
            fragment.postId = postId
            fragment.totalCount = totalCount
            return fragment
        }
    }

    override fun initView(rootView: View) {
        try {
            // If there are no arguments, the current field values are kept.
            postId = arguments?.getInt("postId", postId) ?: postId
            totalCount = arguments?.getInt("totalCount", totalCount) ?: totalCount
            requireView().tvCount.text = String.format(getString(R.string.viewer_count), totalCount)
            val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().rvData.layoutManager = linearLayoutManager
            // Clicking a viewer opens `AuthorProfileActivity`. It passes a `UserInfoNewFeed` built
            // from only the user's ID and full name, serialized to JSON.
            adapter = ViewerAdapter(items, userClick = {
                val intent = Intent(context, AuthorProfileActivity::class.java)
                intent.putExtra(
                    AuthorProfileActivity.Companion.USER_OBJECT,
                    MISACommon.convertObjectToJson(
                        UserInfoNewFeed(
                            it.userID,
                            null,
                            it.fullName
                        )
                    )
                )
                mActivity.startActivity(intent)
            })
            requireView().rvData.adapter = adapter
            requireView().rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val totalItemCount = linearLayoutManager.itemCount
                    val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                    // Loads when the last visible row is within 20 of the end. With 20 rows loaded
                    // and row 0 as the last visible one, 20 <= 0 + 20, so the next page is
                    // requested on the first scroll.
                    if (!isProcessingLoadMore && totalItemCount <= (lastVisibleItem + 20) && canLoadMore) {
                        // The network is checked only when a page would be requested.
                        if (MISACommon.checkNetworkWithToast(mActivity)) {
                            isProcessingLoadMore = true
                            getData(true) {
                                handleResponse(it)
                            }
                        }
                    }
                }
            })
            // The first page does not set `isProcessingLoadMore`. Only load-more requests are
            // guarded by it.
            getData(false) {
                handleResponse(it)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun handleResponse(it: ArrayList<UserGroup>?) {
        try {
            requireView().shimmer.stopShimmer()
            requireView().shimmer.visibility = View.GONE
            isProcessingLoadMore = false
            // An empty result (including a failed request) stops paging and leaves the rows
            // already shown in place.
            if (it.isNullOrEmpty()) {
                canLoadMore = false
            } else {
                // A full page of 20 keeps paging on. A page of 13 means there is nothing after it.
                canLoadMore = it.size == 20
                // Page 1 replaces whatever is listed instead of appending to it.
                if (pageIndex == 1) {
                    items.clear()
                    adapter.notifyDataSetChanged()
                }
                items.addAll(it)
                // `itemCount` already includes the new rows. With 20 old rows and 20 new ones it
                // is 40, so the inserted range starts at 20 with a count of 20.
                adapter.notifyItemRangeInserted(adapter.itemCount - it.size, it.size)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getData(isLoadMore: Boolean, consumer: (ArrayList<UserGroup>) -> Unit) {
        try {
            requireView().shimmer.visibility = View.VISIBLE
            requireView().shimmer.startShimmer()

            // The page number advances before the request is sent and is not rolled back if the
            // request fails.
            pageIndex = if (isLoadMore) pageIndex + 1 else 1
            // The request is tied to `compositeDisposable`, which the base fragment holds.
            BaseModel().async(
                compositeDisposable,
                ServiceRetrofit.newInstance().getViewer(postId, GetViewerParam(pageIndex)),
                object :
                    ICallbackResponse<ArrayList<UserGroup>> {
                    override fun onFail(error: String?) {
                        // The error text is dropped. The empty list makes `handleResponse` stop
                        // paging.
                        consumer(arrayListOf())
                    }

                    override fun onSuccess(it: ArrayList<UserGroup>?) {
                        consumer(it ?: arrayListOf())
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bottomsheet_post_view_count
    }
}
