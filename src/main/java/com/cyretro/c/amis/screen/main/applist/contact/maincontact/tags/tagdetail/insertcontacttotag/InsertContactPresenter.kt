/*
 * Loads employees and organizations for the screen that adds users to a tag, and sends the chosen
 * employee–tag links to the server. Each public method builds a request from apiService and passes
 * it to model.async with this presenter and a callback, and the callback reports back to the view.
 * Failures in the list loads reach the view as null, while a failed insert has its own view
 * callback. If model is null, no request is sent and the view gets no reply.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail.insertcontacttotag

import android.util.Base64
import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.contact.GetEmployeeParamEntity
import com.cyretro.c.amis.data.entities.contact.InsertEmployeeToTagEntity
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.contact.QuickSearchEntity
import com.cyretro.c.amis.data.entities.tag.TagEntity
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail.insertcontacttotag.IInsertContactContract.IInsertContactPresenter
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail.insertcontacttotag.IInsertContactContract.IInsertContactView
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter màn hình thêm user vào tag
 */
class InsertContactPresenter(
    view: IInsertContactView,
    disposable: CompositeDisposable
) : BasePresenter<IInsertContactView, BaseModel>(view, disposable), IInsertContactPresenter {

    /**
     * Khởi tạo model
     *
     * @return instance của class BaseModel
     */
    override fun createModel(): BaseModel {
        // Returns a plain BaseModel, which the request methods reach through the nullable model
        // property.
        return BaseModel()
    }

    override fun getEmployee(pageIndex: Int, listID: String, searchValue: String) {
        // The sort is a JSON array that orders by FullName ascending, sent as a Base64 string
        // rather than as raw JSON.
        val listColumnSelectOrder =
            "[{\"selector\":\"FullName\",\"desc\":\"false\"}]".toByteArray()
        // The filter starts from no bytes, so results are narrowed only by quickSearch and by the
        // organization passed in customParam.
        val listColumnSearchOrder = "".toByteArray()
        // These are the columns that quick search matches searchValue against.
        val listSelectColumnViewSearch = arrayListOf(
            "FullName",
            "EmployeeCode",
            "JobPositionName",
            "OrganizationUnitName",
            "Mobile",
            "OfficeTel",
            "OfficeEmail",
            "Email"
        )
        val quickSearchEntity = QuickSearchEntity(listSelectColumnViewSearch, searchValue)
        // listID is sent as a single OrganizationUnitID value inside customParam, so one request
        // covers one organization unit.
        val mSelectedOrganization = JsonObject()
        mSelectedOrganization.addProperty("OrganizationUnitID", listID)
        // Tham số thứ hai dùng giá trị mặc định
        val getEmployeeParamEntity = GetEmployeeParamEntity(
            pageIndex,
            filter = Base64.encodeToString(listColumnSearchOrder, Base64.DEFAULT),
            quickSearch = quickSearchEntity,
            sort = Base64.encodeToString(listColumnSelectOrder, Base64.DEFAULT),
            customParam = mSelectedOrganization
        )
        model?.async(
            this,
            apiService.getEmployee(getEmployeeParamEntity),
            object : ICallbackResponse<BaseListResponse<JsonObject>> {
                // The view gets null here, so it must tell null (failure) apart from an empty list
                // (no matches).
                override fun onFail(error: String?) {
                    /**
                     * Trả về callback không thành công
                     */
                    view.getEmployeeSuccess(null)
                }

                override fun onSuccess(response: BaseListResponse<JsonObject>?) {
                    var listEmployee = arrayListOf<EmployeeEntity>()
                    // A null response, or null or empty pageData, falls through and reports an
                    // empty list as success. The non-null assertions below run only after this
                    // check.
                    if (!response?.pageData.isNullOrEmpty()) {
                        // Each raw JsonObject is serialized and parsed back into EmployeeEntity.
                        // The untouched object is kept in originalData, so fields the entity does
                        // not map are still available.
                        response!!.pageData!!.forEach {
                            listEmployee.add(
                                MISACommon.convertJsonToObject(
                                    MISACommon.convertObjectToJson(it),
                                    EmployeeEntity::class.java
                                ).apply {
                                    originalData = it
                                }
                            )
                        }
                    }
                    /**
                     * Trả về callback thành công
                     */
                    view.getEmployeeSuccess(listEmployee)
                }

            }
        )
    }

    override fun getOrganization() {
        // This catch only covers exceptions thrown while building or submitting the request.
        // Errors during the call itself arrive through onFail.
        try {
            model?.async(
                this, apiService.getAllOrganization(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onFail(error: String?) {
                        /**
                         * Trả về callback không thành công
                         */
                        view.getOrganizationSuccess(null)
                    }

                    // The response is forwarded as is and may be null, just like on failure.
                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        /**
                         * Trả về callback thành công
                         */
                        view.getOrganizationSuccess(response)
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The list is sent without checks, so an empty or duplicate list goes to the server unchanged.
     */
    override fun insertEmployeeWithTag(list: List<InsertEmployeeToTagEntity>) {
        try {
            model?.async(
                this, apiService.addEmployeeWithTag(list),
                object : ICallbackResponse<ArrayList<TagEntity>> {
                    // The error text is dropped; the view only learns that the insert failed.
                    override fun onFail(error: String?) {
                        view.onAddEmployeeFail()
                    }

                    // The returned TagEntity list is ignored; success is reported with no data.
                    override fun onSuccess(response: ArrayList<TagEntity>?) {
                        /**
                         * Trả về callback thành công
                         */
                        view.onAddEmployeeSuccess()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
