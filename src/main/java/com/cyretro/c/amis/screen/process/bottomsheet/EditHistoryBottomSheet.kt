/*
 * Loads and lists the edit history of one comment in a bottom sheet. initView wires the close
 * button and attaches a HistoryAdapter built over the shared items list, then calls getData.
 * getData shows a shimmer placeholder and requests the history as a single page of up to 1000
 * entries. The result, or an empty list on any failure, goes to handleResponse, which stops the
 * shimmer and appends the entries to items before notifying the adapter. The adapter reads the
 * same list instance, so items is filled in place and never replaced.
 */
package com.cyretro.c.amis.screen.process.bottomsheet

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.JsonObject
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.GetPagingCommentParam
import com.cyretro.c.amis.data.entities.process.ProcessComment
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.ServiceRetrofit

class EditHistoryBottomSheet(val commentId: String?) : BaseBottomSheetDialogFragment() {

    /**
     * This list is the adapter's backing list; handleResponse is the only code shown that adds to
     * it.
     */
    val items = arrayListOf<ProcessComment>()
    lateinit var adapter: HistoryAdapter
    override fun getLayoutId(): Int {
        return R.layout.bottomsheet_edit_history
    }


    /**
     * The callback gets the entries and the server total. On failure or exception it still gets an
     * empty list and 0, so the caller's handler runs and the shimmer is stopped.
     */
    private fun getData(mCallback: (ArrayList<ProcessComment>, Int) -> Unit) {
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility =
                View.VISIBLE
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).startShimmer()
            var param = JsonObject()
            // Page 1 with size 1000 fetches the history in one request, with no further paging. A
            // null commentId is sent as an empty string, along with an empty JSON filter object.
            BaseModel().async(compositeDisposable, ServiceRetrofit.newInstance()
                .getCommentEditProcessHistory(
                    commentId ?: "",
                    GetPagingCommentParam(1, 1000, null, param)
                ),
                object :
                    ICallbackResponse<BaseListResponse<ProcessComment>> {
                    override fun onFail(error: String?) {
                        mCallback.invoke(ArrayList(), 0)
                    }

                    override fun onSuccess(response: BaseListResponse<ProcessComment>?) {
                        // A null response or null fields fall back to an empty list and a total of
                        // 0.
                        var itemResult = response?.pageData ?: arrayListOf()
                        var total = response?.total ?: 0
                        mCallback.invoke(
                            itemResult,
                            total
                        )
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            mCallback.invoke(ArrayList(), 0)
        }
    }

    private fun handleResponse(historyProcessList: ArrayList<ProcessComment>) {
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).stopShimmer()
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility =
                View.GONE
            items.addAll(historyProcessList)
            // The start index is the count after appending minus the number appended. For example,
            // 3 entries added to an empty list start at index 0.
            adapter.notifyItemRangeInserted(
                adapter.itemCount - historyProcessList.size,
                adapter.itemCount
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(rootView: View) {
        try {
            rootView.findViewById<ImageView>(R.id.icClose).setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
            }
            var manager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL, false
            )
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = manager
            // The adapter must be assigned before getData runs, because handleResponse reads this
            // lateinit field and would throw if it were still unset.
            adapter = HistoryAdapter(items)
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            // The total is ignored; only the entries are shown.
            getData { data, _ ->
                handleResponse(data)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
