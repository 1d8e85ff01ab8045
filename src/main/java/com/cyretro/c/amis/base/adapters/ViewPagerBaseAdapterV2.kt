/*
 * A state-saving pager whose fragment list can be appended to or cleared at runtime. Changes show
 * only after the caller invokes notifyDataSetChanged, and POSITION_NONE then makes every page be
 * recreated. A null FragmentManager throws at construction.
 */
package com.cyretro.c.amis.base.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ViewPagerBaseAdapterV2(fm: FragmentManager?, private val context: Context) :
        FragmentStatePagerAdapter(fm!!) {

    private val fragmentList: MutableList<Fragment> = ArrayList()

    fun addFragment(fragment: Fragment) {
        fragmentList.add(fragment)
    }

    fun addListFragment(fragment: List<Fragment>){
        fragmentList.addAll(fragment)
    }

    /**
     * This clears the list without notifying, so the caller must call notifyDataSetChanged.
     */
    fun clearFragment(){
        fragmentList.clear()
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

}
