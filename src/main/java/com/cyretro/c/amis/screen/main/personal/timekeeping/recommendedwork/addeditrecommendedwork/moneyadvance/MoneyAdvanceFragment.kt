/*
 * Lists the payment advances of a recommended-work record with a count and total, and lets the
 * user add entries or open existing ones. initView sets the add button from stateScreen, requests
 * the first totals, then builds the list and the add listener. Each add or edit callback changes
 * paymentAdvances in place, has the presenter recompute totals (returned through viewTotalPrice),
 * passes the list to the optional parent fragment and refreshes the adapter.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.moneyadvance

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.recommededwork.PaymentAdvanceEntity
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.adapter.MoneyAdvanceAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation.AddEditRecommendedWorkInformationFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.moneyadvance.addmoneyaddvance.AddEditMoneyAdvanceFragment
import java.text.DecimalFormat

class MoneyAdvanceFragment(
    var stateScreen: Int?,
    var paymentAdvances: ArrayList<PaymentAdvanceEntity> = ArrayList(),
    var ofMe: Boolean?,
    var addEditMissionAllowanceDetail: AddEditRecommendedWorkInformationFragment? = null
) : BaseFragment<MoneyAdvancePresenter>(), IMoneyAdvanceContact.IMoneyAdvanceView {

    var mAddEditMoneyAdvanceFragment: AddEditMoneyAdvanceFragment? = null

    var moneyAdvanceAdapter: MoneyAdvanceAdapter? = null

    /**
     * Formats both figures with the pattern #,###, so 1234567 shows as 1,234,567 with the default
     * locale's grouping separator.
     */
    override fun viewTotalPrice(amount: Int, totalPrice: Long) {
        requireView().findViewById<TextView>(R.id.tvTotal).text =
            DecimalFormat("#,###").format(amount)
        requireView().findViewById<TextView>(R.id.tvTotalPrice).text =
            DecimalFormat("#,###").format(totalPrice)
    }

    override fun getPresenter(): MoneyAdvancePresenter {
        return MoneyAdvancePresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_money_advance
    }

    /**
     * Khởi tạo listener
     */
    private fun initListener() {
        try {
            // click add
            requireView().findViewById<LinearLayout>(R.id.llAdd).setOnClickListener {
                // Opens an empty entry form in ADD state; the lambda receives the new entity and
                // appends it to the end of the list.
                mAddEditMoneyAdvanceFragment = AddEditMoneyAdvanceFragment.newInstance(
                    EntityState.ADD
                ) { paymentEntity ->
                    paymentAdvances.add(paymentEntity)
                    // Totals are recomputed before the parent and the adapter are told, so the
                    // count and price labels include the appended entry.
                    mPresenter.sumTotalPrice(paymentAdvances)
                    addEditMissionAllowanceDetail?.getPriceMoneyAdvances(paymentAdvances)
                    moneyAdvanceAdapter?.notifyDataSetChanged()
                }
                mAddEditMoneyAdvanceFragment?.let {
                    navigator.addFragment(
                        R.id.frApproval,
                        it
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo rv
     */
    private fun initRv() {
        try {
            // ánh xạ layout manager
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(requireContext())

            // Tapping a row opens that entry in VIEW mode when this screen is in ADD or EDIT, and
            // in VIEW_AND_DO_NOTHING in any other state, including a null stateScreen.
            moneyAdvanceAdapter = MoneyAdvanceAdapter(
                paymentAdvances
            ) { paymentEntity, indexItem ->

                navigator.addFragment(
                    R.id.frApproval,
                    AddEditMoneyAdvanceFragment.newInstance(
                        if (stateScreen == EntityState.ADD) EntityState.VIEW else if (stateScreen == EntityState.EDIT) EntityState.VIEW else EntityState.VIEW_AND_DO_NOTHING,
                        paymentEntity,
                        { paymentAdvance ->
                            paymentAdvances[indexItem] = paymentAdvance
                            // The edited entity replaces the one at the tapped position, so the
                            // index captured at tap time must still point to it; totals and the
                            // parent are then updated from the same list.
                            moneyAdvanceAdapter?.notifyDataSetChanged()
                            mPresenter.sumTotalPrice(paymentAdvances)
                            addEditMissionAllowanceDetail?.getPriceMoneyAdvances(paymentAdvances)
                        },
                    )
                )
            }

            // add adapter cho rv
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter =
                moneyAdvanceAdapter

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Set view
     */
    override fun initView(view: View) {
        try {

            // The add button appears only in ADD or EDIT; every other state, null included, hides
            // it, so no new entries can be added.
            requireView().findViewById<LinearLayout>(R.id.llAdd).visibility =
                if (stateScreen == EntityState.ADD) View.VISIBLE else if (stateScreen == EntityState.EDIT) View.VISIBLE else View.GONE
            mPresenter.sumTotalPrice(paymentAdvances)
            initRv()
            initListener()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
