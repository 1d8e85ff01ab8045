/*
 * Supplies pages to a ViewPager from two parallel lists, one of fragments and one of titles.
 * addFragment appends to both together, so the same index gives a page and its title. Only the
 * visible page is moved to the resumed state. addFragment does not notify the pager of changes.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.reactionbottomsheet

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cyretro.c.amis.common.MISACommon

class ReactionPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()
    fun addFragment(fragment: Fragment, title: String) {
        try {
            fragmentList.add(fragment)
            titleList.add(title)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getCount(): Int {
        return this.fragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return this.fragmentList[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return this.titleList[position]
    }
}
