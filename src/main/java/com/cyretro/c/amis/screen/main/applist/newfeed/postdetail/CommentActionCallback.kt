/*
 * A singleton callable that takes an ArrayList of strings and returns nothing.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import java.util.ArrayList

object CommentActionCallback : (ArrayList<String>) -> Unit {
    override fun invoke(path: ArrayList<String>) {

    }

}
