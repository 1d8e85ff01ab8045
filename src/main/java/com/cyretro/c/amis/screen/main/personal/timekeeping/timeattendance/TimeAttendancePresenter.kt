package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance

import android.content.Context

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.timesheet.GetTimeKeepingManagerParam
import com.cyretro.c.amis.data.entities.timesheet.GetTimeKeepingManagerResponse
import com.cyretro.c.amis.data.entities.timesheet.SaveSettingTimeKeepingParam
import com.cyretro.c.amis.data.entities.timesheet.SaveTimeKeepingParam
import com.cyretro.c.amis.data.enums.ETimeAttendanceSetting
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit

import io.reactivex.disposables.CompositeDisposable

/**
 * Lớp [TimeAttendancePresenter] kế thừa  từ lớp [BasePresenter] và implement từ lớp [ITimeAttendanceContact.ITimeAttendancePresenter]
 * Lớp sẽ làm nhiệm vụ xử lý dữ liệu và trả về kết quả cho view xử lý
 * @see [ITimeAttendanceContact] - TImeAttendanceContact
 */
class TimeAttendancePresenter(
    view: ITimeAttendanceContact.ITimeAttendanceView,
    disposable: CompositeDisposable
) : BasePresenter<ITimeAttendanceContact.ITimeAttendanceView, BaseModel>(
    view,
    disposable
), ITimeAttendanceContact.ITimeAttendancePresenter {

    /**
     * Dữ liệu trả về ở api để sử dụng ở các hàm khác nhau
     */
    var data: GetTimeKeepingManagerResponse? = null
    var dataOrganization: GetTimeKeepingManagerResponse? = null

    /**
     * Api dùng gọi api chấm công
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Hàm getListTimeAttendanceSetting dùng để lấy ra list settings cho phần quản lý ca làm việc
     */
    override fun getListTimeAttendanceSetting(context: Context): ArrayList<ObjectPopup> {
        return arrayListOf(
            ObjectPopup(
                code = ETimeAttendanceSetting.ShiftStartAndEndHours.code,
                display = context.getString(R.string.shift_start_and_end_hours)
            ),
            ObjectPopup(
                code = ETimeAttendanceSetting.ActualTimekeeping.code,
                display = context.getString(R.string.actual_timekeeping)
            )
        )
    }

    /**
     * Hàm getListKip dùng để lấy ra list các kíp (dùng cho phần quản lý ca làm việc)
     */
    override fun getListKip(context: Context): ArrayList<ObjectPopup> {
        val listKip = ArrayList<ObjectPopup>()
        // The "all" entry always comes first with value 0. Shift entries follow in the order the
        // response lists them.
        listKip.add(
            ObjectPopup(
                code = 0,
                display = context.getString(R.string.all_kip)
            )
        )
        // data is set only when getTimeKeepingManager succeeds. Before that, or when the response
        // has no shifts, the list holds only the "all" entry.
        data?.let { dataMain ->
            dataMain.customData?.listWorkingShift?.forEach {
                listKip.add(
                    ObjectPopup(
                        code = it.workingShiftID,
                        display = it.workingShiftName
                    )
                )
            }
        }
        return listKip
    }

    /**
     * Hàm getTimeKeepingManager dùng để lấy ra dữ liệu cho màn quản lý ca làm việc (cho quản lý)
     */
    override fun getTimeKeepingManager(param: GetTimeKeepingManagerParam) {
        view.showDialogLoading()
        model?.async(this,
            tsApiService.getTimeKeepingManager(param),
            object : ICallbackResponse<GetTimeKeepingManagerResponse> {
                override fun onSuccess(response: GetTimeKeepingManagerResponse?) {
                    data = response
                    // Both fields refer to the same response object here, so changing one's
                    // contents also changes the other's.
                    dataOrganization = response
                    // The loading dialog is hidden on both success and failure before the view
                    // gets the result.
                    view.hideDialogLoading()
                    view.getTimeKeepingManagerSuccess(data)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.getTimeKeepingManagerFail(error)
                }

            })
    }

    /**
     * Hàm saveSettingUserOption dùng để lưu giá trị option cho màn quản lý chấm công
     */
    override fun saveSettingUserOption(param: SaveSettingTimeKeepingParam) {
        // The catch covers only exceptions thrown while starting the call. Errors from the request
        // itself arrive in onFail, which ignores them.
        try {
            model?.async(this,
                tsApiService.saveSettingUserOption(param),
                object : ICallbackResponse<Boolean> {
                    override fun onSuccess(response: Boolean?) {
                        // The cache is updated only after the server accepts the option. On
                        // failure the cached value stays as it was and nothing is shown to the
                        // user.
                        var dataUserInfo = AppPreferences.cacheUserCAndB
                        dataUserInfo?.userOptions?.optionTimekeeping = param.optionTimekeeping
                        // When no user is cached, a blank UserInfoCAndBResponse is stored, and the
                        // new option is not written into it, because the safe-call chain above
                        // skips the assignment.
                        AppPreferences.cacheUserCAndB = dataUserInfo ?: UserInfoCAndBResponse()
                    }

                    override fun onFail(error: String?) {
                    }

                })
        } catch (e: Exception) {
            // Lỗi khi lưu option được bỏ qua
        }

    }

    override fun saveTimekeeping(param: SaveTimeKeepingParam) {
        view.showDialogLoading()
        model?.async(this,
            apiService.saveTimekeeping(param),
            object : ICallbackResponse<Boolean> {
                override fun onSuccess(response: Boolean?) {
                    view.hideDialogLoading()
                    view.saveTimekeepingSuccess()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.saveTimekeepingFail(error)
                }

            })

    }

}
