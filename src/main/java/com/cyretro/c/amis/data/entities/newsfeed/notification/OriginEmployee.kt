/*
 * Builds the localized text of automatic HR newsfeed posts from an employee record read with Gson.
 * getHRMContent is the entry point: it maps a numeric notify type through EHRNotifyType.enumOf to
 * one string builder, and wraps the call in a try/catch that passes any exception to
 * MISACommon.handleException and returns "". Every builder first requires _ListHRNotifyBusiness to
 * be non-null and non-empty, otherwise it returns "". Builders that need event details use the
 * HRNotifyBusiness entry whose HRNotifyID equals _HRNotifyID. The others read only the employee's
 * own gender, name, position and unit, passing "" for any that are null.
 */
package com.cyretro.c.amis.data.entities.newsfeed.notification

import com.google.gson.annotations.SerializedName

import android.content.Context
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon

/**
 * Employee record attached to an HR notification. All constructor properties are nullable with
 * null defaults, so a partly filled JSON object still deserializes. Only
 * listOrganizationUnitNameAccomplishment and createDate carry explicit JSON names. The builders
 * read _Gender, _FullName, _JobPositionName, _OrganizationUnitName and _HRNotifyID, plus the
 * matching entry of _ListHRNotifyBusiness.
 */
class OriginEmployee(
    // Danh sách tổ chức đạt thành tích
    @SerializedName("ListOrganizationUnitNameAccomplishment") var listOrganizationUnitNameAccomplishment: String? = null,
    // ID Bản ghi gốc.
    var _HRNotifyID: String? = null,
    var _AmisV2Notify: Any? = null,
    // ID nhân viên
    var _EmployeeID: String? = null,
    // Mã nhân viên.
    var _EmployeeCode: String? = null,
    // Tên nhân viên.
    var _FirstName: String? = null,
    // Họ nhân viên.
    var _LastName: String? = null,
    // Họ tên.
    var _FullName: String? = null,
    // Email nội bộ
    var _Email: String? = null,
    // Email công việc
    var _OfficeEmail: String? = null,
    //Số điện thoại cơ quan
    var _OfficeTel: String? = null,
    // Điện thoại di động.
    var _Mobile: String? = null,
    // ID ĐV nhân viên tham gia.
    var _OrganizationUnitID: String? = null,
    // Phòng ban nhân viên tham gia.
    var _OrganizationUnitName: String? = null,
    // ID vị trí công việc
    var _JobPositionID: String? = null,
    // Tên vị trí công việc.
    var _JobPositionName: String? = null,
    var _Branch: Any? = null,
    var _JobTitle: String? = null,
    // Phòng ban
    var _Department: Any? = null,
    // Tên đăng nhập
    var _UserName: String? = null,
    // Token  Key
    var _OTPTokenSerial: String? = null,
    // Cấu hình là người dùng bị ngoại lệ hay không ?
    var _IsAccessPolicyException: Boolean? = null,
    // Là người quản trị hay không
    var _IsAdmin: Boolean? = null,
    //  Là người bị khóa hay không
    var _IsLockedOut: Boolean? = null,
    // Là người dùng đã được duyệt hay không
    var _IsApproved: Boolean? = null,
    // Phiên bản mới Amis
    var _CurrentVersion: Any? = null,
    // Giới tính
    var _Gender: Int? = null,
    // Thời gian tạo bản tin
    @SerializedName("CreateDate") var createDate: String? = null,
    // Danh sách thông tin của nhân viên

    var _ListHRNotifyBusiness: ArrayList<HRNotifyBusiness>? = null,

    // Quê quán
    var _NativeAddress: String? = null,
    // Thông tin ngày tháng năm sinh
    var _BirthDate: String? = null,


    var _TemporaryAddress: String? = null,
) {


    /**
     * Formats a discipline post from the employee's gender title, name, position and unit,
     * followed by the matching entry's incidentTypeName and reason. Being private, it is reached
     * only through getHRMContent for IncidentDiscipline.
     */
    private fun getIncidentDiscipline(context: Context): String {
        if (!_ListHRNotifyBusiness.isNullOrEmpty()) {
            // first throws NoSuchElementException when no entry has HRNotifyID equal to
            // _HRNotifyID, so the safe call never sees null. When called through getHRMContent,
            // that exception ends as "". If several entries match, the earliest in list order is
            // used.
            _ListHRNotifyBusiness?.first { it.HRNotifyID == _HRNotifyID }?.let {


                return String.format(
                    context.getString(R.string.detailed_breakdown_notify),
                    MISACommon.getGenderNameForNewFeedUser(context, _Gender),
                    _FullName ?: "",
                    _JobPositionName ?: "",
                    _OrganizationUnitName ?: "",
                    it.incidentTypeName ?: "",
                    it.reason ?: "",


                    )

            }
        }
        // Reached only when the list is null or empty, because a match returns and a miss throws.
        return ""
    }

    /**
     * Transfer post. The list is only checked for emptiness and its entries are not read, so all
     * text comes from the employee's own fields.
     */
    fun getDispatchString(context: Context): String {
        if (!_ListHRNotifyBusiness.isNullOrEmpty()) {
            val data = String.format(
                context.getString(R.string.post_auto_dispatch),
                MISACommon.getGenderNameForNewFeedUser(context, _Gender),
                _FullName ?: "",
                _JobPositionName ?: "",
                _OrganizationUnitName ?: ""
            )

            return data
        }
        return ""

    }

    /**
     * Hiring post, built the same way as the transfer post and differing only in the string
     * resource.
     */
    fun getEmployeeHiredString(context: Context): String {
        if (!_ListHRNotifyBusiness.isNullOrEmpty()) {
            return String.format(
                context.getString(R.string.post_auto_employee_hired),
                MISACommon.getGenderNameForNewFeedUser(context, _Gender),
                _FullName ?: "",
                _JobPositionName ?: "",
                _OrganizationUnitName ?: ""
            )
        }
        return ""
    }


    /**
     * Bereavement post with four variants, chosen by two tests on the matching entry: whether
     * FamilyMemberDate is non-empty, and whether relationshipName equals "11". For example, "11"
     * with a date set gives post_auto_employee_pass_away_self, with the date converted to
     * dd/MM/yyyy. "3" with no date gives post_auto_employee_pass_away_without_date, which takes
     * the relation label, the relative's name and the raw relationshipName.
     */
    fun getEmployeeBoredNew(context: Context): String {
        if (!_ListHRNotifyBusiness.isNullOrEmpty()) {
            _ListHRNotifyBusiness?.first { it.HRNotifyID == _HRNotifyID }?.let {
                // Resolved before the branch test even though the "11" branches do not use it.
                val relationName = MISACommon.getRelationName(it.relationshipName)
                if (!it.FamilyMemberDate.isNullOrEmpty()) {
                    return if (it.relationshipName == "11") {
                        // Here the arguments go to getString, which does the substitution, so the
                        // outer String.format receives no arguments.
                        String.format(
                            context.getString(
                                R.string.post_auto_employee_pass_away_self,
                                MISACommon.getGenderNameForNewFeedUser(context, _Gender),
                                _FullName ?: "",
                                _JobPositionName ?: "",
                                _OrganizationUnitName ?: "",
                                DateTimeUtil.convertDateTime(it.FamilyMemberDate ?: "", "dd/MM/yyyy")
                            )
                        )
                    } else {
                        // The argument order must match the placeholders of
                        // post_auto_employee_pass_away. It is the relation label, the relative's
                        // name and the raw relationshipName, then the employee's gender title,
                        // name, position, unit and the converted date.
                        String.format(
                            context.getString(R.string.post_auto_employee_pass_away),
                            relationName,
                            it.familyMemberFullName ?: "",
                            it.relationshipName ?: "",
                            MISACommon.getGenderNameForNewFeedUser(context, _Gender),
                            _FullName ?: "",
                            _JobPositionName ?: "",
                            _OrganizationUnitName ?: "",
                            DateTimeUtil.convertDateTime(it.FamilyMemberDate ?: "", "dd/MM/yyyy")
                        )
                    }
                } else {
                    // Same "11" split as above, for entries with no FamilyMemberDate, so no date
                    // argument is passed.
                    return if (it.relationshipName == "11") {
                        String.format(
                            context.getString(
                                R.string.post_auto_employee_pass_away_without_date_self,
                                MISACommon.getGenderNameForNewFeedUser(context, _Gender),
                                _FullName ?: "",
                                _JobPositionName ?: "",
                                _OrganizationUnitName ?: "",
                            )
                        )
                    } else {
                        String.format(
                            context.getString(R.string.post_auto_employee_pass_away_without_date),
                            relationName,
                            it.familyMemberFullName ?: "",
                            it.relationshipName ?: "",
                            MISACommon.getGenderNameForNewFeedUser(context, _Gender),
                            _FullName ?: "",
                            _JobPositionName ?: "",
                            _OrganizationUnitName ?: ""
                        )
                    }
                }
            }
        }
        return ""
    }


    /**
     * Termination post built only from the employee's own fields; the list entries are not read.
     */
    fun getEmployeeTermimateString(context: Context): String {
        if (!_ListHRNotifyBusiness.isNullOrEmpty()) {
            return String.format(
                context.getString(R.string.post_auto_terminate),
                MISACommon.getGenderNameForNewFeedUser(context, _Gender),
                _FullName ?: "",
                _JobPositionName ?: "",
                _OrganizationUnitName ?: ""
            )
        }
        return ""
    }

    /**
     * Post for the EmployeeTrial type, built only from the employee's own fields.
     */
    fun getEmployeeTrialString(context: Context): String {
        if (!_ListHRNotifyBusiness.isNullOrEmpty()) {
            return String.format(
                context.getString(R.string.post_auto_employee_trial),
                MISACommon.getGenderNameForNewFeedUser(context, _Gender),
                _FullName ?: "",
                _JobPositionName ?: "",
                _OrganizationUnitName ?: ""
            )

        }
        return ""
    }

    /**
     * Post for the Empower type, which getHRMContent routes here. getEmpowerStringV2 passes
     * identical arguments to a different resource.
     */
    fun getEmpowerString(context: Context): String {
        if (!_ListHRNotifyBusiness.isNullOrEmpty()) {
            return String.format(
                context.getString(R.string.empowered_individuals),
                MISACommon.getGenderNameForNewFeedUser(context, _Gender),
                _FullName ?: "",
                _JobPositionName ?: "",
                _OrganizationUnitName ?: ""
            )
        }
        return ""
    }

    /**
     * Reward post for the matching entry. A non-null _OrganizationUnitName selects the department
     * wording, which carries only the unit and the reason. Otherwise a non-null _FullName selects
     * the personal reward wording. If both are null, nothing is returned inside let and the method
     * returns "".
     */
    fun getRewardDepartmentString(context: Context): String {
        if (!_ListHRNotifyBusiness.isNullOrEmpty()) {
            _ListHRNotifyBusiness?.first { it.HRNotifyID == _HRNotifyID }?.let {
                if (_OrganizationUnitName != null) {
                    return String.format(
                        context.getString(R.string.post_auto_reward_department), _OrganizationUnitName, it.reason ?: ""
                    )
                } else if (_FullName != null) {
                    // In this branch _OrganizationUnitName is null, so the unit always comes from
                    // the entry's organizationUnitName. Gender, name and position also fall back
                    // to the entry when the employee's field is null.
                    return String.format(
                        context.getString(R.string.post_auto_reward),
                        MISACommon.getGenderNameForNewFeedUser(context, _Gender ?: it.gender),
                        _FullName ?: it.fullName ?: "",
                        _JobPositionName ?: it.jobPositionName ?: "",
                        _OrganizationUnitName ?: it.organizationUnitName ?: "",
                        it.reason ?: ""
                    )
                }

            }
        }
        return ""
    }

    /**
     * Initiative reward post. Each employee field falls back to the matching entry's field, then
     * to "", so the entry can supply the person when the employee record lacks it. No reason is
     * included.
     */
    fun getRewardInitiativeString(context: Context): String {
        if (!_ListHRNotifyBusiness.isNullOrEmpty()) {
            _ListHRNotifyBusiness?.first { it.HRNotifyID == _HRNotifyID }?.let {
                return String.format(
                    context.getString(R.string.reward_initiative_personal),
                    MISACommon.getGenderNameForNewFeedUser(context, _Gender ?: it.gender),
                    _FullName ?: it.fullName ?: "",
                    _JobPositionName ?: it.jobPositionName ?: "",
                    _OrganizationUnitName ?: it.organizationUnitName ?: ""
                )
            }
        }
        return ""
    }

    /**
     * Accomplishment post with the same fallbacks as getRewardInitiativeString, plus the entry's
     * reason as the last argument.
     */
    fun getRewardString(context: Context): String {
        if (!_ListHRNotifyBusiness.isNullOrEmpty()) {
            _ListHRNotifyBusiness?.first { it.HRNotifyID == _HRNotifyID }?.let {
                return String.format(
                    context.getString(R.string.post_auto_reward),
                    MISACommon.getGenderNameForNewFeedUser(context, _Gender ?: it.gender),
                    _FullName ?: it.fullName ?: "",
                    _JobPositionName ?: it.jobPositionName ?: "",
                    _OrganizationUnitName ?: it.organizationUnitName ?: "",
                    it.reason ?: ""
                )
            }

        }
        return ""
    }

    /**
     * Same arguments as getEmpowerString, but with the post_auto_empowering_newsfeed resource.
     * getHRMContent does not call it.
     */
    fun getEmpowerStringV2(context: Context): String {
        if (!_ListHRNotifyBusiness.isNullOrEmpty()) {
            return String.format(
                context.getString(R.string.post_auto_empowering_newsfeed),
                MISACommon.getGenderNameForNewFeedUser(context, _Gender),
                _FullName ?: "",
                _JobPositionName ?: "",
                _OrganizationUnitName ?: ""
            )
        }
        return ""
    }

    /**
     * Marriage post. The spouse's title is the gender title for the opposite code: _Gender 1
     * passes 0, and any other value, null included, passes 1. For example, _Gender 0 gives the
     * employee the title for 0 and the spouse the title for 1. The variant with a date converts
     * FamilyMemberDate to dd/MM/yyyy.
     */
    fun getMarriedString(context: Context): String {
        if (!_ListHRNotifyBusiness.isNullOrEmpty()) {
            _ListHRNotifyBusiness?.first { it.HRNotifyID == _HRNotifyID }?.let {
                if (!it.FamilyMemberDate.isNullOrEmpty()) {
                    return String.format(
                        context.getString(R.string.post_auto_married),
                        MISACommon.getGenderNameForNewFeedUser(context, _Gender),
                        _FullName ?: "",
                        _JobPositionName ?: "",
                        _OrganizationUnitName ?: "",
                        MISACommon.getGenderNameForNewFeedUser(context, if (_Gender == 1) 0 else 1),
                        it.familyMemberFullName ?: "",
                        DateTimeUtil.convertDateTime(it.FamilyMemberDate ?: "", "dd/MM/yyyy")
                    )
                } else {
                    return String.format(
                        context.getString(R.string.post_auto_married_without_date),
                        MISACommon.getGenderNameForNewFeedUser(context, _Gender),
                        _FullName ?: "",
                        _JobPositionName ?: "",
                        _OrganizationUnitName ?: "",
                        MISACommon.getGenderNameForNewFeedUser(context, if (_Gender == 1) 0 else 1),
                        it.familyMemberFullName ?: ""
                    )
                }
            }
        }

        return ""
    }

    /**
     * Birth post. The first argument is "" when _Gender is 1, and the wife string for any other
     * value, null included. The child's title comes from getGenderBabyNewFeedUser applied to the
     * entry's relationshipName. An empty FamilyMemberDate selects the resource without a date.
     */
    fun getBornString(context: Context): String {
        if (!_ListHRNotifyBusiness.isNullOrEmpty()) {
            _ListHRNotifyBusiness?.first { it.HRNotifyID == _HRNotifyID }?.let {
                if (!it.FamilyMemberDate.isNullOrEmpty()) {
                    return String.format(
                        context.getString(R.string.post_auto_born),
                        if (_Gender == 1) "" else context.getString(R.string.wife),
                        MISACommon.getGenderNameForNewFeedUser(context, _Gender),
                        _FullName ?: "",
                        _JobPositionName ?: "",
                        _OrganizationUnitName ?: "",
                        MISACommon.getGenderBabyNewFeedUser(context, it.relationshipName ?: ""),
                        it.familyMemberFullName ?: "",
                        DateTimeUtil.convertDateTime(it.FamilyMemberDate ?: "", "dd/MM/yyyy")
                    )
                } else {
                    return String.format(
                        context.getString(R.string.post_auto_born_without_date),
                        if (_Gender == 1) "" else context.getString(R.string.wife),
                        MISACommon.getGenderNameForNewFeedUser(context, _Gender),
                        _FullName ?: "",
                        _JobPositionName ?: "",
                        _OrganizationUnitName ?: "",
                        MISACommon.getGenderBabyNewFeedUser(context, it.relationshipName ?: ""),
                        it.familyMemberFullName ?: ""
                    )
                }
            }
        }
        return ""
    }

    /**
     * Dispatches on the result of EHRNotifyType.enumOf(hrNotifyType). Promotion is routed to
     * getAppointedString, and any result not listed falls to else and yields "".
     */
    fun getHRMContent(context: Context, hrNotifyType: Int?): String {
        return try {

            when (EHRNotifyType.enumOf(hrNotifyType)) {
                EHRNotifyType.EmployeeTrial -> {
                    getEmployeeTrialString(context)
                }

                EHRNotifyType.EmployeeHired -> {
                    getEmployeeHiredString(context)
                }

                EHRNotifyType.EmployeeTermination -> {
                    getEmployeeTermimateString(context)
                }

                EHRNotifyType.Accomplishment -> {
                    getRewardString(context)
                }

                EHRNotifyType.RewardInitiative -> {
                    getRewardInitiativeString(context)
                }

                EHRNotifyType.AccomplishmentDepartment -> {
                    getRewardDepartmentString(context)
                }

                EHRNotifyType.Transfer -> {
                    getDispatchString(context)
                }

                EHRNotifyType.Promotion -> {
                    getAppointedString(context)
                }

                EHRNotifyType.Empower -> {
                    getEmpowerString(context)
                }

                EHRNotifyType.EmployeeHasChild -> {
                    getBornString(context)
                }

                EHRNotifyType.Married -> {
                    getMarriedString(context)
                }
                EHRNotifyType.EmployeeBoredNews -> {
                    getEmployeeBoredNew(context)
                }
                EHRNotifyType.IncidentDiscipline -> {
                    getIncidentDiscipline(context)
                }

                else -> {
                    ""
                }
            }
        } catch (e: Exception) {
            // Any exception from a builder, such as the NoSuchElementException thrown by first,
            // goes to handleException and is replaced by "", so callers always receive a string.
            MISACommon.handleException(e)
            ""
        }
    }

    /**
     * Post for the Promotion type, built only from the employee's own fields once the list is
     * non-empty.
     */
    fun getAppointedString(context: Context): String {
        if (!_ListHRNotifyBusiness.isNullOrEmpty()) {
            return String.format(
                context.getString(R.string.post_auto_appointed),
                MISACommon.getGenderNameForNewFeedUser(context, _Gender),
                _FullName ?: "",
                _JobPositionName ?: "",
                _OrganizationUnitName ?: ""
            )
        }
        return ""
    }
}
