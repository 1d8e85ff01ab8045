/*
 * Runs the news screen. At start it asks the presenter for categories and shows a shimmer
 * placeholder. When the list arrives it hides the shimmer, puts a local All entry at the front and
 * builds one NewsFragment tab per category in a ViewPager. Selecting a page asks that page's
 * fragment to load its data, while the back, search and category buttons leave for other screens.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news

import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.main.applist.newfeed.news.listcategory.ListCategoryActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.search.SearchActivity

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_news.*

class NewsContainerFragment : BaseFragment<NewsContainerPresenter>(), INewsContainerContract.INewsView {
    lateinit var layoutManager: LinearLayoutManager
    companion object {
        /**
         * Intent extra key under which the category list is sent to ListCategoryActivity as JSON.
         */
        const val LIST_CATEGORY = "LIST_CATEGORY"
    }

    // Categories shown as tabs, with the All entry at index 0 once a result has arrived.
    var listCategory = ArrayList<NewsCategoryObject>()

    override fun getLayoutId(): Int {
        return R.layout.activity_news
    }

    override fun getPresenter(): NewsContainerPresenter {
       return NewsContainerPresenter(this, CompositeDisposable())
    }

    override fun initView(view: View) {
        try {
            MISACommon.setFullStatusBarLight(mActivity)
            icBack.setOnClickListener {
                mActivity.finish()
            }

            ivSearch.setOnClickListener {
                navigateToSearchScreen(it)
            }

            lnIcon.setOnClickListener {
                MISACommon.disableView(it)
                val intent = Intent(mActivity, ListCategoryActivity::class.java)
                // The first entry is the local "All" category, so it is not passed on
                intent.putExtra(LIST_CATEGORY, Gson().toJson(listCategory.subList(1, listCategory.size)))
                startActivity(intent)
            }

            // If the presenter answers before the next line runs, listCategory is already
            // non-empty, and setShimmerLoading(true) then hides the shimmer instead of showing it.
            mPresenter.getListCategory()
            setShimmerLoading(true)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initViewPager() {
        try {
            tabCategory.removeAllTabs()
            val adapter = NewsPagerAdapter(childFragmentManager)
            adapter.listCategory = listCategory
            val listFragment = arrayListOf<NewsFragment>()
            // One fragment is created per category in list order, so page i shows category i, and
            // only index 0, the All entry, is flagged as the first tab.
            for (index in listCategory.indices){
                val fragment = NewsFragment()
                fragment.newsCategoryObject = listCategory[index]
                if(index == 0){
                    fragment.isFirstTab = true
                }
                listFragment.add(fragment)
            }

            adapter.listFragment = listFragment
            vpNews.adapter = adapter
            tabCategory.setupWithViewPager(vpNews)
            tabCategory.setTabTextColors(ContextCompat.getColor(mActivity, R.color.black),
                    ContextCompat.getColor(mActivity, R.color.blue_primary))
            // Keeps up to three pages on each side of the current one attached while swiping.
            vpNews.offscreenPageLimit = 3
            vpNews.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                // Loading follows selection: the fragment at the selected index in
                // adapter.listFragment is asked for its data.
                override fun onPageSelected(position: Int) {
                    adapter.listFragment[position].getData()
                }
            })
            vpNews.currentItem = 0
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun navigateToSearchScreen(view: View){
        try {
            MISACommon.disableView(view)
            val intent = Intent(mActivity, SearchActivity::class.java)
            intent.putExtra("IS_FOCUS_ON_NEWS_TAB", true)
            navigator.startActivity(intent)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun setShimmerLoading(isVisible: Boolean) {
        try {
            // Shows the shimmer only when asked to and no categories are loaded yet; every other
            // call hides it if it is visible. Example: setShimmerLoading(true) with 5 categories
            // loaded hides it.
            if (isVisible && listCategory.size <= 0) {
                sflShimmer.visibility = View.VISIBLE
                sflShimmer.startShimmer()

            } else if (sflShimmer.visibility == View.VISIBLE) {
                sflShimmer.stopShimmer()
                // INVISIBLE rather than GONE, so the placeholder keeps its space in the layout.
                sflShimmer.visibility = View.INVISIBLE

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    override fun onGetCategorySuccess(listCategory: ArrayList<NewsCategoryObject>?) {
        try {
            setShimmerLoading(false)
            // The category-list button is hidden for a null or empty result, since only the All
            // entry would then exist.
            if(listCategory.isNullOrEmpty()){
                lnIcon.visibility = View.GONE
            } else {
                lnIcon.visibility = View.VISIBLE
            }

            // Cleared and refilled in place rather than replaced, so the same list object stays in
            // use.
            this.listCategory.clear()
            this.listCategory.addAll(listCategory ?: arrayListOf())

            // Either way All ends up at index 0. With 4 loaded categories it is inserted in front,
            // giving 5 entries. With none it becomes the only entry, so the pager always has at
            // least one tab.
            if(this.listCategory.size > 0) {
                this.listCategory.add(0, NewsCategoryObject(getString(R.string.all), true))
            } else {
                this.listCategory.add(NewsCategoryObject(getString(R.string.all), true))
            }

            // The pager is built only after All has been added, so tab positions match the final
            // list.
            initViewPager()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
