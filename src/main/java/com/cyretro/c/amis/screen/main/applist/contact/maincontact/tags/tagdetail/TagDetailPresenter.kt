/*
 * Loads a tag's employees one page at a time with a quick search, and deletes a tag, reporting
 * each outcome to the view. getEmployeeByTag builds a GetEmployeeParamEntity and sends it through
 * the model's async. The JSON rows that come back become EmployeeEntity objects, each keeping its
 * source row. deleteTag shows a loading dialog first and hides it from its callbacks, then passes
 * a Boolean to deleteTagDone. Exceptions raised while starting either request go to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail

import android.util.Base64

import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.contact.GetEmployeeParamEntity
import com.cyretro.c.amis.data.entities.contact.QuickSearchEntity
import com.cyretro.c.amis.data.entities.tag.TagEntity
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

/**
 * Interactors: Presenter Interact và quản lý MVP của tag detail
 * TagDetailPresenter
 * @package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail
 */
class TagDetailPresenter(view: ITagDetailContract.ITagDetailContactView, disposable: CompositeDisposable) : BasePresenter<ITagDetailContract.ITagDetailContactView, BaseModel>
    (view, disposable), ITagDetailContract.ITagDetailPresenter {
    /**
     * createModel: function create Model
     *
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * getEmployeeByTag: Lấy danh sách nhân viên
     * @param id: tag id
     * @param pageIndex: index of page
     */
    override fun getEmployeeByTag(id: Int, pageIndex: Int, searchValue:String) {
        try {
            // The search value is sent together with these eight column names.
            val quickSearchEntity = QuickSearchEntity(
                    columns = arrayListOf("FullName", "EmployeeCode", "JobPositionName", "OrganizationUnitName",
                    "Mobile", "OfficeTel", "OfficeEmail", "Email"),
                    searchValue = searchValue
            )
            // Bộ lọc rỗng được mã hóa Base64
            val filter = Base64.encodeToString("".toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            // pageIndex is passed through unchanged, and the sort value is the same fixed string
            // on every call.
            val getEmployeeParamEntity = GetEmployeeParamEntity(
                    pageIndex = pageIndex,
                    filter = filter,
                    quickSearch = quickSearchEntity,
                    sort = "W3sic2VsZWN0b3IiOiJGdWxsTmFtZSIsImRlc2MiOiJmYWxzZSJ9XQ=="
            )
            model?.async(
                    this@TagDetailPresenter,
                    apiService.getEmplyeeByTag(id, getEmployeeParamEntity),
                    object : ICallbackResponse<BaseListResponse<JsonObject>?>{
                        override fun onSuccess(response: BaseListResponse<JsonObject>?) {
                            // Convert data theo constructor tương ứng: EmployeeEntity
                            val list = arrayListOf<EmployeeEntity>()
                            // A null response or null pageData leaves the list empty, so the view
                            // gets an empty list here and null only from onFail.
                            response?.pageData?.forEach {
                                // Each row is written out as JSON and read back as an
                                // EmployeeEntity.
                                val employee = MISACommon.convertJsonToObject(
                                        MISACommon.convertObjectToJson(it), EmployeeEntity::class.java
                                )
                                // Keeps the raw JsonObject row alongside the converted fields.
                                employee.originalData = it
                                list.add(employee)

                            }
                            view?.getEmployeeSuccess(list)
                        }

                        override fun onFail(error: String?) {
                            view?.getEmployeeSuccess(null)
                        }
                    }
            )
        }
        catch (ex: Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * deleteTag: Xóa tag
     * @param tagEntity: tag cần xóa
     */
    override fun deleteTag(tagEntity: TagEntity) {
        try {
            // The dialog opens before the request so that each callback path below can close it.
            view?.showDialogLoading()
            // The API takes a list, so the single tag is wrapped in a one-element list.
            model?.async(
                    this@TagDetailPresenter,
                    apiService.deleteTag(arrayListOf(tagEntity)),
                    object : ICallbackResponse<Any?>{
                        override fun onSuccess(response: Any?) {
                            view?.deleteTagDone(true)
                            view?.hideDialogLoading()
                        }

                        // Closes the dialog, then reports false so the view can tell a failed
                        // delete from a successful one.
                        override fun onFail(error: String?) {
                            view?.hideDialogLoading()
                            view?.deleteTagDone(false)
                        }

                        // Runs super's onFinish first, then hides the dialog again as well.
                        override fun onFinish() {
                            super.onFinish()
                            view?.hideDialogLoading()
                        }
                    })
        }
        catch (ex: Exception){
            MISACommon.handleException(ex)
        }
    }
}
