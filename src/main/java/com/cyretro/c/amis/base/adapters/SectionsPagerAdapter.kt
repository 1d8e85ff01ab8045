/*
 * Pages are served from fragmentList in the order addFragment was called. Titles come from a
 * separate list passed to setListTitle, looked up by the same position, so it must have at least
 * as many entries as there are pages. A null FragmentManager throws at construction.
 */
package com.cyretro.c.amis.base.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
class SectionsPagerAdapter(fm: FragmentManager?, private val context: Context, private val session: String? = null) :
        FragmentPagerAdapter(fm!!) {

    private val fragmentList: MutableList<Fragment> = ArrayList()
    private var listTitle: ArrayList<String> = ArrayList()

    fun addFragment(fragment: Fragment) {
        fragmentList.add(fragment)
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getItemId(position: Int): Long {
        // With a session, the id is the hash of "session-position", such as "abc-0".
        // FragmentPagerAdapter keys its fragments by item id, so each session gets its own set;
        // without a session the default id is used.
        val itemId = session?.let { "$it-$position".hashCode().toLong() }
        return itemId ?: super.getItemId(position)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // This throws when fewer titles than pages were set.
        return listTitle[position]
    }

    fun setListTitle(listTitle: ArrayList<String>) {
        this.listTitle = listTitle
    }

}
