/*
 * Declares the payroll endpoints as a Retrofit interface that PayRollServiceRetrofit.newInstance
 * turns into a live client, resolving each relative path against the base URL built there. Every
 * method returns an RxJava Observable of BaseAppResponse. The adapter factory used there is the
 * synchronous one, so each subscription sends one request on the subscribing thread. Request
 * objects are serialised to JSON by the Gson converter configured alongside it.
 */
package com.cyretro.c.amis.services.payroll

import com.cyretro.c.amis.data.entities.dashboard.payrollreport.AnalysisSalaryParam
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.BasePayrollListResponse
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.IncomeByTimeParam
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.IncomeByUnitParam
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.IncomeStructureParam
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.JobPositionReportObject
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.JobPositionReportParam
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.salary.PaySlipConFirmParam
import com.cyretro.c.amis.data.entities.salary.ReadAllFeedbackParam
import com.cyretro.c.amis.data.entities.salary.SalaryDetailParam
import com.cyretro.c.amis.data.entities.salary.SalaryDetailResponse
import com.cyretro.c.amis.data.entities.salary.SalaryFeedback
import com.cyretro.c.amis.data.entities.salary.SalaryFeedbackParam
import com.cyretro.c.amis.data.entities.salary.SalaryPeriodEntity
import com.cyretro.c.amis.data.response.base.BaseAppResponse
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.analysissalary.AnalysisSalaryObject
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomebytime.IncomeByTimeObject
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomebyunit.IncomeByUnitObject
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomestructure.IncomesStructureObject

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface IPayrollAPI {
    /**
     * The payslip query travels in the body, and the response wraps a single SalaryDetailResponse
     * rather than a list.
     */
    @POST("SalaryDetail/get-payslip")
    fun getSalaryDetail(@Body body: SalaryDetailParam) : Observable<BaseAppResponse<SalaryDetailResponse>>

    @POST("salarydetail/update-field")
    fun confirmPaySlip(@Body param: PaySlipConFirmParam?) : Observable<BaseAppResponse<Boolean>>

    /**
     * This POST takes no arguments, so Retrofit sends it with an empty request body.
     */
    @POST("SalaryDetail/get-salary-period")
    fun getSalaryPeriod() : Observable<BaseAppResponse<ArrayList<SalaryPeriodEntity>>>

    /**
     * Unlike the unit, structure and analysis reports below, this returns a bare list instead of a
     * BasePayrollListResponse wrapper, so callers unpack it differently.
     */
    @POST("Overview/incomeByTime")
    fun getIncomeByTime(@Body body: IncomeByTimeParam):Observable<BaseAppResponse<ArrayList<IncomeByTimeObject>>>

    @POST("Overview/incomeByOrganizationUnit")
    fun getIncomeByUnit(@Body body: IncomeByUnitParam):Observable<BaseAppResponse<BasePayrollListResponse<IncomeByUnitObject>>>

    @POST("Overview/incomeStructure")
    fun getIncomeStructure(@Body body: IncomeStructureParam):Observable<BaseAppResponse<BasePayrollListResponse<IncomesStructureObject>>>

    @POST("Overview/analysisSalary")
    fun getAnalysisSalary(@Body body: AnalysisSalaryParam):Observable<BaseAppResponse<BasePayrollListResponse<AnalysisSalaryObject>>>

    /**
     * Every query parameter is fixed in the annotation, so this GET takes no arguments.
     */
    @GET("System/permission-common?inactive=false&&subsystemCode=Dashboard")
    fun getPayRollOrganizationUnit(): Observable<BaseAppResponse<ArrayList<OrganizationTimeSheetEntity>>>

    /**
     * Paged results come in the shared BaseListResponse type, as the feedback list does, rather
     * than in the payroll-specific wrapper.
     */
    @POST("System/job-position-paging")
    fun getListJobPositionReport(@Body param: JobPositionReportParam): Observable<BaseAppResponse<BaseListResponse<JobPositionReportObject>>>

    @POST("SalaryFeedback/feedback-paging")
    fun getListFeedback(@Body param: SalaryFeedbackParam): Observable<BaseAppResponse<BaseListResponse<SalaryFeedback>>>

    @POST("SalaryFeedback/Save-async")
    fun addNewFeedbackPaySlip(
        @Body param: SalaryFeedback?
    ): Observable<BaseAppResponse<SalaryFeedback>>

    /**
     * The id fills the {SalaryFeedbackID} placeholder, and Retrofit rejects a null path value, so
     * the nullable Int must be non-null at call time.
     */
    @DELETE("SalaryFeedback/deleteDataByID/{SalaryFeedbackID}")
    fun deleteCommentFeedBack(
        @Path("SalaryFeedbackID") SalaryFeedbackID: Int?
    ): Observable<BaseAppResponse<SalaryFeedback>>

    @POST("SalaryFeedback/isReadAllFeedback")
    fun checkPaySlipResponseExists(
        @Body body: ReadAllFeedbackParam?
    ): Observable<BaseAppResponse<Boolean>>

    /**
     * The payload is parsed as UserInfoCAndBResponse and is resolved under this service's base
     * URL.
     */
    @GET("System/app-data")
    fun getUserInfoCANDB_PAYROLL(): Observable<BaseAppResponse<UserInfoCAndBResponse>>
}
