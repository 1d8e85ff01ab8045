/*
 * Integer codes -1 through 2 named All, MALE, FEMALE and BOTH.
 */
package com.cyretro.c.amis.screen.main.assistant;

public class MessageEnum {
    public final static int All = -1;
    public final static int MALE = 0;
    public final static int FEMALE = 1;
    public final static int BOTH = 2;
}
