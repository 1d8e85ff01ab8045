package com.cyretro.c.amis.screen.main.dashboard.revenue

import android.content.Context
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

/**
 * Interface xử lí logic cho phần tổng doanh thu
 */
interface IRevenueContract {
    interface IRevenueView : IBaseView {
        /**
         * listData is nullable, so the view must handle null as well as an empty list.
         * Implementations inherit the false default and cannot declare their own.
         */
        fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?, isShowDialog: Boolean = false)
    }

    /**
     * Every currentItem parameter is nullable, so each option getter must accept null.
     * getOrganization's false default applies to all implementations.
     */
    interface IRevenuePresenter : IBasePresenter {
        /**
         * lấy dánh sách mốc thời gian
         */
        fun getTimeOptions(context: Context): ArrayList<ObjectPopup>

        /**
         * lấy danh sách tổ chức
         */
        fun getOrganization(isShowDialog: Boolean = false)

        /**
         * lấy ds xem doanh thu theo
         */
        fun getViewRevenueBy(context: Context, currentItem: ObjectPopup?): ArrayList<ObjectPopup>

        /**
         * lấy ds doanh thu theo
         */
        fun getAnalyticBy(context: Context, currentItem: ObjectPopup?): ArrayList<ObjectPopup>

        /**
         * lấy ds kì báo cáo
         */
        fun getReportingPeriod(context: Context, currentItem: ObjectPopup?): ArrayList<ObjectPopup>

        /**
         * lấy ds báo cáo theo
         */
        fun getReportBy(context: Context, currentItem: ObjectPopup?): ArrayList<ObjectPopup>

        /**
         * lấy ds đơn vị tính
         */
        fun getUnitOfAccount(context: Context, currentItem: ObjectPopup?): ArrayList<ObjectPopup>
    }
}
