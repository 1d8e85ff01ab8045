/*
 * Fetches room-booking permissions and tenant settings through the model's async helper and caches
 * each result as a string in AppPreferences. getAllPermission stores the ROOMBOOKING value of the
 * first permission entry and then notifies the view. getTenantSetting stores the whole settings
 * list as JSON and never notifies the view. Both calls ignore failures, so the cached values stay
 * as they were.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.roombooking.permission.ResponseBookingPermission
import com.cyretro.c.amis.data.entities.roombooking.setting.TenantSettingEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class RoomBookingPresenter(view: IRoomBookingView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IRoomBookingView, BaseModel>(
        view, compositeDisposable
    ), IRoomBookingPresenter {


    override fun createModel(): BaseModel {
        return BaseModel()
    }


    override fun getAllPermission() {
        try {
            // If model is null, no request is made and onSuccessGetAllPermission is never called.
            model?.async(
                this,
                apiService.getAllPermissionRoomBooking(),
                object : ICallbackResponse<ResponseBookingPermission> {
                    override fun onSuccess(response: ResponseBookingPermission?) {
                        // Null is stored when the response, its permission list or the detail is
                        // null, and also when the list is empty, because firstOrNull returns null.
                        AppPreferences.setString(
                            "PERMISSION_ROOM_BOOKING",
                            response?.bookingRoom_Permission?.firstOrNull()?.permissionDetail?.ROOMBOOKING
                        )
                        // The view is notified only after the preference has been written, so it
                        // can read the new value right away.
                        view.onSuccessGetAllPermission()
                    }

                    override fun onFail(error: String?) {}
                }
            )
        } catch (ex: Exception) {
            // This catches only exceptions thrown while the request is being set up. Errors
            // reported later arrive in onFail, which does nothing.
            MISACommon.handleException(ex)
        }
    }


    override fun getTenantSetting() {
        model?.async(this, apiService.getTenantRoomBookingSetting(),
            object : ICallbackResponse<ArrayList<TenantSettingEntity?>> {
                override fun onSuccess(response: ArrayList<TenantSettingEntity?>?) {
                    AppPreferences.setString(
                        "SETTING_ROOM_BOOKING",
                        if (response == null) null else MISACommon.convertObjectToJson(
                            response
                        )
                    )
                }

                override fun onFail(error: String?) {}
            })
    }
}
