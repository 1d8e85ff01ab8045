/*
 * Declares an empty class with no members, state or behaviour of its own.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare

class CustomFieldParse
