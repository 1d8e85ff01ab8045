/*
 * Runs the news-feed search screen: typed text is debounced, then either searched on the selected
 * post-type tab or, when it holds a hashtag, handed to a hashtag-search fragment layered over the
 * page. A ViewPager holds one SearchResultFragment per post type, and switching tabs re-runs the
 * current query there. When the box is empty, a list of recent searches is shown in place of the
 * results. A strip of popular hashtags, loaded through the presenter, opens hashtag details.
 * initView builds searchHashtagFragment before any listener that uses it, then wires the pager,
 * search box and lists.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.search

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.applist.newfeed.hashtag.AddHashtagFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.hashtag.HashtagDetailFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.activity_search.*
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Implements the search view contract. Fragments are pushed through navigator into R.id.contain or
 * R.id.frHashtagSearch.
 */
class SearchActivity : BaseActivity<SearchPresenter>(), ISearchContract.ISearchView {
    /**
     * Both supertypes supply this member, so the BaseActivity implementation is chosen explicitly;
     * hideShimer below does the same.
     */
    override fun showShimer() = super<BaseActivity>.showShimer()

    override fun hideShimer() = super<BaseActivity>.hideShimer()

    companion object {
        // Intent extra keys and tab indices; each INDEX_TAB value must equal the order in which
        // initViewPager adds the pages (index 2 is the share/status tab, which has no constant).
        const val IS_FOCUS_ON_NEWS_TAB = "IS_FOCUS_ON_NEWS_TAB"
        const val IS_FOCUS_ON_GROUP = "IS_FOCUS_ON_GROUP"
        const val INDEX_TAB_ALL = 0
        const val INDEX_TAB_NEWS = 1
        const val INDEX_TAB_INNOVATION = 3
        const val INDEX_TAB_VOTE = 4
        const val INDEX_TAB_GROUP = 5
        const val IS_FOCUS_ON_INNOVATION_TAB = "IS_FOCUS_ON_INNOVATION_TAB"
        const val IS_FOCUS_ON_VOTE_TAB = "IS_FOCUS_ON_VOTE_TAB"

    }

    private lateinit var pagerAdapter: PagerAdapter
    private lateinit var recentAdapter: SearchRecentAdapter
    /**
     * Matches a '#' at a non-word-boundary position, then one or more characters from the first
     * class, then characters that may also include digits and '_', ending at a word boundary not
     * followed by ';'. For example, "#abc" matches, but "a#abc" does not, because the position
     * between 'a' and '#' is a word boundary.
     */
    val hashtagPattern = Pattern.compile("\\B(#([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec3\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50]{1,})([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec3\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50-9_]{0,})+\\b)(?!;)")

    /**
     * Kotlin Regex form of the pattern, used with findAll to decide whether typed text contains a
     * hashtag.
     */
    val match = hashtagPattern.toRegex()

    /**
     * Must be assigned in initView before the search box or clear button can fire, since both read
     * isVisible on it.
     */
    lateinit var searchHashtagFragment: SearchHashtagFragment

    override fun getPresenter(): SearchPresenter {
        return SearchPresenter(this, CompositeDisposable())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_search
    }


    private lateinit var hashtagAdapter: HashtagAdapter
    private val listHashtag: ArrayList<NewfeedHashtag> = ArrayList()
    /**
     * The list backing hashtagAdapter is shared with the getHashtagPaging callback in initView,
     * which refills it in place.
     */
    private fun initRcvHashtag() {
        try {
            rcvHastag.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            // Tapping a hashtag pushes its detail fragment into the main container.
            hashtagAdapter = HashtagAdapter(listHashtag) {
                navigator.addFragment(R.id.contain, HashtagDetailFragment(it))
            }
            rcvHastag.adapter = hashtagAdapter

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRcvRecent() {
        try {
            // Putting a recent term into the edit text goes through the same textChanges pipeline,
            // so its search runs after the debounce.
            recentAdapter = SearchRecentAdapter {
                searchView.etSearch.setText(it)
                MISACommon.hideKeyBoard(this)
                searchView.clearFocus()
            }
            rcvRecent.adapter = recentAdapter
            rcvRecent.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initSearchView() {
        try {
            // Clearing the box closes an open hashtag search and reopens the keyboard on the edit
            // text.
            searchView.setClearConsumer {
                if (searchHashtagFragment.isVisible)
                    navigator.popFragment()
                searchView.etSearch.requestFocus()
                MISACommon.showKeyboardWithEditText(searchView.etSearch)
            }
            searchView.setHint(R.string.search_news_share)
            searchView.etSearch.requestFocus()
            val disposable = CompositeDisposable()
            // distinctUntilChanged drops repeats, skip(1) discards the value RxBinding emits on
            // subscribe, and debounce waits 1000 ms of quiet, so a search runs only after typing
            // pauses.
            disposable.add(
                RxTextView.textChanges(searchView.etSearch)
                    .map { it.toString() }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .skip(1)
                    .debounce(
                        1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()
                    )
                    .subscribeWith(object : DisposableObserver<String>() {
                        override fun onComplete() {
                        }

                        override fun onNext(t: String) {
                            // An empty string shows the recent list; any other text is searched.
                            if (t.isNotEmpty()) {
                                val listMatch = match.findAll(t).toList()
                                // No hashtag match: close any hashtag overlay, record the term
                                // when it passes isNullOrEmptyOrBlankValue, then search the
                                // current tab.
                                if (listMatch.isNullOrEmpty()) {
                                    if (searchHashtagFragment.isVisible)
                                        this@SearchActivity.navigator.popFragment()
                                    if (!t.isNullOrEmptyOrBlankValue()) {
                                        AppPreferences.addSearchRecents(t)
                                    }
                                    search(t)
                                } else {
                                    // The first hashtag text adds the fragment with keySearch
                                    // already set. Later edits while it is visible update
                                    // keySearch and call search() on it directly.
                                    if (!searchHashtagFragment.isVisible) {
                                        searchHashtagFragment.keySearch = t
                                        this@SearchActivity.navigator.addFragment(
                                            R.id.frHashtagSearch,
                                            searchHashtagFragment,
                                            animationType = 5
                                        )
                                    } else {
                                        searchHashtagFragment.keySearch = t
                                        searchHashtagFragment.search()
                                    }
                                }

                            } else {
                                // Refreshes the adapter so entries added by
                                // AppPreferences.addSearchRecents appear.
                                visibleRecent()
                            }
                        }

                        override fun onError(e: Throwable) {
                        }

                    })
            )

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initTabLayout() {
        try {
            // Runs after initViewPager so the pager already has its adapter and page titles.
            tabLayout.setupWithViewPager(vp)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initViewPager() {
        try {
            // Page order fixes the tab indices: all 0, news 1, share 2, innovation 3, vote 4,
            // group 5.
            pagerAdapter = PagerAdapter(supportFragmentManager)
            pagerAdapter.addFragment(
                SearchResultFragment.newInstance(PostType.TYPE_ALL),
                getString(R.string.all)
            )
            pagerAdapter.addFragment(
                SearchResultFragment.newInstance(PostType.TYPE_NEWS),

                getString(R.string.news)
            )

            pagerAdapter.addFragment(
                SearchResultFragment.newInstance(PostType.TYPE_STATUS),

                getString(R.string.share)
            )

            pagerAdapter.addFragment(
                SearchResultFragment.newInstance(PostType.TYPE_INNOVATION),

                getString(R.string.ideal)
            )

            pagerAdapter.addFragment(
                SearchResultFragment.newInstance(PostType.TYPE_VOTE),

                getString(R.string.vote)
            )

            pagerAdapter.addFragment(
                SearchResultFragment.newInstance(PostType.TYPE_GROUP),

                getString(R.string.group)
            )

            vp.adapter = pagerAdapter
            // With six pages, a limit of 5 keeps every page alive whichever tab is current.
            vp.offscreenPageLimit = 5
            // Intent flags are checked in this order, so news wins if several are set. With none
            // set, the first tab (all) is shown.
            if (intent.getBooleanExtra(IS_FOCUS_ON_NEWS_TAB, false)) {
                vp.currentItem = INDEX_TAB_NEWS
            } else if (intent.getBooleanExtra(IS_FOCUS_ON_INNOVATION_TAB, false)) {
                vp.currentItem = INDEX_TAB_INNOVATION
            } else if (intent.getBooleanExtra(IS_FOCUS_ON_VOTE_TAB, false)) {
                vp.currentItem = INDEX_TAB_VOTE
            } else if (intent.getBooleanExtra(IS_FOCUS_ON_GROUP, false)) {
                vp.currentItem = INDEX_TAB_GROUP
            } else {
                vp.currentItem = INDEX_TAB_ALL
            }
            vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Selecting a tab re-runs the current query, so a new tab shows results for the
                // same text.
                override fun onPageSelected(position: Int) {
                    try {
                        search(searchView.query)
                    } catch (ex: java.lang.Exception) {
                        MISACommon.handleException(ex)
                    }
                }
            })

        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Shows the result layout, then asks the page at the current pager index to load data for
     * keyWord, passing 0 as the second argument. If that page is not a SearchResultFragment,
     * nothing is loaded.
     */
    private fun search(keyWord: String) {
        try {
            visibleResult()
            val fragment = pagerAdapter.getItem(vp.currentItem)
            if (fragment is SearchResultFragment) {
                fragment.getData(keyWord, 0)
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Toggles the recent and result layouts so that only one is visible.
     */
    private fun visibleRecent() {
        lnRecent.visibility = View.VISIBLE
        recentAdapter.notifyDataSetChanged()
        lnResult.visibility = View.GONE
    }

    private fun visibleResult() {
        lnRecent.visibility = View.GONE
        lnResult.visibility = View.VISIBLE
    }

    override fun initView() {
        try {
            // Picking a hashtag from the hashtag search closes that overlay first, then opens the
            // hashtag's detail fragment.
            searchHashtagFragment = SearchHashtagFragment {
                if (searchHashtagFragment.isVisible)
                    navigator.popFragment()
                navigator.addFragment(R.id.contain, HashtagDetailFragment(it))
            }
            MISACommon.setFullStatusBarLight(this)
            window.statusBarColor = ContextCompat.getColor(this, R.color.white)
            // Order matters: the pager exists before tabs attach to it, and the search box is
            // wired before the recent and hashtag lists.
            initViewPager()
            initTabLayout()
            icBack.setOnClickListener { finish() }
            initSearchView()
            initRcvRecent()
            initRcvHashtag()

            // Requests hashtags with arguments 1 and 6. A null result keeps the current list, and
            // the section is hidden whenever the adapter ends up empty.
            mPresenter.getHashtagPaging(1, 6) {
                if (it != null) {
                    listHashtag.clear()
                    listHashtag.addAll(it)
                    hashtagAdapter.notifyDataSetChanged()

                }
                lnHashtag.visibility = if (hashtagAdapter.itemCount > 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            // Disables the tapped view, then opens AddHashtagFragment(false) with an empty
            // callback.
            tvShowMoreHashtag.setOnClickListener {
                MISACommon.disableView(it)
                this.navigator.addFragment(
                    R.id.contain,
                    AddHashtagFragment(false) {
                    })
            }
        } catch (ex: kotlin.Exception) {
            MISACommon.handleException(ex)
        }
    }
}
