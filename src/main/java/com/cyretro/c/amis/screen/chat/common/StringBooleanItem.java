/*
 * Pairs a fixed string with a check flag; after construction only the flag can change, through
 * setCheck.
 */
package com.cyretro.c.amis.screen.chat.common;

public class StringBooleanItem {
    /**
     * Set only by the constructor; no setter exists.
     */
    private String valueFirst;
    private boolean isCheck;

    public StringBooleanItem(String valueFirst, boolean isCheck) {
        this.valueFirst = valueFirst;
        this.isCheck = isCheck;
    }
    public String getValueFirst() {
        return valueFirst;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
