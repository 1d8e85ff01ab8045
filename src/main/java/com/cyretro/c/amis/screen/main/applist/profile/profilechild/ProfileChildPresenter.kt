/*
 * Presenter for the profile child screen. It fetches group data through model?.async and forwards
 * the first GroupConfig to the view. It also builds a list of three year choices from the device
 * calendar. getDataGroup shows the loading dialog in its callbacks, and a failure only hides the
 * dialog. Exceptions raised while dispatching are passed to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.applist.profile.profilechild

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.profile.DataGroupParam
import com.cyretro.c.amis.data.entities.profile.GroupConfig
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class ProfileChildPresenter(view: IProfileChildContact.IProfileChildView, disposable: CompositeDisposable) :
    BasePresenter<IProfileChildContact.IProfileChildView, BaseModel>(view, disposable),
    IProfileChildContact.IProfileChildPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getDataGroup(body: DataGroupParam?) {
        try {
            model?.async(
                this,
                apiService.getDataGroup(body),
                callback = object : ICallbackResponse<ArrayList<GroupConfig>?> {
                    override fun onStart() {
                        super.onStart()
                       view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                       view.hideDialogLoading()
                    }

                    // The error text is dropped here; the view gets no message and no
                    // onSuccessDataGroup call.
                    override fun onFail(error: String?) {
                       view.hideDialogLoading()
                    }

                    override fun onSuccess(response: ArrayList<GroupConfig>?) {
                       view.hideDialogLoading()
                       // Only the first config is used; a null or empty response list passes null.
                       view.onSuccessDataGroup(response?.firstOrNull())
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getYearOptions(): ArrayList<ObjectPopup> {
        // The year is read from the default calendar each time the method is called, so the list
        // follows the device clock.
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // The list is newest first: for a current year Y, the codes are Y, Y-1 and Y-2, and each
        // option is the same number as a string.
        val yearOptions = arrayListOf<ObjectPopup>(
            ObjectPopup(
                code = currentYear,
                option = currentYear.toString()
            ),
            ObjectPopup(
                code = currentYear - 1,
                option = (currentYear - 1).toString()
            ),
            ObjectPopup(
                code = currentYear - 2,
                option = (currentYear - 2).toString()
            )
        )
        return yearOptions
    }
}
