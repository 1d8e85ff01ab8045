/*
 * Runs a search screen for processes. initView loads the saved query history, then wires the
 * history list, the clear and back buttons and the search box, in that order. Typing swaps between
 * the history panel and a five-tab results pager, and the pager is rebuilt 700 ms after each
 * non-blank change. listHistory is the state these paths share: the history adapter shows it,
 * addHistory and the delete handlers change it, and onDestroy saves it to preferences as JSON.
 */
package com.cyretro.c.amis.screen.process.needprocess.search

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseParams
import com.cyretro.c.amis.base.CustomParam
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.data.param.SortParam
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.OnReloadProcess
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.applist.newfeed.search.PagerAdapter
import com.cyretro.c.amis.screen.process.data.enums.ProcessFilterTypeEnum
import com.cyretro.c.amis.screen.process.needprocess.adapter.NeedProcessAdapter
import com.cyretro.c.amis.screen.process.needprocess.search.adapter.ItemHeaderSearchProcessAdapter
import com.cyretro.c.amis.screen.process.needprocess.search.searchby.SearchProcessByFragment
import com.cyretro.c.amis.screen.process.needprocess.search.searchby.all.SearchProcessByAllFragment
import com.cyretro.c.amis.screen.propose.search.delegate.HistorySearchDelegate
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Search screen for processes. It shows the saved query history while the box is blank, and tabbed
 * results once text is entered. History is persisted in AppPreferences under
 * "CACHE_LIST_HISTORY_PROCESS". filterStatus defaults to the ALL code that newInstance gives, so
 * the system can re-create the screen through the no-argument constructor.
 */
class SearchProcessFragment(val filterStatus: Int = ProcessFilterTypeEnum.ALL.code) : BaseFragment<SearchProcessPresenter>(), ISearchProcessContact.ISearchProcessView {


    private lateinit var adapter: NeedProcessAdapter
    var adapterHeaderSearch: ItemHeaderSearchProcessAdapter? = null
    private var canLoadMore = false
    /**
     * Renders history strings through the HistorySearchDelegate registered in
     * initRecyclerViewHistory. Its items are reassigned to listHistory after most edits, so the
     * list it shows follows the live list.
     */
    var adapterHistorySearch = MultiTypeAdapter()
    var adapterSearchProcessSuccess = MultiTypeAdapter()
    var adapterSearch = MultiTypeAdapter()
    /**
     * Query history, most recent first, capped at MAX_HISTORY by addHistory. getHistoryInCache
     * replaces this reference outright, so anything holding the old list keeps the old contents.
     */
    var listHistory = arrayListOf<String>()
    var listItemHeaderSearchProcess = arrayListOf<ObjectPopup>()
    var listSearch = arrayListOf<ProcessEntity>()
    private var pagerAdapter: PagerAdapter? = null
    var pageIndex: Int = 1
    override var isHideKeyBroadWhenTouchOutSiteEditText = true


    /**
     * Builds the presenter with this view and the base fragment's compositeDisposable.
     */
    override fun getPresenter(): SearchProcessPresenter = SearchProcessPresenter(this, compositeDisposable)

    override fun getLayoutId() = R.layout.fragment_search_process

    private fun initRecyclerViewSearch() {

    }

    companion object {
        /**
         * Upper bound on listHistory entries, enforced in addHistory after each insert.
         */
        const val MAX_HISTORY = 5

        /**
         * Passes the ALL code explicitly, which matches the constructor default.
         */
        fun newInstance(): SearchProcessFragment {
            return SearchProcessFragment(ProcessFilterTypeEnum.ALL.code)
        }
    }


    @SuppressLint("CheckResult")
    private fun addHistory() {
        try {
            val textInputEdText = view?.findViewById<com.cyretro.c.amis.customview.searchview.SearchView>(R.id.searchView)
                    ?.etSearch?.text.toString().trim()
            if (!TextUtils.isEmpty(textInputEdText)) {
                // Removing a value that isn't present returns false and leaves the list unchanged,
                // so new queries pass through this step harmlessly.
                listHistory.remove(textInputEdText)
                listHistory.add(0, view?.findViewById<com.cyretro.c.amis.customview.searchview.SearchView>(R.id.searchView)?.etSearch?.text.toString().trim())
                // The check runs after the insert, so the list settles at MAX_HISTORY entries.
                // With 5 stored, adding a sixth makes 6, which trips the check and drops the
                // oldest, leaving 5.
                if (listHistory.size > Companion.MAX_HISTORY) {
                    listHistory.removeAt(listHistory.size - 1)
                }
                // Refreshes whatever list the adapter currently holds. The text watcher reassigns
                // the adapter items to listHistory right after calling this method.
                adapterHistorySearch.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Deletes the first entry equal to item. If nothing matches, first throws
     * NoSuchElementException, and the catch block hands it to handleException.
     */
    private fun clearItemHistory(item: String) {
        try {
            listHistory.remove(listHistory.first { it == item })
            // Reassigning the items makes the adapter show the live list rather than the filtered
            // copy it was given at setup.
            adapterHistorySearch.items = listHistory
            adapterHistorySearch.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("CheckResult")
    private fun getHistoryInCache() {
        try {
            if (!AppPreferences.getString("CACHE_LIST_HISTORY_PROCESS").isNullOrEmpty()) {
                listHistory = MISACommon.convertJsonToList(
                    AppPreferences.getString(
                        "CACHE_LIST_HISTORY_PROCESS"
                    ) ?: "", object : TypeToken<ArrayList<String>>() {}.type)
                        ?: arrayListOf()
            }
            if (listHistory.isEmpty()) {
                view?.findViewById<RelativeLayout>(R.id.lnHistory)?.visible()
                view?.findViewById<LinearLayout>(R.id.llSearchAndDeleteHistory)?.gone()
                view?.findViewById<RecyclerView>(R.id.rvHistory)?.gone()
                view?.findViewById<LinearLayout>(R.id.llNoDataHistorySearch)?.visible()
            } else {
                view?.findViewById<RelativeLayout>(R.id.lnHistory)?.visible()
                view?.findViewById<LinearLayout>(R.id.llSearchAndDeleteHistory)?.visible()
                view?.findViewById<RecyclerView>(R.id.rvHistory)?.visible()
                view?.findViewById<LinearLayout>(R.id.llNoDataHistorySearch)?.gone()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        try {
            view?.findViewById<AppCompatTextView>(R.id.tvClearHistory)?.onClick {
                listHistory.clear()
                adapterHistorySearch.items = listHistory
                view?.findViewById<LinearLayout>(R.id.llSearchAndDeleteHistory)?.gone()
                view?.findViewById<RecyclerView>(R.id.rvHistory)?.gone()
                view?.findViewById<LinearLayout>(R.id.llNoDataHistorySearch)?.visible()
                adapterHistorySearch.notifyDataSetChanged()
            }
            view?.findViewById<RelativeLayout>(R.id.rlBack)?.onClick {
                mActivity.onBackPressed()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets up the history list. The delegate gets two callbacks: one for tapping an entry and one
     * for deleting it.
     */
    private fun initRecyclerViewHistory() {
        try {
            view?.findViewById<RecyclerView>(R.id.rvHistory)?.layoutManager = LinearLayoutManager(context)
            adapterHistorySearch.register(
                String::class.java, HistorySearchDelegate({
                    // setText fires the text watcher, which already switches to results and
                    // records the query. The addHistory call below then finds that text at the
                    // front, so the order stays the same.
                    view?.findViewById<com.cyretro.c.amis.customview.searchview.SearchView>(R.id.searchView)?.etSearch?.setText(it)
                    addHistory()
                    view?.findViewById<LinearLayout>(R.id.llSearchAndDeleteHistory)?.visible()
                    view?.findViewById<RecyclerView>(R.id.rvHistory)?.visible()
                }, {
                    clearItemHistory(it)
                })
            )
            //set data
            adapterHistorySearch.items = listHistory.filter { it.isNotEmpty() }
            view?.findViewById<RecyclerView>(R.id.rvHistory)?.adapter = adapterHistorySearch
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Styles and focuses the search box, then attaches the keyboard action and text listeners that
     * drive the screen.
     */
    private fun initSearch() {
        try {
            view?.findViewById<com.cyretro.c.amis.customview.searchview.SearchView>(R.id.searchView)?.etSearch?.requestFocus()
            view?.findViewById<com.cyretro.c.amis.customview.searchview.SearchView>(R.id.searchView)?.etSearch?.hint = getString(R.string.enter_id_process)
            view?.findViewById<com.cyretro.c.amis.customview.searchview.SearchView>(R.id.searchView)?.ivSearchIcon?.gone()
            view?.findViewById<com.cyretro.c.amis.customview.searchview.SearchView>(R.id.searchView)?.etSearch?.setTextColor(Color.BLACK)
            view?.findViewById<com.cyretro.c.amis.customview.searchview.SearchView>(R.id.searchView)?.etSearch?.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.textGray))
            view?.findViewById<com.cyretro.c.amis.customview.searchview.SearchView>(R.id.searchView)?.etSearch?.setPadding(
                    resources.getDimensionPixelOffset(R.dimen.padding_layout),
                    0,
                    resources.getDimensionPixelOffset(R.dimen.padding_layout),
                    0
            )
            view?.findViewById<com.cyretro.c.amis.customview.searchview.SearchView>(R.id.searchView)?.ivClear?.setImageResource(R.drawable.ic_cancel)
            // Clearing the box re-runs the history load and the panel toggle.
            view?.findViewById<com.cyretro.c.amis.customview.searchview.SearchView>(R.id.searchView)?.setClearConsumer {
                getHistoryInCache()
            }
            view?.findViewById<com.cyretro.c.amis.customview.searchview.SearchView>(R.id.searchView)?.findViewById<LinearLayout>(R.id.lnContainSearchView)
                ?.setBackgroundResource(R.drawable.bg_search_view2)

            // On the keyboard's search action, the keyboard is hidden 700 ms later. Returning
            // false leaves the action unconsumed, so default handling still runs.
            view?.findViewById<com.cyretro.c.amis.customview.searchview.SearchView>(R.id.searchView)?.etSearch?.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Handler().postDelayed({
                        MISACommon.hideKeyBoard(requireContext())
                    }, 700)
                }
                false
            }


            view?.findViewById<com.cyretro.c.amis.customview.searchview.SearchView>(R.id.searchView)?.etSearch?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    try {
                        // Non-blank text shows the results panel, and blank text, including
                        // whitespace only, returns to history.
                        if (!TextUtils.isEmpty(s.toString().trim())) {
                            view?.findViewById<RelativeLayout>(R.id.lnHistory)?.gone()
                            view?.findViewById<LinearLayout>(R.id.llResult)?.visible()
                            // Every non-blank change posts its own delayed rebuild. Earlier posts
                            // are not removed, so each one still runs when its delay ends.
                            val handler = Handler()
                            handler.postDelayed({
                                initTabLayout(s.toString().trim())
                            }, 700)
                            addHistory()
                            adapterHistorySearch.items = listHistory
                            adapterHistorySearch.notifyDataSetChanged()
                        } else {
                            view?.findViewById<LinearLayout>(R.id.llResult)?.gone()
                            view?.findViewById<RelativeLayout>(R.id.lnHistory)?.visible()
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("CheckResult")
    private fun initTabLayout(keySearch: String) {
        try {
            val adapter = com.cyretro.c.amis.screen.main.applist.newfeed.search.PagerAdapter(mActivity.supportFragmentManager)
            adapter.addFragment(SearchProcessByAllFragment.newInstance(keySearch), getString(R.string.all))
            adapter.addFragment(
                SearchProcessByFragment.newInstance(ESearchProcess.ID.type, keySearch),
                getString(R.string.id_process)
            )
            adapter.addFragment(
                SearchProcessByFragment.newInstance(ESearchProcess.TITLE.type, keySearch),
                getString(R.string.title_process)
            )
            adapter.addFragment(
                SearchProcessByFragment.newInstance(ESearchProcess.EXECUTOR.type, keySearch),
                getString(R.string.executor_process)
            )
            adapter.addFragment(
                SearchProcessByFragment.newInstance(ESearchProcess.PROCESS.type, keySearch),
                getString(R.string.Process)
            )
            view?.findViewById<ViewPager>(R.id.vp)?.adapter = adapter
            // A limit of 5 is at least the four neighbours any page can have, so all five pages
            // stay created while the user swipes.
            view?.findViewById<ViewPager>(R.id.vp)?.offscreenPageLimit = 5
            view?.findViewById<ViewPager>(R.id.vp)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // On a page change, the results panel is forced visible and the selected page is
                // asked to reload with the box's current query.
                override fun onPageSelected(position: Int) {
                    try {
                        view?.findViewById<RelativeLayout>(R.id.lnHistory)?.visibility = View.GONE
                        view?.findViewById<LinearLayout>(R.id.llResult)?.visibility = View.VISIBLE
                        val any: Fragment? = pagerAdapter?.getItem(requireView().findViewById<ViewPager>(R.id.vp).currentItem)
                        // The page whose index equals ESearchProcess.ALL.type is treated as the
                        // all-fields page, whose getData takes an extra third argument, here 0.
                        // Other pages use the two-argument form.
                        if (view?.findViewById<ViewPager>(R.id.vp)?.currentItem == ESearchProcess.ALL.type) {
                            (any as? SearchProcessByAllFragment)?.getData(
                                true,
                                requireView().findViewById<com.cyretro.c.amis.customview.searchview.SearchView>(R.id.searchView).query,
                                0
                            )
                        } else {
                            (any as? SearchProcessByFragment)?.getData(
                                true,
                                requireView().findViewById<com.cyretro.c.amis.customview.searchview.SearchView>(R.id.searchView).query
                            )
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
            })
            // setupWithViewPager creates one tab per pager page, using the titles given to
            // addFragment.
            view?.findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(view?.findViewById<ViewPager>(R.id.vp))
            for (i in 0 until (view?.findViewById<TabLayout>(R.id.tabLayout)?.tabCount ?: 0)) {
                // The TabLayout's first child is the strip that holds the tab views. Each tab gets
                // a 10-pixel right margin, and requestLayout applies it.
                val tab = (view?.findViewById<TabLayout>(R.id.tabLayout)?.getChildAt(0) as ViewGroup).getChildAt(i)
                val p = tab.layoutParams as ViewGroup.MarginLayoutParams
                p.setMargins(0, 0, 10, 0)
                tab.requestLayout()
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds request parameters for a quick search: page 5 and pageIndex 1. Columns is a
     * one-element list, or null when no column is given, and SearchValue is the current query, or
     * empty when the view is missing.
     */
    private fun searchProcess(
        typeSearch: Int = 0,
        columns: String? = null,
        sort: String = "",
        tabseach: String = ""
    ) {
        try {
            val baseParams = BaseParams(
                page = 5,
                sort = sort,
                pageIndex = 1,
                QuickSearch = CustomParam(Columns = if (columns == null) null else arrayListOf(columns),
                    SearchValue = view?.findViewById<com.cyretro.c.amis.customview.searchview.SearchView>(R.id.searchView)?.query ?: ""),
                CustomParam = CustomParam(TabSearch = tabseach)
            )
            // Overwrites the sort argument passed in with a JSON list holding one SortParam on
            // ProcessExecutionCode.
            baseParams.sort = Gson().toJson(arrayListOf(SortParam("ProcessExecutionCode", true)))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * History must load before initRecyclerViewHistory, which copies listHistory into the adapter
     * when it is set up. The isRegistered guard matters because EventBus throws if the same
     * subscriber registers twice.
     */
    override fun initView(view: View) {
        try {
            if (!EventBus.getDefault().isRegistered(this@SearchProcessFragment)) {
                EventBus.getDefault().register(this@SearchProcessFragment)
            }
            getHistoryInCache()
            initRecyclerViewHistory()
            initListener()
            initSearch()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Left empty: this screen shows no refresh indicator.
     */
    override fun showRefresh(isShow: Boolean) {
    }


    /**
     * Saves listHistory as JSON so the next getHistoryInCache can restore it, then unregisters
     * from EventBus if registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppPreferences.setString(
            "CACHE_LIST_HISTORY_PROCESS",
            MISACommon.convertObjectToJson(listHistory)
        )
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    /**
     * Shows a generic application-error toast when the presenter reports a failure.
     */
    override fun onFail() {
        try {
            MISACommon.showToastError(
                requireContext(),
                getString(R.string.ApplicationError),
                0
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @Subscribe
    fun onEvent(event: OnReloadProcess) {
    }

}
