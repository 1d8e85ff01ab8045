package com.cyretro.c.amis.screen.main.assistant;

import android.content.Context;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.common.MISACommon;

import java.util.ArrayList;

/**
 * @Enumration Chứa các loại mẫu sms
 */
public class SmsTemplateType {
    /**
     * The codes run from 101 to 108 with no gaps. getListTypeEntity walks that range, so a new
     * type must keep it contiguous or the loop will miss it.
     */
    public final static int ACCOMPLISHMENT = 104;//Thành tích
    public final static int BIRTHDAY = 101;//Sinh nhật
    public final static int CHILD = 107;//Có con
    public final static int MARRIED = 106;//Kết hôn
    public final static int NEW_EMPLOYEE = 103;//Nhân viên mới
    public final static int NEW_YEAR = 102;//Năm mới
    public final static int OTHER = 108;//Khác
    public final static int PROMOTION = 105;//Thăng tiến

    /**
     * Hàm lấy danh sách loại mẫu sms
     * @param context : màn hình hiện tại
     * @return : trả về dịh sách
     */
    public static ArrayList<SmsTemplateTypeEntity> getListTypeEntity(Context context) {
        ArrayList<SmsTemplateTypeEntity> typeEntityList = new ArrayList<>();
        try {
            //lập danh sách
            for (int i = BIRTHDAY; i <= OTHER; i++) {
                // From BIRTHDAY (101) to OTHER (108) this gives 8 entries, ordered by code:
                // birthday, new year, new employee, accomplishment, promotion, married, child,
                // other.
                typeEntityList.add(new SmsTemplateTypeEntity(i, getValueString(context, i)));
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        // If an exception occurs, the list filled so far is returned.
        return typeEntityList;
    }

    /**
     * Hàm lấy giá trị chuỗi của loại sms
     * @param context : màn hình hiện tại
     * @param type : loại sms
     * @return : chuỗi cho loại sms
     */
    public static String getValueString(Context context, int type) {
        // Any code outside 101 to 108 falls back to the "other" label.
        String typeName = context.getString(R.string.sms_template_type_other);
        switch (type) {
            case BIRTHDAY:
                typeName = context.getString(R.string.sms_template_type_birthday);
                break;
            case NEW_YEAR:
                typeName = context.getString(R.string.sms_template_type_new_year);
                break;
            case NEW_EMPLOYEE:
                typeName = context.getString(R.string.sms_template_type_new_employee);
                break;
            case ACCOMPLISHMENT:
                typeName = context.getString(R.string.sms_template_type_accomplishment);
                break;
            case PROMOTION:
                typeName = context.getString(R.string.sms_template_type_promotion);
                break;
            case MARRIED:
                typeName = context.getString(R.string.sms_template_type_married);
                break;
            case CHILD:
                typeName = context.getString(R.string.sms_template_type_child);
                break;
            case OTHER:
                typeName = context.getString(R.string.sms_template_type_other);
                break;
            default:
        }
        return typeName;
    }

    /**
     * Hàm lấy kiểu dữ liệu từ chuỗi mẫu sms
     * @param context : màn hình hiện tại
     * @param value : giá trị mẫu sms
     * @return : trả về kiểu của chuỗi
     */
    public static int getTypeByString(Context context, String value) {
        // Compares against the localized labels, ignoring case. Any unmatched text, including an
        // empty string, maps to OTHER. value must not be null, because equalsIgnoreCase is called
        // on it.
        int type = OTHER;
        if (value.equalsIgnoreCase(context.getString(R.string.sms_template_type_birthday))) {
            type = BIRTHDAY;
        } else if (value.equalsIgnoreCase(context.getString(R.string.sms_template_type_new_year))) {
            type = NEW_YEAR;
        } else if (value.equalsIgnoreCase(context.getString(R.string.sms_template_type_new_employee))) {
            type = NEW_EMPLOYEE;
        } else if (value.equalsIgnoreCase(context.getString(R.string.sms_template_type_accomplishment))) {
            type = ACCOMPLISHMENT;
        } else if (value.equalsIgnoreCase(context.getString(R.string.sms_template_type_promotion))) {
            type = PROMOTION;
        } else if (value.equalsIgnoreCase(context.getString(R.string.sms_template_type_married))) {
            type = MARRIED;
        } else if (value.equalsIgnoreCase(context.getString(R.string.sms_template_type_child))) {
            type = CHILD;
        } else {
            type = OTHER;
        }
        return type;
    }
}
