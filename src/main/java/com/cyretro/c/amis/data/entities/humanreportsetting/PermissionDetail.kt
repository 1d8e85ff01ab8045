package com.cyretro.c.amis.data.entities.humanreportsetting

import com.google.gson.annotations.SerializedName

/**
 * Every permission is a nullable String that defaults to null, so the class can be built with no
 * arguments and any permission left unset stays null. Code reading a permission must handle null
 * as its own case, apart from any string value. As a data class, equals, hashCode and copy() cover
 * every field, so two instances are unequal if any one permission differs.
 */
data class PermissionDetail(
    //Báo cáo
    @SerializedName("Field") var field: String? = null,
    @SerializedName("PersonnelChart") var personnelChart: String? = null, // Cho phép xem biểu đồ nhân sự
    var ReportEmployee: String? = null,
    var RemindWork: String? = null, // Cho phép xem nhắc việc
    var ReportContract: String? = null,
    var Employee: String? = null,
    var Contract: String? = null,
    var ReportAccomplishment: String? = null,
    var ReportIncident: String? = null, // Cho phép xem báo cáo biến động
    var Appoint: String? = null,
    var ReportPlanningPhase: String? = null,
    var Dismiss: String? = null,
    var Displacement: String? = null,
    var Termination: String? = null, // Cho phép xem báo cáo nghỉ việc

    //Biến động
    @SerializedName("PlanningPhase") var planningPhase: String? = null, // Cho phép xem quy hoạch
    var Accomplishment: String? = null, // Cho phép xem thành tích xuất sắc
    @SerializedName("Incident") var incident: String? = null, // Cho phép xem biến động nhân sự
    var OrganizationUnit: String? = null, // Cho phép xem cơ cấu tổ chức
    var JobPosition: String? = null,
    var JobPositionRole: String? = null, // Cho phép xem chức danh theo vị trí

    //Cấu hình QTCV
    var TemplateDocument: String? = null, // Cho phép xem mẫu văn bản
    var TemplateEmail: String? = null, // Cho phép xem mẫu email
    var ProcedureAppoint: String? = null, // Cho phép xem quy trình nghiệp vụ bổ nhiệm
    var ProcedureDismiss: String? = null, // Cho phép xem quy trình nghiệp vụ bãi nhiệm
    var ProcedureDisplacement: String? = null, // Cho phép xem quy trình nghiệp vụ điều động
    var ProcedureTermination: String? = null,  // Cho phép xem quy trình nghiệp vụ thôi việc
    var PlanningCriteria: String? = null, // Cho phép xem tiêu chí quy hoạch
    var TerminationReason: String? = null, // Cho phép xem lý do nghỉ việc

    // Cấu hình chung
    var UserManagement: String? = null, // Cho phép xem quản lý người dùng
    var UserRole: String? = null, // Cho phép xem phân quyền dữ liệu
    var EmployeeMySelf: String? = null, // Cho phép xuất hiện thông tin cá nhân
    var TrashEmployee: String? = null, // Cho phép xem thùng rác nhân viên
    var TrashContract: String? = null // Cho phép xem thùng rác hợp đồng
)
