/*
 * Models an organization unit with id, name, parent id, state and parent flag mapped through Gson
 * names, plus extra flags and a level. The static processListOrganizationUseBranch rewrites a list
 * in place so it keeps a root unit and, when a unit with no parent id exists, that unit's direct
 * children; checkHasParent serves the fallback search for a root when every unit has a parent id.
 */
package com.cyretro.c.amis.screen.chat.entity;

import com.google.gson.annotations.SerializedName;
import com.cyretro.c.amis.screen.chat.common.MISACommon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrganizationEntity implements Serializable {
    @SerializedName(value = "OrganizationUnitID")
    public String OrganizationUnitID;
    @SerializedName(value = "OrganizationUnitName")
    public String OrganizationUnitName;
    @SerializedName(value = "ParentID")
    public String ParentID;
    @SerializedName(value = "MISAEntityState")
    public int MISAEntityState;
    @SerializedName(value = "MISACode")
    public String MISACode;
    @SerializedName(value = "IsParent")
    public boolean IsParent;
    private String twoParentName;
    public boolean isExpend;
    public boolean isSelected;
    public boolean isBack;
    private boolean IsCompleted;
    public int level;

    /**
     * Returns true as soon as some unit's OrganizationUnitID equals entity.ParentID ignoring case;
     * the loop stops at the first match, so an exception can only arise before a match and is
     * handled, leaving false.
     */
    private static boolean checkHasParent(OrganizationEntity entity, List<OrganizationEntity> listTemp) {
        boolean isHasParent = false;
        try {
            for (OrganizationEntity item :
                    listTemp) {
                if (MISACommon.getStringData(entity.ParentID).equalsIgnoreCase(item.OrganizationUnitID)) {
                    isHasParent = true;
                    break;
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        return isHasParent;
    }

    public static void processListOrganizationUseBranch(List<OrganizationEntity> listTemp) {
        try {
            List<OrganizationEntity> listReturn = new ArrayList<>();
            boolean isHasRoot = false;
            OrganizationEntity rootOrganizationEntity = null;
            for (OrganizationEntity item :
                    listTemp) {
                // The first unit with a null or empty ParentID becomes the root; later ones are
                // ignored.
                if (MISACommon.isNullOrEmpty(item.ParentID)) {
                    isHasRoot = true;
                    rootOrganizationEntity = item;
                    break;
                }
            }
            if (!isHasRoot) {

                // No empty parent id: pick the first unit whose ParentID matches no id in the
                // list, e.g. X(parent Z) and Y(parent X) give [X]; only that unit is kept, and if
                // none qualifies the list ends empty.
                for (OrganizationEntity item : listTemp) {
                    boolean hasParent = checkHasParent(item, listTemp);
                    if (!hasParent) {
                        rootOrganizationEntity = item;
                        break;
                    }
                }
                if (rootOrganizationEntity != null) {
                    listReturn.add(rootOrganizationEntity);
                }
            } else {
                listReturn.add(rootOrganizationEntity);
                // Keeps only direct children of the root: for A(no parent), B(parent A), C(parent
                // B) the result is [A, B].
                for (OrganizationEntity item :
                        listTemp) {
                    if (MISACommon.getStringData(item.ParentID).equalsIgnoreCase(rootOrganizationEntity.OrganizationUnitID)) {
                        listReturn.add(item);
                    }
                }
            }
            // Replaces the caller's list contents in place; if an exception occurs before this
            // point the list is left unchanged.
            listTemp.clear();
            listTemp.addAll(listReturn);

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    public String getTwoParentName() {
        return twoParentName;
    }

    public boolean isCompleted() {
        return IsCompleted;
    }

    public void setCompleted(boolean completed) {
        IsCompleted = completed;
    }

    public void setExpend(boolean expend) {
        isExpend = expend;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTwoParentName(String twoParentName) {
        this.twoParentName = twoParentName;
    }

    public class OrganizationJsonEntity extends BaseEntity {
        @SerializedName(value = "Data")
        public List<OrganizationEntity> Data;
    }
}
