/*
 * A dialog fragment that loads a pick list of relationship entries from the server, shows them in
 * a searchable, refreshable list, and hands the tapped entry back to the caller. newInstance
 * stores the preselected item and the result callback before the dialog is shown. initView then
 * builds the adapter, starts the request, attaches the search filter and wires the buttons. Each
 * response replaces mPickList, which both the adapter and the search filter read. The add button
 * opens a second dialog, and saving there reloads the list.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.searchview.SearchView
import com.cyretro.c.amis.data.entities.profile.DictionaryParam
import com.cyretro.c.amis.data.entities.profile.GroupFieldConfig
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.RelationshipEntiyItem
import io.reactivex.disposables.CompositeDisposable

class DialogChooseRelationship: BaseDialogFragment() {
    var pickListSelected:RelationshipEntiyItem?=null
    /**
     * Receives the tapped entry. When it is null, a tap only dismisses the dialog.
     */
    var consumer: ((RelationshipEntiyItem)->Unit)?=null
    private var mAdapter :RelationshipAdapter?=null
    /**
     * The full, unfiltered result. It is replaced as a whole on each non-null response, while
     * search results are built from it and never written back into it.
     */
    private var mPickList = arrayListOf<RelationshipEntiyItem>()
    /**
     * Holds the pending request so onDestroyView can stop its callbacks, which call requireView(),
     * from running once the view is gone.
     */
    private val mDisposable = CompositeDisposable()
    /**
     * The dialog takes the screen height minus the _400sdp dimension and the screen width minus
     * the _80sdp dimension, so its size follows the device.
     */
    override fun getLayoutHeight(): Int =
        MISACommon.getScreenHeight(requireContext())-resources.getDimensionPixelOffset(R.dimen._400sdp)
    override fun getLayoutWidth(): Int =
        MISACommon.getScreenWidth(requireContext())-resources.getDimensionPixelOffset(R.dimen._80sdp)

    /**
     * The adapter is built before getData so that the response has an adapter to fill when it
     * arrives. The search watcher is attached afterwards.
     */
    override fun initView(view: View) {
      try {
          initRvData()
          getData()
          initSearchView()
          initListener()
      }catch (ex:Exception){
          MISACommon.handleException(ex)
      }

    }
    private fun addExpenseWelfare(){
        try {
            Log.e("PickListDialog",mPickList.toString())
            // The second dialog gets the current list, is shown on the parent's fragment manager
            // rather than this dialog's child manager, and this dialog stays open behind it.
            DialogAddExpenseWelfare.newInstance(mPickList).apply {
                onClickDialog = (object : DialogAddExpenseWelfare.OnClickDialog{
                    override fun onClickCancel() {
                        super.onClickCancel()
                    }

                    // Saving in the second dialog reloads the list from the server, so new entries
                    // appear here.
                    override fun onClickSave() {
                        getData()

                    }
                })
            }.show(this.parentFragmentManager)
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    private fun initListener() {
       try {
           requireView().findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener{
               dismissAllowingStateLoss()
           }
           requireView().findViewById<TextView>(R.id.tvAdd).setOnClickListener{
               addExpenseWelfare()
           }
           // A pull to refresh repeats the same request that the dialog made on open.
           requireView().findViewById<SwipeRefreshLayout>(R.id.srlMain).setOnRefreshListener {
               getData()
           }
       }catch (ex:Exception){
           MISACommon.handleException(ex)
       }
    }

    private fun initRvData() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(requireContext())
            // The adapter receives the selected item's pickListID once, at creation, so later
            // changes to pickListSelected do not affect it. A tap passes the entry to consumer and
            // then dismisses the dialog.
            mAdapter = RelationshipAdapter(requireContext(),pickListSelected?.pickListID){
                consumer?.invoke(it)
                dismiss()
            }
            mAdapter?.setData(mPickList)
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = mAdapter
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }
    private fun initSearchView(){
        try {
            requireView().findViewById<SearchView>(R.id.searchView).etSearch.hint =
                getString(R.string.search)
            requireView().findViewById<SearchView>(R.id.searchView).tvCancel.visibility = View.GONE
            requireView().findViewById<SearchView>(R.id.searchView).etSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Each edit re-filters the list from scratch, so deleting characters widens
                    // the results again.
                    searchEvent(s.toString())
                }
            })
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }
    /**
     * Matching ignores case and surrounding spaces. For example, the query " fa" becomes "fa",
     * which matches a value "Father". An empty query matches every item whose pickListValue is not
     * null, and items with a null value are never shown while filtering.
     */
    private fun searchEvent(query: String) {
        try {
            val listSearch = ArrayList<RelationshipEntiyItem>()
            for (item in mPickList) {
                var searchResult = false
                if (item.pickListValue?.trim()?.lowercase()
                        ?.contains(query.trim().lowercase()) == true
                )
                    searchResult = true
                if (searchResult)
                    listSearch.add(item)
            }
            // The adapter is given the filtered copy, but a later getData resets it to the full
            // list even if text remains in the search box.
            mAdapter?.setData(listSearch)
            mAdapter?.notifyDataSetChanged()
            if (listSearch.isEmpty()) {
                requireView().findViewById<RelativeLayout>(R.id.rlNoData).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rlNoData).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.VISIBLE
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }
    /**
     * The list is hidden behind the shimmer placeholder until the response decides what is shown.
     * The swipe indicator is switched off at once rather than when the response arrives.
     */
    fun getData(){
        try {
            requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.GONE
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflMoneyAdvance).visibility = View.VISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlMain).isRefreshing= false
            // Fixed field configuration describing the employee relationship pick list
            val config = GroupFieldConfig(24981, 2, 1414, "Employee", 1, 1, "RelationshipID", "RelationshipName",
                "Quan hệ với nhân viên", "Relationship", "Quan hệ với nhân viên", "Relationship", 3, true, true, false,
                "Quan hệ với nhân viên", "Relationship", false, true,
                "{\"PopupType\": 4, \"GridConfigs\": {\"Width\": 120, \"IsFlex\": true, \"MinWidth\": 120}, \"IsRequireSystem\": true, \"IsDynamicCombobox\": true}",
                false, null, false, null, null, null, null, "em_employee_relationship", null, "PickListID",
                "PickListValue", null, 1, false, true, false, null, 1, 0)
            // A single request with a page size of 20 is sent, so at most one page of entries is
            // expected here.
            val param = DictionaryParam(pageSize = 20, groupFieldConfig = config)
            BaseModel().async(mDisposable,apiService.getRelationshipData(param), object : ICallbackResponse<ArrayList<RelationshipEntiyItem>> {
                override fun onSuccess(response: ArrayList<RelationshipEntiyItem>?) {
                    // A null response keeps the previous list, which is then shown again.
                    if (response!=null) {
                        mPickList = response
                        Log.e("PickList",mPickList.toJson())
                    }
                    mAdapter?.setData(mPickList)
                    mAdapter?.notifyDataSetChanged()
                    // An empty result shows the no-data panel, the same outcome as onFail.
                    if(mPickList.isNotEmpty()) {
                        requireView().findViewById<ShimmerFrameLayout>(R.id.sflMoneyAdvance).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.rlNoData).visibility = View.GONE
                    }else{
                        requireView().findViewById<RelativeLayout>(R.id.rlNoData).visibility = View.VISIBLE
                        requireView().findViewById<ShimmerFrameLayout>(R.id.sflMoneyAdvance).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.GONE
                    }
                }

                override fun onFail(error: String?) {
                    requireView().findViewById<RelativeLayout>(R.id.rlNoData).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.GONE
                    requireView().findViewById<ShimmerFrameLayout>(R.id.sflMoneyAdvance).visibility = View.GONE
                }

            })
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }

    }
    companion object{
        /**
         * Both arguments are assigned before the dialog is shown, because initRvData reads
         * pickListSelected when the view is created.
         */
        fun newInstance(pickListSelected:RelationshipEntiyItem?=null,consumer: ((RelationshipEntiyItem) -> Unit)?=null):DialogChooseRelationship{
           return DialogChooseRelationship().apply {
                this.consumer = consumer
                this.pickListSelected = pickListSelected
            }
        }
    }

    /**
     * clear() disposes the pending request but leaves the container usable, so a request can still
     * be added if the view is created again.
     */
    override fun onDestroyView() {
        mDisposable.clear()
        super.onDestroyView()
    }

    override fun getLayoutId(): Int =
        R.layout.dialog_relationship_welfare
}
