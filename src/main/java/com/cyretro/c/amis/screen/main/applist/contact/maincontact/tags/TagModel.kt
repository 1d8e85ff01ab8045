package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.tag.TagEntity

/**
 * Interactors: Model Interact và quản lý MVP của Tag
 * TagModel
 * @package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags
 */
class TagModel: BaseModel() {
    /**
     * addEditTag: hàm thêm sửa danh sách các tag
     *
     */
    fun addEditTag(){

    }

    /**
     * deleteTag: hàm xóa danh sách các tag
     *
     */
    fun deleteTag(listTag: ArrayList<TagEntity>){

    }

    /**
     * addEmployiesForTag: hàm thêm nhân viên cho tag
     *
     */
    fun addEmployiesForTag(listEmployees: ArrayList<EmployeeEntity>){

    }

    /**
     * getEmployeeByTagID: Hàm lấy chi tiết danh sách nhân viên theo tagID
     *
     */
    fun getEmployeeByTagID(tagID:Int){

    }

}
