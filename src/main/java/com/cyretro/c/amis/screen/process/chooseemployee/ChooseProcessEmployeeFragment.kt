/*
 * Shows a searchable, paged list of employees for a process step and lets the user pick one
 * (single mode) or several (other modes), then hands the picks back through
 * chooseEmployeeConsumer. The factory puts the starting state into fields, and initView wires the
 * views and starts the first fetch. getData builds a Base64 filter from the search text and the
 * chosen organization, picks one of three endpoints, and passes the page to handleResponse, which
 * merges it into listData. listSelected is shared by reference with both adapters, so every change
 * to it is followed by a notify call. requestGeneration drops replies from fetches that a newer
 * fresh fetch has replaced.
 */
package com.cyretro.c.amis.screen.process.chooseemployee

import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.searchview.SearchView
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.param.CustomParamCAB
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.chooseemployee.organizationdialog.FullLevelOrganizationProcessFragment
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.c.amis.services.ServiceRetrofit

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class ChooseProcessEmployeeFragment :
    BaseFragment<IChooseEmployeeContact.IChooseEmployeePresenter>(),
    IChooseEmployeeContact.IChooseEmployeeView {
    companion object {
        /**
         * Builds the fragment with all inputs set straight on its fields; the Bundle stays empty,
         * so these values live only on this instance. removeProcessEmployee, when given, is taken
         * out of every page returned on the nextStepData paths, and a non-null nextStepData
         * changes both the endpoint and what the back button does.
         */
        fun newInstance(
            listSelected: ArrayList<ProcessEmployee>,
            chooseMode: EnumChooseEmployeeMode,
            title: String,
            nextStepData: NextStepData? = null,
            chooseEmployeeConsumer: ((ArrayList<ProcessEmployee>) -> Unit)?,
            removeProcessEmployee: ProcessEmployee? = null
        ): ChooseProcessEmployeeFragment {
            val args = Bundle()
            val fragment = ChooseProcessEmployeeFragment()
            fragment.arguments = args
            fragment.let { fm ->
                fm.listSelected.clear()
                // Copies the caller's entries into this fragment's own list, so adding to or
                // removing from the selection here does not change the caller's list object.
                fm.listSelected.addAll(listSelected)
                fm.chooseMode = chooseMode
                fm.chooseEmployeeConsumer = chooseEmployeeConsumer
                fm.title = title
                fm.nextStepData = nextStepData
                fm.removeProcessEmployee = removeProcessEmployee
            }
            return fragment
        }
    }

    /**
     * Adapter for the main list; it gets listSelected and listData by reference in initRcv, so it
     * sees every change the fragment makes to them.
     */
    var adapter: EmployeeAdapter? = null
    var chooseMode: EnumChooseEmployeeMode = EnumChooseEmployeeMode.SINGLE_MODE
    var chooseEmployeeConsumer: ((ArrayList<ProcessEmployee>) -> Unit)? = null
    var title = ""
    /**
     * Rows loaded so far across all pages; cleared when page 1 arrives and extended on each
     * load-more page.
     */
    var listData = arrayListOf<ProcessEmployee>()
    var selectedAdapter: SelectedAdapter? = null
    /**
     * 1-based page sent to the server; getData sets it to 1 on a fresh fetch and adds 1 on a
     * load-more.
     */
    var pageIndex = 1
    /**
     * Set false once a page comes back empty, null or short, which stops the scroll listener from
     * asking for more.
     */
    var canLoadMore = true
    /**
     * Current picks, shown as chips in rvSelected; it can hold email-only entries added by hand as
     * well as employees from any page.
     */
    var listSelected = arrayListOf<ProcessEmployee>()
    /**
     * Decides the select-all label and what the next tap on it does; it is recomputed from list
     * sizes after most changes.
     */
    var isSelectAll = true

    val EMAIL_ADDRESS_PATTERN: Pattern =
        Pattern.compile(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                "\\@" +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                "(" +
                "\\." +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                ")+"
        )
    /**
     * Guards the scroll listener so only one load-more is in flight; handleResponse clears it, and
     * that includes the null passed on failure.
     */
    var isProcessingLoadMore = false
    /**
     * Raised only by fresh fetches. Each callback captures the value at request time and drops its
     * result if a newer fresh fetch began. Example: searching "an" sends generation 3, then "ann"
     * sends 4, so a late reply for 3 is ignored.
     */
    private var requestGeneration = 0
    var selectedLayoutManager: LinearLayoutManager? = null
    private var nextStepData: NextStepData? = null
    var removeProcessEmployee: ProcessEmployee? = null

    /**
     * Filled by onSuccessAllOU; it is only requested when the mode is not single.
     */
    var listAllOU: ArrayList<OrganizationEntity> = arrayListOf()
    var isAllUnitSelected = true
    /**
     * Null means all units; otherwise its MISACode narrows the fetch through customFilter.
     */
    var currentOrganization: OrganizationEntity? = null

    override fun getLayoutId() = R.layout.fragment_choose_process_employee

    /**
     * The adapters are built before the first fetch, because handleResponse and the row callbacks
     * use them when the asynchronous reply arrives.
     */
    override fun initView(view: View) {
        try {
            initListener()
            initRcv()
            initSelectedRcv()
            initSearchView()
            getData(false) { handleResponse(it) }
            ProcessCommon.callApiPermission(mActivity)
            if (chooseMode != EnumChooseEmployeeMode.SINGLE_MODE) {
                // Organization units matter only when the unit picker is shown, and that picker is
                // visible only outside single mode.
                mPresenter.getAllOU()
            }
            requireView().findViewById<LinearLayout>(R.id.lnSelectUnit).visibility =
                if (this.chooseMode != EnumChooseEmployeeMode.SINGLE_MODE) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-checks permissions on return only while the app is in the foreground, so a resume
        // while the app is in the background makes no call.
        if (AMISApplication.mInstance.isAppOnForceGround) {
            ProcessCommon.callApiPermission(mActivity)
        }
    }

    override fun getPresenter(): IChooseEmployeeContact.IChooseEmployeePresenter {
        return ChooseEmployeePresenter(this, compositeDisposable)
    }

    /**
     * A null or empty reply keeps the list already held instead of wiping it.
     */
    override fun onSuccessAllOU(listAllOU: ArrayList<OrganizationEntity>?) {
        try {
            if (!listAllOU.isNullOrEmpty())
                this.listAllOU = listAllOU
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * init listener
     *
     */
    private fun initListener() {
        try {
            requireView().findViewById<TextView>(R.id.tvTitle).text = title
            requireView().findViewById<TextView>(R.id.tvDone).visibility =
                if (chooseMode == EnumChooseEmployeeMode.SINGLE_MODE) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            requireView().findViewById<RecyclerView>(R.id.rvSelected).visibility =
                if (chooseMode != EnumChooseEmployeeMode.SINGLE_MODE) {
                    View.VISIBLE
                } else {
                    View.GONE
                }


            // Swallow clicks on the root layout
            requireView().findViewById<LinearLayout>(R.id.lnRoot).setOnClickListener { }
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                MISACommon.disableView(it)
                // Back returns the selection only when a next step is set; in any other case the
                // picks are dropped on pop.
                if (nextStepData != null) chooseEmployeeConsumer?.invoke(listSelected)
                navigator.popFragment()
            }
            // Done is visible only outside single mode and always returns the whole selection,
            // including any email-only entries.
            requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener {
                MISACommon.disableView(it)
                chooseEmployeeConsumer?.invoke(listSelected)
                navigator.popFragment()
            }
            // Adds the typed text as an email-only employee unless a selected entry already has
            // that email. The search box is cleared either way, and that clear fires the search
            // stream, so a fresh unfiltered fetch follows after the debounce.
            requireView().findViewById<RelativeLayout>(R.id.rlAddInvolved).setOnClickListener {
                var canAdd = true
                listSelected.forEach {
                    if (it.email == requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.toString()) {
                        canAdd = false
                    }
                }
                if (canAdd) {
                    listSelected.add(
                        ProcessEmployee(
                            email = requireView().findViewById<SearchView>(R.id.searchView)
                                .etSearch.text.toString()
                        )
                    )
                    selectedAdapter?.notifyDataSetChanged()
                    requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.clear()
                } else {
                    requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.clear()
                }
            }
            // Flips the select-all state, then applies it to the loaded rows and refreshes the
            // labels.
            requireView().findViewById<TextView>(R.id.tvSelectAll).setOnClickListener {
                isSelectAll = !isSelectAll
                setListSelectedAll()
                checkShowTextSelectAll()
            }
            requireView().findViewById<LinearLayout>(R.id.lnSelectUnit).setOnClickListener {
                val fragment =
                    FullLevelOrganizationProcessFragment(currentOrganization, { organization: OrganizationEntity, isAllUnit: Boolean ->
                        this@ChooseProcessEmployeeFragment.isAllUnitSelected = isAllUnit
                        if (isAllUnit.not()) {
                            currentOrganization = organization
                            requireView().findViewById<AppCompatTextView>(R.id.tvUnit).text =
                                organization.organizationUnitName
                        } else {
                            currentOrganization = null
                            requireView().findViewById<AppCompatTextView>(R.id.tvUnit).text =
                                getString(R.string.all_unit)
                        }
                        getData(false) { handleResponse(it) }
                    })
                // The picker gets the current all-units flag so it can show the present choice.
                fragment.isFromProcess = true
                fragment.isAllUnitSelected = isAllUnitSelected
                navigator.addFragment(
                    R.id.flRoot,
                    fragment,
                    true,
                    0
                )

            }
            requireView().findViewById<SearchView>(R.id.searchView).etSearch
                .setOnFocusChangeListener { _, _ ->
                    checkShowTextSelectAll()
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * init rcv
     *
     */
    private fun initRcv() {
        try {
            // The first callback handles checkbox toggles, in which selection and removal both go
            // by userID. The second is the single-mode pick: it returns a one-element list and
            // closes the screen.
            adapter = EmployeeAdapter(listSelected, listData, chooseMode, {
                if (it.isSelected) {
                    // Entries picked under the relater title are flagged isRemove before they join
                    // the selection.
                    if (title == getString(R.string.relater)) {
                        it.isRemove = true
                    }
                    listSelected.add(it)
                } else {
                    listSelected.removeIf { select ->
                        it.userID == select.userID
                    }
                }
                selectedAdapter?.notifyDataSetChanged()
                // Posted so the scroll runs after the chip list has laid out the new item;
                // scrolling at once could aim at a position the adapter has not added yet.
                requireView().findViewById<RecyclerView>(R.id.rvSelected).post {
                    selectedLayoutManager?.scrollToPosition(listSelected.size - 1)
                }
                // Example: with 20 rows loaded, picking the 20th makes 20 >= 20, so the label
                // switches to remove-all.
                isSelectAll = listSelected.size >= (adapter?.itemCount ?: 0)
                checkShowTextSelectAll()
            }, {
                chooseEmployeeConsumer?.invoke(arrayListOf(it))
                navigator.popFragment()
            })
            val linearLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = linearLayoutManager
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.rvData)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // The network check runs, and may show a toast, on every scroll callback
                        // before the load-more test.
                        if (MISACommon.checkNetworkWithToast(mActivity)) {
                            val totalItemCount = linearLayoutManager.itemCount
                            // Starts loading 20 rows before the end. With 40 rows loaded, last
                            // visible 19 gives 39 (no fetch), and last visible 20 gives 40 >= 40,
                            // so a fetch starts.
                            val lastItemCount =
                                linearLayoutManager.findLastVisibleItemPosition() + 20
                            if (!isProcessingLoadMore) {
                                if (totalItemCount <= lastItemCount && canLoadMore) {
                                    isProcessingLoadMore = true
                                    getData(true) { handleResponse(it) }
                                }
                            }
                        }

                    }
                })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * init search view
     *
     */
    private fun initSearchView() {
        try {
            requireView().findViewById<SearchView>(R.id.searchView).setHint(R.string.search_employee_process)

            compositeDisposable.add(
                RxTextView.textChanges(requireView().findViewById<SearchView>(R.id.searchView).etSearch)
                    .map {
                        return@map it.toString()
                    }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .skip(1)
                    .debounce(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableObserver<String>() {
                        override fun onComplete() {}

                        override fun onNext(query: String) {
                            pageIndex = 1
                            getData(false) { handleResponse(it) }
                        }

                        // Errors are swallowed; once the stream errors it ends, and typing no
                        // longer triggers searches.
                        override fun onError(e: Throwable) {
                        }
                    })
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * handle responding data list employee
     *
     */
    private fun handleResponse(response: ArrayList<ProcessEmployee>?) {
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer)?.stopShimmer()
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer)?.visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.VISIBLE
            isProcessingLoadMore = false
            if (response.isNullOrEmpty()) {
                canLoadMore = false
                // When the search text is email-shaped, the empty state offers to add that address
                // as a participant instead of only saying there is no data.
                if (isValidString(
                        requireView().findViewById<SearchView>(R.id.searchView)
                            .etSearch.text.toString()
                    )
                ) {
                    requireView().findViewById<RelativeLayout>(R.id.rlNodata).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvAddMail).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.rlAddInvolved).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvAddMail).text =
                        HtmlCompat.fromHtml(
                            getString(
                                R.string.add_mail_involved,
                                requireView().findViewById<SearchView>(R.id.searchView)
                                    .etSearch.text.toString()
                            ),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                } else {
                    // An empty load-more page without an email-shaped query leaves the rows
                    // already loaded on screen; only an empty first page shows no-data.
                    if (pageIndex == 1) {
                        requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.rlNodata).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvAddMail).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.rlAddInvolved).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                    }
                }
            } else {
                // Marks rows already in the selection so checkboxes stay ticked across searches
                // and pages; the match is by userID, so email-only entries never match.
                listSelected.forEach { itemSelected ->
                    val index =
                        response.indexOfFirst { it.userID == itemSelected.userID }
                    if (index != -1) {
                        response[index].isSelected = true
                    }
                }
                requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rlNodata).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvAddMail).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rlAddInvolved).visibility = View.GONE
                // Paging goes on while a page has at least 19 rows, so a page of 19 or 20 allows
                // another fetch and 18 or fewer ends it.
                canLoadMore = response.size >= 20 || response.size >= 19
                if (pageIndex == 1) {
                    listData.clear()
                    adapter?.notifyDataSetChanged()
                }
                // The insert range counts back from itemCount. Example: 20 rows, then a 20-row
                // page gives itemCount 40, so 20 rows are inserted at position 20. This holds only
                // while the adapter's count equals listData's size.
                listData.addAll(response)
                adapter?.let {
                    it.notifyItemRangeInserted(
                        it.itemCount - response.size,
                        response.size
                    )
                }
            }
            // Compares against every loaded row, so picks from other searches or added emails can
            // make this true even when not every row here is ticked.
            isSelectAll = listSelected.size >= listData.size
            checkShowTextSelectAll()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * get data
     *
     */
    private fun getData(isLoadMore: Boolean, consumer: (ArrayList<ProcessEmployee>?) -> Unit) {
        try {
            // Before each request, both kinds, the no-data panel is hidden so stale empty-state
            // text does not show during loading.
            requireView().findViewById<RelativeLayout>(R.id.rlNodata).visibility = View.GONE
            if (!isLoadMore) {
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.VISIBLE
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).startShimmer()
                requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.GONE
            } else {
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.VISIBLE
            }
            // A fresh fetch sets pageIndex to 1 no matter what callers set before, and it alone
            // advances requestGeneration. A load-more keeps the generation, so its reply is also
            // dropped if a fresh fetch starts meanwhile.
            pageIndex = if (isLoadMore) pageIndex + 1 else 1
            if (!isLoadMore) requestGeneration++
            val generation = requestGeneration
            val query =
                requireView().findViewById<SearchView>(R.id.searchView).getQuery()
            // Flag 0 is Base64.DEFAULT, which wraps its output with line breaks, and the replace
            // strips them. With no unit chosen, customFilter is left empty.
            val encodePositionID =
                currentOrganization?.let {
                    Base64.encodeToString(
                        "[[\"MisaCode\",\"startswith\",\"${it.MISACode}\"]]".toByteArray(
                            charset("UTF-8")
                        ), 0
                    ).replace("\n", "")
                } ?: ""
            // The search text is matched with "contains" against six fields joined by "or", and
            // the result is encoded the same way. An empty query sends no filter at all.
            val params = BaseParamCAB(
                filter = if (query.isNotEmpty()) Base64.encodeToString(
                    ("[[\"JobPositionID\",\"contains\",\"${query}\"],\"or\",[\"FullName\",\"contains\",\"${query}\"]," +
                        "\"or\",[\"Email\",\"contains\",\"${query}\"],\"or\",[\"OfficeEmail\",\"contains\",\"${query}\"]," +
                        "\"or\",[\"EmployeeCode\",\"contains\",\"${query}\"],\"or\",[\"JobPositionName\",\"contains\",\"${query}\"]]").toByteArray(
                        charset("UTF-8")
                    ), 0
                ).replace("\n", "") else null,
                sort = "[{'selector': 'FullName', 'desc': 'false'}]",
                pageIndex = pageIndex,
                customFilter = encodePositionID
            )

            // With a next step, the endpoint depends on nextStepData. Without one, the general
            // employee list endpoint is used.
            if (nextStepData != null) {
                nextStepData?.userGroupID?.let { groupID ->
                    if (nextStepData?.executor?.executorType == EExecutorType.UserGroup.value) {
                        params.customParam = CustomParamCAB(
                            ListUserGroupID = groupID
                        )
                        params.customFilter = ""
                        params.filter = if (query.isNotEmpty()) {
                            val encodeFilter =
                                Base64.encodeToString(
                                    ("[[\"FullName\",\"contains\",\"${query}\"],\"or\",[\"Email\",\"contains\",\"${query}\"]," +
                                        "\"or\",[\"OfficeEmail\",\"contains\",\"${query}\"],\"or\",[\"JobPositionName\",\"contains\",\"${query}\"]]").toByteArray(
                                        charset("UTF-8")
                                    ), 0
                                )
                            encodeFilter.replace("\n", "")
                        } else null
                        params.UseSp = true
                        BaseModel().async(
                            compositeDisposable,
                            ServiceRetrofit.newInstance().getListUserByGroupProcess(params),
                            object : ICallbackResponse<BaseListResponse<ProcessEmployee>> {
                                override fun onFail(error: String?) {
                                    if (generation == requestGeneration) consumer.invoke(null)
                                }

                                override fun onSuccess(response: BaseListResponse<ProcessEmployee>?) {
                                    // The employee being replaced is removed before the generation
                                    // check, so it never appears in this list.
                                    response?.pageData
                                        ?.removeIf { it.userID == removeProcessEmployee?.userID }
                                    if (generation == requestGeneration) consumer.invoke(response?.pageData)
                                }

                            }
                        )
                        return
                    } else {
                        // For other executor types the group ID is sent as jobPositionID. When an
                        // employee is being replaced and the executor is not a job position, that
                        // employee's own jobPositionID is sent instead.
                        val customParam =
                            CustomParamCAB(jobPositionID = nextStepData?.userGroupID)
                        params.customParam = customParam
                        if (removeProcessEmployee?.userID != null) {
                            if (nextStepData?.executor?.executorType != EExecutorType.Jobposition.value) {
                                params.customParam = CustomParamCAB(
                                    jobPositionID = removeProcessEmployee?.jobPositionID
                                )
                            }
                        }
                    }
                }

                Log.e("removeProcessEmployee", this.nextStepData?.userGroupID?.toString() ?: "")

                // Replaces the plain sort text set above with an encoded value for this endpoint
                // only.
                params.sort = "W3sic2VsZWN0b3IiOiAiRnVsbE5hbWUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ=="
                BaseModel().async(
                    compositeDisposable,
                    ServiceRetrofit.newInstance()
                        .getUsersByOptionV2(params, nextStepData?.executor?.executorType ?: 3),
                    object : ICallbackResponse<BaseListResponse<ProcessEmployee>> {
                        override fun onFail(error: String?) {
                            if (generation == requestGeneration) consumer.invoke(null)
                        }

                        override fun onSuccess(response: BaseListResponse<ProcessEmployee>?) {
                            // Filtering happens only when an employee to remove was given.
                            removeProcessEmployee?.let {
                                response?.pageData
                                    ?.removeIf { it.userID == removeProcessEmployee?.userID }

                            }
                            if (generation == requestGeneration) consumer.invoke(response?.pageData)
                        }

                    })
            } else {
                BaseModel().async(
                    compositeDisposable,
                    ServiceRetrofit.newInstance().getProcessEmployee(params),
                    object : ICallbackResponse<BaseListResponse<ProcessEmployee>> {
                        override fun onFail(error: String?) {
                            if (generation == requestGeneration) consumer.invoke(null)
                        }

                        override fun onSuccess(response: BaseListResponse<ProcessEmployee>?) {
                            if (generation == requestGeneration) consumer.invoke(response?.pageData)
                        }

                    })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // Passing null makes handleResponse stop the shimmer and clear isProcessingLoadMore,
            // so the screen does not stay in a loading state.
            consumer.invoke(null)
        }
    }

    /**
     * init selected rcv
     *
     */
    private fun initSelectedRcv() {
        try {
            selectedLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvSelected).layoutManager = selectedLayoutManager
            // Removing a chip also unticks the same employee in listData, matched by userID, and
            // refreshes only that row. Email-only chips have no row, so only the chip list
            // changes.
            selectedAdapter = SelectedAdapter(listSelected, {
                listSelected.remove(it)
                selectedAdapter?.notifyDataSetChanged()
                val employee = listData.firstOrNull { employee ->
                    employee.userID == it.userID
                }
                if (employee != null) {
                    val selected =
                        listData.first { select -> select.userID == employee.userID }
                    selected.isSelected = false
                    adapter?.notifyItemChanged(listData.indexOf(selected))
                }
                // After any removal the next select-all tap selects again, so the flag is cleared
                // without recounting.
                isSelectAll = false
                checkShowTextSelectAll()
            })
            requireView().findViewById<RecyclerView>(R.id.rvSelected).adapter = selectedAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * check show text selected all
     *
     */
    private fun checkShowTextSelectAll() {
        try {
            // The count and the select-all control appear only in multiple mode and only while the
            // search box is empty, taking the title's place. Every other mode keeps the title.
            if (chooseMode == EnumChooseEmployeeMode.MULTIPLE_MODE) {
                if (requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvSelectNumber).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvSelectAll).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvSelectNumber).text = getString(
                        R.string.selected_number_count, (listSelected.size.toString())
                    )
                } else {
                    requireView().findViewById<TextView>(R.id.tvSelectNumber).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvSelectAll).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvSelectNumber).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvSelectAll).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            }
            // The label text is refreshed on every call, even when the label is hidden, so it is
            // already right when it appears again.
            setTextViewSelectedAll()
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Used only to decide whether an empty result should offer adding the typed text as an email.
     */
    private fun isValidString(emailAddress: String): Boolean {
        return EMAIL_ADDRESS_PATTERN.matcher(emailAddress).matches()
    }

    /**
     * set list selected all
     *
     */
    private fun setListSelectedAll(isNotify: Boolean = true) {
        try {
            if (!isSelectAll) {
                listSelected.clear()
            }
            adapter?.list?.forEach {
                it.isSelected = isSelectAll
                if (isSelectAll) {
                    addItemSelected(it)
                }
            }
            if (isNotify) {
                adapter?.notifyDataSetChanged()
                selectedAdapter?.notifyDataSetChanged()
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * add item selected
     *
     */
    private fun addItemSelected(entity: ProcessEmployee) {
        try {
            var isFound = false
            for (i in listSelected.indices) {
                if (listSelected[i].userID == entity.userID) {
                    listSelected[i].isSelected = entity.isSelected
                    listSelected[i].isRemove = true
                    isFound = true
                    break
                }
            }
            if (!isFound) {
                entity.isRemove = true
                listSelected.add(MISACommon.cloneObject(entity, ProcessEmployee::class.java))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The label offers removal when everything counts as selected, and selection in any other
     * case.
     */
    private fun setTextViewSelectedAll() {
        try {
            requireView().findViewById<TextView>(R.id.tvSelectAll).text =
                getString(if (isSelectAll) R.string.remove_select_all else R.string.select_all)
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }
}
