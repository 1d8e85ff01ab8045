/*
 * A state-saving pager over a list of BaseFragment given at construction, in which only the
 * current page is resumed. Because every page reports POSITION_NONE, notifyDataSetChanged rebuilds
 * all pages.
 */
package com.cyretro.c.amis.base.adapters

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.cyretro.c.amis.base.fragments.BaseFragment

class ViewPagerBaseAdapter(fragmentManager: FragmentManager, listFragment: ArrayList<BaseFragment<*>>) :
		FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
	private var fragments: List<BaseFragment<*>> = ArrayList()

	init {
		// The passed list is kept as given, not copied into a new list.
		this.fragments = listFragment
	}

	override fun getCount(): Int {
		return fragments.size
	}

	override fun getItem(position: Int): Fragment {
		Log.d(ViewPagerBaseAdapter::class.java.name, "debug...")
		// A position past the end yields an empty Fragment instead of throwing.
		return if (position < fragments.size) {
			fragments[position]
		} else Fragment()
	}

	override fun getItemPosition(`object`: Any): Int {
		return POSITION_NONE
	}
}
