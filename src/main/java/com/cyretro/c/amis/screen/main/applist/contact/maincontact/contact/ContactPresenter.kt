/*
 * Connects the contact tab's view to the API. getOrganization and getEmployee run their requests
 * through the model's async helper and hand the results to the view's success callbacks. Failures
 * are passed on as null, which the view handles the same way as an empty result. Employee pages
 * arrive as raw JSON objects and are mapped to EmployeeEntity here.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact

import android.util.Base64
import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.contact.GetEmployeeParamEntity
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.contact.QuickSearchEntity
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.process.chooseemployee.organizationdialog.IContactContract
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter of the contact tab: the organisation units and the paged employees of the chosen unit.
 */
class ContactPresenter(view: IContactContract.IContactView, disposable: CompositeDisposable) :
    BasePresenter<IContactContract.IContactView, BaseModel>(view, disposable), IContactContract.IContactPresenter {

    override fun createModel(): BaseModel = BaseModel()

    override fun getOrganization() {
        try {
            model?.async(this, apiService.getAllOrganization(), object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                    view.getOrganizationSuccess(response)
                }

                override fun onFail(error: String?) {
                    // A failure reaches the view as null, just like an empty list, so the contact
                    // tab shows its no-data state.
                    view.getOrganizationSuccess(null)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getEmployee(pageIndex: Int, listID: String, searchValue: String) {
        try {
            val customParam = JsonObject()
            // The unit filter travels in customParam under OrganizationUnitID.
            customParam.addProperty("OrganizationUnitID", listID)
            // Quick search matches searchValue against the eight listed fields. sort is a
            // Base64-encoded JSON array that orders by FullName with desc set to false.
            val param = GetEmployeeParamEntity(
                pageIndex,
                filter = Base64.encodeToString("".toByteArray(), Base64.DEFAULT),
                quickSearch = QuickSearchEntity(
                    arrayListOf("FullName", "EmployeeCode", "JobPositionName", "OrganizationUnitName", "Mobile", "OfficeTel", "OfficeEmail", "Email"),
                    searchValue
                ),
                sort = Base64.encodeToString("[{\"selector\":\"FullName\",\"desc\":\"false\"}]".toByteArray(), Base64.DEFAULT),
                customParam = customParam
            )
            model?.async(this, apiService.getEmployee(param), object : ICallbackResponse<BaseListResponse<JsonObject>> {
                override fun onSuccess(response: BaseListResponse<JsonObject>?) {
                    val listEmployee = arrayListOf<EmployeeEntity>()
                    // Each raw object is converted to JSON and back into an EmployeeEntity, and it
                    // is kept as originalData, where ContactDetailFragment reads IsFavourite. A
                    // null response or null pageData gives an empty list.
                    response?.pageData?.forEach {
                        listEmployee.add(
                            MISACommon.convertJsonToObject(MISACommon.convertObjectToJson(it), EmployeeEntity::class.java)
                                .apply { originalData = it }
                        )
                    }
                    view.getEmployeeSuccess(listEmployee)
                }

                override fun onFail(error: String?) {
                    // A failure becomes null, so getEmployeeSuccess stops paging and keeps any
                    // pages already shown.
                    view.getEmployeeSuccess(null)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
