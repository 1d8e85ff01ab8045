/*
 * Supplies a fragment pager with its pages and tab titles, held in two lists that callers fill
 * before the pager reads them.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.cyretro.c.amis.base.fragments.BaseFragment

import java.util.ArrayList

class AuthorProfilePagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
    /**
     * Read by the same index as listFragment, so it must hold at least as many entries or
     * getPageTitle throws.
     */
    var listCategory: ArrayList<String> = arrayListOf()
    var listFragment: ArrayList<BaseFragment<*>> = arrayListOf()
    override fun getCount(): Int {
        return listFragment.size
    }

    override fun getItem(position: Int): Fragment {
        return listFragment[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return listCategory[position]
    }
}
