/*
 * Gives an ArrayList of RelationshipEntiyItem its own concrete type, usable wherever one type must
 * name a whole list of these items.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare

class RelationshipEntiy : java.util.ArrayList<RelationshipEntiyItem>() {
    /**
     * Each override here only forwards to ArrayList, so lookups and removals behave exactly as on
     * a plain ArrayList and match items through their equals.
     */
    override fun contains(element: RelationshipEntiyItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: RelationshipEntiyItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: RelationshipEntiyItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: RelationshipEntiyItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): RelationshipEntiyItem {
        return super.removeAt(index)
    }
}
