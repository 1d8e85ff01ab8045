package com.cyretro.c.amis.data.entities.newsfeed.notification

import android.content.Context
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

/**
 * Đây là lớp mô tả vi phạm kỷ luật của nhân viên
 */
class IncidentDisciplineNotify(
    var _EmployeeID: String? = null,    //mã nhân viên

    var _PostID: Any? = null,

    var _UserCommentInNotify: Any? = null,

    var _MisaId: String? = null,

    var _FullName: String? = null,

    var _BirthDate: String? = null,

    var _Gender: Int? = null,

    var _OrganizationUnitMapPath: String? = null,

    var _JobTitle: String? = null,

    var _OrganizationUnitName: String? = null, // Tên đơn vị

    var _JobPositionName: String? = null, // tên chức danh

    var _ListHRNotifyBusiness: ArrayList<HRNotifyItem>? = null
) {

    /**
     * Phương thức lấy về chuỗi miêu tả chi tiết của thông báo kỷ luật
     * @param context context của node gọi hàm
     */
    fun getIncidentDisciplineString(context: Context) : String {
        // Arguments are positional and must stay in the %1$s to %6$s order of the format string.
        // Null fields become empty strings, never "null". Only the first HR notify item is read: a
        // null list yields empty type and reason, but a non-null list must hold at least one item.
        return String.format(
            context.getString(R.string.detailed_breakdown_notify),
            //  %1$s : xưng hô của user: anh/chị
            MISACommon.getGenderNameForNewFeedUser(context, _Gender),
            //  %2$s tên người bị
            _FullName ?: "",
            //  %3$s tên chức danh của người bị
            _JobPositionName ?: "",
            //  %4$s tên đơn vị của người bị
            _OrganizationUnitName ?: "",
            //  %5$s loại kỷ luật
            _ListHRNotifyBusiness?.get(0)?.incidentTypeName ?: "",
            //  %6$s Nội dung vi phạm
            _ListHRNotifyBusiness?.get(0)?.reason ?: ""
        )
    }
}
