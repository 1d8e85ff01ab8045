/*
 * Defines the contract between the pay slip feedback screen and its presenter. The view asks the
 * presenter to list, add or delete feedback, and the presenter reports each outcome back through a
 * matching success or failure callback on the view.
 */
package com.cyretro.c.amis.screen.main.personal.payslip.response

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.salary.SalaryFeedback
import com.cyretro.c.amis.data.entities.salary.SalaryFeedbackParam
import java.util.ArrayList

interface IPaySlipFeedback {
    interface IPaySlipFeedbackView : IBaseView {
        fun getListPaySlipFeedbackSuccess(listFeedback: ArrayList<SalaryFeedback>?)
        fun onFailed(error: String?)
        /**
         * isAdd is passed back unchanged from the presenter's add call, so the view can tell which
         * kind of submission finished.
         */
        fun addNewFeedbackPaySlipSuccess(response: SalaryFeedback?, isAdd: Boolean?)
        fun onFailAddComment(error: String?, isAdd: Boolean?)
        fun onSuccessDeleteFeedbackComment(response: SalaryFeedback?)
        fun onFailDeleteComment(error: String?)
    }

    interface IPaySlipFeedbackPresenter : IBasePresenter {
        fun getListPaySlipFeedback(param: SalaryFeedbackParam)
        fun addNewFeedbackPaySlip(param: SalaryFeedback, isAdd: Boolean?)
        fun deleteCommentFeedBack(salaryFeedbackID: Int?)
    }
}
