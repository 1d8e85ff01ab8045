/*
 * Declares how a contact screen's presenter and view talk: the presenter loads the organization
 * units or a page of employees, and hands each result, which may be null, to the matching view
 * callback.
 */
package com.cyretro.c.amis.screen.process.chooseemployee.organizationdialog

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

interface IContactContract {
    interface IContactPresenter : IBasePresenter {
        fun getOrganization()
        fun getEmployee(pageIndex: Int, listID: String, searchValue: String)
    }

    interface IContactView : IBaseView {
        fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?)
        fun getEmployeeSuccess(listEmployee: ArrayList<EmployeeEntity>?)
    }
}
