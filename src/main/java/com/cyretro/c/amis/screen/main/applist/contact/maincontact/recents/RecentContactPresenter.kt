/*
 * Requests the recent contacts from the API and turns each raw JSON row into an EmployeeEntity.
 * Each entity also keeps its source JsonObject in originalData. The result always goes back
 * through the view's getEmployeeSuccess: a list, possibly empty, on success, and null on failure.
 * Exceptions thrown while building or sending the request go to handleException, and the view is
 * not called in that case.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.recents

import android.util.Base64
import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.contact.GetEmployeeParamEntity
import com.cyretro.c.amis.data.entities.contact.QuickSearchEntity
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import kotlin.text.Charsets

class RecentContactPresenter : BasePresenter<IRecentContactContract.IRecentContactView, BaseModel>, IRecentContactContract.IRecentContactPresenter {
    constructor(view: IRecentContactContract.IRecentContactView, disposable: CompositeDisposable) : super(view, disposable)

    override fun createModel(): BaseModel = BaseModel()

    override fun getRecentContact() {
        try {
            // The quick search names eight columns but sends an empty term, and matching is done
            // later by the fragment on the returned list. The sort is a fixed, already-encoded
            // Base64 value, and the first argument is always 1.
            val dataRequest = GetEmployeeParamEntity(
                1,
                filter = Base64.encodeToString("".toByteArray(Charsets.UTF_8), Base64.DEFAULT),
                quickSearch = QuickSearchEntity(
                    arrayListOf(
                        "FullName",
                        "EmployeeCode",
                        "JobPositionName",
                        "OrganizationUnitName",
                        "Mobile",
                        "OfficeTel",
                        "OfficeEmail",
                        "Email"
                    ), ""
                ),
                sort = "W3sic2VsZWN0b3IiOiJGdWxsTmFtZSIsImRlc2MiOiJmYWxzZSJ9XQ=="
            )
            model?.async(
                this,
                apiService.getRecentContact(dataRequest),
                object : ICallbackResponse<BaseListResponse<JsonObject>> {
                    override fun onSuccess(response: BaseListResponse<JsonObject>?) {
                        val listEmployee = ArrayList<EmployeeEntity>()
                        // A null response, a null pageData or an empty page all still give an
                        // empty list to the view, never null.
                        response?.pageData?.let {
                            if (it.isNotEmpty()) {
                                // Each row is written to JSON text and read back as an
                                // EmployeeEntity. The untouched JsonObject is then attached to it
                                // as originalData.
                                for (data in response.pageData!!) {
                                    val jsonString = MISACommon.convertObjectToJson(data)
                                    val employee =
                                        MISACommon.convertJsonToObject(jsonString, EmployeeEntity::class.java)
                                    employee.originalData = data
                                    listEmployee.add(employee)
                                }
                            }
                        }
                        view.getEmployeeSuccess(listEmployee)
                    }

                    override fun onFail(error: String?) {
                        // A failure reaches the view as null, and the error text is not passed on.
                        view.getEmployeeSuccess(null)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
