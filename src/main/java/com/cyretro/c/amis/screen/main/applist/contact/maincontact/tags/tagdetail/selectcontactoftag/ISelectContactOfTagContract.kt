/*
 * Pairs a presenter that fetches a tag's employees by page and search text, and removes chosen
 * employees from a tag, with a view that receives the list and a removal success flag.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail.selectcontactoftag

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity

interface ISelectContactOfTagContract{
    interface ITagDetailPresenter: IBasePresenter{
        fun getEmployeeByTag(id: Int, pageIndex: Int, searchValue: String)
        fun removeEmployees(tagID: Int, listEmployee:ArrayList<EmployeeEntity>)
    }

    interface ITagDetailContactView: IBaseView{
        fun getEmployeeSuccess(listEmployee: ArrayList<EmployeeEntity>?)
        fun removeEmployeeDone(isSuccess: Boolean)
    }
}
