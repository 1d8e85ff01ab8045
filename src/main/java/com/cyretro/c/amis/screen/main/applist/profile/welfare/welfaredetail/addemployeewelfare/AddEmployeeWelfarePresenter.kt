/*
 * Connects the add-employee-welfare screen to the backend. Each operation builds a request from
 * the api service, passes it to the model's async call with a callback, and reports the result
 * back to the view. Delete and save show a loading dialog in onStart and hide it on both failure
 * and success; the fetch shows no dialog. An exception thrown while building or submitting a
 * request is caught and passed to the common handler instead of reaching the caller.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.AccompanyingRelativesWelfareEntity
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList

/*
* Chức năng: Presenter của màn hình cập nhất thông tin welfare
*/
class AddEmployeeWelfarePresenter(
    view: IAddEmployeeWelfareContract.IAddEmployeeWelfareView,
    disposable: CompositeDisposable
) : BasePresenter<IAddEmployeeWelfareContract.IAddEmployeeWelfareView, BaseModel>(view, disposable),
    IAddEmployeeWelfareContract.IAddEmployeeWelfarePresenter {
    /*
* Chức năng: khởi tạo model
    */

    override fun createModel(): BaseModel {
        // A plain BaseModel is enough here because every request goes through its async helper
        // with its own callback.
        return BaseModel()
    }

    /*
* Chức năng: Xóa welfare employee
    */
    override fun deleteWelfareEmployee(entity: ArrayList<AccompanyingRelativesWelfareEntity>?) {
        try {
            // The safe call skips the request when the model is null, so no callback runs and the
            // view hears nothing.
            model?.async(
                this, apiService.deleteWelfareEmployee(
                    entity
                ), object :
                    ICallbackResponse<ArrayList<AccompanyingRelativesWelfareEntity>> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    // Failure hides the dialog but passes no error text on to the view.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    // The dialog is hidden before the view receives the returned list, which may
                    // be null.
                    override fun onSuccess(response: ArrayList<AccompanyingRelativesWelfareEntity>?) {
                        view.hideDialogLoading()
                        view.onSuccessDeleteWelfareEmployee(
                            response
                        )
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // The id argument is not used; the request uses the cached user's employee id.
    override fun getEmployeeWelfare(id: Int?) {
        try {
            // If the cached user or its user info is null, the request is sent with a null
            // employee id.
            model?.async(this, apiService.getAccompanyingRelativesWelfare(
                    AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                ), object :
                    ICallbackResponse<ArrayList<AccompanyingRelativesWelfareEntity>> {
                    override fun onSuccess(response: ArrayList<AccompanyingRelativesWelfareEntity>?) {
                        view.onSuccessGetEmployeeWelfare(response)
                    }

                    // Failures are ignored here and the view is not notified.
                    override fun onFail(error: String?) {
                    }

                })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun saveEmployeeWelfare(body: AccompanyingRelativesWelfareEntity?) {
        try {
            model?.async(this, apiService.saveEmployeeWelfare(
                body), object : ICallbackResponse<AccompanyingRelativesWelfareEntity> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

                // As with delete, the dialog is hidden first, then the saved entity, possibly
                // null, goes to the view.
                override fun onSuccess(response: AccompanyingRelativesWelfareEntity?) {
                    view.hideDialogLoading()
                    view.onSuccessSaveEmployeeWelfare(response)
                }
            })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }
}
