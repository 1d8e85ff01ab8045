/*
 * Decides whether the signed-in user may see a given personal field of another employee, using a
 * list of allowed field keys cached as JSON. It also defines those field keys as string constants.
 * Access is refused only when the target is someone else, the version check passes, and the cached
 * list is non-empty and lacks the key. Every other path, including any exception, grants access.
 */
package com.cyretro.c.amis.screen.main.assistant;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.BaseEntity;
import com.cyretro.c.amis.screen.chat.util.MISACache;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ContactSettingResult extends BaseEntity {

    /**
     * The string values, not the constant names, are what havePermission compares against the
     * cached list, so Address is matched as "TemporaryAddress".
     */
    public static final String BirthDate = "BirthDate";
    public static final String BirthPlace = "BirthPlace";
    public static final String ReceiveDate = "ReceiveDate";
    public static final String HireDate = "HireDate";
    public static final String EmployeeWeight = "EmployeeWeight";
    public static final String EmployeeHeight = "EmployeeHeight";
    public static final String Gender = "Gender";
    public static final String BloodType = "BloodType";
    public static final String Address = "TemporaryAddress";
    public static final String Email = "Email";
    public static final String Mobile = "Mobile";
    public static final String MaritalStatus = "MaritalStatus";
    public static final String HealthNote = "HealthNote";
    public static final String FacebookID = "FacebookID";
    public static final String SkypeID = "SkypeID";
    public static final String OfficeTel = "OfficeTel";
    public static final String OfficeEmail = "OfficeEmail";
    public static final String EmergencyContactName = "EmergencyContactName";
    public static final String EmergencyContactMobile = "EmergencyContactMobile";
    public static final String EmergencyContactTel = "EmergencyContactTel";
    public static final String EmergencyRelationshipName = "EmergencyContactName";

    private ArrayList<String> Data;

    /**
     * Example: for another employee, a cached list ["Email","Mobile"] with personInfo "BirthDate"
     * returns false, while personInfo "Email" returns true.
     */
    public static boolean havePermission(String employeeID, String personInfo) {
        try {
            String uid = MISACache.getInstance().getString("UserID", "");
            // The ID comparison ignores case. A null employeeID throws here, lands in the catch
            // block and so returns true.
            if (!employeeID.equalsIgnoreCase(uid) && MISACommon.isVersionAmis2()) {
                //Đối tượng cần lấy thông tin không phải emp đang đăng nhập sẽ sử lý quyền dưới đây
                String dataContactSetting = MISACache.getInstance().getString("KEY_CONTACT_SETTING");
                if (!MISACommon.isNullOrEmpty(dataContactSetting)) {
                    Type type = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    ArrayList<String> arrayListPermission = new Gson().fromJson(dataContactSetting, type);
                    // A JSON null or an empty array is treated like having no setting at all and
                    // grants access.
                    if (arrayListPermission != null && !arrayListPermission.isEmpty()) {
                        return arrayListPermission.contains(personInfo);
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
            return true;
        }
    }

    public ArrayList<String> getData() {
        return Data;
    }

    public void setData(ArrayList<String> data) {
        Data = data;
    }

}
