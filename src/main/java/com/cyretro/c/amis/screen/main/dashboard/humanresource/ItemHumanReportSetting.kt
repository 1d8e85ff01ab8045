/*
 * Declares an empty class with no members in this package.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanresource

class ItemHumanReportSetting
