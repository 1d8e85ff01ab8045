/*
 * Holds basic employee fields as public members; it repeats many EmployeeEntity field names, but
 * here Gender is a String rather than an Object.
 */
package com.cyretro.c.amis.screen.chat.entity;

public class EmployeeEntityBase {
    public String JobPositionName;
    public String Gender;
    public String FullNameNoUnicode;
    public int MISAEntityState;
    public String LastNameNoUnicode;
    public String OfficeTel;
    public String Address;
    public String Email;
    public String FullName;
    public String EmployeeCode;
    public String OfficeEmailNoSpecial;
    public String EmployeeID;
    public String Mobile;
    public String MiddleName;
    public String OrganizationUnitName;
    public String LastName;
    public String FirstName;
    public String MISACode;
    /**
     * DayOfBirth and MonthOfBirth are ints that stay 0 when never assigned.
     */
    public int DayOfBirth;
    public String MobileNoSpace;
    public int MonthOfBirth;
    public String BirthDate;
    public String OfficeEmail;
}
