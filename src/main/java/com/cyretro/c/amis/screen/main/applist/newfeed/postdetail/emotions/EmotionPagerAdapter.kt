/*
 * Serves a fixed list of EmotionFragment pages to a view pager, one page per list entry, in list
 * order.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.emotions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * With this behavior, only the page on screen is moved to the resumed state.
 */
class EmotionPagerAdapter(fragmentManager: FragmentManager, private val fragmentList: ArrayList<EmotionFragment>) :
    FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }
}
