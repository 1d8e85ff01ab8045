package com.cyretro.c.amis.data.entities.newsfeed.notification

import android.content.Context
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon

/**
 * HRM thông báo đến các màn hình phân hệ khác
 */
class HRNotifyBusiness(
        var HRNotifyID: String? = null ,// ID thông báo thay đổi đến các màn hình phân hệ khác

        var HRNotifyType: Int? = null,// "Loại thông báo"

        var EmployeeID: String? = null,// ID nhân viên

        var FullName: String? = null,// tên nhân viên

        var Gender: Int? = null,// giới tính

        var JobPositionName: String? = null,// vị trí công việc

        var OrganizationUnitName: String? = null,// bộ phận

        var JobTitle: String? = null,// "Chức danh"
        
        var HireDate: String? = null,// ngày vào làm

        var ReceiveDate: String? = null,// Ngày bắt đầu làm tại công ty

        var TerminationDate: String? = null,// Ngày nghỉ việc

        var BirthDate: String? = null,// Ngày sinh của nhân viên

        var AccomplishmentID: String?= null, // ID hồ sơ khen thưởng

        var DecisionSignedBy: Any?= null, // Người ký

        var DecisionSignerTitle: String?= null, // Chức danh người ký

        var AccomplishmentDate: String?= null, // ngày ký khen thưởng

        var AccomplishmentType: Any?= null, // hình thức khen thưởng

        var Reason: Any?= null, //  lý do khen thưởng

        var AccomplishmentTotalValue: Int?= null, // tổng giá trị

        var ExecutionStatus: Any?= null, // Trạng thái

        var ListEmployeeAccomplishment: Any?= null, // list nhân viên


        var EmployeePromotionID: String? = null,// EmployeePromotionID của nhân viên bổ nhiệm cũ,

        var EffectiveDate: Any? = null,// ngày bổ nhiệm có hiệu lực

        var JobPositionNameNew: Any? = null,// vị trí công việc mới

        var OrganizationUnitNameNew: String? = null,// bộ phận mới

        var JobPositionNameOld: String? = null,// vị trí công việc cũ

        var OrganizationUnitNameOld: String? = null,// bộ phận cũ

        var BenefitID: String? = null,

        var ListOrganizationUnit: Any? = null,

        var BenefitName: String? = null,

        var AnticipatedFromDate: String? = null,// Ngày bắt đầu dự kiến

        var AnticipatedToDate: String? = null,// Ngày kết thúc dự kiến

        var RegisterFromDate: String? = null,

        var RegisterToDate: String? = null,

        var EmployeeRelationshipID: String? = null,

        var FamilyMemberFullName: String? = null,// Họ tên người thân

        var RelationshipName: String? = null,// Loại người thân

        var NameReward: Any? = null,
        var ListOrganizationUnitNameAccomplishment: String? = null,
        var FamilyMemberDate: String?= null,// Ngày của người thân
        var WifeOrHusbandFullName: String? = null,// Họ tên của vợ (chồng) (nếu có)
        var PublishFromDate: String? = null,
        var PublishToDate: String? = null,
        var IncidentTypeName: String? = null,
) {

    /**
     * Lấy nội dung thông báo của hrm  tại màn new feed
     */
    fun getHRMContent(context: Context, hrNotifyType: Int?): String {
        // Any exception raised while building the text, including a format error when a template's
        // placeholders and the arguments disagree, is reported and turned into an empty string.
        // The feed then gets "" rather than a crash.
        return try {
            // The type comes from the hrNotifyType argument, not from the HRNotifyType property.
            // Types with no branch here fall to else and yield "".
            when (EHRNotifyType.enumOf(hrNotifyType)) {
                EHRNotifyType.EmployeeTrial -> getEmployeeTrialString(context)
                EHRNotifyType.EmployeeHired -> getEmployeeHiredString(context)
                EHRNotifyType.EmployeeTermination -> getEmployeeTermimateString(context)
                EHRNotifyType.Accomplishment -> getRewardString(context)
                EHRNotifyType.AccomplishmentDepartment -> getRewardDepartmentString(context)
                EHRNotifyType.Transfer -> getDispatchString(context)
                EHRNotifyType.Promotion -> getAppointedString(context)
                EHRNotifyType.Empower -> getEmpowerString(context)
                EHRNotifyType.EmployeeHasChild -> getBornString(context)
                EHRNotifyType.Married -> getMarriedString(context)
                EHRNotifyType.EmployeeBoredNews -> getEmployeeBoredNew(context)
                EHRNotifyType.RewardInitiative -> getRewardInitiativeString(context)
                EHRNotifyType.IncidentDiscipline -> getIncidentDiscipline(context)
                else -> ""
            }
        } catch (e: Exception) {
            // handleException only reports the error. The empty string below is what the caller
            // receives.
            MISACommon.handleException(e)
            ""
        }
    }

    /**
     * thu viec
     */
    fun getEmployeeTrialString(context: Context): String {
        // Argument order is gender label, name, position, unit. It must match the placeholder
        // order in the string resource. Null text fields are passed as "" so they don't print as
        // "null".
        return String.format(
                context.getString(R.string.post_auto_employee_trial),
                MISACommon.getGenderNameForNewFeedUser(context, Gender),
                FullName ?: "",
                JobPositionName ?: "",
                OrganizationUnitName ?: "")
    }

    /**
     * nhan vien moi
     */
    fun getEmployeeHiredString(context: Context): String {

        return String.format(
                context.getString(R.string.post_auto_employee_hired),
                MISACommon.getGenderNameForNewFeedUser(context, Gender),
                FullName ?: "",
                JobPositionName ?: "",
                OrganizationUnitName ?: ""
        )
    }

    /**
     * nhan vien nghi viec
     */
    fun getEmployeeTermimateString(context: Context): String {

        return String.format(
                context.getString(R.string.post_auto_terminate),
                MISACommon.getGenderNameForNewFeedUser(context, Gender),
                FullName ?: "",
                JobPositionName ?: "",
                OrganizationUnitName ?: ""
        )
    }

    /**
     * khen thuong
     */
    fun getRewardString(context: Context): String {

        // Reason is appended as a fifth value after the unit. It has type Any?, so whatever object
        // it holds is formatted as text.
        return String.format(
                context.getString(R.string.post_auto_reward),
                MISACommon.getGenderNameForNewFeedUser(context, Gender),
                FullName ?: "",
                JobPositionName ?: "",
                OrganizationUnitName ?: "",
                Reason ?: ""
        )
    }
    /**
     * khen thưởng sáng kiến
     */
    fun getRewardInitiativeString(context: Context): String {
        // Unlike the personal reward text, the initiative reward passes no Reason.
        return String.format(
            context.getString(R.string.reward_initiative_personal),
            MISACommon.getGenderNameForNewFeedUser(context, Gender),
            FullName ?: "",
            JobPositionName ?: "",
            OrganizationUnitName ?: ""
        )
    }


    /**
     * khen thuong tap the
     */
    fun getRewardDepartmentString(context: Context): String {

        // The unit name wins over the person. If OrganizationUnitName is set, the unit template is
        // used even when FullName is also set. If both are null, the result is "".
        return if (OrganizationUnitName != null) {
            String.format(
                    context.getString(R.string.post_auto_reward_department),
                    OrganizationUnitName,
                    Reason
            )
        } else if (FullName != null) {
            // This falls back to the personal reward template. OrganizationUnitName is always null
            // in this branch, so "" is passed for the unit.
            String.format(context.getString(R.string.post_auto_reward),
                    MISACommon.getGenderNameForNewFeedUser(context, Gender),
                    FullName ?: "",
                    JobPositionName ?: "",
                    OrganizationUnitName ?: "",
                    Reason ?: ""
            )
        } else {
            ""
        }
    }

    /**
     * thong bao tin buon
     */
    fun getEmployeeBoredNew(context: Context): String {
        // Both the name from getRelationName and the raw RelationshipName are handed to the
        // non-self templates below.
        val nameRelationShip = MISACommon.getRelationName(RelationshipName)
        // Four templates are chosen from two conditions: whether FamilyMemberDate is present, and
        // whether RelationshipName is "11". The self variants take no relative's name or relation.
        return if (FamilyMemberDate != null) {
            // "11": chính nhân viên
            if (RelationshipName == "11") {
                // Here the values go to getString, which formats them itself. The outer
                // String.format then receives the finished text as its pattern, with no arguments.
                String.format(context.getString(R.string.post_auto_employee_pass_away_self,
                        MISACommon.getGenderNameForNewFeedUser(context, Gender),
                        FullName ?: "",
                        JobPositionName ?: "",
                        OrganizationUnitName ?: "",
                        DateTimeUtil.convertDateTime(FamilyMemberDate ?:"", "dd/MM/yyyy")
                    )
                )
            } else {
                String.format(context.getString(R.string.post_auto_employee_pass_away),
                        nameRelationShip,
                        FamilyMemberFullName ?: "",
                        RelationshipName ?: "",
                        MISACommon.getGenderNameForNewFeedUser(context, Gender),
                        FullName ?: "",
                        JobPositionName ?: "",
                        OrganizationUnitName ?: "",
                        DateTimeUtil.convertDateTime(FamilyMemberDate ?:"", "dd/MM/yyyy")
                )
            }

        } else {
            if (RelationshipName == "11") {
                // As in the dated self case, the values are formatted inside getString and the
                // outer String.format gets only the result.
                String.format(context.getString(R.string.post_auto_employee_pass_away_without_date_self,
                        MISACommon.getGenderNameForNewFeedUser(context, Gender),
                        FullName ?: "",
                        JobPositionName ?: "",
                        OrganizationUnitName ?: ""
                    )
                )
            } else {
                String.format(context.getString(R.string.post_auto_employee_pass_away_without_date),
                        nameRelationShip,
                        FamilyMemberFullName ?: "",
                        RelationshipName ?: "",
                        MISACommon.getGenderNameForNewFeedUser(context, Gender),
                        FullName ?: "",
                        JobPositionName ?: "",
                        OrganizationUnitName ?: ""
                )
            }
        }
    }

    /**
     * cong tac
     */
    fun getDispatchString(context: Context): String {

        // Dispatch passes only three values and no unit, so its template must have exactly that
        // many placeholders in this order.
        return String.format(
                context.getString(R.string.post_auto_dispatch),
                MISACommon.getGenderNameForNewFeedUser(context, Gender),
                FullName ?: "",
                JobPositionName ?: ""
        )
    }

    /**
     * Bo nhiem
     */
    fun getAppointedString(context: Context): String {

        // Appointment uses the current JobPositionName and OrganizationUnitName, not the New or
        // Old fields.
        return String.format(
                context.getString(R.string.post_auto_appointed),
                MISACommon.getGenderNameForNewFeedUser(context, Gender),
                FullName ?: "",
                JobPositionName ?: "",
                OrganizationUnitName ?: ""
        )
    }
    /**
     * biên bản vi phạm  kỷ luật
     */
    private fun getIncidentDiscipline(context: Context): String {

        // The incident type and Reason follow the usual four values, in that order, as the fifth
        // and sixth arguments.
        return String.format(
            context.getString(R.string.detailed_breakdown_notify),
            MISACommon.getGenderNameForNewFeedUser(context, Gender),
            FullName ?: "",
            JobPositionName ?: "",
            OrganizationUnitName ?: "",
            IncidentTypeName,
            Reason
        )
    }
    /**
     * Uy quyen
     */
    private fun getEmpowerString(context: Context): String {

        // Empowerment shows the New position and unit fields, not JobPositionName or
        // OrganizationUnitName.
        return String.format(
                context.getString(R.string.empowered_individuals),
                MISACommon.getGenderNameForNewFeedUser(context, Gender),
                FullName ?: "",
                JobPositionNameNew ?: "",
                OrganizationUnitNameNew ?: "")

    }

    /**
     * den sinh
     */
    fun getBornString(context: Context): String {
        return if (FamilyMemberDate != null) {
            // The wife text is added whenever Gender is not 1, and that includes a null Gender.
            // When Gender is 1 an empty string fills that slot.
            String.format(context.getString(R.string.post_auto_born),
                    if (Gender != 1) context.getString(R.string.wife) else "",
                    MISACommon.getGenderNameForNewFeedUser(context, Gender),
                    FullName ?: "",
                    JobPositionName ?: "",
                    OrganizationUnitName ?: "",
                    MISACommon.getGenderBabyNewFeedUser(context, RelationshipName ?: ""),
                    FamilyMemberFullName ?: "",
                    DateTimeUtil.convertDateTime(FamilyMemberDate ?: "", "dd/MM/yyyy")
            )
        } else {
            String.format(context.getString(R.string.post_auto_born_without_date),
                    if (Gender != 1) context.getString(R.string.wife) else "",
                    MISACommon.getGenderNameForNewFeedUser(context, Gender),
                    FullName ?: "",
                    JobPositionName ?: "",
                    OrganizationUnitName ?: "",
                    MISACommon.getGenderBabyNewFeedUser(context, RelationshipName ?: ""),
                    FamilyMemberFullName ?: ""
            )
        }

    }

    /**
     * ket hon
     */
    fun getMarriedString(context: Context): String {
        return if (FamilyMemberDate != null) {
            // The spouse's label uses the opposite gender code. Gender 1 gives 0, and any other
            // value, null included, gives 1.
            String.format(context.getString(R.string.post_auto_married),
                    MISACommon.getGenderNameForNewFeedUser(context, Gender),
                    FullName ?: "",
                    JobPositionName ?: "",
                    OrganizationUnitName ?: "",
                    MISACommon.getGenderNameForNewFeedUser(context, if (Gender != 1) 1 else 0),
                    FamilyMemberFullName ?: "",
                    DateTimeUtil.convertDateTime(FamilyMemberDate ?: "", "dd/MM/yyyy")
            )
        } else {
            // This has the same arguments as the dated template minus the trailing date, so this
            // resource has one placeholder fewer.
            String.format(context.getString(R.string.post_auto_married_without_date),
                    MISACommon.getGenderNameForNewFeedUser(context, Gender),
                    FullName ?: "",
                    JobPositionName ?: "",
                    OrganizationUnitName ?: "",
                    MISACommon.getGenderNameForNewFeedUser(context, if (Gender != 1) 1 else 0),
                    FamilyMemberFullName ?: ""
            )
        }

    }
}
