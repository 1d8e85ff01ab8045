/*
 * Defines the presenter and view contract for the payroll report dashboard. It has four report
 * requests, each with its own parameter type. Each request pairs with a success callback on the
 * view that receives a list of display objects.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.AnalysisSalaryParam
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.IncomeByTimeParam
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.IncomeByUnitParam
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.IncomeStructureParam
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.analysissalary.AnalysisSalaryObject
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomebytime.IncomeByTimeObject
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomebyunit.IncomeByUnitObject
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomestructure.IncomesStructureObject

interface IPayRollReport {
    /**
     * These request methods return nothing, so results can only reach the screen through the
     * matching IPayRollReportView callbacks.
     */
    interface IPayRollReportPresenter : IBasePresenter {
        fun getAnalysisSalaryReport(param : AnalysisSalaryParam)
        fun getIncomeStructureReport(param : IncomeStructureParam)
        fun getIncomeByUnitReport(param: IncomeByUnitParam)
        fun getIncomeByTimeReport(param: IncomeByTimeParam)
    }
    /**
     * Every callback takes a nullable list, so implementations must handle null as well as an
     * empty list.
     */
    interface IPayRollReportView : IBaseView {
        fun getAnalysisSalaryReportSuccess(listItem : ArrayList<AnalysisSalaryObject>?)
        fun getIncomeStructureReportSuccess(listItem : ArrayList<IncomesStructureObject>?)
        fun getIncomeByUnitReportSuccess(listItem : ArrayList<IncomeByUnitObject>?)
        fun getIncomeByTimeReportSuccess(listItem : ArrayList<IncomeByTimeObject>?)
    }
}
