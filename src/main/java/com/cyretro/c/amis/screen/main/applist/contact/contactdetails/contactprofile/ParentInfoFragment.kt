/*
 * Shows one section of an employee's contact profile as a list of label/value rows, under a header
 * with the user name, section title and back button. The section data comes through newInstance as
 * a single EmployeeGeneral or as a list of one entity type. initView turns it into ProfileInfo
 * rows in the shared list that the Adapter renders, and tapping a navigable row pushes a
 * ChildInfoFragment. Review lists also show a quarter and year filter bar. Picking a new value in
 * either popup updates its label and calls getDataFilter, which fetches the profile from the
 * server and replaces the rows with its review entries.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.contactprofile

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ContactProfileParam
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.PerformanceReview
import com.cyretro.c.amis.data.entities.PlanningPhase
import com.cyretro.c.amis.data.entities.ValueSearchPerf
import com.cyretro.c.amis.data.entities.contactprofile.EmployeeAccomplishment
import com.cyretro.c.amis.data.entities.contactprofile.EmployeeCertification
import com.cyretro.c.amis.data.entities.contactprofile.EmployeeEducation
import com.cyretro.c.amis.data.entities.contactprofile.EmployeeExperience
import com.cyretro.c.amis.data.entities.contactprofile.EmployeeGeneral
import com.cyretro.c.amis.data.entities.contactprofile.EmployeeIncident
import com.cyretro.c.amis.data.entities.contactprofile.EmployeePromotion
import com.cyretro.c.amis.data.entities.contactprofile.EmployeeRelationship
import com.cyretro.c.amis.data.entities.contactprofile.EmployeeSalaryHistory
import com.cyretro.c.amis.data.entities.contactprofile.FullContactProfile
import com.cyretro.c.amis.data.enums.ETextStyle
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import com.cyretro.c.amis.customview.image.CircleImageView as CircleAvatar

class ParentInfoFragment : BaseFragment<BaseEmptyPresenter>() {
    /**
     * Built in initView over list itself, so code that changes list must call notifyDataSetChanged
     * on it afterwards, as getDataFilter does.
     */
    var adapter: Adapter? = null
    /**
     * Either an EmployeeGeneral or an ArrayList whose entries share one type; any other value
     * yields no rows. It is null after the system re-creates the fragment, until initView reads it
     * back from the arguments.
     */
    var subSystem: Any? = null
    /**
     * Backing rows of the RecyclerView. The same instance is handed to Adapter, so it is cleared
     * and refilled in place, never reassigned.
     */
    var list = ArrayList<ProfileInfo>()
    /**
     * Shown as the header title. When the list is empty it is also compared with
     * R.string.review_tittle to decide whether the filter bar appears.
     */
    var subSystemTitle: String = ""
    /**
     * Employee id sent in ContactProfileParam when reviews are refetched; empty when newInstance
     * was called without one.
     */
    var userID = ""
    /**
     * Year at the moment the fragment is constructed. It is the starting year filter and the
     * fallback when a picked year option has no code.
     */
    private val defaultYearFilter = Calendar.getInstance().get(Calendar.YEAR)
    private var currentYearFilter = defaultYearFilter
    /**
     * Quarter code from Period sent to the server. It starts as ALL_QUARTER, but initView replaces
     * it with the current quarter before any request.
     */
    private var currentPeriod = 5

    /**
     * Codes shared by the period popup options, the period label and the ValueSearchPerf request:
     * 1 to 4 pick a single quarter, 5 means the whole year.
     */
    object Period {
        const val FIRST_QUARTER = 1
        const val SECOND_QUARTER = 2
        const val THIRD_QUARTER = 3
        const val FOURTH_QUARTER = 4
        const val ALL_QUARTER = 5
    }

    companion object {
        private const val SUB_SYSTEM = "SUB_SYSTEM"
        private const val SUB_SYSTEM_CLASS = "SUB_SYSTEM_CLASS"
        private const val IS_LIST = "IS_LIST"
        private const val SUB_SYSTEM_TITLE = "SUB_SYSTEM_TITLE"
        private const val USER_ID = "USER_ID"

        /**
         * userID, subSystem and subSystemTitle are set as fields and also put in args, subSystem as
         * JSON with its class (a list's with the class of its entries), from which a fragment that
         * the system re-creates reads them back in initView.
         */
        fun newInstance(subSystem: Any?, subSystemTitle: String, userID: String = ""): ParentInfoFragment {
            val args = Bundle()
            val fragment = ParentInfoFragment()
            args.putString(SUB_SYSTEM, MISACommon.convertObjectToJson(subSystem))
            // Stores the class name that initView uses to parse the JSON back. A list of
            // EmployeeEducation stores the EmployeeEducation class. An empty list has no first
            // entry, so ArrayList's own class name is stored. A null subSystem stores null, which
            // makes initView skip the restore.
            args.putString(SUB_SYSTEM_CLASS, ((subSystem as? ArrayList<*>)?.firstOrNull() ?: subSystem)?.javaClass?.name)
            // initView needs this flag to choose between the list parser and the single-object
            // parser.
            args.putBoolean(IS_LIST, subSystem is ArrayList<*>)
            args.putString(SUB_SYSTEM_TITLE, subSystemTitle)
            args.putString(USER_ID, userID)
            fragment.userID = userID
            fragment.arguments = args
            fragment.subSystem = subSystem
            fragment.subSystemTitle = subSystemTitle
            return fragment
        }
    }

    /**
     * Maps a Calendar.MONTH value to a Period quarter code by shifting it to 1..12 and finding its
     * three-month block. For example, 3 becomes 4 and yields SECOND_QUARTER, and 11 becomes 12 and
     * yields FOURTH_QUARTER. Only a value outside 0..11 reaches ALL_QUARTER.
     */
    private fun getPeriodByMount(mouth: Int): Int {
        // Calendar.MONTH is zero-based
        return when (mouth + 1) {
            in listOf(1, 2, 3) -> Period.FIRST_QUARTER
            in listOf(4, 5, 6) -> Period.SECOND_QUARTER
            in listOf(7, 8, 9) -> Period.THIRD_QUARTER
            in listOf(10, 11, 12) -> Period.FOURTH_QUARTER
            else -> Period.ALL_QUARTER
        }
    }

    /**
     * Builds the year popup options, newest first, each with the year as its code and its text as
     * the label: in year Y they are Y, Y-1 and Y-2. The year is read at call time, not taken from
     * defaultYearFilter.
     */
    private fun getYearOptions(): ArrayList<ObjectPopup> {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val oneYearAgo = currentYear - 1
        val twoYearAgo = currentYear - 2
        return arrayListOf(
                ObjectPopup(code = currentYear, display = currentYear.toString()),
                ObjectPopup(code = oneYearAgo, display = oneYearAgo.toString()),
                ObjectPopup(code = twoYearAgo, display = twoYearAgo.toString()))
    }


    /**
     * Fetches the full contact profile for userID, filtered by currentPeriod and
     * currentYearFilter, and keeps only its performance review entries. Callers must set both
     * filter fields first, because the request reads them when it is built. The loading dialog is
     * shown on start and hidden on both success and failure. A failure shows a generic error toast
     * and leaves the current rows in place.
     */
    private fun getDataFilter() {
        val filterData = ValueSearchPerf(currentPeriod, currentYearFilter)
        // The subscription goes into the base fragment's compositeDisposable, the same one
        // getPresenter hands to the presenter.
        BaseModel().async(compositeDisposable, ServiceRetrofit.newInstance().getContactProfile(ContactProfileParam(userID, 0, filterData)), object : ICallbackResponse<FullContactProfile> {
            override fun onStart() {
                super.onStart()
                showDialogLoading()
            }

            override fun onFail(error: String?) {
                hideDialogLoading()
                MISACommon.showToastError(requireContext(), getString(R.string.ApplicationError))
            }

            override fun onSuccess(response: FullContactProfile?) {
                hideDialogLoading()
                list.clear()
                // Rows are built the same way as in the PerformanceReview branch of initView, so
                // fetched and passed-in reviews look alike. A null response or a null review list
                // leaves the list empty.
                list.addAll((response?.employeePerformanceReview ?: ArrayList<PerformanceReview>()).map { ProfileInfo(it.periodText, it.approveLevelText, if (it.score != null) "${it.score}" else "", canNavigate = true, data = it) })
                adapter?.notifyDataSetChanged()
                // The empty-state text is toggled after each fetch: a filter with no reviews shows
                // it, and a later one with reviews hides it again.
                if (list.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvNodata).visibility = View.VISIBLE

                } else {
                    requireView().findViewById<TextView>(R.id.tvNodata).visibility = View.GONE

                }

            }
        })
    }

    /**
     * Builds the five period options: All first, then quarters 1 to 4, each labelled by formatting
     * R.string.review_period with the quarter number. The codes are the Period constants, so a
     * pick can be stored directly in currentPeriod.
     */
    private fun getPeriod(): ArrayList<ObjectPopup> {
        return arrayListOf(ObjectPopup(code = Period.ALL_QUARTER, display = mActivity.getString(R.string.All)),
                ObjectPopup(code = Period.FIRST_QUARTER, display = String.format(getString(R.string.review_period), Period.FIRST_QUARTER)),
                ObjectPopup(code = Period.SECOND_QUARTER, display = String.format(getString(R.string.review_period), Period.SECOND_QUARTER)),
                ObjectPopup(code = Period.THIRD_QUARTER, display = String.format(getString(R.string.review_period), Period.THIRD_QUARTER)),
                ObjectPopup(code = Period.FOURTH_QUARTER, display = String.format(getString(R.string.review_period), Period.FOURTH_QUARTER)))


    }

    /**
     * Wires the period box and the year box to their popups. It is called from initView once the
     * views exist. An exception here goes to handleException and leaves the boxes without click
     * handling.
     */
    private fun initListener() {
        try {
            requireView().findViewById<RelativeLayout>(R.id.rlPeriod).onClick {
                processChoosePeriod()
            }
            requireView().findViewById<RelativeLayout>(R.id.rlChooseYearPeriod).onClick {
                processChooseYearPeriod()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens the quarter picker below tvPeriod. Selecting the option already in use does nothing,
     * so no request is made. A different option updates currentPeriod and the label before
     * getDataFilter runs, because the request reads currentPeriod.
     */
    private fun processChoosePeriod() {
        try {
            FilterOptionPopup(mActivity).apply {
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                onClickItem = (object : FilterOptionPopup.OnClickItem {
                    override fun onClickItem(item: ObjectPopup) {
                        if (currentPeriod != item.code) {
                            currentPeriod = item.code ?: 0
                            requireView().findViewById<TextView>(R.id.tvPeriod).text = if (currentPeriod == Period.ALL_QUARTER) getString(R.string.All) else String.format(getString(R.string.review_period), currentPeriod)
                            getDataFilter()
                        }
                    }

                })
                setData(getPeriod(), true, ETextStyle.Bold.int)
                showAsDropDown(requireView().findViewById<AppCompatTextView>(R.id.tvPeriod), 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)//Mặc định hiển thị bên dưới
                // Dimming is applied after showAsDropDown, with the popup already on screen.
                MISACommon.dimBehind(this)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens the year picker below tvYearRate, with the same rules as processChoosePeriod.
     * Selecting the same year is ignored. A new year is stored in currentYearFilter and shown
     * through R.string.choose_year before the refetch.
     */
    private fun processChooseYearPeriod() {
        try {
            FilterOptionPopup(mActivity).apply {
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                onClickItem = (object : FilterOptionPopup.OnClickItem {
                    override fun onClickItem(item: ObjectPopup) {
                        if (currentYearFilter != item.code) {
                            // An option with no code falls back to the year captured at
                            // construction.
                            currentYearFilter = item.code ?: defaultYearFilter
                            requireView().findViewById<TextView>(R.id.tvYearRate).text = getString(R.string.choose_year, "${currentYearFilter}")
                            getDataFilter()
                        }
                    }

                })
                setData(getYearOptions(), true, ETextStyle.Bold.int)
                showAsDropDown(requireView().findViewById<AppCompatTextView>(R.id.tvYearRate), 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)//Mặc định hiển thị bên dưới
                MISACommon.dimBehind(this)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Restores the arguments if needed, sets up the header and filter labels, then fills list from
     * subSystem according to its type. Everything runs in one try block, so an exception at any
     * step skips the steps after it and goes to handleException.
     */
    override fun initView(view: View) {
        try {
            // subSystem is null here when the system re-created the fragment or newInstance got
            // null. The stored class name is loaded with Class.forName and used to parse the JSON,
            // as a parameterized ArrayList when IS_LIST is set. The title and userID are restored
            // in the same block, so they stay empty if no class name was stored.
            if (subSystem == null) arguments?.getString(SUB_SYSTEM_CLASS)?.let {
                subSystem = if (arguments?.getBoolean(IS_LIST) == true)
                    MISACommon.convertJsonToList<Any>(arguments?.getString(SUB_SYSTEM), TypeToken.getParameterized(ArrayList::class.java, Class.forName(it)).type)
                else MISACommon.convertJsonToObject(arguments?.getString(SUB_SYSTEM), Class.forName(it))
                subSystemTitle = arguments?.getString(SUB_SYSTEM_TITLE).orEmpty()
                userID = arguments?.getString(USER_ID).orEmpty()
            }
            // Consume clicks so they don't reach the views underneath
            requireView().findViewById<FrameLayout>(R.id.lnRoot).setOnClickListener {

            }
            MISACommon.setHeightStatusBar(mActivity, requireView().findViewById(R.id.viewAloneStatusBar1))
            // The host must be a ContactProfileActivity; with any other host the cast throws and
            // the catch skips the rest of initView.
            requireView().findViewById<TextView>(R.id.tvUserName).text = (mActivity as ContactProfileActivity).userName
            requireView().findViewById<AppCompatTextView>(R.id.tvYearRate).text = getString(R.string.choose_year, "$currentYearFilter")
            // The period filter starts at the current quarter; for example, MONTH 7 (August)
            // selects THIRD_QUARTER. The rows shown at first still come from subSystem, not from a
            // request using this filter.
            currentPeriod = getPeriodByMount(Calendar.getInstance().get(Calendar.MONTH))
            requireView().findViewById<TextView>(R.id.tvPeriod).text = if (currentPeriod == Period.ALL_QUARTER) getString(R.string.All) else String.format(getString(R.string.review_period), currentPeriod)
            // Tapping a row opens ChildInfoFragment for it inside frChild. The Adapter gets list
            // itself, and the rows are added to list below, after the adapter is attached.
            adapter = Adapter(list) { item ->
                navigator.addFragment(R.id.frChild, ChildInfoFragment.newInstance(item))
            }
            requireView().findViewById<RecyclerView>(R.id.rcv).adapter = adapter
            requireView().findViewById<TextView>(R.id.tvSystemCode).text = this@ParentInfoFragment.subSystemTitle
            requireView().findViewById<ImageView>(R.id.icBack).setOnClickListener {
                // The back icon is disabled before the fragment is popped.
                MISACommon.disableView(it)
                navigator.popFragment()

            }
            initListener()

            // Chooses rows by type. A single EmployeeGeneral becomes fixed label/value rows, and a
            // list is dispatched on the type of its first entry. Any other value adds no rows.
            when (subSystem) {
                is EmployeeGeneral -> {
                    requireView().findViewById<TextView>(R.id.tvNodata).visibility = View.GONE
                    val data = subSystem as EmployeeGeneral
                    // Glide loads the avatar URL with an x-sessionid header taken from the
                    // decrypted COOKIE preference.
                    val avatarProfile = MISACommon.getAvatarProfile(data.employeeID.toString(), data.avatarID)
                    val glideUrl = GlideUrl(avatarProfile, LazyHeaders.Builder()
                            .addHeader("x-sessionid", AppPreferences.getStringDecrypt("COOKIE"))
                            .build())
                    Glide.with(mActivity).load(glideUrl).into(requireView().findViewById<CircleAvatar>(R.id.av))

                    // Adds fourteen rows, all with normalTvBottom set. Missing values show as
                    // empty text, and dates are formatted as dd/MM/yyyy only when they are not
                    // null, empty or blank. The paper-number label joins R.string.number and
                    // kindOfPaperName with a space, so a null kind leaves a trailing space. These
                    // rows are built without canNavigate or data.
                    list.addAll(arrayListOf(
                            ProfileInfo(getString(R.string.statistic_gender), "${data.genderName ?: ""}", normalTvBottom = true),
                            ProfileInfo(getString(R.string.statistic_marital_status), "${data.maritalStatusName ?: ""}", normalTvBottom = true),
                            ProfileInfo(getString(R.string.birth_day), if (!data.birthday.isNullOrEmptyOrBlankValue()) DateTimeUtil.convertDateTime(data.birthday
                                    ?: "", "dd/MM/yyyy") else "", normalTvBottom = true),
                            ProfileInfo(getString(R.string.birth_place), data.birthPlace ?: "", normalTvBottom = true),
                            ProfileInfo(getString(R.string.homeland), data.homeLand ?: "", normalTvBottom = true),
                            ProfileInfo(getString(R.string.curent_add), data.currentAddress ?: "", normalTvBottom = true),
                            ProfileInfo(String.format("%s %s", getString(R.string.number), data.kindOfPaperName
                                    ?: ""), data.identifyNumber ?: "", normalTvBottom = true),
                            ProfileInfo(getString(R.string.cer_startdate), if (!data.identifyNumberIssuedDate.isNullOrEmptyOrBlankValue()) DateTimeUtil.convertDateTime(data.identifyNumberIssuedDate
                                    ?: "", "dd/MM/yyyy") else "", normalTvBottom = true),
                            ProfileInfo(getString(R.string.IssuedPlace), data.identifyNumberIssuedPlace ?: "", normalTvBottom = true),
                            ProfileInfo(getString(R.string.bank_account_info), data.bankAccountNo ?: "", normalTvBottom = true),
                            ProfileInfo(getString(R.string.bank_name), data.bankName ?: "", normalTvBottom = true),

                            ProfileInfo(getString(R.string.statistic_ethnic), data.ethnicName ?: "", normalTvBottom = true),
                            ProfileInfo(getString(R.string.statistic_religion), data.religionName
                                    ?: "", normalTvBottom = true),
                            ProfileInfo(getString(R.string.statistic_nationality), data.nationalityName ?: "", normalTvBottom = true)))

                }
                is ArrayList<*> -> {
                    val data1 = subSystem as ArrayList<*>
                    if (data1.isNotEmpty()) {
                        requireView().findViewById<TextView>(R.id.tvNodata).visibility = View.GONE
                        // Each cast assumes every entry has the first entry's type, and each
                        // branch sets canNavigate and passes the entity as data for
                        // ChildInfoFragment. An experience row shows "MM/yyyy - MM/yyyy" only when
                        // both dates are present, otherwise nothing. An education row reformats
                        // toYear as yyyy. An unlisted type adds no rows, and the empty-state text
                        // stays hidden.
                        when (data1[0]) {
                            is EmployeeRelationship -> list.addAll((data1 as ArrayList<EmployeeRelationship>).map { item ->
                                ProfileInfo(
                                        title = item.relationshipName,
                                        valueBottom = item.fullName,
                                        valueRight = if (!item.birthday.isNullOrEmptyOrBlankValue()) DateTimeUtil.convertDateTime(item.birthday
                                                ?: "", "dd/MM/yyyy") else "",
                                        canNavigate = true,
                                        data = item
                                )
                            })
                            is EmployeeEducation -> list.addAll((data1 as ArrayList<EmployeeEducation>).map { item ->
                                ProfileInfo(
                                        title = item.educationPlaceName,
                                        valueBottom = item.fromYear,
                                        valueRight = if (!item.toYear.isNullOrEmptyOrBlankValue()) DateTimeUtil.convertDateTime(item.toYear
                                                ?: "", "yyyy") else "",
                                        canNavigate = true,
                                        data = item
                                )
                            })
                            is EmployeeCertification -> list.addAll((data1 as ArrayList<EmployeeCertification>).map { item ->
                                ProfileInfo(
                                        title = null,
                                        valueBottom = item.certificateName,
                                        valueRight = if (!item.startDate.isNullOrEmptyOrBlankValue()) DateTimeUtil.convertDateTime(item.startDate
                                                ?: "", "dd/MM/yyyy") else "",
                                        canNavigate = true,
                                        data = item
                                )
                            })
                            is EmployeeExperience -> list.addAll((data1 as ArrayList<EmployeeExperience>).map { item ->
                                ProfileInfo(
                                        title = item.companyName,
                                        valueBottom = item.jobPosition,
                                        valueRight = if (!item.fromDate.isNullOrEmptyOrBlankValue() && !item.toDate.isNullOrEmptyOrBlankValue()) String.format("%s - %s", DateTimeUtil.convertDateTime(item.fromDate
                                                ?: "", "MM/yyyy"), DateTimeUtil.convertDateTime(item.toDate
                                                ?: "", "MM/yyyy")) else "",
                                        canNavigate = true,
                                        data = item
                                )
                            })
                            is EmployeePromotion -> list.addAll((data1 as ArrayList<EmployeePromotion>).map { item ->
                                ProfileInfo(
                                        title = item.jobPositionName,
                                        valueBottom = item.organizationUnitName,
                                        valueRight = if (!item.fromDate.isNullOrEmptyOrBlankValue()) DateTimeUtil.convertDateTime(item.fromDate
                                                ?: "", "dd/MM/yyyy") else "",
                                        canNavigate = true,
                                        data = item
                                )
                            })
                            is EmployeeAccomplishment -> list.addAll((data1 as ArrayList<EmployeeAccomplishment>).map { item ->
                                ProfileInfo(
                                        title = null,
                                        valueBottom = item.accomplishmentName,
                                        valueRight = if (!item.decisionDate.isNullOrEmptyOrBlankValue()) DateTimeUtil.convertDateTime(item.decisionDate
                                                ?: "", "dd/MM/yyyy") else "",
                                        canNavigate = true,
                                        data = item
                                )
                            })
                            is EmployeeSalaryHistory -> {
                                // Salaries use digit grouping with no decimal places; with a comma
                                // grouping separator in the default locale, 1234567.8 shows as
                                // 1,234,568. One formatter is made for the whole list.
                                val formatter = DecimalFormat("#,###,###.##")
                                formatter.maximumFractionDigits = 0
                                list.addAll((data1 as ArrayList<EmployeeSalaryHistory>).map { item ->

                                    val string = formatter.format(item.salaryBasic) ?: ""
                                    ProfileInfo(
                                            title = item.organizationUnitName,
                                            valueBottom = string,
                                            valueRight = if (!item.effectiveDate.isNullOrEmptyOrBlankValue()) DateTimeUtil.convertDateTime(item.effectiveDate
                                                    ?: "", "dd/MM/yyyy") else "",
                                            canNavigate = true,
                                            data = item
                                    )
                                })
                            }
                            is EmployeeIncident -> list.addAll((data1 as ArrayList<EmployeeIncident>).map { item ->
                                val string = if (!item.incidentDate.isNullOrEmptyOrBlankValue()) DateTimeUtil.convertDateTime(item.incidentDate
                                        ?: "", "dd/MM/yyyy") else ""
                                // Incident rows have no title; the date is formatted before the
                                // row is built and shown on the right.
                                ProfileInfo(
                                        title = null,
                                        valueBottom = item.incidentName,
                                        valueRight = string,
                                        canNavigate = true,
                                        data = item
                                )
                            })
                            is PerformanceReview -> {
                                // Only review lists show the filter bar, matching getDataFilter,
                                // which only ever produces review rows.
                                requireView().findViewById<RelativeLayout>(R.id.rlContain).visibility = View.VISIBLE
                                list.addAll((data1 as ArrayList<PerformanceReview>).map { item ->
                                    ProfileInfo(
                                            title = item.periodText,
                                            valueBottom = item.approveLevelText,
                                            valueRight = if (item.score != null) "${item.score}" else "",
                                            canNavigate = true,
                                            data = item
                                    )
                                })
                            }
                            is PlanningPhase -> {
                                // Entries that are not PlanningPhase are dropped here instead of
                                // cast, and these rows carry no right-hand value.
                                val data2 = (data1.filterIsInstance<PlanningPhase>())
                                list.addAll(((data2) as ArrayList<PlanningPhase>).map { item ->
                                    ProfileInfo(
                                            title = item.jobPositionPhaseName,
                                            valueBottom = item.planningPhaseName,
                                            canNavigate = true,
                                            data = item
                                    )
                                })
                            }
                            else -> {
                            }
                        }
                    } else {
                        // For an empty list the empty-state text is shown. When the title equals
                        // R.string.review_tittle, the filter bar is shown too, so another quarter
                        // or year can be picked to fetch reviews. This needs the title passed to
                        // newInstance to match that string exactly.
                        if (subSystemTitle == getString(R.string.review_tittle)) {
                            requireView().findViewById<RelativeLayout>(R.id.rlContain).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvNodata).visibility = View.VISIBLE

                        } else requireView().findViewById<TextView>(R.id.tvNodata).visibility = View.VISIBLE
                    }
                }
                else -> {

                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)

        }

    }

    /**
     * Supplies an empty presenter that shares compositeDisposable; this screen makes its one
     * request directly through BaseModel in getDataFilter.
     */
    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, compositeDisposable)

    /**
     * The layout must contain every id looked up in this fragment, from lnRoot and rcv to the
     * filter boxes rlPeriod and rlChooseYearPeriod.
     */
    override fun getLayoutId(): Int = R.layout.fragment_parent_info
}
