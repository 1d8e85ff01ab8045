/*
 * Wraps one nullable HRNotifyID string, null unless given at construction.
 */
package com.cyretro.c.amis.data.entities.newsfeed

    class PostAutoParam(var HRNotifyID:String? =null)
