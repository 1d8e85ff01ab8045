/*
 * Presenter for the add/edit SMS template screen. Each request shows the view's loading dialog,
 * hands an apiService call to the model's async helper, and hides the dialog in both the success
 * and failure callbacks. Save and delete pass a non-null returned SmsTemplate to
 * view.onAddSmsSuccess. The type lookup passes the returned list to onGetSmsTypeSuccess. Failures
 * send no message to the view, and exceptions thrown while starting a request go to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.personal.setting.smstemplate.addedittemplate

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.data.entities.smstemplate.SmsType
import com.cyretro.c.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class AddEditTemplatePresenter(view: IAddEditTemplateContract.IAddEditTemplateView, disposable: CompositeDisposable) : BasePresenter<IAddEditTemplateContract.IAddEditTemplateView, BaseModel>(view, disposable), IAddEditTemplateContract.IAddEditTemplatePresenter {
    /**
     * tạo base model
     */
    override fun createModel(): BaseModel {
        // A plain BaseModel is enough, because this presenter uses the model only for its async
        // helper.
        return BaseModel()
    }

    override fun callServiceInsertUpdateTemplate(smsTemplate: SmsTemplate) {
        try {
            view.showDialogLoading()
            // One service call covers both insert and update, and this presenter does not tell the
            // two apart.
            model?.async(this, apiService.addEditTemplateSms(smsTemplate), object : ICallbackResponse<SmsTemplate> {
                override fun onSuccess(response: SmsTemplate?) {
                    view.hideDialogLoading()
                    // A null response hides the dialog but tells the view nothing.
                    response?.apply {
                        view.onAddSmsSuccess(this)
                    }
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deleteSmsTemplate(messageId: Int) {
        try {
            view.showDialogLoading()
            // Deletion is keyed only by messageId, and a returned template is reported through
            // onAddSmsSuccess, the same callback a save uses.
            model?.async(this, apiService.deleteSmsTemplate(messageId),
                    object : ICallbackResponse<SmsTemplate> {
                        override fun onSuccess(response: SmsTemplate?) {
                            view.hideDialogLoading()
                            response?.apply {
                                view.onAddSmsSuccess(this)
                            }
                        }

                        override fun onFail(error: String?) {
                            view.hideDialogLoading()
                        }

                    })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * This method is not in the presenter contract, so callers need the concrete presenter type to
     * fetch SMS types.
     */
    fun getAllSmsType() {
        try {
            view.showDialogLoading()
            model?.async(this, apiService.getAllSmsType(), object : ICallbackResponse<ArrayList<SmsType>> {
                override fun onSuccess(response: ArrayList<SmsType>?) {
                    view.hideDialogLoading()
                    response?.apply {
                        view.onGetSmsTypeSuccess(response)
                    }
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }


            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
