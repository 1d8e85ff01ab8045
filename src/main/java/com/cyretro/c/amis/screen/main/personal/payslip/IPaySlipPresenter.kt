/*
 * Contract for the payslip presenter: every operation hands its result to a caller-supplied
 * callback instead of returning it.
 */
package com.cyretro.c.amis.screen.main.personal.payslip

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.salary.PaySlipConFirmParam
import com.cyretro.c.amis.data.entities.salary.ReadAllFeedbackParam
import com.cyretro.c.amis.data.entities.salary.SalaryDetail
import com.cyretro.c.amis.data.entities.salary.SalaryPaymentDetail
import com.cyretro.c.amis.data.entities.salary.SalaryPeriodEntity

interface IPaySlipPresenter : IBasePresenter {
    fun getUserInfoPayroll()
    /**
     * The callback receives the payment detail, a single salary detail and a list of salary
     * details, each of which may be null.
     */
    fun getSalaryDetail(
        month: Int?, year: Int?, salaryPeriodEntity: SalaryPeriodEntity? = null,
        consumer: ((SalaryPaymentDetail?, SalaryDetail?, ArrayList<SalaryDetail>?) -> Unit)
    )

    fun confirmPaySlip(paySlipConFirmParam: PaySlipConFirmParam?, consumer: ((Int?) -> Unit))

    fun checkPaySlipResponseExists(
        readAllFeedBackParam: ReadAllFeedbackParam?, consumer: ((
            Boolean?,
        ) -> Unit)
    )
    /**
     * The callback is optional here, so a caller can trigger the fetch without handling its
     * result.
     */
    fun getSalaryPeriod(consumer: ((ArrayList<SalaryPeriodEntity>?) -> Unit)? = null)

}
