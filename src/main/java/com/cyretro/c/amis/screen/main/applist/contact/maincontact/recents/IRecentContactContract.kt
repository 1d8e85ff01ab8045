package com.cyretro.c.amis.screen.main.applist.contact.maincontact.recents

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity

/**
 * The recent-contact presenter takes no page or search input, so any narrowing of results happens
 * on the view side.
 */
interface IRecentContactContract {
    interface IRecentContactPresenter : IBasePresenter {
        /**
         * lịch sử gọi
         * */
        fun getRecentContact()
    }

    /**
     * RecentContactPresenter passes null when the request fails and an empty list when it returns
     * no rows.
     */
    interface IRecentContactView : IBaseView {
        /**
         * lấy nhân viên thành công
         * @param listEmployee list data
         * */
        fun getEmployeeSuccess(listEmployee:ArrayList<EmployeeEntity>?)
    }
}
