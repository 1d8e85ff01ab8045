/*
 * Runs an employee search screen: on start it shows saved search history and fetches up to 1000
 * employees in the background, then filters that list locally as the user types. Each text change
 * restarts a 500 ms timer, and when it fires on the UI thread the list shown by the adapter is
 * rebuilt from searchEmployee, whose result is ordered by which field matched. Tapping an employee
 * records it at the front of a cached history of at most 15 entries, then either returns it as the
 * activity result (when KEY_SEARCH is set) or opens that person's profile. employeeListResult is
 * shared by every step and must be changed in place, because the adapter keeps a reference to it.
 */
package com.cyretro.c.amis.screen.main.assistant

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.GetEmployeeParamEntity
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.chat.base.TextWatcherBase
import com.cyretro.c.amis.screen.chat.common.ContextCommon
import com.cyretro.c.amis.screen.chat.customview.AlertDialogFragment
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity
import com.cyretro.c.amis.screen.chat.util.MISACache
import com.cyretro.c.amis.screen.chat.util.Util_String
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.c.amis.services.ServiceRetrofit
import com.google.gson.JsonObject
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.fragment_search_employee.*
import org.apache.commons.collections4.CollectionUtils
import org.apache.commons.lang3.StringUtils

/**
 * Screen that searches the employee directory and keeps a short history of picked employees.
 */
class SearchEmployeeActivity : BaseActivity<BaseEmptyPresenter>() {
    var adapter: EmployeeAdapter? = null
    /**
     * Full list from the contacts service; stays null until loadEmployees succeeds, and stays null
     * if the call fails.
     */
    var employeeList: List<EmployeeEntity>? = null
    private var employeeListDB: List<EmployeeEntity>? = null
    private var searchKey: String? = null
    /**
     * Backing list of the adapter, replaced only in initAdapter; afterwards it is only cleared and
     * refilled, since assigning a new list would leave the adapter showing the old one.
     */
    var employeeListResult = ArrayList<EmployeeEntity>()
    var misaCache: MISACache? = MISACache.getInstance()
    /**
     * Working copy of the cached history, reloaded from the cache on each tap before it is edited
     * and written back.
     */
    private var storeEmployeeList = ArrayList<EmployeeEntity>()
    /**
     * Debounce timer; a cancelled Timer cannot schedule again, so each text change replaces it
     * with a new one.
     */
    var delayTimer = Timer()

    /**
     * Order matters: initData creates the adapter before intitUI binds it to the RecyclerView, and
     * listeners come last so the history is already in place.
     */
    override fun initView() {
        // nếu cho phép đồng bộ danh bạ
        if (ContextCommon.isHaveContactPermission()) {
            findViewById<RelativeLayout>(R.id.rlData).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvNoPermission).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rlData).visibility = View.GONE
            findViewById<TextView>(R.id.tvNoPermission).visibility = View.VISIBLE
        }
        initData()
        intitUI()
        initialListener()
    }

    /**
     * xoas lich su tim kiem
     */
    private fun cleanSearchHistory() {
        // Removes the cached history key, so the next storeEmployeeList starts a fresh list.
        misaCache?.clear("STORE_LIST_SEARCH_EMPLOYEE")
        employeeListResult.clear()
        adapter?.notifyDataSetChanged()
        findViewById<LinearLayout>(R.id.lnHistory).visibility = View.GONE
    }

    /**
     * init data
     */
    private fun initData() {
        try {
            // Adapter first so loadSearchHistory can notify it; loadEmployees only starts an
            // asynchronous request.
            initAdapter()
            loadSearchHistory()
            loadEmployees()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khởi tạo adapter
     */
    private fun initAdapter() {
        try {
            // The adapter receives this exact list instance; every later refresh relies on
            // mutating it.
            employeeListResult = ArrayList()
            adapter = EmployeeAdapter(employeeListResult, this)
            adapter?.setiContactListenner(object : IContactListenner {

                override fun onEmplyeeLongPressListener(employee: EmployeeEntity?) {

                }

                // Records the tap in the history before acting on it, so the history updates in
                // both modes.
                override fun onEmployeeClicklistener(employee: EmployeeEntity?) {
                    try {
                        // lưu danh sach lich su tim kiem
                        storeEmployeeList(employee)
                        // nếu mở màn hình để tìm chọn nhân viên thì trả kết quả về
                        if (intent.getBooleanExtra("KEY_SEARCH", false)) {
                            // Reuses the intent that started this activity, adding the chosen
                            // employee to it as the result.
                            val intent = intent
                            intent.putExtra("KEY_EMPLOYEE", employee)
                            setResult(Activity.RESULT_OK, intent)
                            onBackPressed()
                        } else {
                            // employee!! throws on a null employee, which the surrounding catch
                            // passes to handleException, so nothing opens.
                            if (ContextCommon.isHaveContactPermissionWithToast(
                                    this@SearchEmployeeActivity,
                                    employee!!.EmployeeID
                                )
                            ) {
                                val intent = Intent(
                                    this@SearchEmployeeActivity,
                                    AuthorProfileActivity::class.java
                                )
                                // The profile screen receives only name and user ID, serialized as
                                // JSON under USER_OBJECT.
                                val userInfoNewFeed = UserInfoNewFeed()
                                userInfoNewFeed.fullName = employee.FullName
                                userInfoNewFeed.userID = employee.UserID
                                intent.putExtra(
                                    "USER_OBJECT",
                                    Gson().toJson(userInfoNewFeed)
                                )
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * lấy key search khi click vào  search bar từ danh bạ
     */
    private fun initSearchKey() {
        try {
            if (intent != null) {
                searchKey = intent.getStringExtra("input")
                if (!MISACommon.isNullOrEmpty(searchKey)) {
                    edSearchBar.setText(searchKey)
                    edSearchBar.setSelection(searchKey?.length ?: 0)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * khởi tạo các listener cho màn hình tìm kiếm
     */
    private fun initialListener() {
        try {
            ivClean.setOnClickListener {
                // Clearing the text triggers the watcher's empty-text branch, which shows the full
                // employee list again.
                edSearchBar.setText("")
            }
            ivBack.setOnClickListener { onBackPressed() }
            tvCleanHistory.setOnClickListener {
                val strConfirm = getString(R.string.string_confirm_clean_search)
                val strCancel: String = getString(R.string.string_cancel)
                val strOk: String = getString(R.string.string_OK)
                showCleanDialogConfirm(this@SearchEmployeeActivity, strConfirm, strCancel, strOk)
            }
            edSearchBar.addTextChangedListener(object : TextWatcherBase(edSearchBar) {
                override fun onTextChanged() {
                    try {
                        // Cancel-and-replace debounce: typing "abc" quickly schedules three tasks,
                        // but the first two are cancelled, so one search runs 500 ms after the
                        // last key.
                        delayTimer.cancel();
                        delayTimer = Timer()
                        delayTimer.schedule(object : TimerTask() {
                            override fun run() {
                                try {
                                    runOnUiThread {
                                        try {
                                            // trim with it <= ' ' drops leading and trailing
                                            // control characters as well as spaces.
                                            if (edSearchBar.text.toString().trim { it <= ' ' }
                                                    .isNullOrEmptyOrBlankValue()) { // neu search text null
                                                lnNoResult.visibility = View.GONE
                                                ivClean.visibility = View.GONE
                                                employeeListResult.clear();
                                                // Empty text shows the whole loaded list rather than
                                                // the history; if the list has not loaded yet, the
                                                // result stays empty.
                                                if (!employeeList.isNullOrEmpty()) { // neu content ban dau ko null
                                                    employeeListResult.addAll(employeeList!!)

                                                }
                                                adapter?.notifyDataSetChanged()
                                            } else {
                                                employeeListResult.clear()
                                                // Runs on the main thread over the whole loaded
                                                // list, so each debounced search scans up to 1000
                                                // entries.
                                                val search = searchEmployee(
                                                    employeeList,
                                                    edSearchBar.text.toString().trim { it <= ' ' })
                                                search?.let { employeeListResult.addAll(it) }
                                                Log.e("Employee: ", "" + employeeListResult.size)
                                                ivClean.visibility = View.VISIBLE
                                                if (employeeListResult.size == 0) {
                                                    lnNoResult.visibility = View.VISIBLE
                                                } else {
                                                    lnNoResult.visibility = View.GONE
                                                }
                                                adapter?.notifyDataSetChanged()
                                                // Any non-empty search hides the history header, and
                                                // the empty-text branch does not show it again.
                                                lnHistory.visibility = View.GONE
                                            }
                                        } catch (e: Exception) {
                                            MISACommon.handleException(e)
                                        }
                                    }
                                } catch (e: java.lang.Exception) {
                                    MISACommon.handleException(e)
                                }

                            }

                        }, 500)

                        // Re-set on every text change; on the search action it only hides the
                        // keyboard and returns false so default handling still runs.
                        edSearchBar.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                    ContextCommon.hideKeyBoard(this@SearchEmployeeActivity);
                                }
                                return false
                            }
                        })
                    } catch (e: java.lang.Exception) {
                        MISACommon.handleException(e)
                    }
                }

            })
            // Delays the pre-fill by one second; the search it triggers then runs against whatever
            // employeeList holds at that time.
            Handler().postDelayed({
                try {
                    initSearchKey()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }, 1000)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The company's employees from the contacts service, searched here as the user types.
     */
    private fun loadEmployees() {
        // One request with pageSize 1000; the search covers only this first page.
        BaseModel().async(compositeDisposable, ServiceRetrofit.newInstance().getEmployee(GetEmployeeParamEntity(pageSize = 1000)),
            object : ICallbackResponse<BaseListResponse<JsonObject>?> {
                override fun onSuccess(response: BaseListResponse<JsonObject>?) {
                    // Each JSON object is converted through its string form; the adapter is not
                    // notified here, so results first appear on the next text change.
                    employeeList = response?.pageData?.map { MISACommon.convertJsonToObject(it.toString(), EmployeeEntity::class.java) }
                }

                // Failures are ignored, leaving employeeList null.
                override fun onFail(error: String?) {}
            })
    }

    private fun intitUI() {
        try {
            rvEmployeeSearch.layoutManager = LinearLayoutManager(this)
            rvEmployeeSearch.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Load Json Search History
     */
    private fun loadSearchHistory() {
        // The clear icon starts hidden because the box starts empty.
        ivClean.visibility = View.GONE
        try {
            employeeListResult.clear()
            val json: String =
                MISACache.getInstance().getString("STORE_LIST_SEARCH_EMPLOYEE")
            val type = object : TypeToken<List<EmployeeEntity>>() {}.type
            // A JSON null or empty input gives a null list, which the let below skips.
            val listHistory: List<EmployeeEntity>? = Gson().fromJson(json, type)
            listHistory?.let { employeeListResult.addAll(it) }
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The context parameter is not used; the dialog is shown with this activity's fragment
     * manager.
     */
    private fun showCleanDialogConfirm(
        context: Context,
        strConfirm: String,
        strCancel: String,
        strOk: String
    ) {
        AlertDialogFragment(
            null,
            strConfirm,
            strOk,
            strCancel,
            object : AlertDialogFragment.OnClickListener {
                override fun onClickPostive() {
                    // Only the positive button wipes the history; the other callbacks do nothing.
                    cleanSearchHistory()
                }

                override fun onClickNegative() {

                }

                override fun dismiss() {

                }

                override fun cancel() {

                }
            }
        ).show(supportFragmentManager, null)
    }

    /**
     * Keeps the history newest-first, without duplicates by EmployeeCode and capped at 15 entries.
     */
    private fun storeEmployeeList(employee: EmployeeEntity?) {

        try {
            val json =
                MISACache.getInstance().getString("STORE_LIST_SEARCH_EMPLOYEE")
            if (json != null) {
                val type = object : TypeToken<List<EmployeeEntity?>?>() {}.type
                storeEmployeeList = Gson().fromJson(json, type)
                val listRemove = ArrayList<EmployeeEntity>()
                for (item in storeEmployeeList) {
                    // Matches by EmployeeCode, so picking someone already in the history moves
                    // them to the front rather than adding a second copy.
                    if (item.EmployeeCode.equals(employee?.EmployeeCode)) {
                        listRemove.add(item)
                    }
                }
                if (listRemove.size > 0) {
                    storeEmployeeList.removeAll(listRemove)
                }
                // Trims before the insert: 15 stored plus a new one becomes 14, then 15 after the
                // add; if the duplicate was removed, 15 becomes 14 and no trim happens.
                if (storeEmployeeList.size >= 15) {
                    storeEmployeeList.removeAt(storeEmployeeList.size - 1)
                }
            } else {
                storeEmployeeList = ArrayList()
            }
            // A null employee is stored as an empty EmployeeEntity.
            storeEmployeeList.add(0, employee ?: EmployeeEntity())
            MISACache.getInstance().putString(
                "STORE_LIST_SEARCH_EMPLOYEE",
                ContextCommon.convertJsonToString(storeEmployeeList)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroy() {
        // Stops any pending debounced search so it does not run after the activity is destroyed.
        delayTimer.cancel()
        super.onDestroy()
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_search_employee
    }

    /*search contact*/
    fun searchEmployee(listEmployee: List<EmployeeEntity>?, keySearch: String): List<EmployeeEntity>? {
        var employeeListFilter: ArrayList<EmployeeEntity> =
            ArrayList<EmployeeEntity>()
        try {
            employeeListFilter = ArrayList<EmployeeEntity>()
            // Example: keySearch "Van An" gives keySearchNoSpace "VanAn", then "VANAN"
            // upper-cased, which is passed through ContextCommon.stripAcents.
            val keySearchNoSpace: String = Regex("\\s+").replace(keySearch, "")
            val keySearchUppercaseNoSpace = keySearchNoSpace.uppercase(Locale.getDefault())
            // thuc hien tîm kiem theo tien dan
            val keySearchNoAccentNoSpace = ContextCommon.stripAcents(keySearchUppercaseNoSpace)
            //thuc hien tim fulltext
            val keySearchUppercase = ContextCommon.stripAcents(keySearch.uppercase(Locale.getDefault()))
            // Splits on single spaces, so "VAN AN" gives ["VAN", "AN"].
            val listKeySearch = keySearchUppercase.split(" ".toRegex())
            val employeeListSearchEmployeeID: MutableList<EmployeeEntity> =
                ArrayList<EmployeeEntity>()
            val employeeListSearchEmployeeMobile: MutableList<EmployeeEntity> =
                ArrayList<EmployeeEntity>()
            val employeeListSearchOfficeEmail: MutableList<EmployeeEntity> =
                ArrayList<EmployeeEntity>()
            val employeeListSearchFullName: MutableList<EmployeeEntity> = ArrayList<EmployeeEntity>()
            val employeeListSearchFullTextSearch: MutableList<EmployeeEntity> =
                ArrayList<EmployeeEntity>()
            val employeeListSearchOrganizationUnitName: MutableList<EmployeeEntity> =
                ArrayList<EmployeeEntity>()
            val employeeListSearchOrganizationAddress: MutableList<EmployeeEntity> =
                ArrayList<EmployeeEntity>()
            // The value returned by select is discarded; results arrive only through the bucket
            // lists handed to the predicate.
            CollectionUtils.select(
                listEmployee,
                EmployeeSearchPredicate(
                    keySearchNoAccentNoSpace,
                    employeeListSearchEmployeeID,
                    employeeListSearchEmployeeMobile,
                    employeeListSearchOfficeEmail,
                    keySearchUppercase,
                    employeeListSearchFullName,
                    listKeySearch,
                    employeeListSearchFullTextSearch,
                    keySearch,
                    employeeListSearchOrganizationUnitName,
                    employeeListSearchOrganizationAddress
                )
            )
            // Priority order: code, email, name, word match, unit, address, then mobile, so mobile
            // matches come last although mobile is tested second.
            employeeListFilter.addAll(employeeListSearchEmployeeID)
            employeeListFilter.addAll(employeeListSearchOfficeEmail)
            employeeListFilter.addAll(employeeListSearchFullName)
            employeeListFilter.addAll(employeeListSearchFullTextSearch)
            employeeListFilter.addAll(employeeListSearchOrganizationUnitName)
            employeeListFilter.addAll(employeeListSearchOrganizationAddress)
            employeeListFilter.addAll(employeeListSearchEmployeeMobile)
            return employeeListFilter
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
            // On any exception the search returns an empty list rather than partial buckets.
            employeeListFilter = ArrayList<EmployeeEntity>()
        }
        return employeeListFilter
    }

    companion object {
        /**
         * Tests the fields in a fixed order and stops at the first match, so each employee is put
         * in at most one bucket; returns false when nothing matches.
         */
        fun matchEmployee(
            keySearchUppercaseNoSpace: String,
            employeeListSearchEmployeeID: MutableList<EmployeeEntity>,
            employeeListSearchEmployeeMobile: MutableList<EmployeeEntity>,
            employeeListSearchOfficeEmail: MutableList<EmployeeEntity>,
            keySearchNoAccentNoSpace: String,
            employeeListSearchFullName: MutableList<EmployeeEntity>,
            listKeySearch: List<String>,
            employeeListSearchFullTextSearch: MutableList<EmployeeEntity>,
            keySearch: String,
            employeeListSearchOrganizationUnitName: MutableList<EmployeeEntity>,
            employeeListSearchOrganizationAddress: MutableList<EmployeeEntity>,
            employee: EmployeeEntity?
        ): Boolean {
            val itemEmployeeCode = employee?.EmployeeCode
            if (!Util_String.isNullOrEmpty(
                    itemEmployeeCode
                )
            ) {
                // EmployeeCode is upper-cased and must contain the key: key "AB12" matches code
                // "ab123".
                if (itemEmployeeCode?.uppercase(Locale.getDefault())?.contains(
                        (keySearchUppercaseNoSpace)
                    ) == true
                ) {
                    employee?.let { employeeListSearchEmployeeID.add(it) }
                    return true
                }
            }
            val mobile = employee?.Mobile
            if (!Util_String.isNullOrEmpty(mobile)) {
                // Mobile is compared without case folding, so digits must appear exactly as
                // stored.
                if (mobile?.contains((keySearchUppercaseNoSpace)) == true) {
                    employee?.let { employeeListSearchEmployeeMobile.add(it) }
                    return true
                }
            }
            val officeEmailPrivate = employee?.OfficeEmail?.uppercase(Locale.getDefault()) ?: ""
            if (!Util_String.isNullOrEmpty(officeEmailPrivate)) {
                val textOfficeEmail =
                    StringBuilder(officeEmailPrivate)
                // Without "@" in the key, only the part before "@" is searched: email "an.b@host"
                // becomes "AN.B", so key "HOST" matches nothing there.
                if (!keySearchUppercaseNoSpace.contains("@")) {
                    val emailSplit = officeEmailPrivate.split("@".toRegex()).toTypedArray()
                    textOfficeEmail.setLength(0)
                    textOfficeEmail.append(emailSplit[0])
                }
                if (textOfficeEmail.contains(keySearchUppercaseNoSpace)) {
                    employee?.let { employeeListSearchOfficeEmail.add(it) }
                    return true
                }
            }
            val employeeCode: String? = employee?.EmployeeCode
            if (StringUtils.containsIgnoreCase(
                    employeeCode,
                    keySearchUppercaseNoSpace
                )
            ) {
                return true
            }
            // Substring test on FullNameNoUnicode, ignoring case, against the space-free key:
            // "VANAN" is found only if the stored name contains those letters with no space
            // between them.
            val matchFullName =
                StringUtils.containsIgnoreCase(employee?.FullNameNoUnicode, keySearchNoAccentNoSpace)
            //** full search
            if (matchFullName) {
                employee?.let {
                    employeeListSearchFullName.add(it)
                }

                return true
            } else {
                try {
                    val nameCategoryNew = employee?.FullNameNoUnicode?.split(" ")
                    Log.e("listFull:", nameCategoryNew.toString())
                    Log.e("listSearch:", listKeySearch.toString())
                    // Word match: every search word must equal a whole word of the name, in any
                    // order; ["AN", "VAN"] matches "NGUYEN VAN AN". The comparison is exact and
                    // case-sensitive.
                    val matchFullTextSearch: Boolean? = nameCategoryNew?.containsAll(listKeySearch)
                    if (matchFullTextSearch == true) {
                        employee?.let {
                            employeeListSearchFullTextSearch.add(it)
                        }

                        return true
                    }
                } catch (ex: java.lang.Exception) {
                    MISACommon.handleException(ex)
                }


            }
            val organizationUnitName: String? = employee?.OrganizationUnitName
            // Unit name is compared with the raw key, spaces kept, ignoring case.
            if (StringUtils.containsIgnoreCase(
                    organizationUnitName,
                    keySearch
                )
            ) {
                employee?.let {
                    employeeListSearchOrganizationUnitName.add(it)
                }
                return true
            }
            val address: String? = employee?.Address
            // Address is compared with the space-free key, so an address containing spaces between
            // the searched words will not match.
            if (StringUtils.containsIgnoreCase(
                    address,
                    keySearchUppercaseNoSpace
                )
            ) {
                employee?.let {
                    employeeListSearchOrganizationAddress.add(it)
                }
                return true
            }
            return false
        }
    }

}
