package com.cyretro.c.amis.services.timesheet

import com.google.gson.JsonObject
import com.cyretro.c.amis.data.entities.FollowWorking
import com.cyretro.c.amis.data.entities.ShiftPlan
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.countrequest.CountRequest
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.LateInEarlyOutByDepartmentObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportDayOffObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportDayOffParam
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportFrequencyObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutByDepartmentParam
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutParam
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.frequencydetail.FrequencyDetailObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.frequencydetail.FrequencyDetailParam
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AllowanceLeaveDay
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceFilterParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceInfo
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceStatistic
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceStatisticParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.CalculateDayOffResponse
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.CalculateRoundingResponse
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.ChangeApproverParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.OverApproval
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.TimeKeeperFilterParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.ApprovalProcessParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.AttendanceInfoParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.AttendanceTypeParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.CalculateParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.ChangeApproverUpdateTimeKeeperParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.EmployeeByShiftParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.EmployeePagingParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.GetChangeShiftParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.NoteInsertUpdateParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.NoteParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.TimeKeeperUpdateRequestParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.WorkingShiftParam
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.c.amis.data.entities.recommededwork.PickList
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.shift.RegisterShift
import com.cyretro.c.amis.data.entities.shift.RegisterShiftDetail
import com.cyretro.c.amis.data.entities.shift.WorkingShift
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.timekeepremote.QRConditionResponse
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.c.amis.data.entities.timekeepremote.UpdateFieldParam
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.timesheet.EmployeeBreakPermissionEntity
import com.cyretro.c.amis.data.entities.timesheet.GetTimeKeepingManagerParam
import com.cyretro.c.amis.data.entities.timesheet.GetTimeKeepingManagerResponse
import com.cyretro.c.amis.data.entities.timesheet.OrganizationEntityV2
import com.cyretro.c.amis.data.entities.timesheet.PageData
import com.cyretro.c.amis.data.entities.timesheet.ProcessStep
import com.cyretro.c.amis.data.entities.timesheet.SaveSettingTimeKeepingParam
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetData
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetEmployeePagingParam
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetSummaryParam
import com.cyretro.c.amis.data.entities.timesheet.WorkAddressData
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.param.AddEditPickListParam
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.param.CustomParamCAB
import com.cyretro.c.amis.data.param.GetRegisterShiftPagingParam
import com.cyretro.c.amis.data.param.PickListParam
import com.cyretro.c.amis.data.param.UpdateApproverTimeKeepingParam
import com.cyretro.c.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam
import com.cyretro.c.amis.data.response.base.BaseAppResponse
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftApproveRequestParam

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ITimesheetAPI {

    /**
     * hàm thêm mới, chỉnh sửa ứng dụng làm việc từ xa
     */
    @POST("MissionAllowance")
    fun addAndEditMissionAllowance(@Body body: DetailRecommendedWorkEntity?):
            Observable<BaseAppResponse<Any>>

    /**
     * url: Attendance
     * method: Post
     * hàm thêm, sửa trạng thái đơn
     */
    @POST("Attendance")
    fun addEditAttendance(@Body param: Attendance): Observable<BaseAppResponse<AttendanceResponse>>

    /**
     * url: /Overtime
     * method: Post
     * tạo/sửa đơn OT
     */
    @POST("Overtime/")
    fun addEditOvertime(@Body param: OverTime): Observable<BaseAppResponse<OverTime>>

    /**
     * url: PickList/save-pick-lists
     * method: Post
     * Thêm, lưu thiết lập lý do ngày nghỉ/OT
     */
    @POST("PickList/save-pick-lists")
    fun addEditPickLists(@Body body: AddEditPickListParam): Observable<BaseAppResponse<Any>>

    /**
     * url: LateInEarlyOut
     * method: post
     * Thêm bản ghi đơn đi muộn về sớm
     */
    @POST("LateInEarlyOut")
    fun addNewLateInEarlyOut(@Body param: AddEditLateInEarlyOutParam?):
            Observable<BaseAppResponse<BaseListResponse<LateInEarlyOut>>>

    /**
     * Thêm bản ghi đơn quên chấm công
     */
    @POST("UpdateTimekeeper")
    fun addNewUpdateTimeKeeper(@Body param: UpdateTimeKeeperInsertParam?):
            Observable<BaseAppResponse<BaseListResponse<UpdateTimekeeper>>>

    /**
     * url: Attendance/update-request
     * method: post
     * Phê duyệt đơn
     */
    @POST("Attendance/update-request")
    fun approveOrRejectAttendance(@Body param: ApproveRejectAttendanceParam):
            Observable<BaseAppResponse<Boolean>>

    /**
     * url: Overtime/update-request
     * method: Post
     * phê duyệt/từ chối đơn OT
     */
    @POST("Overtime/update-request")
    fun approveOrRejectOvertime(@Body param: ApproveRejectAttendanceParam):
            Observable<BaseAppResponse<Boolean>>

    /**
     * url: TimeKeepingRemote/update-request
     * method: Post
     * api phê duyệt đơn chấm công từ xa
     */
    @POST("TimeKeepingRemote/update-request")
    fun approveOrRejectTimekeepingRemote(@Body param: ApproveRejectAttendanceParam):
            Observable<BaseAppResponse<Boolean>>

    /**
     * url: Attendance/Calculator
     * method: post
     * Lấy số ngày nghỉ
     */
    @POST("Attendance/Calculator")
    fun calculate(@Body param: CalculateParam): Observable<BaseAppResponse<CalculateDayOffResponse>>

    /**
     * url: MissionAllowance/Calculator
     * method: post
     * Tính nghỉ phép còn được nghỉ
     */
    @POST("MissionAllowance/Calculator")
    fun calculateAllowanceLeaveDay(@Body param: CalculateParam):
            Observable<BaseAppResponse<AllowanceLeaveDay>>

    /**
     * url: Attendance/change-approver
     * method: post
     * Chuyển dữ liệu người duyệt đơn
     */
    @POST("Attendance/change-approver")
    fun changeApprover(@Body param: ChangeApproverParam):
            Observable<BaseAppResponse<Boolean>>

    /**
     * url: ChangeShift/change-approver
     * method: Post
     * chuyển người duyệt đơn đổi ca
     */
    @POST("ChangeShift/change-approver")
    fun changeApproverChangeShift(@Body param: ChangeApproverParam):
            Observable<BaseAppResponse<Boolean>>

    /**
     * url: LateInEarlyOut/change-approver
     * method: post
     * Chuyển đổi người duyệt danh sách đơn valacc
     */
    @POST("LateInEarlyOut/change-approver")
    fun changeApproverLateInEarlyOut(@Body param: ChangeApproverUpdateTimeKeeperParam):
            Observable<BaseAppResponse<Boolean>>

    /**
     * url: Overtime/change-approver
     * method: Post
     * chuyển người duyệt đơn ot
     */
    @POST("Overtime/change-approver")
    fun changeApproverOvertime(@Body param: ChangeApproverParam):
            Observable<BaseAppResponse<Boolean>>

    /**
     * Chuyển đổi người duyệt danh sách đơn quên chấm công
     */
    @POST("UpdateTimekeeper/change-approver")
    fun changeApproverUpdateTimeKeeper(@Body param: ChangeApproverUpdateTimeKeeperParam):
            Observable<BaseAppResponse<Boolean>>

    /**
     * url: ChangeShift/approve-request
     * method: post
     *
     * phê duyệt đơn đổi ca
     */
    @POST("ChangeShift/approve-request")
    fun changeShiftApproveRequest(@Body param: ChangeShiftApproveRequestParam):
            Observable<BaseAppResponse<Any>>

    /**
     * url: Request/check-overdue
     * method: Post
     * Kiểm tra đơn quá hạn duyệt
     */
    @POST("Request/check-overdue")
    fun checkOverdue(@Body param: JsonObject): Observable<BaseAppResponse<OverdueResponse>>

    /**
     * url: TimeSheetConfig/{configKey}/{orgID}
     * method: get
     * Kiểm tra quyền truy cập màn nghỉ giữa ca
     */
    @GET("TimeSheetConfig/{configKey}/{orgID}")
    fun checkPermissionEmployeeBreak(
        @Path("configKey") configKey: String?,
        @Path("orgID") orgID: Int?
    ): Observable<BaseAppResponse<EmployeeBreakPermissionEntity>>

    /**
     * url: Request/check-same-approver
     * method: post
     * kiểm tra cùng người duyệt hay không
     */
    @POST("Request/check-same-approver")
    fun checkSameApprover(@Body param: JsonObject): Observable<BaseAppResponse<Int>>

    /**
     * url: MissionAllowance
     * method: Delete
     * Xóa ứng dụng làm việc từ xa
     */
    @DELETE("MissionAllowance")
    fun deleteAloneMissionAllowance(@Query("id") id: Int?): Observable<BaseAppResponse<Any>>

    /**
     * url: Attendance
     * method: Delete
     * xóa trạng thái đơn
     */
    @DELETE("Attendance")
    fun deleteAttendance(@Query("id") attendanceID: Int):
            Observable<BaseAppResponse<AttendanceResponse>>

    /**
     * url: ChangeShift/deleteDataByID/{id}
     * method: Delete
     * xóa đơn đổi ca
     */
    @DELETE("ChangeShift/deleteDataByID/{id}")
    fun deleteChangeShift(@Path("id") id: Int): Observable<BaseAppResponse<ChangeShiftAppEmployeeModel>>

    /**
     * url: TimeKeepingRemote/deleteFile
     * method: Delete
     *
     * api xoas file chấm công từ xa
     */
    @DELETE("TimeKeepingRemote/deleteFile")
    fun deleteFileTimeKeepRemote(@Query("fileID") fileID: String?): Observable<BaseAppResponse<Any>>

    /**
     * url: LateInEarlyOut
     * method: Delete
     * Xóa bản ghi đơn đi muộn về sớm
     */
    @DELETE("LateInEarlyOut")
    fun deleteLateInEarlyOut(@Query("id") updateTimeKeeperID: Int?):
            Observable<BaseAppResponse<BaseListResponse<LateInEarlyOut>>>

    /**
     * Xoá note
     */
    @DELETE("Note")
    fun deleteNote(
        @Query("id") id: Int
    ): Observable<BaseAppResponse<Note>>

    /**
     * url: Overtime
     * method: Delete
     * Xóa đơn ot
     */
    @DELETE("Overtime")
    fun deleteOvertime(@Query("id")id: Int): Observable<BaseAppResponse<OverTime>>

    /**
     * Xóa bản ghi đơn quên chấm công
     */
    @DELETE("UpdateTimekeeper")
    fun deleteUpdateTimeKeeper(@Query("id") updateTimeKeeperID: Int?):
            Observable<BaseAppResponse<BaseListResponse<UpdateTimekeeper>>>

    /**
     * url: ProcessApproval/MissionAllowance
     * method: get
     * Lấy quy trình phê duyệt ứng dụng làm việc từ xa
     */
    @GET("ProcessApproval/MissionAllowance")
    fun getAllowanceProcess():
            Observable<BaseAppResponse<ApplicationProcessApproval>>

    /**
     * url: Request/approval-request
     * method: get
     * Số lượng đơn chờ duyệt
     */
    @GET("Request/approval-request")
    fun getApprovalRequest(@Query("IsApprover") type: Boolean): Observable<BaseAppResponse<OverApproval>>

    /**
     * Overload of getApprovalRequest for the same "Request/approval-request" endpoint that also
     * sends IsForward. Both parameters are non-null Boolean, so both query values are always
     * present as "true" or "false". The one-argument version sends only IsApprover, which leaves
     * IsForward out of the URL entirely rather than sending false. Kotlin picks between the two by
     * argument count, so dropping the second argument at a call site quietly switches to the other
     * request.
     */
    @GET("Request/approval-request")
    fun getApprovalRequest(
        @Query("IsApprover") isApprover: Boolean,
        @Query("IsForward") isForward: Boolean
    ): Observable<BaseAppResponse<OverApproval>>

    /**
     * url: Attendance/attendance-paging
     * method: post
     * filter danh sách đơn công tác
     */
    @POST("Attendance/attendance-paging")
    fun getAttendance(@Body param: AttendanceFilterParam):
            Observable<BaseAppResponse<BaseListResponse<Attendance>>>

    /**
     * url: Note/paging
     * method: Post
     * Lấy danh sách ghi chú
     */
    @POST("Note/paging")
    fun getAttendanceNote(@Body param: NoteParam):
            Observable<BaseAppResponse<BaseListResponse<Note>>>

    /**
     * url: ProcessApproval/Attendance
     * method: get
     * Lấy nội dung quy trình duyệt danh sách đơn công tác
     */
    @GET("ProcessApproval/Attendance")
    fun getAttendanceProcess(): Observable<BaseAppResponse<ApplicationProcessApproval>>

    /**
     * url: Attendance/getAttendanceStatistic
     * method: post
     * Lấy thông tin về công
     */
    @POST("Attendance/getAttendanceStatistic")
    fun getAttendanceStatistic(@Body param: AttendanceStatisticParam):
            Observable<BaseAppResponse<AttendanceStatistic>>

    /**
     * url: AttendanceType/Paging
     * method: post
     *Lấy dữ liệu danh sách Attendance Type
     */
    @POST("AttendanceType/Paging")
    fun getAttendanceType(@Body param: AttendanceTypeParam):
            Observable<BaseAppResponse<BaseListResponse<AttendanceType>>>

    /**
     * url: ChangeShift/paging
     * method: Post
     * lấy danh sách đơn đổi ca
     */
    @POST("ChangeShift/paging")
    fun getChangeShiftPaging(@Body param: GetChangeShiftParam):
            Observable<BaseAppResponse<BaseListResponse<ChangeShiftAppEmployeeModel>>>

    /**
     * url: ProcessApproval/ChangeShift
     * method: get
     * Lấy nội dung quy trình duyệt danh sách đơn đổi ca
     */
    @GET("ProcessApproval/ChangeShift")
    fun getChangeShiftProcess(): Observable<BaseAppResponse<ApplicationProcessApproval>>

    /**
     * method: Get
     *
     * Api kiểm tra customer chấm công từ hệ thống
     */
    @GET("employee/check-employee-misa")
    fun getCheckEmployeeMisaTimeKeepRemote(@Query("tenantID") tenantID: String?, @Query("organizationUnitID")organizationUnitID: String?):
            Observable<BaseAppResponse<Boolean>>

    /**
     * url: TimeSheetConfig/{configKey}/{orgID}
     * method: get
     * Danh sách loại công
     */
    @GET("TimeSheetConfig/{configKey}/{orgID}")
    fun getConfigMissionAllowance(@Path("configKey") configKey: String?, @Path("orgID") orgID: String?):
            Observable<BaseAppResponse<TimeSheetConfig>>

    /**
     * url: Request/get-count-request
     * method: get
     * Lấy số lượng đơn yêu cầu nghỉ phép của nhân viên
     */
    @GET("Request/get-count-request")
    fun getCountRequest(): Observable<BaseAppResponse<ArrayList<CountRequest>>>

    /**
     * url: Overtime/caculatorOverTimePart
     * method: post
     * Tính tổng số thời gian đơn OT
     */
    @POST("Overtime/caculatorOverTimePart")
    fun getDataCalculatorOverTimePart(@Body paramOverTime: CustomParamCAB):
            Observable<BaseAppResponse<Double>>

    /**
     * url: attendance/form-data/attendanceId
     * method: Get
     * Lấy data theo ID
     */
    @GET("attendance/form-data/{attendanceId}")
    fun getDetailAttendance(@Path("attendanceId") id: Int):
            Observable<BaseAppResponse<AttendanceResponse>>

    /**
     * url: ChangeShift/form-data/id
     * method: get
     * lấy chi tiết đơn đổi ca
     */
    @GET("ChangeShift/form-data/{id}")
    fun getDetailChangeShift(@Path("id") id: Int): Observable<BaseAppResponse<ChangeShiftAppEmployeeModel>>

    /**
     * url: LateInEarlyOut/form-data/{LateInEarlyOutID}
     * method: Get
     * Xem chi tiết bản ghi đơn đi muộn về sớm
     */
    @GET("LateInEarlyOut/form-data/{LateInEarlyOutID}")
    fun getDetailLateInEarlyOut(@Path("LateInEarlyOutID") id: Int):
            Observable<BaseAppResponse<LateInEarlyOut>>

    /**
     * url: MissionAllowance/form-data/{MissionAllowanceID}
     * method: Get
     * lấy thông tin ứng dụng làm việc từ xa
     */
    @GET("MissionAllowance/form-data/{MissionAllowanceID}")
    fun getDetailMissionAllowance(@Path("MissionAllowanceID") id: Int?):
            Observable<BaseAppResponse<DetailRecommendedWorkEntity>>


    /**
     * url: Overtime/form-data/id
     * method: Get
     * Lấy chi tiết data theo ID
     */
    @GET("Overtime/form-data/{id}")
    fun getDetailOvertime(@Path("id") id: Int): Observable<BaseAppResponse<OverTime>>

    /**
     * url: /TimeKeepingRemote/getByID/{id}
     * method: get
     * lấy chi tiết chấm công từ xa
     */
    @GET("TimeKeepingRemote/getByID/{id}")
    fun getDetailTimekeepingRemote(
        @Path("id") id: Int,
    ): Observable<BaseAppResponse<TimeKeepRemoteEntity>>

    /**
     * url: TimeKeepingRemote/GetObjectTimeKeepingRemoteByID/{id}
     * method: Get
     * api lấy chi tiết đơn chấm công từ xa
     */
    @GET("TimeKeepingRemote/GetObjectTimeKeepingRemoteByID/{id}")
    fun getDetailTimekeepingRemoteMisa(
        @Path("id") id: Int,
    ): Observable<BaseAppResponse<TimeKeepRemoteEntity>>

    /**
     * url: UpdateTimekeeper/form-data/id
     * method: get
     * lấy nội dụng chi tiết đơn quên chấm công
     */
    @GET("UpdateTimekeeper/form-data/{id}")
    fun getDetailUpdateTimekeeper(@Path("id") id: Int):
            Observable<BaseAppResponse<UpdateTimekeeper>>

    /**
     * hàm get danh sách nhân viên cấp dưới
     */
    @POST("Employee/paging-employee")
    fun getEmployeeAttendancePaging(@Body param: EmployeePagingParam):
            Observable<BaseAppResponse<BaseListResponse<AttendanceEmployee>>>

    /**
     * url: Attendance/get-employee-leave
     * method: Post
     * api lấy nhân viên nghỉ trong ngày
     */
    @POST("Attendance/get-employee-leave")
    fun getEmployeeBreakTheDay(@Body param: BaseParamCAB?): Observable<BaseAppResponse<BaseListResponse<PageData>>>

    /**
     * /ChangeShift/GetAllEmployyeeByShiftPlan
     * method: post
     * danh nhân viên có thể chọn đổi ca
     */
    @POST("ChangeShift/GetAllEmployyeeByShiftPlan")
    fun getEmployeeByShift(@Body param: EmployeeByShiftParam):
            Observable<BaseAppResponse<BaseListResponse<AttendanceEmployee>>>

    /**
     * hàm get Nhân viên kiểu Post
     */
    @POST("Employee/paging")
    fun getEmployeeChangeShiftPaging(@Body param: EmployeePagingParam):
            Observable<BaseAppResponse<BaseListResponse<AttendanceEmployee>>>

    /**
     * url: TimeSheet/get-follow-working
     * method: post
     * lấy thời gian đi muộn về sớm
     */
    @POST("TimeSheet/get-follow-working")
    fun getFollowWorking(@Body param: JsonObject): Observable<BaseAppResponse<FollowWorking>>

    /**
     * url: /{subsystem}/{suffix}
     * method: Post
     * Lấy thông tin đơn đã gửi
     */
    @POST("{subsystem}/{suffix}")
    fun getForwardApplicationPaging(
        @Path(encoded = false, value = "subsystem") subsystem: String, @Path(encoded = false, value = "suffix") suffix: String,
        @Body param: BaseParamCAB
    ): Observable<BaseAppResponse<BaseListResponse<Any>>>

    /**
     * url: /TimekeeperData/get-time-keeping-history
     * method: post
     * Lấy lịch sử chấm công
     */
    @POST("TimekeeperData/get-time-keeping-history")
    fun getHistoryUpdateTimeKeeper(@Body param: UpdateTimeKeeperInsertParam?):
            Observable<BaseAppResponse<ArrayList<String>>>

    /**
     * Lấy thông tin chỉnh sửa công và lịch sử đã chỉnh sửa của 1 ekip công
     */
    @POST("Attendance/GetInfoAttendace")
    fun getInfoAttendance(@Body param: AttendanceInfoParam):
            Observable<BaseAppResponse<AttendanceInfo>>

    /**
     * url: ProcessApproval/LateInEarlyOut
     * method: get
     * api lấy quy trình phê duyệt chấm công
     */
    @GET("ProcessApproval/LateInEarlyOut")
    fun getLateInEarlyOutProcess(): Observable<BaseAppResponse<ApplicationProcessApproval>>

    @POST("WorkingShift/get-all-working-shift")
    fun getListAllWorkshift(): Observable<BaseAppResponse<ArrayList<WorkingShiftEntity>>>

    /**
     * url: LateInEarlyOut/latein-earlyout-paging
     * method: post
     * Api lấy danh sách đượng ghi đơn đi muộn về sớm
     */
    @POST("LateInEarlyOut/latein-earlyout-paging")
    fun getListLateInEarlyOut(@Body param: TimeKeeperFilterParam):
            Observable<BaseAppResponse<BaseListResponse<LateInEarlyOut>>>

    /**
     * url: /UpdateTimekeeper/updatetimekeeper-paging
     * method: post
     * Api lấy danh sách bản ghi quên chấm công
     */
    @POST("UpdateTimekeeper/updatetimekeeper-paging")
    fun getListTimeKeeperUpdate(@Body param: TimeKeeperFilterParam):
            Observable<BaseAppResponse<BaseListResponse<UpdateTimekeeper>>>

    /**
     * Posts a WorkingShiftParam to "ShiftPlanEmployee/working-shift", which is a different
     * resource from the "WorkingShift/..." calls. It returns the same WorkingShiftEntity type as a
     * plain ArrayList with no paging wrapper. The list is whatever the server returns for that
     * parameter in one response, so an empty list is a normal result and does not signal an error.
     */
    @POST("ShiftPlanEmployee/working-shift")
    fun getListWorkShift(@Body param: WorkingShiftParam):
            Observable<BaseAppResponse<ArrayList<WorkingShiftEntity>>>

    /**
     * url: MissionAllowance/missionallowance-paging
     * method: post
     * Lấy dữ liệu danh sách ứng dụng làm việc từ xa
     */
    @POST("MissionAllowance/missionallowance-paging")
    fun getMissionAllowance(@Body body: BaseParamCAB): Observable<BaseAppResponse<BaseListResponse<RecommendedWorkEntity>>>

    /**
     * url: /OrganizationUnit/all-organization-unit
     * method: get
     * lấy danh sách đơn vị
     */
    @GET("OrganizationUnit/all-organization-unit")
    fun getOrganizationEmployeeBreak(): Observable<BaseAppResponse<ArrayList<OrganizationEntityV2>>>

    /**
     * url: CompensationLeave/get-overbalance
     * method: post
     * api tính số ngày nghỉ phép còn lại khi OT
     */
    @POST("CompensationLeave/get-overbalance")
    fun getOverBalance(@Body param: CalculateParam):
            Observable<BaseAppResponse<Double>>

    /**
     * url: Overtime/overtime-paging
     * method: post
     * Lọc dữ liệu danh sách đơn OT
     */
    @POST("Overtime/overtime-paging")
    fun getOvertime(@Body param: AttendanceFilterParam):
            Observable<BaseAppResponse<BaseListResponse<OverTime>>>

    /**
     * url: ProcessApproval/OverTime
     * method: Get
     * Lấy nội dung quy trình pê duyệt danh sách OT
     */
    @GET("ProcessApproval/OverTime")
    fun getOvertimeProcess(): Observable<BaseAppResponse<ApplicationProcessApproval>>

    /**
     * Paged lookup of working shifts from "WorkingShift/get-paging". It takes a raw JsonObject, so
     * the caller builds the paging and filter keys by hand. Unlike getListAllWorkshift and
     * getListWorkShift, the reply is wrapped in BaseListResponse, so the shifts have to be read
     * from that wrapper. It does not come back as a bare list.
     */
    @POST("WorkingShift/get-paging")
    fun getOvertimeShift(@Body param: JsonObject): Observable<BaseAppResponse<BaseListResponse<WorkingShiftEntity>>>

    /**
     * url: /PickList/data
     * method: Post
     * lấy dữ liệu lý do nghỉ/ot
     */
    @POST("PickList/data")
    fun getPickLists(@Body body: PickListParam): Observable<BaseAppResponse<BaseListResponse<PickList>>>

    /**
     * hàm get danh sách người duyệt đơn đổi ca
     */
    @POST("{prefix}/get-approver")
    fun getProcessApprovalEmployee(
        @Body param: ApprovalProcessParam,
        @Path(value = "prefix", encoded = false) prefix: String
    ):
            Observable<BaseAppResponse<BaseListResponse<AttendanceEmployee>>>

    /**
     * url: : ProcessApproval/{suffix}
     * method: Get
     * Lấy sơ đồ quy trình phê duyệt
     */
    @GET("ProcessApproval/{suffix}")
    fun getProcessGraph(
        @Path(encoded = true, value = "suffix") suffix: String
    ): Observable<BaseAppResponse<ArrayList<ProcessStep>>>

    /**
     * url: TimekeepingRemote/condition-qrcode
     * method: post
     * api kiểm tra điều kiện chấm công từ xa
     */
    @POST("TimekeepingRemote/condition-qrcode")
    fun getQrCondition(@Body body: JsonObject):
            Observable<BaseAppResponse<QRConditionResponse>>

    /**
     * lấy chi tiết RegisterShift
     */
    @GET("RegisterShift/getByID/{id}")
    fun getRegisterShift(@Path("id") id: Int?):
            Observable<BaseAppResponse<RegisterShift>>

    /**
     * API get lịch shift của tất cả nhân viên trong 1 tháng
     */
    @POST("RegisterShiftDetail/get-register-shift-detail/")
    fun getRegisterShiftDetail(@Body param: JsonObject): Observable<BaseAppResponse<RegisterShiftDetail>>

    /**
     * API get Đăng ký ca phân trang
     */
    @POST("RegisterShift/paging/")
    fun getRegisterShiftPaging(@Body param: GetRegisterShiftPagingParam):
            Observable<BaseAppResponse<BaseListResponse<RegisterShift>>>

    /**
     * url: Overview/report-dayoff
     * method: Post
     * lấy dữ liệu báo cáo ngày công
     */
    @POST("Overview/report-dayoff")
    fun getReportDayOff(@Body param: ReportDayOffParam):
            Observable<BaseAppResponse<BaseListResponse<ReportDayOffObject>>>

    /**
     * url: Overview/getFrequencyLateInEarlyOut
     * method: Post
     * api lấy dữ liệu báo cáo đi muộn về sớm tần suất
     */
    @POST("Overview/getFrequencyLateInEarlyOut")
    fun getReportFrequency(@Body param: ReportLateInEarlyOutParam):
            Observable<BaseAppResponse<ArrayList<ReportFrequencyObject>>>

    /**
     * url: Overview/getEmployeesLateInEarlyOut
     * method: Post
     * api lấy báo cáo đi muộn về sớm chi tiết cá nhân
     */
    @POST("Overview/getEmployeesLateInEarlyOut")
    fun getReportFrequencyDetail(@Body param: FrequencyDetailParam):
            Observable<BaseAppResponse<BaseListResponse<FrequencyDetailObject>>>

    /**
     * url: Overview/getEmployeesTardinessLeaveEarly
     * method: Post
     * api lấy dữ liệu báo cáo vi phạm
     */
    @POST("Overview/getEmployeesTardinessLeaveEarly")
    fun getReportLateInEarlyOUt(@Body param: ReportLateInEarlyOutParam):
            Observable<BaseAppResponse<BaseListResponse<ReportLateInEarlyOutObject>>>

    /**
     * url: Overview/getLateInEarlyOutByDepartment
     * method: Post
     * api lấy dữ liệu báo cáo vi phạm theo phòng ban
     */
    @POST("Overview/getLateInEarlyOutByDepartment")
    fun getReportLateInEarlyOutByDepartment(@Body param: ReportLateInEarlyOutByDepartmentParam):
            Observable<BaseAppResponse<ArrayList<LateInEarlyOutByDepartmentObject>>>

    /**
     * api get cấu hình đổi ca
     */
    @GET("ShiftPlanEmployee/getsettingshiftplanbyemployee")
    fun getSettingShiftPlan():
            Observable<BaseAppResponse<Boolean>>

    /**
     * url: TimeKeepingRemote/setting-timekeeping
     * method: Get
     * Lấy cấu hình hiển thị màn giao diện chấm công customer
     */
    @GET("TimeKeepingRemote/setting-timekeeping")
    fun getSettingTimekeepingCustomer(): Observable<BaseAppResponse<BaseListResponse<TimeKeepRemoteEntity>>>

    /**
     * API get lịch shift theo Id nhân viên trong 1 tháng
     */
    @POST("ShiftPlanEmployee/getshiftplanbyemployee")
    fun getShiftPlan(@Body param: JsonObject): Observable<BaseAppResponse<ArrayList<ShiftPlan>>>

    /**
     * url: TimeKeepingManager/paging-timekeepingmanager
     * method: post
     * Danh sách quản lý chấm công
     */
    @POST("TimeKeepingManager/paging-timekeepingmanager")
    fun getTimeKeepingManager(@Body param: GetTimeKeepingManagerParam):
            Observable<BaseAppResponse<GetTimeKeepingManagerResponse>>

    /**
     * url: TimeKeepingRemote/paging
     * method: Post
     * Lấy danh sách chấm công từ xa
     */
    @POST("TimeKeepingRemote/paging")
    fun getTimeKeepingRemote(@Body param: BaseParamCAB?):
            Observable<BaseAppResponse<BaseListResponse<TimeKeepRemoteEntity>>>

    /**
     * api lấy cấu hinh chấm công
     */
    @POST("TimeSheetConfig/get-all-config")
    fun getTimeSheetConfig(@Body body: JsonObject):
            Observable<BaseAppResponse<ArrayList<TimeSheetConfig>>>

    /**
     * api chi tiết dữ liệu chấm công nhân viên
     */
    @POST("TimeSheet/get-timesheetdatadetail")
    fun getTimeSheetDetail(@Body body: TimeSheetSummaryParam):
            Observable<BaseAppResponse<TimeSheetData>>

    /**
     * api danh sách nhân viên
     */
    @POST("Employee/paging")
    fun getTimeSheetEmployee(@Body param: TimeSheetEmployeePagingParam):
            Observable<BaseAppResponse<BaseListResponse<AttendanceEmployee>>>

    /**
     * api cơ cấu tổ chức
     */

    @GET("Organizationunit/permission-common/?inactive=false&&subsystemCode=Overview")
    fun getTimeSheetOrganizationUnit(): Observable<BaseAppResponse<ArrayList<OrganizationTimeSheetEntity>>>

    /**
     * api tổng hợp công
     */
    @POST("TimeSheet/get-timesheetsummarydata")
    fun getTimeSheetSummaryData(@Body body: TimeSheetSummaryParam):
            Observable<BaseAppResponse<ArrayList<TimeSheetSummaryEntity>>>

    /**
     * api tính ngày công
     */
    @POST("timesheet/get-timesheetdatadetail-v2")
    fun getTimesheetDetailV2(@Body param: JsonObject):
            Observable<BaseAppResponse<TimeSheetData>>

    /**
     * lấy token mã hóa url
     */
    @GET("Download/60/{fileID}?temp=false")
    fun getTokenDownload(@Path("fileID") fileID: String?):
            Observable<BaseAppResponse<String>>

    /**
     * url: ProcessApproval/UpdateTimekeeper
     * method: get
     * api lấy quy trình phê duyệt chấm công
     */
    @GET("ProcessApproval/UpdateTimekeeper")
    fun getUpdateTimeKeeperProcess(): Observable<BaseAppResponse<ApplicationProcessApproval>>

    /**
     * url: /System/app-data
     * method: get
     * lấy dữ liệu UserInfoCANDB
     */
    @GET("System/app-data")
    fun getUserInfoCANDB(): Observable<BaseAppResponse<UserInfoCAndBResponse>>

    /**
     * url: MissionAllowanceLocation/get-list-location
     * method: Get
     * api lấy địa điểm làm việc từ xa
     */
    @GET("MissionAllowanceLocation/get-list-location")
    fun getWorkAddress(@Query("status") status: Int?):
            Observable<BaseAppResponse<ArrayList<WorkAddressData>>>

    /**
     * hàm lấy ca làm việc của nhân viên
     */
    @POST("WorkingShift/get-working-shift/")
    fun getWorkingShift(@Body param: JsonObject): Observable<BaseAppResponse<ArrayList<WorkingShift>>>

    //Insert and Update Note
    /**
     * Thêm, sửa ghi chú trình ký
     */
    @POST("Note")
    fun insertUpdateNote(@Body param: NoteInsertUpdateParam): Observable<BaseAppResponse<Note>>

    /**
     * url: Attendance/Calculator-rounding
     * method: Post
     * Tính số rounding và lấy thông tin biến động số dư
     */
    @POST("Attendance/Calculator-rounding")
    fun roundingCalculator(@Body param: JsonObject): Observable<BaseAppResponse<CalculateRoundingResponse>>

    /**
     * hàm lưu đổi ca
     */
    @POST("ChangeShift/")
    fun saveChangeShift(@Body param: ChangeShiftAppEmployeeModel): Observable<BaseAppResponse<Any>>

    /**
     * API lưu đăng ký ca
     */
    @POST("RegisterShiftDetail")
    fun saveRegisterShift(@Body param: RegisterShiftDetail):
            Observable<BaseAppResponse<Any>>

    /**
     * api lưu cấu hình cho tài khoản đang đăng nhập
     */
    @POST("System/saveUserOption")
    fun saveSettingUserOption(@Body param: SaveSettingTimeKeepingParam):
            Observable<BaseAppResponse<Boolean>>

    /**
     * url: TimeKeepingRemote/timekeeping-now
     * method: post
     * api chấm công từ xa
     */
    @POST("TimeKeepingRemote/timekeeping-now")
    fun timeKeepingNowMisa(@Body param: TimeNowParam?):
            Observable<BaseAppResponse<Any>>

    /**
     * url: MissionAllowance/change-approver
     * method: Post
     * api chuyển duyệt ứng dụng làm việc từ xa
     */
    @POST("MissionAllowance/change-approver")
    fun transferMissionAllowance(@Body body: ChangeApproverParam):
            Observable<BaseAppResponse<Boolean>>

    /**
     * api chốt công
     */
    @POST("TimeSheetSummaryData/update-confirm")
    fun updateConfirmTimeSheet(@Body body: TimeSheetSummaryParam):
            Observable<BaseAppResponse<Boolean>>

    /**
     * api sửa một số trường chấm công từ xa
     */
    @POST("TimeKeepingRemote/update-field")
    fun updateFieldTimeKeepingRemote(@Body param: UpdateFieldParam?):
            Observable<BaseAppResponse<Any>>

    /**
     * api sửa người duyệt chấm công
     */
    @POST("TimeKeepingRemote/change-approver-timekeeping")
    fun updateFieldTimeKeepingRemoteMisa(@Body param: UpdateApproverTimeKeepingParam?):
            Observable<BaseAppResponse<Any>>

    /**
     * api cập nhật chọn hiển thị hình ảnh khi chấm công
     */
    @POST("Employee/update-istimekeepimg")
    fun updateIsTimeKeeping(): Observable<BaseAppResponse<Any>>

    /**
     * url: LateInEarlyOut/update-request
     * method: POST
     *
     * api duyệt đơn đi muộn về sớm
     */
    @POST("LateInEarlyOut/update-request")
    fun updateRequestLateInEarlyOut(@Body param: TimeKeeperUpdateRequestParam?):
            Observable<BaseAppResponse<BaseListResponse<LateInEarlyOut>>>

    /**
     * url: MissionAllowance/update-request
     * method: Post
     * duyệt ứng dụng làm việc từ xa
     */
    @POST("MissionAllowance/update-request")
    fun updateRequestMissionAllowance(@Body body: UpdateRequestParam):
            Observable<BaseAppResponse<Boolean>>

    /**
     * url: UpdateTimekeeper/update-request
     * method: POST
     *
     * api duyệt đơn quên chấm công
     */
    @POST("UpdateTimekeeper/update-request")
    fun updateRequestTimeKeeper(@Body param: TimeKeeperUpdateRequestParam?):
            Observable<BaseAppResponse<BaseListResponse<UpdateTimekeeper>>>

    /**
     * url: Upload/60?temp=1
     * method: Post
     *
     * api tải file đơn chấm công từ xa
     */
    @Multipart
    @POST("Upload/60?temp=1")
    fun uploadFileTimeKeepRemote(@Part file: MultipartBody.Part?):
            Observable<BaseAppResponse<ArrayList<DataUploadFileEntity>>>

    /**
     * api Upload ảnh dữ liệu chấm công liên quan
     */
    @Multipart
    @POST("Upload/60")
    fun uploadTimeSheetImage(@Part file: MultipartBody.Part): Observable<BaseAppResponse<ArrayList<DataUploadFileEntity>>>
}
