/*
 * Shows the results of one search term as up to four sections in a single list: matches by ID, by
 * title, by executor and by process. getData resets the section flags and the list, then asks the
 * presenter for all four searches with the same key and page. Each success callback that gets rows
 * sets its flag, rebuilds the adapter through registerBinder and hands the rows to that section's
 * binder. The list holds only one empty marker object per section, while each binder keeps the
 * rows it draws. Taps in a section open another page in the flRoot container.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.searchby.all

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseParams
import com.cyretro.c.amis.base.CustomParam
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.data.entities.process.SearchProcessEntityByExecutor
import com.cyretro.c.amis.data.entities.process.SearchProcessEntityByProcess
import com.cyretro.c.amis.data.entities.process.SearchProcessEntityByTitle
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.process.data.enums.ProcessFilterTypeEnum
import com.cyretro.c.amis.screen.process.detailprocess.ProcessDetailFragment
import com.cyretro.c.amis.screen.process.needprocess.search.ESearchProcess
import com.cyretro.c.amis.screen.process.needprocess.search.binder.ItemIDSearchProcessViewBinder
import com.cyretro.c.amis.screen.process.needprocess.search.binder.ItemTitleSearchBinder
import com.cyretro.c.amis.screen.process.needprocess.search.searchby.executor.DetailSearchProcessExecutorFragment
import kotlinx.android.synthetic.main.frament_search_process_by.*

class SearchProcessByAllFragment : BaseFragment<SearchProcessByAllPresenter>(),
    ISearchProcessByAllContact.ISearchProcessByAllView {

    // Zero-based page kept by the screen; each request sends pageIndex + 1, so page 0 here asks
    // for page 1.
    private var pageIndex : Int = 0

    // The term every search and every binder is built with; getData overwrites it with each new
    // keyword.
    private var keySearch : String =""

    override fun getPresenter(): SearchProcessByAllPresenter {
        return SearchProcessByAllPresenter(
            this@SearchProcessByAllFragment,
            compositeDisposable
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.frament_search_process_by
    }

    // Replaced by a new adapter on each registerBinder call, which also sets it on rvData, so only
    // the latest instance drives the list.
    private var adapterSeach = MultiTypeAdapter()

    // Holds one empty marker per section that has results, never the rows themselves; the adapter
    // picks the binder by the marker's class.
    private var listAllSearchProcess : ArrayList<Any> = ArrayList()

    lateinit var mItemTitleSearchProcessViewBinder: ItemTitleSearchBinder

    lateinit var mItemIDSearchProcessViewBinder: ItemIDSearchProcessViewBinder

    lateinit var mItemProcessSearchBinder: ItemProcessSearchBinder

    lateinit var mItemExecutorSearchBinder: ItemExecutorSearchBinder

    // Set only by the matching success callback when its search returns rows, and read by
    // registerBinder to choose which markers to add.
    var dataByTitle : Boolean = false

    var dataByID : Boolean = false

    var dataByProcess : Boolean = false

    var dataByExecutor : Boolean = false

    // The searches are started before the binders are created, so results must be delivered after
    // this method returns, because the success callbacks write into these lateinit binders.
    // registerBinder runs last and adds markers only for flags already true.
    override fun initView(view: View) {
        try {
            keySearch = arguments?.getString("keySearch") ?: keySearch
            initEvent()
            getData(true,keySearch)
            initSearchByIDBinder()
            initSearchByTitleBinder()
            initSearchExecutorBinder()
            initSearchProcessBinder()
            registerBinder()
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Khởi tạo event
     */
    private fun initEvent() {
        try {
            // Pull-to-refresh stops the spinner at once, returns to page 0 and searches the same
            // key again without the shimmer.
            swSwipeRefreshLayout.setOnRefreshListener {
                swSwipeRefreshLayout.isRefreshing = false
                pageIndex = 0
                getData(false,keySearch)
            }
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Khởi tạo binder search theo ID
     */
    private fun initSearchByIDBinder(){
        try {
            // The ID section's binder receives the ProcessEntity rows unchanged; its callbacks act
            // on the first ProcessEntity marker in the list.
            mItemIDSearchProcessViewBinder = ItemIDSearchProcessViewBinder(keySearch,object : ItemIDSearchProcessViewBinder.ItemIDSearchProcessCallBack{
                override fun viewMore(isExpand: Boolean) {
                    // Waits one second, then finds the first ProcessEntity marker, stores the
                    // expand state on it and redraws only that row; with an empty adapter nothing
                    // happens.
                    Handler().postDelayed({
                        if(adapterSeach.itemCount>0){
                            val item = listAllSearchProcess.first { it is ProcessEntity}
                            val index = listAllSearchProcess.indexOf(item)
                            (item as? ProcessEntity)?.isExpand = isExpand
                            adapterSeach.notifyItemChanged(index)
                        }
                    }, 1000)
                }

                override fun viewUserInfo(item: ProcessEntity) {

                    // The keyboard is hidden 700 ms later, while the detail page below is added
                    // straight away.
                    Handler().postDelayed({
                        MISACommon.hideSoftKeyboard(mActivity)
                    },700)

                    // Opens the process detail by the row's processExecutionID, passing an empty
                    // callback.
                    val processHomeFragment = ProcessDetailFragment.newInstance(item.processExecutionID, { })
                    navigator.addFragment(R.id.flRoot, processHomeFragment)
                }

                override fun refresh() {

                }
            })
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Khởi tạo binder tìm kiếm theo title
     */
    private fun initSearchByTitleBinder(){
        try {
            // Same flow as the ID section, but for SearchProcessEntityByTitle markers and rows
            // converted to that class.
            mItemTitleSearchProcessViewBinder = ItemTitleSearchBinder(keySearch,object : ItemTitleSearchBinder.ItemTitleSearchCallBack{
                override fun viewMore(isExpand: Boolean) {
                    Handler().postDelayed({
                        if(adapterSeach.itemCount>0){
                            val item = listAllSearchProcess.first { it is SearchProcessEntityByTitle}
                            val index = listAllSearchProcess.indexOf(item)
                            (item as? SearchProcessEntityByTitle)?.isExpand = isExpand
                            adapterSeach.notifyItemChanged(index)
                        }
                    }, 1000)
                }

                override fun viewUserInfo(item: SearchProcessEntityByTitle) {
                    Handler().postDelayed({
                        MISACommon.hideSoftKeyboard(mActivity)
                    },700)

                    val processHomeFragment = ProcessDetailFragment.newInstance(item.processExecutionID,
                        { }
                    )
                    navigator.addFragment(R.id.flRoot, processHomeFragment)
                }

                override fun refresh() {

                }
            })
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Khởi tạo binder tìm kiếm theo executor
     */
    private fun initSearchExecutorBinder(){
        try {
            // Same expand flow as the other sections, for SearchProcessEntityByExecutor markers.
            mItemExecutorSearchBinder = ItemExecutorSearchBinder(keySearch,object : ItemExecutorSearchBinder.ItemExecutorSearchCallBack{
                override fun viewMore(isExpand: Boolean) {
                    Handler().postDelayed({
                        if(adapterSeach.itemCount>0){
                            val item = listAllSearchProcess.first { it is SearchProcessEntityByExecutor}
                            val index = listAllSearchProcess.indexOf(item)
                            (item as? SearchProcessEntityByExecutor)?.isExpand = isExpand
                            adapterSeach.notifyItemChanged(index)
                        }
                    }, 1000)
                }

                override fun viewUserInfo(item: SearchProcessEntityByExecutor) {
                    // Unlike the ID and title sections this opens
                    // DetailSearchProcessExecutorFragment rather than a process detail, passing
                    // the EXECUTOR type, the PUBLIC filter code, an empty string, and the row's
                    // userID and fullName.
                    val processHomeFragment = DetailSearchProcessExecutorFragment.newInstance(ESearchProcess.EXECUTOR.type,
                        ProcessFilterTypeEnum.PUBLIC.code
                        ,"",item.userID,item.fullName)
                    navigator.addFragment(R.id.flRoot, processHomeFragment)
                }

                override fun refresh() {
                }
            })
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Khởi tạo binder tìm kiếm theo process
     */
    private fun initSearchProcessBinder(){
        try {
            // Same expand flow as the other sections, for SearchProcessEntityByProcess markers.
            mItemProcessSearchBinder = ItemProcessSearchBinder(keySearch,object : ItemProcessSearchBinder.ItemProcessSearchCallBack{
                override fun viewMore(isExpand: Boolean) {
                    Handler().postDelayed({
                        if(adapterSeach.itemCount>0){
                            val item = listAllSearchProcess.first { it is SearchProcessEntityByProcess}
                            val index = listAllSearchProcess.indexOf(item)
                            (item as? SearchProcessEntityByProcess)?.isExpand = isExpand
                            adapterSeach.notifyItemChanged(index)
                        }
                    }, 1000)
                }

                override fun viewUserInfo(item: SearchProcessEntityByProcess) {
                    // Opens the same page as the executor section, but with the PROCESS type and
                    // the ALL filter code, passing processName twice and an empty string where the
                    // executor section passes userID.
                    val processHomeFragment = DetailSearchProcessExecutorFragment.newInstance(ESearchProcess.PROCESS.type,ProcessFilterTypeEnum.ALL.code
                    ,item.processName,"",item.processName)
                    navigator.addFragment(R.id.flRoot, processHomeFragment)
                }

                override fun refresh() {

                }
            })
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Đăng ký binder cho adapter
     */
    private fun registerBinder(){
        try {
            // Clearing first and then adding markers in a fixed order (ID, title, executor,
            // process) keeps the section order the same whichever search answers first.
            listAllSearchProcess.clear()
            // A fresh adapter is built on every call, so each success callback redraws the whole
            // list; the binders are reused and keep the rows already handed to them.
            adapterSeach = MultiTypeAdapter()
            rvData.adapter = adapterSeach
            rvData.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            rvData.setItemViewCacheSize(20)
            rvData.setHasFixedSize(true)
            // Each marker class maps to one binder, and these four classes are the only ones the
            // adapter can draw.
            adapterSeach.register(ProcessEntity::class.java,mItemIDSearchProcessViewBinder)
            adapterSeach.register(SearchProcessEntityByTitle::class.java,mItemTitleSearchProcessViewBinder)
            adapterSeach.register(SearchProcessEntityByExecutor::class.java,mItemExecutorSearchBinder)
            adapterSeach.register(SearchProcessEntityByProcess::class.java,mItemProcessSearchBinder)
            // The dataBy flags are cleared by each new search, so only sections with results in
            // this search are listed.
            if(dataByID)
                listAllSearchProcess.add(ProcessEntity())
            if(dataByTitle)
                listAllSearchProcess.add(SearchProcessEntityByTitle())
            if(dataByExecutor)
                listAllSearchProcess.add(SearchProcessEntityByExecutor())
            if(dataByProcess)
                listAllSearchProcess.add(SearchProcessEntityByProcess())
            adapterSeach.items = listAllSearchProcess
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    // Hides both the list and the no-data view while the shimmer runs.
    override fun showShimer() {
        llNoData.gone()
        rvData.gone()
        sflShimmer.startShimmer()
        sflShimmer.visible()
    }

    // The no-data view shows when the list holds no marker, meaning no search since the last
    // getData has added a section.
    override fun hideShimer() {
        sflShimmer.visibility = View.GONE
        if(listAllSearchProcess.isNullOrEmpty()){
            rvData.visibility = View.GONE
            llNoData.visibility = View.VISIBLE
        }else{
            rvData.visibility = View.VISIBLE
            llNoData.visibility = View.GONE
        }
    }

    /**
     * Lấy dữ liệu tìm kiếm
     */
    fun getData(
        isShowShimmer: Boolean = false,
        keyWord: String,
        mPageIndex: Int? = null
    ) {
        try {
            if(isShowShimmer)
                showShimer()
            // Stored so that refresh repeats the same keyword.
            this.keySearch = keyWord
            // A new search starts with no sections; each one that finds rows adds itself back.
            dataByID = false
            dataByTitle = false
            dataByExecutor = false
            dataByProcess = false
            // The shown rows are cleared at once, before any new result arrives.
            listAllSearchProcess.clear()
            adapterSeach.notifyDataSetChanged()
            // A null page keeps the current pageIndex; refresh, for example, sets it to 0 first
            // and then passes null.
            if(mPageIndex != null)
                this.pageIndex = mPageIndex
            // All four requests use the same parameters: with pageIndex 0, each sends pageIndex 1
            // and the key as SearchValue.
            mPresenter.searchProcessByID(keySearch,pageIndex,BaseParams(pageIndex = pageIndex+1, QuickSearch = CustomParam(SearchValue = keySearch)))
            mPresenter.searchProcessByTitle(keySearch,pageIndex,BaseParams(pageIndex = pageIndex+1, QuickSearch = CustomParam(SearchValue = keySearch)))
            mPresenter.searchProcessByExecutor(keySearch,pageIndex,BaseParams(pageIndex = pageIndex+1, QuickSearch = CustomParam(SearchValue = keySearch)))
            mPresenter.searchProcessByProcess(keySearch,pageIndex,BaseParams(pageIndex = pageIndex+1, QuickSearch = CustomParam(SearchValue = keySearch)))
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    // Executor results arrive as ProcessEntity rows; only a non-empty list adds the section, while
    // an empty or null one leaves it out.
    override fun searchProcessByExecutorSuccess(processList: ArrayList<ProcessEntity>?) {
        try {
            if(!processList.isNullOrEmpty()){
                dataByExecutor = true
                registerBinder()
                // Serializes the rows to JSON and reads them back as
                // SearchProcessEntityByExecutor, so fields whose JSON names match carry over into
                // the executor class.
                val processListExecuter = Gson().fromJson(Gson().toJson(processList),Array<SearchProcessEntityByExecutor>::class.java)
                mItemExecutorSearchBinder.listProcess = ArrayList(processListExecuter.toList())
                // After one second, redraws the executor marker's row so the binder shows the rows
                // just stored.
                Handler().postDelayed({
                    val index = listAllSearchProcess.indexOfFirst { it is SearchProcessEntityByExecutor }
                    adapterSeach.notifyItemChanged(index)
                },1000)
            }
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    // ID results keep their ProcessEntity class, so they go to the binder without conversion.
    override fun searchProcessByIDSuccess(processList: ArrayList<ProcessEntity>?) {
        try {
            if(!processList.isNullOrEmpty()){
                dataByID = true
                registerBinder()
                mItemIDSearchProcessViewBinder.listProcess = processList
                // After one second, redraws the ID marker's row so the binder shows the new rows.
                Handler().postDelayed({
                    val index = listAllSearchProcess.indexOfFirst { it is ProcessEntity }
                    adapterSeach.notifyItemChanged(index)
                },1000)
            }
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun searchProcessByProcessSuccess(processList: ArrayList<ProcessEntity>?) {
        try {
            if(!processList.isNullOrEmpty()){
                dataByProcess = true
                registerBinder()
                // Same JSON round trip as the executor section, here into
                // SearchProcessEntityByProcess.
                val processListProcess = Gson().fromJson(Gson().toJson(processList),Array<SearchProcessEntityByProcess>::class.java)
                mItemProcessSearchBinder.listProcess = ArrayList(processListProcess.toList())
                // After one second, redraws the process marker's row so the binder shows the new
                // rows.
                Handler().postDelayed({
                    val index = listAllSearchProcess.indexOfFirst { it is SearchProcessEntityByProcess }
                    adapterSeach.notifyItemChanged(index)
                },1000)
            }
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun searchProcessByTitleSuccess(processList: ArrayList<ProcessEntity>?) {
        try {
            if(!processList.isNullOrEmpty()){
                dataByTitle = true
                registerBinder()
                // Same JSON round trip, here into SearchProcessEntityByTitle, whose rows provide
                // processExecutionID when tapped.
                val processListTitle = Gson().fromJson(Gson().toJson(processList),Array<SearchProcessEntityByTitle>::class.java)
                mItemTitleSearchProcessViewBinder.listProcess = ArrayList(processListTitle.toList())
                // After one second, redraws the title marker's row so the binder shows the new
                // rows.
                Handler().postDelayed({
                    val index = listAllSearchProcess.indexOfFirst { it is SearchProcessEntityByTitle }
                    adapterSeach.notifyItemChanged(index)
                },1000)
            }
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    companion object{
        /**
         * The argument key here must match the "keySearch" key that initView reads.
         */
        fun newInstance(keySearch : String) =
            SearchProcessByAllFragment().apply {
                arguments = Bundle().apply {
                    putString("keySearch", keySearch)
                }
                // keySearch is also set directly on the instance. A page that the system re-creates
                // reads it from the arguments in initView, before the first search.
                this.keySearch = keySearch
            }
    }
}
