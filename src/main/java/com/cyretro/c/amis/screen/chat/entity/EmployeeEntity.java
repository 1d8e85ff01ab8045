/*
 * Holds an employee's profile and contact data in mostly public fields, plus follower lists and
 * selection flags. Two methods read the instance returned by MISACache.getInstance(): getUrlAvatar
 * formats an image address from configuration, the employee id, the cached company code and the
 * current date, and getUserId builds an id from the cached company code and also writes the full
 * name into that cache.
 */
package com.cyretro.c.amis.screen.chat.entity;

import android.content.Context;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.util.Config;
import com.cyretro.c.amis.screen.chat.util.DateTimeUtils;
import com.cyretro.c.amis.screen.chat.util.MISACache;
import com.cyretro.c.amis.data.entities.contact.PhoneContactEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EmployeeEntity implements Serializable {
    public int DayOfBirth;
    public String DateDisplay;
    public String JobPositionName;
    public String FullNameNoUnicode;
    public int MISAEntityState;
    public String LastNameNoUnicode;
    public String AvatarToken;
    public String OfficeTel;
    public String MobileNoSpace;
    public String Address;
    public String Email;
    public String TenantName;
    public String FullName;
    public String EmployeeCode;
    public String OfficeEmailNoSpecial;
    public String EmployeeID;
    public String AvatarUrl;
    public String Mobile;
    public String MiddleName;
    public String OrganizationUnitName;
    public String MilatroUserID;
    public String UserName;
    public ArrayList<PhoneContactEntity> listPhoneContact;
    private ArrayList<EmployeeFollower> ListAllowedPersons;
    private ArrayList<EmployeeFollower> ListPersonsAllowedMe;
    public String BirthDate;
    public String OfficeEmail;
    public String UserID;
    public String MessengerToken;
    public String LastName;
    public int MonthOfBirth;
    private boolean IsAllowed;
    public String FirstName;
    public String CompanyCode;
    public String MISACode;
    private boolean isFocus;
    public String contactID;
    public Object Gender;
    public boolean isChoose = false;

    public ArrayList<EmployeeFollower> getListAllowedPersons() {
        return ListAllowedPersons;
    }

    public ArrayList<EmployeeFollower> getListPersonsAllowedMe() {
        return ListPersonsAllowedMe;
    }

    public String getUrlAvatar(Context context) {
        // Fills the string_image_handler resource with six arguments in order: Config.BASE_URL,
        // EmployeeID, the cached CompanyCode, the strings "100" and "100", and the current date in
        // ddMMyyyy form; the date is read from Calendar at each call.
        String url = context.getString(R.string.string_image_handler, Config.BASE_URL, EmployeeID, MISACache.getInstance().getString("CompanyCode"),
                String.valueOf(100), String.valueOf(100),
                DateTimeUtils.convertDateToString(Calendar.getInstance().getTime(), "ddMMyyyy"));
        return url;
    }

    public String getUserId() {
        // Concatenates with no separator, for example company code "abc" and EmployeeID "42" give
        // "abc42".
        String id = MISACache.getInstance().getString("CompanyCode") + EmployeeID;
        // Side effect inside a getter: each call stores FullName in the cache under the returned
        // id.
        MISACache.getInstance().putString(id, FullName);
        return id;
    }

    public boolean isAllowed() {
        return IsAllowed;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setAllowed(boolean allowed) {
        IsAllowed = allowed;
    }

    public void setFocus(boolean focus) {
        isFocus = focus;
    }

    public void setListAllowedPersons(ArrayList<EmployeeFollower> listAllowedPersons) {
        ListAllowedPersons = listAllowedPersons;
    }

    public void setListPersonsAllowedMe(ArrayList<EmployeeFollower> listPersonsAllowedMe) {
        ListPersonsAllowedMe = listPersonsAllowedMe;
    }

    /**
     * Its Data list holds EmployeeEntityBase items rather than EmployeeEntity, so parsed entries
     * lack the avatar, follower and id methods of this class.
     */
    public class EmployeeJsonEntity extends BaseEntity {
        public List<EmployeeEntityBase> Data;
    }
}
