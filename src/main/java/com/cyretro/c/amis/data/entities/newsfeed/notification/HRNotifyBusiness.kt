/*
 * Holds one HR notification record read from JSON (the @SerializedName annotations tie JSON keys
 * to the lowercase properties) and turns it into the newsfeed sentence for its notification type.
 * getHRMContent maps a type code through EHRNotifyType.enumOf and hands off to one formatter per
 * type. Each formatter loads a string resource pattern and fills its positional arguments from
 * this record's fields, mostly replacing null text with empty strings. The birth, marriage and
 * bereavement formatters pick a dated or an undated pattern depending on FamilyMemberDate. Any
 * exception raised while building the text goes to the shared exception handler, and the result is
 * then an empty string.
 */
package com.cyretro.c.amis.data.entities.newsfeed.notification

import com.google.gson.annotations.SerializedName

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

        @SerializedName("EmployeeID") var employeeID: String? = null,// ID nhân viên

        @SerializedName("FullName") var fullName: String? = null,// tên nhân viên

        @SerializedName("Gender") var gender: Int? = null,// giới tính

        @SerializedName("JobPositionName") var jobPositionName: String? = null,// vị trí công việc

        @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,// bộ phận

        var JobTitle: String? = null,// "Chức danh"
        
        @SerializedName("HireDate") var hireDate: String? = null,// ngày vào làm

        @SerializedName("ReceiveDate") var receiveDate: String? = null,// Ngày bắt đầu làm tại công ty

        var TerminationDate: String? = null,// Ngày nghỉ việc

        @SerializedName("BirthDate") var birthDate: String? = null,// Ngày sinh của nhân viên

        var AccomplishmentID: String?= null, // ID hồ sơ khen thưởng

        var DecisionSignedBy: Any?= null, // Người ký

        var DecisionSignerTitle: String?= null, // Chức danh người ký

        @SerializedName("AccomplishmentDate") var accomplishmentDate: String?= null, // ngày ký khen thưởng

        var AccomplishmentType: Any?= null, // hình thức khen thưởng

        @SerializedName("Reason") var reason: Any?= null, //  lý do khen thưởng

        var AccomplishmentTotalValue: Int?= null, // tổng giá trị

        var ExecutionStatus: Any?= null, // Trạng thái

        var ListEmployeeAccomplishment: Any?= null, // list nhân viên


        var EmployeePromotionID: String? = null,// EmployeePromotionID của nhân viên bổ nhiệm cũ,

        @SerializedName("EffectiveDate") var effectiveDate: Any? = null,// ngày bổ nhiệm có hiệu lực

        var JobPositionNameNew: Any? = null,// vị trí công việc mới

        var OrganizationUnitNameNew: String? = null,// bộ phận mới

        var JobPositionNameOld: String? = null,// vị trí công việc cũ

        var OrganizationUnitNameOld: String? = null,// bộ phận cũ

        @SerializedName("BenefitID") var benefitID: String? = null,

        @SerializedName("ListOrganizationUnit") var listOrganizationUnit: Any? = null,

        @SerializedName("BenefitName") var benefitName: String? = null,

        var AnticipatedFromDate: String? = null,// Ngày bắt đầu dự kiến

        var AnticipatedToDate: String? = null,// Ngày kết thúc dự kiến

        var RegisterFromDate: String? = null,

        var RegisterToDate: String? = null,

        @SerializedName("EmployeeRelationshipID") var employeeRelationshipID: String? = null,

        @SerializedName("FamilyMemberFullName") var familyMemberFullName: String? = null,// Họ tên người thân

        @SerializedName("RelationshipName") var relationshipName: String? = null,// Loại người thân

        var NameReward: Any? = null,
        @SerializedName("ListOrganizationUnitNameAccomplishment") var listOrganizationUnitNameAccomplishment: String? = null,
        var FamilyMemberDate: String?= null,// Ngày của người thân
        var WifeOrHusbandFullName: String? = null,// Họ tên của vợ (chồng) (nếu có)
        var PublishFromDate: String? = null,
        var PublishToDate: String? = null,
        @SerializedName("IncidentTypeName") var incidentTypeName: String? = null,
) {

    /**
     * Lấy nội dung thông báo của hrm  tại màn new feed
     */
    fun getHRMContent(context: Context, hrNotifyType: Int?): String {
        // The type comes from the hrNotifyType argument, not from this object's HRNotifyType
        // property, so the caller decides which formatter runs. The try also covers String.format:
        // if a resource pattern asks for more arguments than a formatter supplies, the resulting
        // exception ends in the catch below.
        return try {
            // Any enum value not listed in these branches goes to else and produces an empty
            // string, so the newsfeed gets no text for it.
            when (EHRNotifyType.enumOf(hrNotifyType)) {
                EHRNotifyType.EmployeeTrial -> getEmployeeTrialString(context)
                EHRNotifyType.EmployeeHired -> getEmployeeHiredString(context)
                EHRNotifyType.EmployeeTermination -> getEmployeeTermimateString(context)
                // Accomplishment always uses the individual reward pattern.
                // AccomplishmentDepartment can still fall back to that same pattern when no unit
                // name is set.
                EHRNotifyType.Accomplishment -> getRewardString(context)
                EHRNotifyType.AccomplishmentDepartment -> getRewardDepartmentString(context)
                EHRNotifyType.Transfer -> getDispatchString(context)
                EHRNotifyType.Promotion -> getAppointedString(context)
                // Empower is the only type that fills its position and unit from the New fields
                // instead of the current ones.
                EHRNotifyType.Empower -> getEmpowerString(context)
                EHRNotifyType.EmployeeHasChild -> getBornString(context)
                EHRNotifyType.Married -> getMarriedString(context)
                EHRNotifyType.EmployeeBoredNews -> getEmployeeBoredNew(context)
                EHRNotifyType.RewardInitiative -> getRewardInitiativeString(context)
                // getIncidentDiscipline and getEmpowerString are private, so this dispatcher is
                // the only way to reach them.
                EHRNotifyType.IncidentDiscipline -> getIncidentDiscipline(context)
                else -> ""
            }
        } catch (e: Exception) {
            // After the handler runs, the caller receives an empty string rather than an
            // exception.
            MISACommon.handleException(e)
            ""
        }
    }

    /**
     * thu viec
     */
    fun getEmployeeTrialString(context: Context): String {
        // The arguments are positional: the gender label from the shared helper, then name,
        // position and unit. Each null is replaced with "" because %s would otherwise print the
        // text null into the sentence.
        return String.format(
                context.getString(R.string.post_auto_employee_trial),
                MISACommon.getGenderNameForNewFeedUser(context, gender),
                fullName ?: "",
                jobPositionName ?: "",
                organizationUnitName ?: "")
    }

    /**
     * nhan vien moi
     */
    fun getEmployeeHiredString(context: Context): String {

        // Takes the same four arguments in the same order as the trial text; only the resource
        // pattern differs.
        return String.format(
                context.getString(R.string.post_auto_employee_hired),
                MISACommon.getGenderNameForNewFeedUser(context, gender),
                fullName ?: "",
                jobPositionName ?: "",
                organizationUnitName ?: ""
        )
    }

    /**
     * nhan vien nghi viec
     */
    fun getEmployeeTermimateString(context: Context): String {

        // Takes the same four arguments as the hire text. TerminationDate is not passed, so the
        // sentence carries no leaving date.
        return String.format(
                context.getString(R.string.post_auto_terminate),
                MISACommon.getGenderNameForNewFeedUser(context, gender),
                fullName ?: "",
                jobPositionName ?: "",
                organizationUnitName ?: ""
        )
    }

    /**
     * khen thuong
     */
    fun getRewardString(context: Context): String {

        // Reason is a fifth argument and is typed Any?, so %s prints whatever object the JSON
        // produced, using its toString.
        return String.format(
                context.getString(R.string.post_auto_reward),
                MISACommon.getGenderNameForNewFeedUser(context, gender),
                fullName ?: "",
                jobPositionName ?: "",
                organizationUnitName ?: "",
                reason ?: ""
        )
    }
    /**
     * khen thưởng sáng kiến
     */
    fun getRewardInitiativeString(context: Context): String {
        // Passes the four employee arguments only; the reason is not included even though
        // getRewardString uses it.
        return String.format(
            context.getString(R.string.reward_initiative_personal),
            MISACommon.getGenderNameForNewFeedUser(context, gender),
            fullName ?: "",
            jobPositionName ?: "",
            organizationUnitName ?: ""
        )
    }


    /**
     * khen thuong tap the
     */
    fun getRewardDepartmentString(context: Context): String {

        // The text is chosen in this order: if a unit name exists, the department pattern gets the
        // unit and reason; otherwise, if a person name exists, the individual reward text is used;
        // otherwise the result is empty. Here reason is passed without a default, so a null reason
        // is printed as null.
        return if (organizationUnitName != null) {
            String.format(
                    context.getString(R.string.post_auto_reward_department),
                    organizationUnitName,
                    reason
            )
        } else if (fullName != null) {
            // This branch is reached only when organizationUnitName is null, so that argument is
            // always "" here.
            String.format(context.getString(R.string.post_auto_reward),
                    MISACommon.getGenderNameForNewFeedUser(context, gender),
                    fullName ?: "",
                    jobPositionName ?: "",
                    organizationUnitName ?: "",
                    reason ?: ""
            )
        } else {
            ""
        }
    }

    /**
     * thong bao tin buon
     */
    fun getEmployeeBoredNew(context: Context): String {
        // The relation label is worked out once up front but is only used in the non-self
        // branches.
        val nameRelationShip = MISACommon.getRelationName(relationshipName)
        // When a family member date exists, it is converted to dd/MM/yyyy and passed as the last
        // argument. For example, with relationshipName "11" and a date set, the self pattern gets
        // five arguments, ending with the formatted date.
        return if (FamilyMemberDate != null) {
            // "11": chính nhân viên
            if (relationshipName == "11") {
                // Here the values go to String.format, which applies them to the resource
                // pattern once.
                String.format(context.getString(R.string.post_auto_employee_pass_away_self),
                        MISACommon.getGenderNameForNewFeedUser(context, gender),
                        fullName ?: "",
                        jobPositionName ?: "",
                        organizationUnitName ?: "",
                        DateTimeUtil.convertDateTime(FamilyMemberDate ?:"", "dd/MM/yyyy")
                )
            } else {
                // Both the looked-up relation label and the raw relationshipName code are passed,
                // followed by the employee fields and the date. The resource pattern decides which
                // of these it actually shows.
                String.format(context.getString(R.string.post_auto_employee_pass_away),
                        nameRelationShip,
                        familyMemberFullName ?: "",
                        relationshipName ?: "",
                        MISACommon.getGenderNameForNewFeedUser(context, gender),
                        fullName ?: "",
                        jobPositionName ?: "",
                        organizationUnitName ?: "",
                        DateTimeUtil.convertDateTime(FamilyMemberDate ?:"", "dd/MM/yyyy")
                )
            }

        } else {
            // Without a date, relationshipName "11" uses the self pattern that needs only the four
            // employee arguments.
            if (relationshipName == "11") {
                // As in the dated self case, the values are applied once by String.format to the
                // resource pattern.
                String.format(context.getString(R.string.post_auto_employee_pass_away_without_date_self),
                        MISACommon.getGenderNameForNewFeedUser(context, gender),
                        fullName ?: "",
                        jobPositionName ?: "",
                        organizationUnitName ?: ""
                )
            } else {
                // Takes the same arguments as the dated relative text, minus the converted date at
                // the end.
                String.format(context.getString(R.string.post_auto_employee_pass_away_without_date),
                        nameRelationShip,
                        familyMemberFullName ?: "",
                        relationshipName ?: "",
                        MISACommon.getGenderNameForNewFeedUser(context, gender),
                        fullName ?: "",
                        jobPositionName ?: "",
                        organizationUnitName ?: ""
                )
            }
        }
    }

    /**
     * cong tac
     */
    fun getDispatchString(context: Context): String {

        // Only gender label, name and position are passed. No unit or destination field goes into
        // the dispatch text.
        return String.format(
                context.getString(R.string.post_auto_dispatch),
                MISACommon.getGenderNameForNewFeedUser(context, gender),
                fullName ?: "",
                jobPositionName ?: ""
        )
    }

    /**
     * Bo nhiem
     */
    fun getAppointedString(context: Context): String {

        // Uses the current jobPositionName and organizationUnitName, not the
        // JobPositionNameOld/New or OrganizationUnitNameOld/New fields.
        return String.format(
                context.getString(R.string.post_auto_appointed),
                MISACommon.getGenderNameForNewFeedUser(context, gender),
                fullName ?: "",
                jobPositionName ?: "",
                organizationUnitName ?: ""
        )
    }
    /**
     * biên bản vi phạm  kỷ luật
     */
    private fun getIncidentDiscipline(context: Context): String {

        // incidentTypeName and reason are the fifth and sixth arguments and are passed as they
        // are, without empty-string defaults.
        return String.format(
            context.getString(R.string.detailed_breakdown_notify),
            MISACommon.getGenderNameForNewFeedUser(context, gender),
            fullName ?: "",
            jobPositionName ?: "",
            organizationUnitName ?: "",
            incidentTypeName,
            reason
        )
    }
    /**
     * Uy quyen
     */
    private fun getEmpowerString(context: Context): String {

        // JobPositionNameNew is typed Any?, so %s prints its toString. Both New fields default to
        // "" when null.
        return String.format(
                context.getString(R.string.empowered_individuals),
                MISACommon.getGenderNameForNewFeedUser(context, gender),
                fullName ?: "",
                JobPositionNameNew ?: "",
                OrganizationUnitNameNew ?: "")

    }

    /**
     * den sinh
     */
    fun getBornString(context: Context): String {
        // The first argument is the wife label unless gender is exactly 1. For example, gender 0
        // or null gives the wife label, and gender 1 gives "". The baby's label comes from the
        // helper applied to relationshipName, and the converted date is passed last.
        return if (FamilyMemberDate != null) {
            String.format(context.getString(R.string.post_auto_born),
                    if (gender != 1) context.getString(R.string.wife) else "",
                    MISACommon.getGenderNameForNewFeedUser(context, gender),
                    fullName ?: "",
                    jobPositionName ?: "",
                    organizationUnitName ?: "",
                    MISACommon.getGenderBabyNewFeedUser(context, relationshipName ?: ""),
                    familyMemberFullName ?: "",
                    DateTimeUtil.convertDateTime(FamilyMemberDate ?: "", "dd/MM/yyyy")
            )
        } else {
            // Takes the same argument list as the dated birth text, minus the date.
            String.format(context.getString(R.string.post_auto_born_without_date),
                    if (gender != 1) context.getString(R.string.wife) else "",
                    MISACommon.getGenderNameForNewFeedUser(context, gender),
                    fullName ?: "",
                    jobPositionName ?: "",
                    organizationUnitName ?: "",
                    MISACommon.getGenderBabyNewFeedUser(context, relationshipName ?: ""),
                    familyMemberFullName ?: ""
            )
        }

    }

    /**
     * ket hon
     */
    fun getMarriedString(context: Context): String {
        // The spouse label comes from calling the gender helper with the opposite value. Gender 1
        // maps to 0, and anything else, including null, maps to 1.
        return if (FamilyMemberDate != null) {
            String.format(context.getString(R.string.post_auto_married),
                    MISACommon.getGenderNameForNewFeedUser(context, gender),
                    fullName ?: "",
                    jobPositionName ?: "",
                    organizationUnitName ?: "",
                    MISACommon.getGenderNameForNewFeedUser(context, if (gender != 1) 1 else 0),
                    familyMemberFullName ?: "",
                    DateTimeUtil.convertDateTime(FamilyMemberDate ?: "", "dd/MM/yyyy")
            )
        } else {
            // Takes the same arguments as the dated marriage text, minus the converted date.
            String.format(context.getString(R.string.post_auto_married_without_date),
                    MISACommon.getGenderNameForNewFeedUser(context, gender),
                    fullName ?: "",
                    jobPositionName ?: "",
                    organizationUnitName ?: "",
                    MISACommon.getGenderNameForNewFeedUser(context, if (gender != 1) 1 else 0),
                    familyMemberFullName ?: ""
            )
        }

    }
}
