/*
 * Pairs the view and presenter used to add employees to a tag. The presenter loads employees page
 * by page with a search value, loads organizations, and submits a list of
 * InsertEmployeeToTagEntity. The view receives each result through its callbacks, and the lists it
 * is given may be null.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail.insertcontacttotag

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.contact.InsertEmployeeToTagEntity
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

interface IInsertContactContract {
    interface IInsertContactView : IBaseView {
        fun onAddEmployeeSuccess()

        fun onAddEmployeeFail()

        fun getEmployeeSuccess(listEmployee : ArrayList<EmployeeEntity>?)

        fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?)
    }

    interface IInsertContactPresenter : IBasePresenter {
        fun insertEmployeeWithTag(list : List<InsertEmployeeToTagEntity>)

        fun getEmployee(pageIndex : Int, listID : String, searchValue : String)

        fun getOrganization()
    }
}
