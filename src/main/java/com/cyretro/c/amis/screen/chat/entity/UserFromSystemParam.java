/*
 * Carries filter, sort and paging values in public fields; UseSp starts true.
 */
package com.cyretro.c.amis.screen.chat.entity;

public class UserFromSystemParam {
    public String Filter;
    public String Sort;
    public int PageIndex;
    public int PageSize;
    public boolean UseSp = true;
}
