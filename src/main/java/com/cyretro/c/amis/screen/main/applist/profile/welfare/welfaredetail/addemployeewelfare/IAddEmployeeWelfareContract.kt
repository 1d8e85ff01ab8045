/*
 * Declares a view and presenter pair for accompanying-relative welfare entries. Each presenter
 * request has a matching view callback: saving one entity pairs with onSuccessSaveEmployeeWelfare,
 * deleting a list pairs with onSuccessDeleteWelfareEmployee, and loading by id pairs with
 * onSuccessGetEmployeeWelfare. Every parameter is nullable, so implementations must handle null
 * input and null results.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.AccompanyingRelativesWelfareEntity
import retrofit2.http.Body

interface IAddEmployeeWelfareContract {
    interface IAddEmployeeWelfareView : IBaseView {
        fun onSuccessSaveEmployeeWelfare(response: AccompanyingRelativesWelfareEntity?)
        fun onSuccessDeleteWelfareEmployee(entity: ArrayList<AccompanyingRelativesWelfareEntity>?)
        fun onSuccessGetEmployeeWelfare(response: ArrayList<AccompanyingRelativesWelfareEntity>?)
    }
    interface IAddEmployeeWelfarePresenter : IBasePresenter {
        fun deleteWelfareEmployee(entity: ArrayList<AccompanyingRelativesWelfareEntity>?)
        fun saveEmployeeWelfare(@Body body:AccompanyingRelativesWelfareEntity?)
        fun getEmployeeWelfare(id: Int?)
    }
}
