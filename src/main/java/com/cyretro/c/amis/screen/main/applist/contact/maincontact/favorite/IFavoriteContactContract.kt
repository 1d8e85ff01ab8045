package com.cyretro.c.amis.screen.main.applist.contact.maincontact.favorite

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity

/**
 * Pairs the favourite-contact view and presenter; the presenter reports loaded employees back
 * through getEmployeeSuccess, whose list may be null.
 */
interface IFavoriteContactContract {
    interface IFavoriteContactView : IBaseView {
        /**
         * lấy nhân viên thành công
         * @param listEmployee list data
         * */
        fun getEmployeeSuccess(listEmployee:ArrayList<EmployeeEntity>?)
    }

    /**
     * Unlike the recent-contact presenter, paging and search text come from the caller.
     */
    interface  IFavoriteContactPresenter : IBasePresenter {
        /**
         * lấy danh sách nhân viên
         * @param pageIndex trang cần lấy
         * @param searchValue từ khoá tìm kiếm
         * */
        fun getFavoriteContact(pageIndex : Int, searchValue : String)
    }
}
