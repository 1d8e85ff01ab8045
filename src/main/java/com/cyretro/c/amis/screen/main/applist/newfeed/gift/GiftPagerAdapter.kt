/*
 * Pager adapter that serves a list of GiftFragment pages and, through CardAdapter, exposes each
 * page's CardView and a fixed base elevation of 1.0.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift

import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class GiftPagerAdapter(fm: FragmentManager, private var listFragment: ArrayList<GiftFragment>) : FragmentStatePagerAdapter(fm), CardAdapter {


    override fun getCardViewAt(position: Int): CardView? {
        return listFragment[position].getCardView()
    }

    override fun getCount(): Int {
        return this.listFragment.size
    }

    override fun getItem(position: Int): Fragment {
        return this.listFragment[position]
    }


    override fun getBaseElevation(): Float {
        return 1.0f
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // After a state restore, super can return a different fragment instance from the one the
        // list holds. Storing that instance keeps getCardViewAt pointing at the live page.
        val fragment = super.instantiateItem(container, position) as GiftFragment
        listFragment[position] = fragment
        return fragment
    }
}
