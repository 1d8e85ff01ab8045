/*
 * Lists the five selectable main-screen tabs, in declaration order.
 */
package com.cyretro.c.amis.screen.main

enum class ETabSelect {
    NEWFEEDS, CONTACT, APPS, NOTIFICATION, INFO
}
