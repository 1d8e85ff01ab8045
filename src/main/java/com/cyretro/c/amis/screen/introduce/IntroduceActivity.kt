/*
 * Runs the intro carousel: four IntroChildFragment pages in a ViewPager that advance by themselves
 * every two seconds and wrap back to the first. Four radio buttons mark the current page, and the
 * login button opens LoginActivity. The Handler task and the page-change listener share
 * currentIntro. Every page selection, timed or swiped, records the index, checks the matching
 * radio button and restarts the delay, so the timer keeps going through onPageSelected.
 */
package com.cyretro.c.amis.screen.introduce

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.RadioButton
import androidx.viewpager.widget.ViewPager
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.base.adapters.ViewPagerBaseAdapter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.login.LoginActivity
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_introduce.*

class IntroduceActivity : BaseActivity<IntroducePresenter>(), IIntroduceContract.IIntroduceView {

    override fun getLayoutID(): Int = R.layout.activity_introduce

    companion object {
        /**
         * Delay in milliseconds: 2000 gives two seconds between automatic advances.
         */
        private const val TIME_REFRESH: Long = 2000
    }

    private val handler: Handler = Handler()
    // Index of the page shown, kept between 0 and 3.
    private var currentIntro: Int = 0
    // Filled in page order, so index i is page i's indicator.
    private val radioButtonList = ArrayList<RadioButton>()

    // The task does not post itself again; setting currentItem fires onPageSelected, which
    // schedules the next run.
    private val timeTask = Runnable {
        currentIntro++
        if (currentIntro > 3) {
            currentIntro = 0
        }

        vpIntro.currentItem = currentIntro

    }


    override fun initView() {
        MISACommon.setHeightStatusBar(this, viewStatusBar)
        initViewPager()
        initEvents()
        // The indicators are in place before the first timed post runs, so onPageSelected can
        // index them by page.
        radioButtonList.add(indicator1)
        radioButtonList.add(indicator2)
        radioButtonList.add(indicator3)
        radioButtonList.add(indicator4)
        // Starts the cycle, so the first automatic advance comes two seconds after the view is set
        // up.
        handler.postDelayed(timeTask, TIME_REFRESH)
    }

    private fun initEvents() {
        tvLogin.setOnClickListener {
            MISACommon.disableView(it)
           val intent = Intent(
                this,
                LoginActivity::class.java
            )
            // The extra is set to true under the key EXTRAS_IS_FROM_INTRODUCE_SCREEN for
            // LoginActivity to read.
            intent.putExtra(
                "EXTRAS_IS_FROM_INTRODUCE_SCREEN",
                true
            )
            navigator.startActivity(intent)
        }
    }

    private fun initViewPager() {
        try {
            val fragment01: IntroChildFragment = IntroChildFragment.newInstance(
                R.drawable.img_intro_01, getString(R.string.intro_title_1),
                getString(R.string.intro_description_1)
            )
            val fragment02: IntroChildFragment = IntroChildFragment.newInstance(
                R.drawable.img_intro_02,
                getString(R.string.intro_title_2), getString(R.string.intro_description_2)
            )
            val fragment03: IntroChildFragment = IntroChildFragment.newInstance(
                R.drawable.img_intro_03,
                getString(R.string.intro_title_3),
                getString(R.string.intro_description_3)
            )
            val fragment04: IntroChildFragment = IntroChildFragment.newInstance(
                R.drawable.img_intro_04,
                getString(R.string.intro_title_4),
                getString(R.string.intro_description_4)
            )

            // The order of these adds is the page order, and it must match the indicator order and
            // the wrap bound in timeTask.
            val listFragment: ArrayList<BaseFragment<*>> = ArrayList()
            listFragment.add(fragment01)
            listFragment.add(fragment02)
            listFragment.add(fragment03)
            listFragment.add(fragment04)
            val viewPagerBaseAdapter = ViewPagerBaseAdapter(supportFragmentManager, listFragment)
            vpIntro.adapter = viewPagerBaseAdapter
            vpIntro.addOnPageChangeListener(pageChangeListener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar style is applied before super.onCreate runs.
        MISACommon.setFullStatusBarLight(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Drops the pending task so that it cannot run after the activity is destroyed and touch
        // vpIntro.
        handler.removeCallbacks(timeTask)
        super.onDestroy()
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(i: Int, v: Float, i1: Int) {

        }

        override fun onPageSelected(i: Int) {
            try {
                currentIntro = i
                radioButtonList[i].isChecked = true

                // Removing before posting leaves at most one pending task, and a manual swipe
                // restarts the two-second countdown.
                handler.removeCallbacks(timeTask)
                handler.postDelayed(timeTask, TIME_REFRESH)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

        }

        override fun onPageScrollStateChanged(i: Int) {

        }

    }

    override fun getPresenter(): IntroducePresenter = IntroducePresenter(this, CompositeDisposable())


}
