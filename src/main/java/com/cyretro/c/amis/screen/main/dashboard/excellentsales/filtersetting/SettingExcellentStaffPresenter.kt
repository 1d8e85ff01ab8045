/*
 * Fetches organization lists and user data through the model's async helper and forwards each
 * result to the view or to a callback. It also builds fixed ObjectPopup option lists for result
 * count, revenue source and time range. Both organization loads report to the same view method,
 * getOrganizationSuccess. On failure they pass null with the dialog flag forced to false. The
 * option builders run synchronously and take their labels from Context string resources. Of these
 * builders, only the revenue list marks a preselected item.
 */
package com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting

import android.content.Context
import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.newsfeed.report.EFilterQuantity
import com.cyretro.c.amis.data.entities.newsfeed.report.EFilterRevenueBy
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class SettingExcellentStaffPresenter(

    view: IExcellentStaffContract.IExcellentStaffView,
    disposable: CompositeDisposable

) : BasePresenter<IExcellentStaffContract.IExcellentStaffView, BaseModel>(
    view,
    disposable
), IExcellentStaffContract.IExcellentStaffPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * On success the caller's isShowDialog is passed back unchanged. On failure the view always
     * gets null and false, whatever the caller asked for.
     */
    override fun getAllOU(isShowDialog: Boolean) {
        try {
            model?.async(
                this,
                apiService.getAllOU(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onFail(error: String?) {
                        view?.getOrganizationSuccess(null, false)
                    }

                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        view?.getOrganizationSuccess(response, isShowDialog)
                    }
                })
        } catch (e: Exception) {
            // If starting the request throws, the exception is only handled here and the view gets
            // no callback.
            MISACommon.handleException(e)
        }
    }

    /**
     * Uses the same callback flow as getAllOU but a different endpoint, so the view cannot tell
     * which source produced the list.
     */
    override fun getOrganization(isShowDialog: Boolean) {
        try {
            model?.async(this,
                apiService.getOrganizationNewsFeed(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onFail(error: String?) {
                        view?.getOrganizationSuccess(null, false)
                    }

                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        view?.getOrganizationSuccess(response, isShowDialog)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Each failure path shown ends in haveHrmApp(false), so the caller gets false rather than no
     * answer.
     */
    override fun checkHrmAppVersion(haveHrmApp: (Boolean) -> Unit) {
        try {
            model?.async(this, apiService.getUserData(), object : ICallbackResponse<JsonObject> {
                override fun onFail(error: String?) {
                    haveHrmApp.invoke(false)
                }

                override fun onSuccess(response: JsonObject?) {
                    try {
                        // A null response or a missing HRMAppVersion key makes the chain yield
                        // null before the blank check. asString can throw on a JSON null or an
                        // object value, and the catch below turns that into false.
                        haveHrmApp.invoke(!response?.get("HRMAppVersion")?.asString.isNullOrEmptyOrBlankValue())
                    } catch (e : Exception) {
                        MISACommon.handleException(e)
                        haveHrmApp.invoke(false)
                    }

                }
            })
        } catch (e : Exception) {
            MISACommon.handleException(e)
            haveHrmApp.invoke(false)
        }
    }

    /**
     * Returns six fixed counts in declaration order. Each label is just the code's string form, so
     * no Context or localization is needed.
     */
    override fun getQuantityOptions(): ArrayList<ObjectPopup> {
        val filters = arrayListOf(
            ObjectPopup(
                code = EFilterQuantity.FIVE.code,
                display = EFilterQuantity.FIVE.code.toString()
            ),
            ObjectPopup(
                code = EFilterQuantity.TEN.code,
                display = EFilterQuantity.TEN.code.toString()
            ),
            ObjectPopup(
                code = EFilterQuantity.FIFTEEN.code,
                display = EFilterQuantity.FIFTEEN.code.toString()
            ),
            ObjectPopup(
                code = EFilterQuantity.TWENTY.code,
                display = EFilterQuantity.TWENTY.code.toString()
            ),
            ObjectPopup(
                code = EFilterQuantity.TWENTY_FIVE.code,
                display = EFilterQuantity.TWENTY_FIVE.code.toString()
            ),
            ObjectPopup(
                code = EFilterQuantity.THIRTY.code,
                display = EFilterQuantity.THIRTY.code.toString()
            )
        )
        return filters
    }

    /**
     * Builds three revenue sources with localized titles. The one whose code equals
     * currentRevenueBy's code is flagged as selected.
     */
    override fun getRevenueOptions(
        context: Context,
        currentRevenueBy: ObjectPopup?
    ): ArrayList<ObjectPopup> {
        try {
            val filters = arrayListOf(
                ObjectPopup(
                    code = EFilterRevenueBy.OPPORTUNITY.code,
                    display = context.getString(EFilterRevenueBy.OPPORTUNITY.title)
                ),
                ObjectPopup(
                    code = EFilterRevenueBy.ORDER.code,
                    display = context.getString(EFilterRevenueBy.ORDER.title)
                ),
                ObjectPopup(
                    code = EFilterRevenueBy.PARENT_ORDER.code,
                    display = context.getString(EFilterRevenueBy.PARENT_ORDER.title)
                )
            )
            // When currentRevenueBy is null, or no code matches, the list comes back with nothing
            // flagged by this code.
            currentRevenueBy?.let {
                val currentItem = currentRevenueBy.code
                filters.forEach { dataItem ->
                    if (dataItem.code == currentItem) {
                        dataItem.isSelected = true
                        // return@let leaves both the loop and the let block at the first match, so
                        // at most one item is flagged even if codes repeat.
                        return@let
                    }
                }
            }
            return filters
        } catch (e : Exception) {
            // If a getString lookup throws, the exception is handled and an empty list is returned
            // instead of the options.
            MISACommon.handleException(e)
        }
        return arrayListOf()
    }

    /**
     * Lists current periods, then the previous periods, then CUSTOM last. Unlike getRevenueOptions
     * there is no try/catch here, so a failing getString reaches the caller. No item is
     * preselected.
     */
    override fun getTimeOptions(context: Context): ArrayList<ObjectPopup> {
        val filters = arrayListOf(
            ObjectPopup(
                code = TimeFilterEnum.THIS_WEEK.code,
                display = context.getString(TimeFilterEnum.THIS_WEEK.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.THIS_MONTH.code,
                display = context.getString(TimeFilterEnum.THIS_MONTH.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.THIS_QUARTER.code,
                display = context.getString(TimeFilterEnum.THIS_QUARTER.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.THIS_YEAR.code,
                display = context.getString(TimeFilterEnum.THIS_YEAR.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.LAST_WEEK.code,
                display = context.getString(TimeFilterEnum.LAST_WEEK.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.LAST_MONTH.code,
                display = context.getString(TimeFilterEnum.LAST_MONTH.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.LAST_QUARTER.code,
                display = context.getString(TimeFilterEnum.LAST_QUARTER.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.LAST_YEAR.code,
                display = context.getString(TimeFilterEnum.LAST_YEAR.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.CUSTOM.code,
                display = context.getString(TimeFilterEnum.CUSTOM.title)
            )
        )
        return filters
    }
}
