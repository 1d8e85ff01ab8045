/*
 * Supplies a pager with fragments and tab titles kept in two parallel lists, which addFragment
 * fills in display order.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.search

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.cyretro.c.amis.common.MISACommon

import java.util.ArrayList

class PagerAdapter (fragmentManager: FragmentManager):FragmentStatePagerAdapter(fragmentManager) {
    val fragmentList: ArrayList<Fragment> = ArrayList()
    val titleList: ArrayList<String> = ArrayList()

    /**
     * Adds to both lists together so the same index picks a fragment and its title; an exception
     * goes to MISACommon.handleException instead of escaping.
     */
    fun addFragment(fragment : Fragment, title : String){
        try {
            fragmentList.add(fragment)
            titleList.add(title)
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titleList[position]
    }

    /**
     * Returning POSITION_NONE for every page makes the pager drop and rebuild all its pages on
     * each data-set change.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
