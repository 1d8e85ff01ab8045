/*
 * Lets the user search the processes of one process group, with a list of recent queries and a
 * list of grouped results. initView hides the results, loads the saved history and then wires up
 * both lists, the search field and the listeners. Typing text that is not blank posts a presenter
 * search after 700 ms. getProcessDataSuccess then switches the visible panels, records the query
 * in the history and flattens the returned groups into the shared items list. Favourite toggles
 * update the presenter and the in-memory groups. The history is saved as JSON in onDestroy.
 */
package com.cyretro.c.amis.screen.process.createdprocess.searchprocess

import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.drakeet.multitype.MultiTypeAdapter
import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.searchview.SearchView
import com.cyretro.c.amis.data.entities.process.CreatedProcessResponse
import com.cyretro.c.amis.data.entities.process.Process
import com.cyretro.c.amis.data.entities.process.ProcessEntityBind
import com.cyretro.c.amis.data.entities.process.ProcessGroup
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.AloneFragmentActivity
import com.cyretro.c.amis.screen.process.addprocess.AddProcessFragment
import com.cyretro.c.amis.screen.process.addprocess.ETypeAdd
import com.cyretro.c.amis.screen.process.createdprocess.binder.ETypeClick
import com.cyretro.c.amis.screen.process.createdprocess.binder.ItemProcessBinder
import com.cyretro.c.amis.screen.process.createdprocess.binder.ItemTittleBinder
import com.cyretro.c.amis.screen.propose.search.delegate.HistorySearchDelegate

class SearchProcessFragment : BaseFragment<SearchProcessPresenter>(), ISearchProcessContact.ISearchProcessView {
    /**
     * Group the presenter searches in, set only by newInstance; it is passed on unchanged, even
     * when null.
     */
    var processGroupId: String? = null

    /**
     * Recent queries, newest first, with no duplicates and at most MAX_HISTORY entries, kept by
     * addHistory; getHistoryInCache replaces this list object rather than filling it.
     */
    var listHistory = ArrayList<String>()
    /**
     * Flattened result rows: group-name strings followed by ProcessEntityBind rows. adapterSearch
     * holds this same list, so updateRvSearch refills it in place and only needs a notify.
     */
    var items = ArrayList<Any>()
    /**
     * Groups from the last successful search; handleClick edits their processes directly.
     */
    var listSearch: List<ProcessGroup> = arrayListOf()
    var adapterSearch: MultiTypeAdapter? = null

    /**
     * Callback run after the fragment is popped by the back button.
     */
    var consumer : (() -> Unit)? = null

    override var isHideKeyBroadWhenTouchOutSiteEditText: Boolean = true

    /**
     * Moves the current trimmed query to the front of the history. Removing it first keeps each
     * query once, so searching "a" with history [b, a] gives [a, b]. A blank query leaves the
     * history and the views unchanged.
     */
    private fun addHistory() {
        try {
            val text = requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.toString().trim()
            if (!TextUtils.isEmpty(text)) {
                listHistory.remove(text)
                listHistory.add(0, requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.toString().trim())
                // The check runs after the insert, so the list keeps at most MAX_HISTORY
                // entries. With MAX_HISTORY = 5, a sixth entry is added and the oldest is dropped,
                // leaving 5.
                if (listHistory.size > MAX_HISTORY) {
                    listHistory.removeAt(listHistory.size - 1)
                }
                // The clear button is shown only while there is history to clear.
                requireView().findViewById<AppCompatTextView>(R.id.tvClearHistory).visibility = if (listHistory.isEmpty()) View.GONE else View.VISIBLE
                adapterHistorySearch.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * History adapter; at first it holds a filtered copy made in initRecyclerViewHistory, and
     * later it is pointed at listHistory itself.
     */
    var adapterHistorySearch: MultiTypeAdapter = MultiTypeAdapter()

    private fun clearItemHistory(text: String) {
        try {
            // first throws when text is not in the list; the catch passes that to handleException
            // and leaves the list unchanged.
            listHistory.remove(listHistory.first { it == text })
            adapterHistorySearch.items = listHistory
            adapterHistorySearch.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Restores the history saved by onDestroy under the same key. A null result from the JSON
     * conversion falls back to an empty list. The history panel is shown only when there is
     * something in it; otherwise the search panel is shown.
     */
    private fun getHistoryInCache() {
        try {
            if (!AppPreferences.getString("CACHE_LIST_HISTORY_CREATE_PROCESS").isNullOrEmpty()) {
                val json = AppPreferences.getString("CACHE_LIST_HISTORY_CREATE_PROCESS") ?: ""
                listHistory = MISACommon.convertJsonToList(json, object : TypeToken<ArrayList<String>>() {}.type) ?: arrayListOf()
            }
            if (listHistory.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.lnHistory).gone()
                requireView().findViewById<LinearLayout>(R.id.lnSearch).visible()
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnHistory).visible()
                requireView().findViewById<LinearLayout>(R.id.lnSearch).gone()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_search_created_process

    /**
     * The presenter gets compositeDisposable, so its subscriptions are tied to this fragment's
     * disposable container.
     */
    override fun getPresenter(): SearchProcessPresenter = SearchProcessPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        try {
            // Results stay hidden until the first successful search makes rvData visible.
            requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvHistory).visibility = View.VISIBLE
            // The history must be loaded before initRecyclerViewHistory, which copies listHistory
            // into the adapter.
            getHistoryInCache()
            initRecyclerViewHistory()
            initRecyclerViewSearch()
            initSearch()
            initListener()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Writes the history, including any clears and additions, so the next instance can read it
        // back in getHistoryInCache.
        AppPreferences.setString("CACHE_LIST_HISTORY_CREATE_PROCESS", MISACommon.convertObjectToJson(listHistory))
    }

    private fun initListener() {
        try {
            // Opens the keyboard on the search field 500 ms after setup.
            Handler().postDelayed({
                MISACommon.showKeyboardWithEditText(requireView().findViewById<SearchView>(R.id.searchView).etSearch)
            }, 500)
            // Consumes clicks on the root layout
            requireView().findViewById<RelativeLayout>(R.id.lnRoot).setOnClickListener {
            }
            // Empties the in-memory history only; the saved copy is overwritten when onDestroy
            // runs.
            requireView().findViewById<AppCompatTextView>(R.id.tvClearHistory).onClick {
                listHistory.clear()
                adapterHistorySearch.items = listHistory
                requireView().findViewById<AppCompatTextView>(R.id.tvClearHistory).visibility = if (listHistory.isEmpty()) View.GONE else View.VISIBLE
                adapterHistorySearch.notifyDataSetChanged()
            }
            requireView().findViewById<RelativeLayout>(R.id.rlBack).onClick {
                // Both the pop and the consumer call wait 500 ms, and the consumer runs after the
                // pop.
                Handler().postDelayed({
                    navigator.popFragment()
                    consumer?.invoke()
                }, 500)
            }
            // Pull-to-refresh repeats the search for the current text. With blank text there is
            // nothing to request, so the spinner is stopped here because no result callback will
            // arrive to stop it.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
                val text = requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.toString().trim()
                if (!TextUtils.isEmpty(text)) {
                    searchProcess(text)
                } else {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecyclerViewHistory() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvHistory).layoutManager = LinearLayoutManager(context)
            // A history tap puts the text in the field, which fires the TextWatcher and starts a
            // search. It then moves the entry to the front, shows the search panel and hides the
            // keyboard 200 ms later. The second callback deletes a single entry.
            adapterHistorySearch.register(String::class.java,
                    HistorySearchDelegate(
                            { text ->
                                requireView().findViewById<SearchView>(R.id.searchView).etSearch.setText(text)
                                addHistory()
                                requireView().findViewById<LinearLayout>(R.id.lnSearch).visible()
                                Handler().postDelayed({
                                    requireView().findViewById<SearchView>(R.id.searchView).etSearch.clearFocus()
                                    MISACommon.hideKeyBoard(requireContext())
                                }, 200)
                            },
                            { text ->
                                clearItemHistory(text)
                            }))
            // Empty strings from the saved history are left out of the first list the adapter
            // shows.
            val listDataHistory: ArrayList<String> = arrayListOf()
            for (item in listHistory) {
                if (item.isNotEmpty()) {
                    listDataHistory.add(item)
                }
            }
            adapterHistorySearch.items = listDataHistory
            requireView().findViewById<RecyclerView>(R.id.rvHistory).adapter = adapterHistorySearch
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecyclerViewSearch() {
        try {
            adapterSearch = MultiTypeAdapter()
            // String items are group titles; ProcessEntityBind items are process rows.
            adapterSearch?.register(String::class.java, ItemTittleBinder())
            // A favourite click toggles the favourite state through handleClick. Every other click
            // type opens AddProcessFragment in its own activity with the process ID and
            // ETypeAdd.ADD.
            adapterSearch?.register(ProcessEntityBind::class.java, ItemProcessBinder{
                process : Process?, eTypeClick: ETypeClick ->
                if(eTypeClick == ETypeClick.CLICK_FAVORITE) {
                    process?.let { handleClick(it) }
                }else{
                    AloneFragmentActivity.with(mActivity)
                        .parameters(AddProcessFragment.newBundle(process?.processID,ETypeAdd.ADD.value))
                        .start(AddProcessFragment::class.java)
                }
            })
            adapterSearch?.items = items
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapterSearch
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(requireContext())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xử lý sự kiện tìm kiếm
     */
    private fun initSearch() {
        // The search field gets focus, its styling and two listeners here; searches start only
        // from text changes, not from the keyboard action.
        try {
            requireView().findViewById<SearchView>(R.id.searchView).etSearch.requestFocus()
            requireView().findViewById<SearchView>(R.id.searchView).etSearch.hint = getString(R.string.input_process_name)
            requireView().findViewById<SearchView>(R.id.searchView).ivSearchIcon.gone()
            requireView().findViewById<SearchView>(R.id.searchView).etSearch.setTextColor(Color.BLACK)
            requireView().findViewById<SearchView>(R.id.searchView).etSearch.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.textGray))
            requireView().findViewById<SearchView>(R.id.searchView).etSearch.setPadding(resources.getDimensionPixelOffset(R.dimen.padding_layout), 0,
                    resources.getDimensionPixelOffset(R.dimen.padding_layout), 0)
            requireView().findViewById<SearchView>(R.id.searchView).ivClear.setImageResource(R.drawable.ic_cancel)
            requireView().findViewById<SearchView>(R.id.searchView).findViewById<LinearLayout>(R.id.lnContainSearchView).setBackgroundResource(R.drawable.bg_search_view2)

            // The search key only hides the keyboard after 200 ms. Returning false leaves the key
            // to its default handling.
            requireView().findViewById<SearchView>(R.id.searchView).etSearch.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Handler().postDelayed({
                        MISACommon.hideKeyBoard(requireContext())
                    }, 200)
                }
                return@setOnEditorActionListener false
            }
            // Each change of nonblank text turns on the spinner and posts its own search. The text
            // is read when the post runs, 700 ms later, so typing "abc" quickly sends three
            // searches, each for the text at that moment. Blank text hides the results panel and
            // shows the history instead.
            requireView().findViewById<SearchView>(R.id.searchView).etSearch.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    try {
                        if (!TextUtils.isEmpty(s.toString().trim())) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
                            Handler().postDelayed({
                                searchProcess(s.toString().trim())
                            }, 700)
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.lnSearch).gone()
                            requireView().findViewById<LinearLayout>(R.id.lnHistory).visible()
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun searchProcess(string: String) {
        // Results arrive through getProcessDataSuccess.
        mPresenter.getProcessData(processGroupId,string)
    }

    override fun getProcessDataSuccess(response: CreatedProcessResponse?) {
        // Stops the spinner started by the TextWatcher or by pull-to-refresh.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        // A null response, a null listGroup or a list that is not a MutableList all become an
        // empty result.
        listSearch = (response?.listGroup as? MutableList<ProcessGroup>) ?: arrayListOf()
        requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.VISIBLE
        // An empty result hides both the results and the history panels and shows the no-data
        // view.
        if (listSearch.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.lnSearch).gone()
            requireView().findViewById<LinearLayout>(R.id.lnHistory).gone()
            requireView().findViewById<LinearLayout>(R.id.lnNoData).visible()
        } else {
            // Xử lý kết quả tìm kiếm thành công
            if (requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.trim().isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.lnSearch).visible()
                requireView().findViewById<LinearLayout>(R.id.lnHistory).visible()
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnSearch).visible()
                requireView().findViewById<LinearLayout>(R.id.lnHistory).gone()
                requireView().findViewById<LinearLayout>(R.id.lnNoData).gone()
            }
        }
        // Records the query even when the result was empty; a blank field adds nothing.
        addHistory()
        // Points the history adapter at the live history list, replacing the copy set in
        // initRecyclerViewHistory.
        adapterHistorySearch.items = listHistory
        adapterHistorySearch.notifyDataSetChanged()
        adapterSearch?.notifyDataSetChanged()
        updateRvSearch()
    }

    /**
     * Rebuilds items from the given groups, which default to listSearch. A group with a null name
     * adds no title row, and a group with no processes adds only its title. Each process row
     * carries first and last flags: for 3 processes they are (true,false), (false,false),
     * (false,true), and a single process gets (true,true).
     */
    private fun updateRvSearch(list: List<ProcessGroup>? = listSearch) {
        items.clear()
        list?.forEach {
            it.processGroupName?.let { it1 -> items.add(it1) }
            val listProcess = it.listProcess
            if (listProcess != null && listProcess.isNotEmpty()) {
                listProcess.indices.forEach { index ->
                    if (index == 0) {
                        if (index == listProcess.size - 1) {
                            items.add(ProcessEntityBind(listProcess[index], true, true))
                        } else {
                            items.add(ProcessEntityBind(listProcess[index], true, false))
                        }
                    } else {
                        if (index == listProcess.size - 1) {
                            items.add(ProcessEntityBind(listProcess[index], false, true))
                        } else {
                            items.add(ProcessEntityBind(listProcess[index], false, false))
                        }
                    }
                }
            }
        }
        adapterSearch?.notifyDataSetChanged()
    }

    /**
     * The update result is not used; handleClick has already changed the local favourite state.
     */
    override fun updateFavouriteSuccess(isSuccess: Boolean?) {

    }

    /**
     * Toggles isFavourite: 1 becomes 3, and any other value becomes 1. The new value is sent to
     * the presenter before the view changes.
     */
    private fun handleClick(item: Process) {
        try {
            if (item.isFavourite != 1) {
                item.isFavourite = 1
                mPresenter.updateFavourite(item.processID,item.processName,1)
            } else {
                item.isFavourite = 3
                mPresenter.updateFavourite(item.processID,item.processName,3)
            }
            // Copies the new state to every process in listSearch with the same processID, so a
            // process listed in several groups shows the same state in each row.
            listSearch.forEach { processGroup ->
                processGroup.listProcess?.forEach { process ->
                    process.apply {
                        if (this.processID == item.processID) {
                            this.isFavourite =  item.isFavourite
                        }
                    }
                }
            }
            adapterSearch?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        /**
         * Upper bound on the number of history entries, enforced in addHistory.
         */
        const val MAX_HISTORY = 5

        /**
         * The group ID and the callback are stored in fields on the new instance rather than in an
         * arguments bundle.
         */
        fun newInstance(processGroupId: String?, consumer : () -> Unit) : SearchProcessFragment{
            val fragment = SearchProcessFragment()
            fragment.processGroupId = processGroupId
            fragment.consumer = consumer
            return fragment
        }
    }
}
