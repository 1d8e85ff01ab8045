/*
 * Supplies ViewPager2 pages from fragments registered through addFragment, keeping a title list in
 * step with the fragment list. createFragment and getFragmentTittle index both lists by position,
 * so every page must be added before the pager asks for it. The page count is the fragment list
 * size.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment

class ViewPager2Adapter(view: AddEditRecommendedWorkFragment) :
    FragmentStateAdapter(view) {

    var mFragmentList =
        ArrayList<Fragment>()

    private val mFragmentTittle = ArrayList<String>()


    fun addFragment(fragment: Fragment, tittle: String) {
        mFragmentList.add(
            fragment
        )
        mFragmentTittle.add(tittle)
    }

    /**
     * Returns the stored instance rather than creating a new fragment.
     */
    override fun createFragment(position: Int): Fragment {
        return mFragmentList[position]
    }

    fun getFragmentTittle(position: Int): String {
        return mFragmentTittle[position]
    }

    override fun getItemCount(): Int {
        return mFragmentList.size
    }

    /**
     * PagerAdapter.POSITION_NONE is returned for every object.
     */
    fun getItemPosition(obj: Any?): Int {
        return PagerAdapter.POSITION_NONE
    }
}
