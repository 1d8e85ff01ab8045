/*
 * Presenter for the add-member screen that loads organization units and room booking members from
 * apiService and hands results to the view. Each method runs its request through model.async with
 * a callback whose handlers forward data and hide the loading dialog. If model is null nothing is
 * requested, and the catch blocks only cover exceptions raised while setting up a call.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add.member

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BaseParams
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.roombooking.member.MemberRoomBookingEntity
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class AddMemberPresenter(view: IAddMemberContact.IAddMemberView, disposable: CompositeDisposable) : BasePresenter<IAddMemberContact.IAddMemberView, BaseModel>(view, disposable), IAddMemberContact.IAddMemberPresenter {
    /**
     * A plain BaseModel is enough because every request below only uses its async call.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getAllOU() {
        try {
            model?.let { md ->
                md.async(this, apiService.getAllOURoomBooking(), object : ICallbackResponse<ArrayList<OrganizationEntity?>> {
                    override fun onSuccess(response: ArrayList<OrganizationEntity?>?) {
                        // The list is passed through as received (null entries dropped) and may be null.
                        view.onSuccessGetAllOU(response?.filterNotNullTo(ArrayList()))
                    }

                    override fun onFail(error: String?) {

                    }
                })
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Unlike searchEmail, this never shows the loading dialog, yet hides it on success, failure
     * and finish so any dialog on screen closes when the request ends.
     */
    override fun getMember(param: BaseParams?) {
        try {
            model?.let { md ->
                md.async(this, apiService.getMemberRoomBooking(param), object : ICallbackResponse<BaseListResponse<MemberRoomBookingEntity>> {
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: BaseListResponse<MemberRoomBookingEntity>?) {
                        // pageData is forwarded as is, so the view gets null when the response is
                        // null.
                        view.onSuccessMember(response?.pageData)
                        view.hideDialogLoading()
                    }
                })
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hits the same endpoint as getMember with the given param, but shows the loading dialog on
     * start and delivers to onSuccessSearchMember, so the view can handle search results apart
     * from the member list.
     */
    override fun searchEmail(param: BaseParams?) {
        try {
            model?.let { md ->
                md.async(this, apiService.getMemberRoomBooking(param), object : ICallbackResponse<BaseListResponse<MemberRoomBookingEntity>> {
                    override fun onFinish() {
                        super.onFinish()
                        // The hide also runs in onSuccess or onFail, so within one request it may
                        // be called twice and must tolerate that.
                        view.hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: BaseListResponse<MemberRoomBookingEntity>?) {
                        view.onSuccessSearchMember(response?.pageData)
                        view.hideDialogLoading()
                    }
                })
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
