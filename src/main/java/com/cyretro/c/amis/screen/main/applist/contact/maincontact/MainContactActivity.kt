/*
 * Hosts the contact area as four fragment pages in a non-swiping ViewPager, driven by a five-tab
 * custom bottom bar whose last tab closes the activity. initView waits 75 ms, then builds the bar
 * before the pager. This order matters because the pager's first tab selection needs the bar's
 * adapter to exist. Tab clicks and setCurrentTabSelect keep the bar highlight,
 * currentTabSelectIndex and the visible page in step. Opening the recents or favorites page
 * reloads its data after 500 ms. Back presses first pop added fragments; otherwise a second press
 * within 2500 ms exits.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact

import android.os.Handler
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.base.adapters.ViewPagerBaseAdapter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.bottomnavigation.CustomBottomNavigation
import com.cyretro.c.amis.customview.bottomnavigation.NavigationObject
import com.cyretro.c.amis.customview.viewpager.NonSwipeViewPager
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.ContactFragment
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.favorite.FavoriteContactFragment
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.recents.RecentContactFragment
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.TagContactFragment
import io.reactivex.disposables.CompositeDisposable

class MainContactActivity : BaseActivity<MainContactPresenter>(),
    IMainContactContract.IMainContactView {
    /**
     * Index of the tab last passed to viewTabHandle; it starts at 0, the contact tab.
     */
    private var currentTabSelectIndex = 0
    /**
     * Stays true until initViewPager has made its first selection, so selecting tab 0 at startup
     * does not count as a reselect.
     */
    private var isFirstTimeInit: Boolean = true
    override fun getPresenter(): MainContactPresenter =
        MainContactPresenter(this, CompositeDisposable())

    /**
     * Builds the five tabs in a fixed order: contact, recent, favourite, tag and back. Indexes 0
     * to 3 must match the pager pages, and index 4 is treated as exit by both the click handler
     * and setCurrentTabSelect. Only the first entry passes true as its last argument.
     */
    private fun getDataDummyTabBottom(): List<NavigationObject> {
        val list = arrayListOf<NavigationObject>()
        list.add(
            NavigationObject(
                getString(R.string.tab_contact),
                R.drawable.ic_tabbar_danhba,
                R.drawable.ic_tabbar_danhba_active,
                0,
                true
            )
        )
        list.add(
            NavigationObject(
                getString(R.string.tab_recent),
                R.drawable.ic_tabbar_ganday,
                R.drawable.ic_tabbar_ganday_active,
                0,
                false
            )
        )
        list.add(
            NavigationObject(
                getString(R.string.tab_favourit),
                R.drawable.ic_tabbar_yeuthich,
                R.drawable.ic_tabbar_yeuthich_active,
                0,
                false
            )
        )
        list.add(
            NavigationObject(
                getString(R.string.tab_tag),
                R.drawable.ic_tabbar_nhan,
                R.drawable.ic_tabbar_nhan_active,
                0,
                false
            )
        )
        list.add(
            NavigationObject(
                getString(R.string.tab_back),
                R.drawable.ic_tabbar_quaylai,
                R.drawable.ic_tabbar_quaylai_active,
                0,
                false
            )
        )
        return list
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_main_contact
    }

    private fun initBottomBar() {
        try {
            val bottomBar = findViewById<CustomBottomNavigation>(R.id.bottomBar)
            bottomBar.setData(getDataDummyTabBottom())
            bottomBar.setClickBottomBar(object : CustomBottomNavigation.ClickBottomBar {
                override fun onClickBottomBar(
                    navigationObject: NavigationObject,
                    navigationObjects: List<NavigationObject>?
                ) {
                    navigationObjects?.let {
                        try {
                            // Walks the tabs by index until one has the same text as the clicked
                            // tab, then selects that index. If the walk reaches index 4 it calls
                            // finish(), so clicking the back tab closes the activity. Matching is
                            // by text, so two tabs with equal text resolve to the first one.
                            navigationObjects.forEachIndexed { index, tab ->
                                if (index == 4) finish()
                                else if (tab.text == navigationObject.text) {
                                    setCurrentTabSelect(index)
                                    // forEachIndexed is inline, so this return leaves
                                    // onClickBottomBar itself and stops the walk.
                                    return
                                }
                            }
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initViewPager() {
        try {
            // The order in which pages are added must equal tab indexes 0 to 3.
            val list = arrayListOf<BaseFragment<*>>()
            list.add(ContactFragment())
            list.add(RecentContactFragment())
            list.add(FavoriteContactFragment())
            list.add(TagContactFragment.newInstance())
            val viewpagerAdapter = ViewPagerBaseAdapter(supportFragmentManager, list)
            val viewpager = findViewById<NonSwipeViewPager>(R.id.viewpager)
            viewpager.adapter = viewpagerAdapter
            // With a limit of 4, all pages stay alive, so switching tabs does not recreate
            // fragments.
            viewpager.offscreenPageLimit = list.size
            viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // The position and type are both checked before casting. The reload is posted 500
                // ms later and runs every time page 1 or 2 is selected, not only the first time.
                override fun onPageSelected(position: Int) {
                    if (position == 1 && list[position] is RecentContactFragment)
                        Handler().postDelayed({
                            (list[position] as RecentContactFragment).mPresenter.getRecentContact()
                        }, 500)
                    else if (position == 2 && list[position] is FavoriteContactFragment)
                        Handler().postDelayed({
                            (list[position] as FavoriteContactFragment).getFavoriteContact(false)
                        }, 500)

                }

            })
            // Applies the stored index (0 at startup) while isFirstTimeInit is still true, then
            // clears the flag so later selections of the same tab count as reselects.
            setCurrentTabSelect(currentTabSelectIndex)
            isFirstTimeInit = false
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun viewTabHandle(it: Int) {
        try {
            // Example: if the current index is 2 and tab 2 is chosen again after startup,
            // reselectTab runs; if tab 1 is chosen, only the index changes to 1.
            if (it.equals(currentTabSelectIndex) && !isFirstTimeInit) {
                reselectTab()
            }
            currentTabSelectIndex = it
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun reselectTab() {
    }


    /**
     * Adds the fragment over the container and pushes it onto the back stack, so onBackPressed
     * pops it before counting exit presses. commitAllowingStateLoss still commits after the
     * activity state is saved.
     */
    fun addFragment(f: Fragment) {
        supportFragmentManager.beginTransaction().add(R.id.main_fl_fragment_container, f)
            .addToBackStack(null).commitAllowingStateLoss()
    };


    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)
            MISACommon.setHeightStatusBar(this, findViewById<View>(R.id.viewStatusBar))
            // initBottomBar must run before initViewPager, because setCurrentTabSelect does
            // nothing while the bottom bar's adapter is null.
            Handler().postDelayed({
                try {
                    runOnUiThread {
                        initBottomBar()
                        initViewPager()
                    }
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }, 75)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }


    }

    /**
     * Number of back presses since the last reset; it is compared with 2 in onBackPressed.
     */
    private var mBackCount: Int = 0
    /**
     * With no fragment on the back stack, the first back press shows a toast and a second press
     * exits. The count resets 2500 ms after each press that did not exit.
     */
    override fun onBackPressed() {
        // Added fragments are popped first, and those presses do not count toward exiting.
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
            return
        }
        mBackCount++;
        if (mBackCount == 2) {
            super.onBackPressed()
        } else {
            MISACommon.showToastError(
                this,
                resources.getString(R.string.confirm_quit_contact_app),
                0
            )

            // Every press that does not exit schedules its own reset. Example: a press at 0 ms
            // followed by one at 2000 ms exits on the second press.
            Handler().postDelayed({
                mBackCount = 0
            }, 2500)
        }
    }


    /**
     * Does nothing until the bottom bar has an adapter. Otherwise it highlights the tab, records
     * the index through viewTabHandle, and then either finishes the activity (index 4) or shows
     * the matching page. Only NullPointerException is caught here.
     */
    fun setCurrentTabSelect(it: Int) {
        try {
            val bottomBar = findViewById<CustomBottomNavigation>(R.id.bottomBar)
            if (bottomBar.adapter != null) {
                bottomBar.adapter?.setSelectedTab(it)
                viewTabHandle(it)
                // Index 4 has no page because the pager holds only indexes 0 to 3.
                if (it == 4) finish()
                else findViewById<NonSwipeViewPager>(R.id.viewpager).setCurrentItem(it)
            }
        } catch (e: NullPointerException) {
            MISACommon.handleException(e)
        }
    }
}
