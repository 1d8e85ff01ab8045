/*
 * Lets the user pick employees from an organization unit and add them to the current tag, inside
 * TagDetailActivity. initView sets up the search box, the list and the cached unit, then asks the
 * presenter for organizations. getOrganizationSuccess picks the unit, builds a semicolon-joined ID
 * list of it and its child units, and requests page 1 of employees. getEmployeeSuccess replaces or
 * appends pages, and the scroll listener asks for more while canLoadMore holds. listSelected keeps
 * picks across searches and pages, and confirming sends one InsertEmployeeToTagEntity per pick to
 * the presenter.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail.insertcontacttotag

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon.checkNetworkWithToast
import com.cyretro.c.amis.common.MISACommon.convertJsonToObject
import com.cyretro.c.amis.common.MISACommon.convertObjectToJson
import com.cyretro.c.amis.common.MISACommon.handleException
import com.cyretro.c.amis.common.MISACommon.isNullOrEmpty
import com.cyretro.c.amis.common.MISACommon.setFullStatusBarColor
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.contact.InsertEmployeeToTagEntity
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.tag.TagEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail.TagDetailActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.fragment_insert_contact.*
import java.util.concurrent.TimeUnit

/**
 * consumer is called only after the presenter reports a successful insert, just before the
 * fragment pops itself.
 */
class InsertContactFragment(private val consumer: () -> Unit) :
    BaseFragment<InsertContactPresenter>(),
    IInsertContactContract.IInsertContactView {

    companion object {
        /**
         * The tag is set after construction and may be null; confirm then falls back to an empty
         * TagEntity().
         */
        fun newInstance(
            tagEntity: TagEntity?,
            consumer: () -> Unit
        ): InsertContactFragment {

            val fragment = InsertContactFragment(consumer = consumer)
            fragment.mTagEntity = tagEntity
            return fragment
        }
    }

    //current page
    private var pageIndex: Int = 1
    var mTagEntity: TagEntity? = null

    private lateinit var contactAdapter: AddMemberAdapter

    //Biến kiểm tra còn loadmore không
    private var canLoadMore: Boolean = false

    //Biến kiểm tra có đang load thêm không
    private var isProcessingLoadMore: Boolean = false

    //Danh sách id phòng ban từ phòng ban được chọn
    private lateinit var listIDOrganization: String

    //Organization hiện tại đang được hiển thị
    private var currentOrganization: OrganizationEntity? = null

    /**
     * Filled by getOrganizationSuccess and passed whole to FullLevelOrganizationFragment;
     * getListIDFromCurrentOrganization walks it to find child units.
     */
    private val listAllOrganization = arrayListOf<OrganizationEntity>()
    /**
     * Holds the picked employees across reloads; they are matched to fresh pages by employeeID in
     * isExist.
     */
    private val listSelected = arrayListOf<EmployeeEntity>()

    /**
     * Owns only the search subscription and is cleared in onDestroyView; the presenter gets its
     * own CompositeDisposable.
     */
    private val searchDisposable = CompositeDisposable()

    /**
     *  Hàm gọi api lấy danh sách nhân viên
     */
    private fun callServiceGetEmployee(
        isLoadMore: Boolean
    ) {
        // listIDOrganization is lateinit and set only once organizations load or a unit is picked;
        // a call before that throws, and the catch below handles it.
        try {
            // A load-more call moves to the next page and any other call resets to 1;
            // getEmployeeSuccess reads pageIndex to choose between replacing and appending. For
            // example, after page 3 a new search requests page 1 again.
            pageIndex = if (isLoadMore) pageIndex.plus(1) else 1

            // The search text is read at call time, so load-more pages keep the same filter as
            // page 1.
            mPresenter.getEmployee(
                pageIndex,
                listIDOrganization,
                searchView.getEtSearch().text.toString()
            )

        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     *  Hàm kiểm tra xem phòng hiện hại có khả dụng hay không
     */
    //Hàm kiểm tra xem departmen hiện tại có tồn tại hay không
    private fun currentOrganizationNotAvailable(): Boolean {
        // Returns true when no loaded unit has the current unit's ID, such as a cached unit the
        // server no longer returns.
        for (organization in listAllOrganization) {
            if (organization.organizationUnitID == currentOrganization?.organizationUnitID) {
                return false
            }
        }
        return true
    }

    /**
     *  Hàm lấy danh sách id phòng ban con từ phòng ban được setup
     */
    private fun getListIDFromCurrentOrganization(organizationParent: OrganizationEntity): String {

        // The parent flag counts as set when it is true, 1 or 1.0, whichever form the parsed value
        // takes.
        if (organizationParent.isParent == true || organizationParent.isParent == 1 || organizationParent.isParent == 1.0
        ) {
            // Builds the ID list depth-first. Suppose parent A lists child B, which has child C,
            // and then child D. The result is "A;B;C;D".
            val result = StringBuilder().append(organizationParent.organizationUnitID)

            for (organization in listAllOrganization) {
                // Children are found by parentID. Only children whose own flag is set have their
                // descendants added.
                if (!isNullOrEmpty(organization.parentID) && organization.parentID == organizationParent.organizationUnitID) {
                    result.append(";").append(getListIDFromCurrentOrganization(organization))
                }
            }

            return result.toString()
        } else {
            // A unit without the flag contributes just its own ID; a null ID throws here and
            // reaches the caller's catch.
            return organizationParent.organizationUnitID!!
        }
    }

    /**
     *  Hàm khởi tạo dữ liệu phòng ban
     */
    private fun initData() {
        try {
            // The unit from the last session is shown at once. Its ID list is only built after
            // getOrganizationSuccess checks it is still in the list.
            val startCacheA = AppPreferences.getString("CACHE_ORGANIZATION", "")
            if (!isNullOrEmpty(startCacheA)) {
                currentOrganization = convertJsonToObject(
                    startCacheA!!, OrganizationEntity::class.java
                )
                tvDepartment.text = currentOrganization?.organizationUnitName

            }

            mPresenter.getOrganization()
            // Pull-to-refresh stays off until the organizations load, so a refresh cannot run
            // before listIDOrganization is set.
            swipeMain.isEnabled = false
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     *  Hàm lắng nghe view
     */
    private fun initListener() {
        try {
            // The picker's callback stores and caches the chosen unit, rebuilds the ID list and
            // reloads page 1.
            tvDepartment.setOnClickListener {
                (mActivity as TagDetailActivity).addFragment(FullLevelOrganizationFragment(listAllOrganization,
                    currentOrganization
                ) {
                    currentOrganization = it
                    tvDepartment.text = currentOrganization?.organizationUnitName

                    AppPreferences.setString(
                        "CACHE_ORGANIZATION", convertObjectToJson(currentOrganization!!)
                    )

                    listIDOrganization =  getListIDFromCurrentOrganization(currentOrganization!!)
                    callServiceGetEmployee(false)
                }
                )
            }

            // Each selected employee becomes one InsertEmployeeToTagEntity for this tag. The
            // loading dialog is hidden again in onAddEmployeeSuccess or onAddEmployeeFail.
            tvConfirm.setOnClickListener {
                val listEmployeeWithTag  = arrayListOf<InsertEmployeeToTagEntity>()
                for ( employee in listSelected){
                    val insertEmployeeToTagEntity = InsertEmployeeToTagEntity()

                    listEmployeeWithTag.add(insertEmployeeToTagEntity.setTag(mTagEntity?: TagEntity(),employee ))
                }

                showDialogLoading()
                mPresenter.insertEmployeeWithTag(listEmployeeWithTag)

            }

            ivClose.setOnClickListener {
                mActivity.navigator.popFragment()
            }

            tvCancel01.setOnClickListener {
                mActivity.navigator.popFragment()

            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     *  Hàm setup recyclerview
     */
    private fun initRvData() {
        try {
            contactAdapter = AddMemberAdapter(mActivity, object : AddMemberAdapter.IItemCallback {
                override fun onItemClick(pos: Int, entity: EmployeeEntity) {
                    // entity.isSelected is read as the state after the click, and decides whether
                    // the employee is added to listSelected or removed.
                    contactAdapter.notifyItemChanged(pos)
                    if (entity.isSelected){
                        listSelected.add(entity)
                    }
                    else{
                        listSelected.remove(entity)
                    }

                    // Confirm is enabled, at full opacity, only while at least one employee is
                    // picked; the count label shows that number.
                    if (listSelected.size>0){
                        tvCount.visibility = View.VISIBLE
                        tvCount.text = String.format(getString(R.string.selected_number),listSelected.size)
                        tvConfirm.isEnabled = true
                        tvConfirm.alpha = 1F
                    }else{
                        tvConfirm.isEnabled = false
                        tvConfirm.alpha = 0.4F
                        tvCount.visibility = View.GONE
                    }
                }
            })

            rvData.adapter = contactAdapter
            val layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)

            rvData.layoutManager = layoutManager
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Paging is tried only when checkNetworkWithToast returns true, on each scroll
                    // event.
                    if (checkNetworkWithToast(mActivity)) {
                        val totalItemCount = layoutManager.itemCount

                        // Loads early, once the last visible row is within 25 of the end. With 50
                        // rows, reaching row 25 meets 50 <= 25 + 25. isProcessingLoadMore blocks
                        // repeat calls until getEmployeeSuccess clears it.
                        if (!isProcessingLoadMore &&
                            totalItemCount <= (layoutManager.findLastVisibleItemPosition() + 25) &&
                            canLoadMore
                        ) {
                            callServiceGetEmployee(true)

                            isProcessingLoadMore = true
                        }
                    }
                }
            })
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     *  Hàm setup data search view
     */
    private fun initSearchview() {
        try {
            searchView.setHint(R.string.search, )
            val disposable = searchDisposable
            // textChanges emits the current text on subscribe. skip(1) drops that first value so
            // setup does not start a search. debounce waits 500 ms after the last keystroke, so
            // typing "abc" quickly sends one request.
            disposable.add(
                RxTextView.textChanges(searchView.getEtSearch())
                    .map {
                        it.toString()
                    }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .skip(1) //Bỏ qua lần chạy đầu tiên
                    .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableObserver<String>() {
                        override fun onNext(t: String) {
                            // Shows the refresh spinner and reloads page 1 with the new text;
                            // getEmployeeSuccess turns the spinner off.
                            swipeMain.isRefreshing = true
                            callServiceGetEmployee(false)
                        }

                        override fun onComplete() {
                        }

                        override fun onError(e: Throwable) {
                        }
                    })
            )
        } catch (e: Exception) {
            handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            setFullStatusBarColor(mActivity)

            // The shimmer stays until getEmployeeSuccess hides it, or getOrganizationSuccess does
            // when no units come back.
            sflShimmer.visibility = View.VISIBLE

            initSearchview()
            // initRvData runs before initData, so contactAdapter is set before the organization
            // request's callbacks use it.
            initRvData()
            initData()

            swipeMain.setOnRefreshListener {
                callServiceGetEmployee(false)
            }

            initListener()
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     *  Hàm kiểm tra xem nhân viên có trong danh sách nhân viên đã được check hay không
     */
    private fun isExist(
        employee: EmployeeEntity,
        listCheckedEmployee: ArrayList<EmployeeEntity>
    ): Boolean {
        for (itemChecked in listCheckedEmployee) {
            // Employees are matched by employeeID, not by object. A checked item with a null ID
            // makes the expression null, and the !! throws; setStateCheckedForItem's catch handles
            // it.
            if (itemChecked.employeeID?.equals(employee.employeeID)!!) return true
        }
        return false
    }

    /**
     *  Hàm cập nhật list được chọn
     */
    private fun setStateCheckedForItem(listEmployee: ArrayList<EmployeeEntity>?) {
        try {
            // Marks fresh employees as selected when they are already in listSelected, so check
            // marks survive a search, a refresh or paging. It never clears a flag.
            if (listEmployee != null && listEmployee.size > 0) {
                for (employee in listEmployee) {
                    if (isExist(employee, listSelected)) {
                        employee.isSelected = true
                    }
                }
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }
    /**
     *  Xử lí sau khi lấy danh sách nhân viên thành công
     */
    override fun getEmployeeSuccess(listEmployee: ArrayList<EmployeeEntity>?) {
        try {
            sflShimmer.visibility = View.GONE

            // Clearing this flag lets the scroll listener ask for the next page again.
            isProcessingLoadMore = false
            swipeMain.isRefreshing = false
            if (!listEmployee.isNullOrEmpty()) {

                lnNoData.visibility = View.GONE

                setStateCheckedForItem(listEmployee)

                // Page 1 replaces the list. Later pages are appended and announced as a range that
                // starts at the old item count. With 50 rows shown and 50 new, itemCount is 100,
                // so the range starts at 50 with size 50.
                if (pageIndex == 1) {
                    contactAdapter.setNewData(listEmployee)
                } else {
                    contactAdapter.addAll(listEmployee)
                    val size = listEmployee.size
                    contactAdapter.notifyItemRangeInserted(
                        contactAdapter.itemCount - size,
                        size
                    )
                }

                // A page of 50 or more means another page may exist; a shorter page stops paging.
                canLoadMore = listEmployee.size >= 50

            } else {
                canLoadMore = false
                // An empty later page only stops paging and leaves the list as it is. An empty
                // page 1 clears the list and shows the empty state: the contact picture when the
                // search box is empty, otherwise the search picture.
                if (pageIndex == 1) {
                    lnNoData.visibility = View.VISIBLE
                    if (isNullOrEmpty(searchView.etSearch.text.toString())) {
                        ivNoData.setImageResource(R.drawable.ic_empty_contact)
                        tvNoData.text = getString(R.string.no_data_contact)
                    } else {
                        ivNoData.setImageResource(R.drawable.ic_empty_search)
                        tvNoData.text = getString(R.string.no_data_search)
                    }
                    contactAdapter.setNewData(arrayListOf())
                }
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    //Thành công thì gán vào biến listAllOrganization và hiển thị ra màn hình
    override fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?) {
        try {
            if (!listData.isNullOrEmpty()) {
                // Units are added to the existing list rather than replacing it.
                listAllOrganization.addAll(listData)

                // Falls back to the first unit when none was cached or the cached one is missing,
                // and caches that choice.
                if (currentOrganization == null || currentOrganizationNotAvailable()) {
                    currentOrganization = listAllOrganization[0]
                    tvDepartment.text = currentOrganization?.organizationUnitName

                    AppPreferences.setString(
                        "CACHE_ORGANIZATION",
                        convertObjectToJson(currentOrganization!!)
                    )
                }

                // Builds the ID list for the chosen unit, loads page 1 and only then enables
                // pull-to-refresh.
                listIDOrganization =  getListIDFromCurrentOrganization(currentOrganization!!)
                callServiceGetEmployee(false)
                swipeMain.isEnabled = true
            } else {
                // With no units, the fragment shows the same empty state as having no contacts,
                // and pull-to-refresh stays off.
                sflShimmer.visibility = View.GONE

                isProcessingLoadMore = false
                swipeMain.isRefreshing = false
                canLoadMore = false

                lnNoData.visibility = View.VISIBLE
                ivNoData.setImageResource(R.drawable.ic_empty_contact)
                tvNoData.text = getString(R.string.no_data_contact)
                contactAdapter.setNewData(kotlin.collections.arrayListOf())
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    override fun onAddEmployeeFail() {
        hideDialogLoading()
        showMessage(getString(R.string.ApplicationError))
    }

    /**
     * consumer runs before the pop, while the fragment is still on the stack.
     */
    override fun onAddEmployeeSuccess() {
        hideDialogLoading()
        consumer()
        mActivity.navigator.popFragment()
    }

    override fun getPresenter(): InsertContactPresenter {
        return InsertContactPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_insert_contact
    }

    override fun onDestroyView() {
        // Clearing the search subscription stops a pending debounced search from touching views
        // after they are gone. clear, unlike dispose, leaves the container usable if the view is
        // created again.
        searchDisposable.clear()
        super.onDestroyView()
    }
}
