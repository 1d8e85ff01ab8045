/*
 * Turns a server permission object into Boolean flags and stores them on the application singleton
 * as the current user's permissions. The companion method reads the first newsfeed permission
 * entry and tests its post, comment, Management and ViewReport strings for keywords. It then
 * builds a new instance from the results, passing them by position. When the list is null or
 * empty, an all-false instance replaces the stored one. canViewDashBroad then reports whether any
 * report-related flag is set.
 */
package com.cyretro.c.amis.data.entities

import com.cyretro.c.amis.AMISApplication

/**
 * Every flag defaults to false, so the no-argument constructor means no permissions at all.
 * Because the fields are var, callers can also change a single flag on the stored instance.
 */
class UserNewFeedPermission(
    //newfeed
    var canViewInitiativeReport: Boolean = false,
    var canInsertStatus: Boolean = false,
    var canInsertInnovation: Boolean = false,
    var canInsertPoll: Boolean = false,
    var canInsertPost: Boolean = false,
    var canViewPost: Boolean = false,
    var canModifiedSelfPost: Boolean = false,
    var canModifiedOtherPost: Boolean = false,
    var canInsertComment: Boolean = false,
    var canModifiedSelfComment: Boolean = false,
    var canDeleteOtherComment: Boolean = false,
    var canManagementCategory: Boolean = false,
    var canManagementUser: Boolean = false,
    //Report
    var canViewBestSeller: Boolean = false,
    var canViewHumanReport: Boolean = false,
    var canViewRevenueReport: Boolean = false,

    //DashBroad

    var Accountant: Boolean = false,

    //Dash broad bao cao
    var canViewRevenueAnalysis: Boolean = false,
    var canViewRevenueSale: Boolean = false,

    //Dash broadPhan tich san xuat
    var canViewRevenueAnalysisBoardOfDirectors: Boolean = false,
    var canViewRevenueAnalysisBoardOfCEO: Boolean = false,
    var canViewRevenueAnalysisOfficeDirector: Boolean = false,
    var canViewRevenueAnalysisCenterDirector: Boolean = false,

    //Dash broadDoanh thu
    var canViewRevenueSaleBoardOfDirectors: Boolean = false,
    var canViewRevenueSaleOfficeDirector: Boolean = false,
    var canViewRevenueSaleCenterDirector: Boolean = false
) {
    companion object {
        /**
         * Assigns a new object to AMISApplication.mInstance.userNewFeedPermission instead of
         * changing the current one, so any code still holding the previous instance keeps its old
         * flags.
         */
        fun setUserNewFeedPermission(permissionObj: NewfeedPermission) {
            /**
             * Danh sách quyền
             *  InsertPost : thêm mới bài viết
             *  ViewPost : xem bài viết
             *  ModifiedSelfPost : Cập nhật bài viết của chính mình
             *  ModifiedOtherPost : Cập nhật bài viết của người khác
             *  InsertComment : thêm mới bình luận
             *  ModifiedSelfComment : Cập nhật bình luận của chính mình
             *  DeleteOtherComment : xoá bình luận của người khác
             */

            if (permissionObj.newsfeed_Permission!=null && permissionObj.newsfeed_Permission!!.isNotEmpty()){
                // Only the first entry of the list is read and later entries are ignored. A null
                // permissionDetail falls back to a new PermissionDetailNewfeed, so the checks
                // below still run.
                val permissionDetail=permissionObj.newsfeed_Permission!![0].permissionDetail?: PermissionDetailNewfeed()

                // Each flag is a case-sensitive substring test on one string, and a null string
                // becomes the empty string, which gives false. Separators between keywords are not
                // parsed.
                val canInsertPoll = (permissionDetail.post ?: "").contains("InsertPoll")
                val canInsertInnovation = (permissionDetail.post ?: "").contains("InsertInnovation")
                val canInsertStatus = (permissionDetail.post ?: "").contains("InsertStatus")
                val canInsertPost = (permissionDetail.post ?: "").contains("InsertPost")
                val canViewPost = (permissionDetail.post
                    ?: "").contains("ViewPost")
                val canModifiedSelfPost = (permissionDetail.post
                    ?: "").contains("ModifiedSelfPost")
                val canModifiedOtherPost = (permissionDetail.post
                    ?: "").contains("ModifiedOtherPost")

                val canInsertComment = (permissionDetail.comment ?: "").contains("InsertComment")
                val canModifiedSelfComment = (permissionDetail.comment
                    ?: "").contains("ModifiedSelfComment")
                val canDeleteOtherComment = (permissionDetail.comment
                    ?: "").contains("DeleteOtherComment")
                // Management keywords come from their own string, separate from the post and
                // comment strings above.
                val canManagementCategory = (permissionDetail.Management
                    ?: "").contains("ManagementCategory")
                val canManagementUser = (permissionDetail.Management
                    ?: "").contains("ManagementUser")
                //Quyen Bao Cao
                val canViewBestSeller = (permissionDetail.ViewReport ?: "").contains("BestSeller")
                val canViewHumanReport =
                    (permissionDetail.ViewReport ?: "").contains("HumanReport")
                val canViewRevenueReport =
                    (permissionDetail.ViewReport ?: "").contains("RevenueReport")

                val Accountant =
                    (permissionDetail.ViewReport ?: "").contains("Accountant")

                // Because contains matches substrings, a ViewReport holding only
                // RevenueAnalysisBoardOfDirectors also makes this flag true. In the same way,
                // canViewRevenueSale below is true when only RevenueSaleOfficeDirector is present.
                val canViewRevenueAnalysis =
                    (permissionDetail.ViewReport ?: "").contains("RevenueAnalysis")

                val canViewRevenueSale =
                    (permissionDetail.ViewReport ?: "").contains("RevenueSale")

                val canViewRevenueAnalysisBoardOfDirectors =
                    (permissionDetail.ViewReport ?: "").contains("RevenueAnalysisBoardOfDirectors")

                val canViewRevenueAnalysisBoardOfCEO =
                    (permissionDetail.ViewReport ?: "").contains("RevenueAnalysisBoardOfCEO")

                val canViewRevenueAnalysisOfficeDirector =
                    (permissionDetail.ViewReport ?: "").contains("RevenueAnalysisOfficeDirector")

                val canViewRevenueAnalysisCenterDirector =
                    (permissionDetail.ViewReport ?: "").contains("RevenueAnalysisCenterDirector")

                val canViewRevenueSaleBoardOfDirectors =
                    (permissionDetail.ViewReport ?: "").contains("RevenueSaleBoardOfDirectors")

                val canViewRevenueSaleOfficeDirector =
                    (permissionDetail.ViewReport ?: "").contains("RevenueSaleOfficeDirector")

                val canViewRevenueSaleCenterDirector =
                    (permissionDetail.ViewReport ?: "").contains("RevenueSaleCenterDirector")

                // The constructor call below passes every flag by position, starting with this
                // one. Since every parameter is a Boolean, an argument out of order still compiles
                // but sets the wrong flag, so the argument order must match the class's parameter
                // order.
                val canViewInitiativeReport= (permissionDetail.ViewReport ?: "").contains("InitiativeReport")

                // update permissions in memory of current user
                AMISApplication.mInstance.userNewFeedPermission = (
                    UserNewFeedPermission(
                        canViewInitiativeReport, canInsertStatus, canInsertInnovation, canInsertPoll, canInsertPost, canViewPost,
                        canModifiedSelfPost, canModifiedOtherPost,
                        canInsertComment, canModifiedSelfComment, canDeleteOtherComment,
                        canManagementCategory, canManagementUser,

                        //Quyen Bao Cao
                        canViewBestSeller, canViewHumanReport, canViewRevenueReport,

                        Accountant,

                        //Dash broad bao cao
                        canViewRevenueAnalysis, canViewRevenueSale,

                        //Dash broadPhan tich san xuat
                        canViewRevenueAnalysisBoardOfDirectors,
                        canViewRevenueAnalysisBoardOfCEO,
                        canViewRevenueAnalysisOfficeDirector,
                        canViewRevenueAnalysisCenterDirector,

                        //Dash broadDoanh thu
                        canViewRevenueSaleBoardOfDirectors,
                        canViewRevenueSaleOfficeDirector,
                        canViewRevenueSaleCenterDirector

                    )
                )
            }else{
                // reset to default permission
                AMISApplication.mInstance.userNewFeedPermission = (
                    UserNewFeedPermission()
                )
            }
        }
    }
    /**
     * Returns true when any report or dashboard flag is set, including Accountant and
     * canViewInitiativeReport. The post, comment and management flags play no part. For example,
     * an instance where only canViewHumanReport is true returns true, while one with only
     * canInsertPost true returns false.
     */
    fun canViewDashBroad():Boolean{
        return this.canViewBestSeller || this.canViewHumanReport || this.canViewRevenueReport || Accountant ||

                this.canViewRevenueAnalysis || this.canViewRevenueSale ||

                this.canViewRevenueAnalysisBoardOfDirectors ||

                this.canViewRevenueAnalysisBoardOfCEO || this.canViewRevenueAnalysisOfficeDirector ||

                this.canViewRevenueAnalysisCenterDirector || this.canViewRevenueSaleBoardOfDirectors ||

                this.canViewRevenueSaleOfficeDirector ||

                this.canViewRevenueSaleCenterDirector || this.canViewInitiativeReport
    }
}
