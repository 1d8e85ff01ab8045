/*
 * Records one entry of a permission list: a full name, an AllowedPerson string, an organization
 * unit id and map path, and an allowed flag. EmployeeEntity keeps two lists of these,
 * ListAllowedPersons and ListPersonsAllowedMe, and implementing Serializable lets them be
 * serialized along with that Serializable class.
 */
package com.cyretro.c.amis.screen.chat.entity;

public class EmployeeFollower implements java.io.Serializable {
    private String FullName;
    private String AllowedPerson;
    private String OrganizationUnitID;
    private String OrganizationUnitMapPath;
    /**
     * Stays false until setAllowed is called.
     */
    private boolean IsAllowed;

    public String getAllowedPerson() {
        return AllowedPerson;
    }

    public String getFullName() {
        return FullName;
    }

    public String getOrganizationUnitID() {
        return OrganizationUnitID;
    }

    public String getOrganizationUnitMapPath() {
        return OrganizationUnitMapPath;
    }

    public boolean isAllowed() {
        return IsAllowed;
    }

    public void setAllowed(boolean allowed) {
        IsAllowed = allowed;
    }

    public void setAllowedPerson(String allowedPerson) {
        AllowedPerson = allowedPerson;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setOrganizationUnitID(String organizationUnitID) {
        OrganizationUnitID = organizationUnitID;
    }

    public void setOrganizationUnitMapPath(String organizationUnitMapPath) {
        OrganizationUnitMapPath = organizationUnitMapPath;
    }
}
