package com.cyretro.c.amis.screen.main.applist.contact.contactdetails

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.contact.DisplayFieldConfigEntity
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.contact.UpdateFavouriteParamEntity
import com.cyretro.c.amis.data.entities.contact.UpdateRecentContactParamEntity
import com.cyretro.c.amis.data.entities.tag.TagEntity

/**
 * getEmployeeConnectedApp and getPermissionProfile return nothing. Their answers reach the caller
 * only through the lambda passed in, and the profile permission answer comes as four separate
 * Boolean flags.
 */
interface IContactDetailPresenter : IBasePresenter {
    //lấy config
    fun getDisplayConfig()

    //convert data config to item
    fun convertDataConfigToItem(
        dataConfig: DisplayFieldConfigEntity,
        employeeEntity: EmployeeEntity,
        groupConfigCode: String?
    )

    //cập nhật yêu thích liên hệ
    fun updateFavourite(param: UpdateFavouriteParamEntity)

    //cập nhật gần đây liên hệ
    fun updateRecentContact(param: UpdateRecentContactParamEntity)

    //get tag
    fun getTagOfEmployee(employeeEntity: EmployeeEntity)

    //set tag for employee
    fun setTagForEmployee(employeeEntity: EmployeeEntity, listAdd: ArrayList<TagEntity>)

    //get employee connected app
    fun getEmployeeConnectedApp(haveEmployeeProfile: (Boolean) -> Unit)

    //lấy quyền profile
    fun getPermissionProfile(userId: String, consumer: (Boolean, Boolean, Boolean, Boolean) -> Unit)
}
