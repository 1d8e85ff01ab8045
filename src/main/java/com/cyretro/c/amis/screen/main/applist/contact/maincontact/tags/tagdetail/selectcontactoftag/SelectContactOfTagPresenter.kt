/*
 * Loads the employees attached to a tag one page at a time, with a quick search over several
 * contact fields, and removes a chosen set of employees from that tag. Both results go back to the
 * view. Each request goes through the model's async helper with a callback object. Raw JSON rows
 * are mapped to EmployeeEntity objects that keep their source JSON. After a successful removal an
 * AddEmployeeWithTagEvent is posted on the default EventBus so subscribers can refresh. The
 * loading dialog is shown only around removal, not around paging.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail.selectcontactoftag

import android.util.Base64
import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.contact.GetEmployeeParamEntity
import com.cyretro.c.amis.data.entities.contact.QuickSearchEntity
import com.cyretro.c.amis.data.entities.tag.EmployeeRemoveTagParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.events.AddEmployeeWithTagEvent
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import kotlin.text.Charsets
import org.greenrobot.eventbus.EventBus

class SelectContactOfTagPresenter(
    view: ISelectContactOfTagContract.ITagDetailContactView,
    disposable: CompositeDisposable
) : BasePresenter<ISelectContactOfTagContract.ITagDetailContactView, BaseModel>(
    view,
    disposable
), ISelectContactOfTagContract.ITagDetailPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getEmployeeByTag(id: Int, pageIndex: Int, searchValue: String) {
        try {
            // The search text is matched against these eight field names, which are sent together
            // with searchValue as one quick-search object.
            val quickSearchEntity = QuickSearchEntity(
                arrayListOf(
                    "FullName",
                    "EmployeeCode",
                    "JobPositionName",
                    "OrganizationUnitName",
                    "Mobile",
                    "OfficeTel",
                    "OfficeEmail",
                    "Email"
                ), searchValue
            )
            // Filter and sort are fixed values, so only the page index and search text change
            // between calls.
            val getEmployeeParamEntity = GetEmployeeParamEntity(
                pageIndex = pageIndex,
                filter = Base64.encodeToString("".toByteArray(Charsets.UTF_8), Base64.DEFAULT),
                quickSearch = quickSearchEntity,
                sort = "W3sic2VsZWN0b3IiOiJGdWxsTmFtZSIsImRlc2MiOiJmYWxzZSJ9XQ=="
            )
            // With a null model the safe call sends nothing and neither callback runs, so the view
            // gets no answer.
            model?.async(
                this,
                apiService.getEmplyeeByTag(id, getEmployeeParamEntity),
                object : ICallbackResponse<BaseListResponse<JsonObject>> {
                    override fun onSuccess(response: BaseListResponse<JsonObject>?) {
                        val listEmployee = arrayListOf<EmployeeEntity>()
                        val listData = response?.pageData
                        listData?.forEach {
                            // Each row is turned into JSON text and parsed back as EmployeeEntity.
                            // The source JsonObject is then kept in originalData, so fields the
                            // entity does not map stay reachable.
                            val dataEntity = MISACommon.convertJsonToObject(
                                MISACommon.convertObjectToJson(it),
                                EmployeeEntity::class.java
                            )
                            dataEntity.originalData = it
                            listEmployee.add(dataEntity)
                        }
                        // Missing or empty pageData gives an empty list rather than null, so the
                        // view can tell "no rows" apart from a failed call.
                        view.getEmployeeSuccess(listEmployee)
                    }

                    override fun onFail(error: String?) {
                        // A failed call is reported through the same view method, as a null list.
                        view.getEmployeeSuccess(null)
                    }
                })
        } catch (e: Exception) {
            // This catch covers only exceptions thrown while the request is built, not those
            // thrown later inside the callbacks.
            MISACommon.handleException(e)
        }
    }

    override fun removeEmployees(tagID: Int, listEmployee: ArrayList<EmployeeEntity>) {
        view.showDialogLoading()
        // Builds one parameter per employee, all with the same tagID. For example, three employees
        // removed from tag 7 become (7, c1), (7, c2), (7, c3), sent in a single request.
        val listRemove: ArrayList<EmployeeRemoveTagParam> =
            arrayListOf<EmployeeRemoveTagParam>().apply {
                listEmployee.forEach {
                    this.add(EmployeeRemoveTagParam(tagID, it.contactID))
                }
            }

        model?.async(
            this,
            apiService.removeEmployeeOfTag(listRemove),
            object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    view.removeEmployeeDone(true)
                    view.hideDialogLoading()
                    // The event is posted only after the view has been told the removal succeeded.
                    EventBus.getDefault().post(AddEmployeeWithTagEvent())
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.removeEmployeeDone(false)
                }

                // The dialog is hidden here as well as in onSuccess and onFail.
                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

            })
    }
}
