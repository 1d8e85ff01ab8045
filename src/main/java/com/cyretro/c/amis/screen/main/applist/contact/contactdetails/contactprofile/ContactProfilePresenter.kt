/*
 * Loads a contact's profile for the current calendar quarter and year, showing a loading dialog
 * while the request runs. getContactProfile builds the request parameters with getPeriodByMount
 * and hands the API call to the model's async helper. On success it hides the dialog and passes
 * the response to the caller's consumer. On failure or an exception it only hides the dialog.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.contactprofile

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ContactProfileParam
import com.cyretro.c.amis.data.entities.ValueSearchPerf
import com.cyretro.c.amis.data.entities.contactprofile.FullContactProfile
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class ContactProfilePresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IContactProfilePresenter {

    /**
     * Maps a 1-based month to a quarter number from 1 to 4; any value outside 1..12 falls through
     * to the default of 5.
     */
    private fun getPeriodByMount(mouth: Int): Int {
        var periodType = 5
        when {
            arrayListOf(1,2,3).contains(mouth) -> {
                periodType = 1
            }
            arrayListOf(4,5,6).contains(mouth) -> {
                periodType = 2
            }
            arrayListOf(7,8,9).contains(mouth) -> {
                periodType = 3
            }
            arrayListOf(10,11,12).contains(mouth) -> {
                periodType = 4
            }
        }
        return periodType
    }

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getContactProfile(userId: String, consumer: (FullContactProfile?) -> Unit) {
        try {
            view.showDialogLoading()
            // The period is today's quarter: in August, Calendar.MONTH gives 7, plus 1 makes 8,
            // which getPeriodByMount turns into 3.
            val param = ContactProfileParam(
                userId,
                0,
                ValueSearchPerf(

                    // Calendar.MONTH is zero-based
                    getPeriodByMount(Calendar.getInstance()[Calendar.MONTH] + 1),
                    Calendar.getInstance()[Calendar.YEAR]
                )
            )
            // The model's async helper runs the API call and reports back through the callback
            // below; nothing is sent when model is null.
            model?.async(
                this,
                apiService.getContactProfile(param),
                object : ICallbackResponse<FullContactProfile> {
                    override fun onSuccess(response: FullContactProfile?) {
                        view.hideDialogLoading()
                        consumer.invoke(response)
                    }

                    // The error text is not passed on, and the consumer is called only on success,
                    // so callers get no callback on failure.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                })
        } catch (ex: Exception) {
            // Only exceptions thrown while building the request or starting the call reach here;
            // the dialog is hidden before MISACommon.handleException gets them.
            view.hideDialogLoading()
            MISACommon.handleException(ex)
        }
    }

}
