/*
 * Shows a dialog that fetches a pick list from the timesheet API, lists it with a live search
 * filter, and hands the tapped item back to the caller. newInstance stores the caller's callback
 * and current selection, then initView builds the adapter, starts the fetch and wires the search
 * box and buttons. The fetched items live in pickLists, which the fetch replaces, the search reads
 * and the add screen receives. Three views are toggled to show the state: sflMoneyAdvance while
 * loading, rvData for results, and rlNoData for an empty or failed result.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.dialog

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.recommededwork.PickList
import com.cyretro.c.amis.data.param.PickListConfigParam
import com.cyretro.c.amis.data.param.PickListParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.adapter.PickListAdapter
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit

import kotlinx.android.synthetic.main.dialog_spent_money.view.*

import java.util.ArrayList

class MoneySpentDialog : BaseDialogFragment() {
    /**
     * Called with the item tapped in the list, just before the dialog dismisses itself; if null, a
     * tap only closes the dialog.
     */
    var callBackAddPickList: ((PickList) -> Unit)? = null
    /**
     * Holds the full result of the last successful fetch; searching filters a copy from it, so
     * clearing the search text brings every item back.
     */
    private var pickLists = arrayListOf<PickList>()
    private var pickListAdapter: PickListAdapter? = null
    /**
     * Read only when the recycler view is built, where its pickListID goes to the adapter, so
     * setting it after initView has no effect on the list.
     */
    var pickListSelected: PickList? = null

    /**
     * Shows the loading view, then requests the pick list configured by "MissionAllowance" and
     * "PaymentID". It needs the dialog's view to exist, so it runs from initView or later.
     */
    private fun getPickList() {
        try {
            view!!.sflMoneyAdvance.visibility = View.VISIBLE
            view!!.rvData.visibility = View.GONE
            val pickListParam = PickListParam(
                PickListConfig = PickListConfigParam("MissionAllowance", "PaymentID")
            )
            val api: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()
            BaseModel().async(
                compositeDisposable,
                api.getPickLists(pickListParam),
                object : ICallbackResponse<BaseListResponse<PickList>> {
                    override fun onFail(mess: String?) {
                        // The reply can arrive after the dialog's view is destroyed; returning
                        // here keeps the view!! calls below from failing.
                        if (view == null) return
                        view!!.rlNoData.visibility = View.VISIBLE
                        view!!.sflMoneyAdvance.visibility = View.GONE
                        view!!.rvData.visibility = View.GONE
                    }

                    override fun onSuccess(data: BaseListResponse<PickList>?) {
                        if (view == null) return
                        // A null response or null pageData leaves the previous pickLists in place,
                        // so the visibility check below then uses the old items.
                        data?.pageData?.let {
                            pickLists = it
                        }
                        // The current search text is not reapplied here, so the full list shows
                        // until the text changes again.
                        pickListAdapter?.setData(pickLists)
                        pickListAdapter?.notifyDataSetChanged()
                        if (pickLists.isNotEmpty()) {
                            view!!.sflMoneyAdvance.visibility = View.GONE
                            view!!.rvData.visibility = View.VISIBLE
                            view!!.rlNoData.visibility = View.GONE
                        } else {
                            view!!.rlNoData.visibility = View.VISIBLE
                            view!!.sflMoneyAdvance.visibility = View.GONE
                            view!!.rvData.visibility = View.GONE
                        }
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            // Opens AddSpentMoney with the current items, but only when a fragment manager is
            // available. Its callback shows loading again and refetches, so a newly added item
            // appears in the list.
            view!!.llAdd.setOnClickListener {
                fragmentManager?.let { it1 ->
                    AddSpentMoney.newInstance(pickLists) {
                        view!!.sflMoneyAdvance.visibility = View.VISIBLE
                        view!!.rvData.visibility = View.GONE
                        getPickList()
                    }.show(it1)
                }
            }
            view!!.imgCancel.setOnClickListener {
                this.dismiss()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecyclerView() {
        try {
            view!!.rvData.apply {
                layoutManager = LinearLayoutManager(requireContext())
                // The adapter receives the preselected id. A tap passes the item to
                // callBackAddPickList and then closes this dialog.
                pickListAdapter = PickListAdapter(requireContext(), pickListSelected?.pickListID) {
                    callBackAddPickList?.invoke(it)
                    this@MoneySpentDialog.dismiss()
                }
                pickListAdapter?.setData(pickLists)
                adapter = pickListAdapter
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initSearchView() {
        try {
            view!!.searchView.etSearch.hint = getString(R.string.search)
            view!!.searchView.tvCancel.visibility = View.GONE
            view!!.searchView.etSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    searchEvent(s.toString())
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Trims, lowercases and runs removeVietnameseSign on both the item value and the query before
     * a substring test. Because every string contains "", an empty or blank query matches all
     * items.
     */
    private fun searchEvent(text: String) {
        try {
            Log.e("pickLists1 ", pickLists.toString())
            val listPickList: ArrayList<PickList> = pickLists.filter {
                MISACommon.removeVietnameseSign(it.pickListValue?.trim()?.lowercase())
                    .contains(MISACommon.removeVietnameseSign(text.trim()).lowercase())
            } as ArrayList<PickList>
            Log.e("pickLists2 ", listPickList.toString())
            pickListAdapter?.setData(listPickList)
            pickListAdapter?.notifyDataSetChanged()
            // Only the list and no-data views are switched here. The loading view is left as it
            // is.
            if (listPickList.isEmpty()) {
                view!!.rlNoData.visibility = View.VISIBLE
                view!!.rvData.visibility = View.GONE
            } else {
                view!!.rlNoData.visibility = View.GONE
                view!!.rvData.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The dialog size is the screen size minus a fixed inset. For example, a screen height of 2000
     * px with _300sdp resolving to 600 px gives a height of 1400 px.
     */
    override fun getLayoutHeight(): Int {
        return MISACommon.getScreenHeight(requireContext()) - resources.getDimensionPixelOffset(R.dimen._300sdp)
    }

    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    /**
     * The adapter must exist before getPickList's reply arrives, because the reply reaches the
     * list only through pickListAdapter?.setData.
     */
    override fun initView(view: View) {
        initRecyclerView()
        getPickList()
        initSearchView()
        initListener()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_spent_money
    }

    companion object {
        /**
         * Both values are set as properties before the dialog is shown, so initView can read them
         * when it builds the adapter.
         */
        fun newInstance(
            pickListSelected: PickList? = null,
            callBackAddPickList: ((PickList) -> Unit)? = null
        ): MoneySpentDialog {
            val moneySpentDialog = MoneySpentDialog()
            moneySpentDialog.callBackAddPickList = callBackAddPickList
            moneySpentDialog.pickListSelected = pickListSelected
            return moneySpentDialog
        }
    }
}
