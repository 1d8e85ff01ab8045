/*
 * Builds the paged favourite-contact query and turns the server's raw JSON rows into
 * EmployeeEntity objects for the view. getFavoriteContact wraps the page number, the search text
 * with the fields to search, and an encoded sort order into GetEmployeeParamEntity. It then hands
 * the API call to the model, which reports back through the callback. Both outcomes end in
 * view.getEmployeeSuccess: a list, possibly empty, on success, and null on failure.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.favorite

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

class FavoriteContactPresenter(
    view: IFavoriteContactContract.IFavoriteContactView,
    disposable: CompositeDisposable
) :
    BasePresenter<IFavoriteContactContract.IFavoriteContactView, BaseModel>(view, disposable),
    IFavoriteContactContract.IFavoriteContactPresenter {
    override fun createModel(): BaseModel = BaseModel()

    override fun getFavoriteContact(pageIndex: Int, searchValue: String) {
        try {
            // Sorts by FullName ascending, written as JSON and sent Base64-encoded in the sort
            // field.
            val orderBy = "[{\"selector\":\"FullName\",\"desc\":\"false\"}]"
            // Fields the search text is matched against.
            val requireProperties = arrayListOf(
                "FullName",
                "EmployeeCode",
                "JobPositionName",
                "OrganizationUnitName",
                "Mobile",
                "OfficeTel",
                "OfficeEmail",
                "Email"
            )
            val objQuickSearch = QuickSearchEntity(requireProperties, searchValue)
            val param = GetEmployeeParamEntity(
                pageIndex,
                quickSearch = objQuickSearch,
                sort = Base64.encodeToString(orderBy.toByteArray(), Base64.DEFAULT)
            )

            model?.async(
                this,
                apiService.getFavoriteContact(param),
                object : ICallbackResponse<BaseListResponse<JsonObject>?> {
                    // Each row goes through a JSON round trip into an EmployeeEntity, and the
                    // untouched JsonObject is kept in originalData. Null or empty pageData yields
                    // an empty list.
                    override fun onSuccess(data: BaseListResponse<JsonObject>?) {
                        val listData = arrayListOf<EmployeeEntity>()
                        if (!data?.pageData.isNullOrEmpty()) {
                            for (element in data?.pageData!!) {
                                val objData = MISACommon.convertJsonToObject(
                                    jsonString = MISACommon.convertObjectToJson(
                                        element
                                    ),
                                    clazz = EmployeeEntity::class.java
                                )
                                objData.originalData = element
                                listData.add(objData)
                            }
                        }
                        view.getEmployeeSuccess(listData)
                    }

                    // Passes null so the view ends its loading state and stops paging, just as it
                    // does for an empty page.
                    override fun onFail(error: String?) {
                        view.getEmployeeSuccess(null)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
