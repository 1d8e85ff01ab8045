package com.cyretro.c.amis.screen.chat.common;

/**
 * @Description kiểu phê duyệt &ng dc phê duyệt
 */
public class ApplyType {
    /**
     * Approval flags are strings compared as text; the person kinds are ints.
     */
    public static final String APPLYTYPE_IS_APPROVED = "true";
    public static final String APPLYTYPE_IS_NOT_APPROVED = "false";
    public static final int APPLYTYPE_PERSON_REPLACE = 0;
    public static final int APPLYTYPE_PERSON_APPROVER = 1;
    public static final int MULTICHOOSE_PERSON = 2;



}
