/*
 * Shows one welfare programme, fetched by welfareID through the presenter, and lets the employee
 * confirm or reject it or manage accompanying relatives. initView wires the buttons and calls
 * getData. The presenter answers in onSuccessDetailWelfareByID, which stores the master data in
 * detailWelfareEntity and binds it to the views. That one entity is shared: canEdit reads it, the
 * relative editor receives it, and updateStatus changes it in place before sending it. After a
 * status change succeeds, func tells the opener and the details are fetched again.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.main.applist.profile.welfare.adapter.DetailEmployeeWelfareAdapter
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.Data
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.DetailWelfareEntity
import com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.AddEmployeeWelfareFragment
import com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.EAddEmployeeWelfare
import com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model.StatusWelfareEnum
import kotlinx.android.synthetic.main.fragment_welfare_detail.view.*

/**
 * One welfare programme: its details, the relatives going with the employee, and the confirm and
 * reject actions while it waits for the employee's answer.
 */
class WelfareDetailFragment : BaseFragment<WelfareDetailPresenter>(),
    IWelfareDetailContract.IWelfareDetailView {
    // Set only through newInstance; when it is null, getData sends no request and the views stay
    // unfilled.
    var welfareID: Int? = null
    // Told about each successful confirm or reject, with the server's entity or the local one.
    var func: ((DetailWelfareEntity) -> Unit)? = null
    // Starts empty and is replaced by each response's master data; a response without master data
    // leaves the previous value in place.
    var detailWelfareEntity = DetailWelfareEntity()
    private var mAdapter: DetailEmployeeWelfareAdapter? = null

    override fun initView(view: View) {
        try {
            // An empty click listener makes the root clickable, so taps on the background are
            // consumed here and do not reach views underneath it.
            view.setOnClickListener {}
            view.ivBack.setOnClickListener { navigator.popFragment() }
            // Tapping a relative opens the editor in SEE mode for that relative; tvAdd opens it in
            // ADD mode with no relative.
            mAdapter = DetailEmployeeWelfareAdapter(mActivity) {
                openEmployeeWelfare(EAddEmployeeWelfare.SEE.code, it)
            }
            view.rvData.layoutManager = LinearLayoutManager(mActivity)
            view.rvData.adapter = mAdapter
            view.tvAdd.setOnClickListener { openEmployeeWelfare(EAddEmployeeWelfare.ADD.code, null) }
            view.btnConfirm.setOnClickListener { updateStatus(StatusWelfareEnum.Joined.code) }
            view.btnReject.setOnClickListener { updateStatus(StatusWelfareEnum.Declined.code) }
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getData() {
        welfareID?.let { mPresenter.getDetailWelfareByID(it) }
    }

    // Editing is allowed unless the programme has expired or the employee has declined it; a null
    // isExpired counts as not expired, so isExpired = null with status Joined allows editing.
    private fun canEdit(): Boolean = detailWelfareEntity.isExpired != true &&
            detailWelfareEntity.employeeStatusID != StatusWelfareEnum.Declined.code

    private fun openEmployeeWelfare(
        state: Int,
        relative: com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.AccompanyingRelativesWelfareEntity?
    ) {
        try {
            // The editor's callback calls getData again, so relatives added or changed there
            // appear here once it reports back.
            navigator.addFragment(
                R.id.flRoot, AddEmployeeWelfareFragment.newInstance(
                    isAdd = state,
                    isOpenOptionWelfareEmployee = canEdit(),
                    dataGroupConfig = relative,
                    detailWelfareEntity = detailWelfareEntity,
                    callBack = { getData() }
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun updateStatus(code: Int) {
        try {
            // Both the employee status and the request status take the chosen code, and the whole
            // entity is sent; the local copy already holds the new code before the server answers.
            detailWelfareEntity.employeeStatusID = code
            detailWelfareEntity.statusRequest = code
            mPresenter.rejectAndConfirmWelfare(detailWelfareEntity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Hides the loading dialog, keeps the new master data if any came back, then fills every view
    // from the stored entity.
    override fun onSuccessDetailWelfareByID(response: Data?) {
        try {
            hideDialogLoading()
            response?.masterData?.let { detailWelfareEntity = it }
            val entity = detailWelfareEntity
            with(requireView()) {
                tvTitle.text = entity.benefitName
                tvBenefitGroup.text = entity.benefitGroupName
                // Shows the dates as a range, each formatted as dd/MM/yyyy and joined by " - "; a
                // missing date is passed on as an empty string.
                tvTime.text = String.format(
                    "%s - %s",
                    DateTimeUtil.convertDateTime(entity.startDate ?: "", "dd/MM/yyyy"),
                    DateTimeUtil.convertDateTime(entity.endDate ?: "", "dd/MM/yyyy")
                )
                tvLocation.text = entity.locationName
                tvPurpose.text = entity.purpose
                tvStatus.text = StatusWelfareEnum.setUpViewByEnum(entity.employeeStatusID, context)
                tvCompanyPayment.text = (entity.companyPayment ?: "").toString()
                tvEmployeeSelfPayment.text = (entity.employeeSelfPayment ?: "").toString()
                // Confirm and reject are shown only while the status is WaitForConfirm and the
                // programme has not expired.
                lnAction.visibility = if (entity.employeeStatusID == StatusWelfareEnum.WaitForConfirm.code &&
                    entity.isExpired != true) View.VISIBLE else View.GONE
                tvAdd.visibility = if (canEdit()) View.VISIBLE else View.GONE
            }
            // Null relatives are dropped, and a response with no relatives list gives the adapter
            // an empty list.
            mAdapter?.setNewData(response?.dataGroupconfig?.filterNotNull() ?: ArrayList())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessRejectAndConfirmWelfare(response: DetailWelfareEntity?) {
        try {
            // Falls back to the local entity when the server returns no body, so the opener always
            // receives a value.
            func?.invoke(response ?: detailWelfareEntity)
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): WelfareDetailPresenter =
        WelfareDetailPresenter(this, compositeDisposable)

    override fun getLayoutId(): Int = R.layout.fragment_welfare_detail

    companion object {
        fun newInstance(WELFARE_ID: Int?, func: (DetailWelfareEntity) -> Unit): WelfareDetailFragment {
            val fragment = WelfareDetailFragment()
            fragment.welfareID = WELFARE_ID
            fragment.func = func
            return fragment
        }
    }
}
