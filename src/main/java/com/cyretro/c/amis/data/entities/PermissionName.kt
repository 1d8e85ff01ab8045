package com.cyretro.c.amis.data.entities

/**
 * Danh sách các loại quyền (bằng tiếng Anh) dùng chung cho toàn hệ thống
 */
object PermissionName {

    // Quyền quản lý news feed
    const val DeleteOtherComment = "DeleteOtherComment"

    /**
     * Each value matches its constant name exactly; edit both together to keep them consistent.
     */
    const val InsertComment = "InsertComment"

    const val ViewPost = "ViewPost"

    const val ModifiedSelfPost = "ModifiedSelfPost"

    const val ModifiedOtherPost = "ModifiedOtherPost"

    const val ModifiedSelfComment = "ModifiedSelfComment"

    const val ManagementCategory = "ManagementCategory"

    // Quyền đăng bài, đăng poll
    const val InsertPost = "InsertPost"

    const val InsertPoll = "InsertPoll"

    const val InsertInnovation = "InsertInnovation"

    const val InsertStatus = "InsertStatus"

    // báo cáo nhân sự & sáng kiến
    const val HumanReport =  "HumanReport"

    const val InitiativeReport = "InitiativeReport"

    // Quyền tài chính
    const val Accountant = "Accountant"

    const val BestSeller = "BestSeller"

    const val ManagementUser = "ManagementUser"

    const val RevenueAnalysis = "RevenueAnalysis"
    const val RevenueSale = "RevenueSale"
    const val RevenueReport = "RevenueReport"

    /**
     * Per-role variants of RevenueAnalysis, from center director up to board of CEO.
     */
    const val RevenueAnalysisCenterDirector = "RevenueAnalysisCenterDirector"
    const val RevenueAnalysisOfficeDirector = "RevenueAnalysisOfficeDirector"
    const val RevenueAnalysisBoardOfDirectors = "RevenueAnalysisBoardOfDirectors"
    const val RevenueAnalysisBoardOfCEO = "RevenueAnalysisBoardOfCEO"

    /**
     * Per-role variants of RevenueSale; this group has no BoardOfCEO entry.
     */
    const val RevenueSaleCenterDirector = "RevenueSaleCenterDirector"
    const val RevenueSaleOfficeDirector = "RevenueSaleOfficeDirector"
    const val RevenueSaleBoardOfDirectors = "RevenueSaleBoardOfDirectors"
}
