/*
 * Serves news pages to a view pager: it counts and fetches pages from listFragment and titles each
 * page from listCategory at the same index.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class NewsPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
    var listCategory: ArrayList<NewsCategoryObject> = arrayListOf()
    var listFragment: ArrayList<NewsFragment> = arrayListOf()

    override fun getCount(): Int {
        return listFragment.size
    }

    override fun getItem(position: Int): Fragment {
        return listFragment[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Both lists must stay parallel, because a listCategory shorter than listFragment throws
        // here; a null Name gives an empty title.
        return listCategory[position].Name ?: ""
    }




}
