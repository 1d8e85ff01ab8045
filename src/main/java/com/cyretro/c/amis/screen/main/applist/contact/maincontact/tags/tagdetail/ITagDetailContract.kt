package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.tag.TagEntity

/**
 * Interface quản lý Presenter và View của tag detail
 * ITagDetailContract
 * @package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail
 */
interface ITagDetailContract {
    /**
     * View callbacks. getEmployeeSuccess receives null when the request fails, and a possibly
     * empty list on success.
     */
    interface ITagDetailContactView : IBaseView{
        /**
         * getEmployeeSuccess: trả data khi lấy nhân viên thành công
         * @param listEmployee data kết quả trả về
         */
        fun getEmployeeSuccess(listEmployee: ArrayList<EmployeeEntity>?)

        /**
         * deleteTagDone: Xử lý sự xóa tag thành công
         * @param isSuccess: đúng nếu xóa thành công
         */
        fun deleteTagDone(isSuccess : Boolean)
    }

    /**
     * Presenter operations. deleteTag sends a one-item list, and its result arrives through
     * deleteTagDone.
     */
    interface ITagDetailPresenter : IBasePresenter{
        /**
         * Lấy danh sách nhân viên
         * @param pageIndex: index của trang
         */
        fun getEmployeeByTag(id: Int, pageIndex: Int, searchValue:String)

        /**
         * Xóa tag
         * @param tagEntity: tag cần xóa
         */
        fun deleteTag(tagEntity: TagEntity)
    }
}
