/*
 * Shows the employees on break for one chosen day, in two child pages (planned and unexpected)
 * held in a tabbed ViewPager. initView sets today's date and builds both child pages, then asks
 * the presenter for organizations; getOrganizationSuccess picks the current organization and only
 * then wires the organization filter. Any change to the organization label fires a TextWatcher
 * that reloads both pages for dateSelect and currentOrganization. The day arrows move dateSelect
 * by one day and reload. The chosen organization and the tab index are cached in AppPreferences,
 * so both survive reopening the screen.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.employeebreaktheday

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.SectionsPagerAdapter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndB
import com.cyretro.c.amis.data.entities.timesheet.OrganizationEntityV2
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.main.personal.timekeeping.chooseorganization.ChooseOrganizationFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.employeeplanned.EmployeePlannedFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.employeeunexpected.EmployeeUnexpectedFragment
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.joda.time.DateTime

class EmployeeBreakDayFragment : BaseFragment<EmployeeBreakPresenter>(),
		IEmployeeBreakDayContact.IEmployeeBreakDayView {
	companion object {
		/**
		 * Creates the fragment with an empty argument bundle; all state comes from preferences and
		 * the presenter.
		 */
		fun newInstance(): EmployeeBreakDayFragment {
			val args = Bundle()
			val fragment = EmployeeBreakDayFragment()
			fragment.arguments = args
			return fragment
		}
	}

	/**
	 * Read from AppPreferences when the fragment is constructed, not on each resume.
	 */
	var userCache: UserInfoCAndB? = AppPreferences.cacheUserCAndB?.userInfo
	/**
	 * Organization ID handed to the child pages; still 0 when initViewPager creates them, because
	 * it is only set after organizations load or one is chosen.
	 */
	private var listIDOrganization: Int = 0
	/**
	 * The user's own unit, used as the default in getOrganizationSuccess when no cached
	 * organization matches.
	 */
	val organizationUnitID = AppPreferences.cacheUserCAndB?.userInfo?.organizationUnitID
	/**
	 * Current tab index; the day arrows apply the today limit only while this is 1.
	 */
	var mPosition = 1
	var dateSelect: Date? = null
	private var currentOrganization: OrganizationEntityV2? = null
	private val listAllOrganization: ArrayList<OrganizationEntityV2> = arrayListOf()
	private var employeePlannedFragment: EmployeePlannedFragment? = null
	private var employeeUnexpectedFragment: EmployeeUnexpectedFragment? = null

	override fun initView(view: View) {
		try {
			requireView().findViewById<TextView>(R.id.tvTitleDetail).text =
				getString(R.string.employee_breaks_day)
			requireView().findViewById<AppCompatImageView>(R.id.ivBack).onClick {
				navigator.popFragment()
			}
			// initData must run before initViewPager so the child pages are created with the
			// chosen date rather than their fallback.
			initData()
			initViewPager()
			mPresenter.getOrganization(true)
			nextBackDayEvent()
			// The listener is attached before the cached label is set below, so restoring a cached
			// organization immediately triggers a load of both pages.
			requireView().findViewById<TextView>(R.id.tvOrganization).addTextChangedListener(object : TextWatcher {
				override fun afterTextChanged(s: Editable?) {
					callServicePlanAndUnx()
				}

				override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
				}

				override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

				}
			})
			// Restores the last chosen organization from its JSON cache; an empty cache leaves
			// currentOrganization null until the presenter responds.
			val currentOrganizationCache = AppPreferences.getString("CACHE_ORGANIZATION", "")
			if (!MISACommon.isNullOrEmpty(currentOrganizationCache)) {
				currentOrganization =
					MISACommon.convertJsonToObject(currentOrganizationCache!!, OrganizationEntityV2::class.java)
				requireView().findViewById<TextView>(R.id.tvOrganization).text =
					currentOrganization?.OrganizationUnitName
			}
		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
	}

	private fun callServicePlanAndUnx() {
		try {
			mActivity.showDialogLoading()
			// A page is asked for data only when both a date and an organization ID exist; the ID
			// is narrowed to Int.
			dateSelect?.let { date ->
				currentOrganization?.organizationUnitID?.let { organizationUnitID ->
					employeePlannedFragment?.getData(date, organizationUnitID.toInt(), false)
				}
			}
			dateSelect?.let { date ->
				currentOrganization?.organizationUnitID?.let { organizationUnitID ->
					employeeUnexpectedFragment?.getData(date, organizationUnitID.toInt(), false)
				}
			}
			employeePlannedFragment?.adapter?.notifyDataSetChanged()
			employeeUnexpectedFragment?.adapter?.notifyDataSetChanged()
		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
	}

	/**
	 * kiểm tra ngày cần hiện tại có phải là ngày hiện tại không
	 * ngày lớn hơn normalDate thì disable nút next
	 */
	private fun checkEnableIvNextDate() {
		// Formatting to dd/MM/yyyy and parsing back drops the time of day, e.g. 15/03 14:30
		// becomes 15/03 00:00, so only calendar days are compared.
		val normalDate =
			DateTimeUtil.convertDateToString(DateTime.now()
				.toDate(), "dd/MM/yyyy")?.let {
				DateTimeUtil.convertStringToDate(
					it,
					Locale.getDefault(),
					"dd/MM/yyyy"
				)
			}
		val dateConvert = DateTimeUtil.convertDateToString(dateSelect, "dd/MM/yyyy")?.let {
			DateTimeUtil.convertStringToDate(
				it
				, Locale.getDefault(),
				"dd/MM/yyyy"
			)
		}
		if (dateConvert != null) {
			// Next is enabled only when the selected day is strictly before today; selecting today
			// disables it.
			requireView().findViewById<AppCompatImageView>(R.id.ivNextDate).isEnabled = dateConvert.before(normalDate)
			// A day past today is pulled back to now, relabelled and reloaded.
			if (dateConvert.after(normalDate)) {
				dateSelect = Calendar.getInstance().time
				setTextDateSelected()
				callServicePlanAndUnx()
			}
		}
	}

	/**
	 * Returns true when no loaded organization has the current ID, including when the list is
	 * empty.
	 */
	private fun currentOrganizationNotAvailable(): Boolean {
		for (item in listAllOrganization) {
			if (item.organizationUnitID == currentOrganization?.organizationUnitID) {
				return false
			}
		}
		return true
	}

	private fun initData() {
		try {
			dateSelect = Calendar.getInstance().time
			employeePlannedFragment?.toDate = dateSelect
			employeeUnexpectedFragment?.toDate = dateSelect

			setTextDateSelected()
		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
	}

	private fun initEvent() {
		try {
			requireView().findViewById<RelativeLayout>(R.id.rlBreak).onClick {} // chặn trỏ xuống nút lọc
			// Opens the chooser with the parent-marked list; its callback updates the label (which
			// reloads through the watcher), caches the choice and pushes its ID to both child
			// pages.
			requireView().findViewById<RelativeLayout>(R.id.rlOrganizationFilter).setOnClickListener {
				MISACommon.disableView(it)
				val dataView = processDataForView()
				navigator.addFragment(
					R.id.flOrganizationBreak,
					ChooseOrganizationFragment.newInstance(
						dataView,
						currentOrganization
					) {
						currentOrganization = it
						requireView().findViewById<TextView>(R.id.tvOrganization).text =
							currentOrganization?.OrganizationUnitName
						currentOrganization?.let { organization ->
							AppPreferences.setString(
								"CACHE_ORGANIZATION",
								MISACommon.convertObjectToJson(organization)
							)
						}
						currentOrganization?.organizationUnitID?.let {
							listIDOrganization = it.toInt()
						}
						employeePlannedFragment?.organizationUnitID = listIDOrganization
						employeeUnexpectedFragment?.organizationUnitID = listIDOrganization
						Log.e("okhttpListIDOnClick", listIDOrganization.toString())

					})
			}
		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
	}

	private fun initViewPager() {
		try {
			val adapter =
				SectionsPagerAdapter(childFragmentManager, requireContext())
			// Both pages share the same start date and the organization ID known at this moment.
			employeePlannedFragment = EmployeePlannedFragment.newInstance(
				dateSelect ?: Date(),
				listIDOrganization
			)
			employeeUnexpectedFragment = EmployeeUnexpectedFragment.newInstance(
				dateSelect ?: Date(),
				listIDOrganization
			)
			employeePlannedFragment?.let { adapter.addFragment(it) }
			employeeUnexpectedFragment?.let { adapter.addFragment(it) }
			requireView().findViewById<ViewPager>(R.id.vpEmployeeBreakDay).adapter = adapter
			// Restores the last tab, defaulting to the first.
			requireView().findViewById<ViewPager>(R.id.vpEmployeeBreakDay).currentItem =
				AppPreferences.getInt("CACHE_TAB_EMPLOYEE_PLANNED", 0)
			setUpSelectedView(AppPreferences.getInt("CACHE_TAB_EMPLOYEE_PLANNED", 0))
			val listTitle = ArrayList<String>()
			listTitle.add(requireContext().getString(R.string.employee_planned))
			listTitle.add(requireContext().getString(R.string.employee_unexpected))
			// Keeps both pages alive, so callServicePlanAndUnx can refresh the hidden one too.
			requireView().findViewById<ViewPager>(R.id.vpEmployeeBreakDay).offscreenPageLimit = listTitle.size

			adapter.setListTitle(listTitle)
			requireView().findViewById<ViewPager>(R.id.vpEmployeeBreakDay).adapter = adapter
			requireView().findViewById<TabLayout>(R.id.tlCustom)
				.setupWithViewPager(requireView().findViewById(R.id.vpEmployeeBreakDay))

			requireView().findViewById<ViewPager>(R.id.vpEmployeeBreakDay)
				.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
					override fun onPageScrolled(
						position: Int,
						positionOffset: Float,
						positionOffsetPixels: Int
					) {
					}

					// Persists the tab so the screen reopens on it, then reapplies that tab's
					// Next-button rule.
					override fun onPageSelected(position: Int) {
						mPosition = position
						AppPreferences.setInt("CACHE_TAB_EMPLOYEE_PLANNED", mPosition)
						setUpSelectedView(mPosition)
					}

					override fun onPageScrollStateChanged(state: Int) {
					}
				})
			requireView().findViewById<ViewPager>(R.id.vpEmployeeBreakDay).currentItem =
				AppPreferences.getInt("CACHE_TAB_EMPLOYEE_PLANNED", 0)
			mPosition = requireView().findViewById<ViewPager>(R.id.vpEmployeeBreakDay).currentItem
		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
	}

	private fun nextBackDayEvent() {
		try {
			// Moves dateSelect back one day (from now if unset); Calendar handles month rollover,
			// e.g. 01/03 becomes the last day of February.
			requireView().findViewById<AppCompatImageView>(R.id.ivBackDate).onClick {
				val calendarDate = Calendar.getInstance()
				calendarDate.apply {
					time = dateSelect ?: Date()
					add(Calendar.DATE, -1)
					dateSelect = time
					employeePlannedFragment?.toDate = dateSelect
					employeeUnexpectedFragment?.toDate = dateSelect
					// On tab 0 Next stays enabled (see setUpSelectedView), so the today check runs
					// only for tab 1.
					if (mPosition == 1) {
						checkEnableIvNextDate()
					}
					setTextDateSelected()
					callServicePlanAndUnx()
				}
			}
			// Moves forward one day; on tab 1 checkEnableIvNextDate resets a day past today back
			// to now.
			requireView().findViewById<AppCompatImageView>(R.id.ivNextDate).onClick {
				val calendarDate = Calendar.getInstance()

				calendarDate.apply {
					time = dateSelect ?: Date()
					add(Calendar.DATE, 1)
					dateSelect = time
					employeePlannedFragment?.toDate = dateSelect
					employeeUnexpectedFragment?.toDate = dateSelect
					if (mPosition == 1) {

						checkEnableIvNextDate()
					}
					setTextDateSelected()
					callServicePlanAndUnx()
				}
			}
		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
	}

	/**
	 * xử lý dữ liệu đơn vị với giao diện
	 * đánh dấu isParent cho các đơn vị có đơn vị con
	 */
	private fun processDataForView(): ArrayList<OrganizationEntityV2> {

		// This is the same list object as listAllOrganization, so isParent is set on the cached
		// entries; flags are only ever set, never cleared here.
		val listNewData: ArrayList<OrganizationEntityV2> = listAllOrganization

		// An entry is marked when any other entry names it as parent, e.g. A(id 1) and B(id 2,
		// parent 1) marks A; the inner loop stops at the first child found.
		for (parent in listNewData) {
			for (child in listNewData) {
				if (parent.organizationUnitID != child.organizationUnitID) {
					if (parent.organizationUnitID == child.parentID) {
						parent.isParent = true
						break
					}
				}
			}
		}
		return listNewData
	}

	/**
	 * set giá trị ngày đã chọn cho tvDateValue
	 */
	private fun setTextDateSelected() {
		try {
			// The label shows the selected day as dd/MM/yyyy.
			requireView().findViewById<TextView>(R.id.tvDateValue).text = DateTimeUtil.convertDateToString(
				dateSelect,
				"dd/MM/yyyy"
			)
		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
	}

	/**
	 * Tab 0 always enables Next; tab 1 applies the today limit; any other position changes
	 * nothing.
	 */
	private fun setUpSelectedView(position: Int) {
		try {
			when (position) {
				0 -> {
					requireView().findViewById<AppCompatImageView>(R.id.ivNextDate).isEnabled = true
				}
				1 -> {
					checkEnableIvNextDate()
				}
			}
		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
	}

	override fun getLayoutId(): Int = R.layout.employee_break_day_fragment

	override fun getPresenter(): EmployeeBreakPresenter {
		// The presenter shares the fragment's compositeDisposable.
		return EmployeeBreakPresenter(this, compositeDisposable)
	}


	/**
	 * A null or empty result keeps the previous list and organization, but initEvent still runs,
	 * so the filter is wired after every response.
	 */
	override fun getOrganizationSuccess(listData: ArrayList<OrganizationEntityV2>?, isShowDialog: Boolean) {
		try {
			if (listData != null && listData.isNotEmpty()) {
				listAllOrganization.clear()
				listAllOrganization.addAll(listData)
				// Falls back to the user's own unit, or to an empty OrganizationEntityV2 when that
				// unit is not in the list.
				if (currentOrganization == null || currentOrganizationNotAvailable()) {
					// chưa có đơn vị hoặc đơn vị hiện tại không còn trong danh sách
					currentOrganization = listAllOrganization.find {
						it.organizationUnitID == organizationUnitID
					} ?: OrganizationEntityV2()
					// Setting the label fires the TextWatcher, so both pages reload with the new
					// organization.
					requireView().findViewById<TextView>(R.id.tvOrganization).text =
						currentOrganization?.OrganizationUnitName
					currentOrganization?.let { organization ->
						AppPreferences.setString(
							"CACHE_ORGANIZATION",
							MISACommon.convertObjectToJson(organization)
						)
					}
					// The ID is only recorded here; the child pages receive it in the chooser
					// callback.
					currentOrganization?.organizationUnitID?.let {
						listIDOrganization = it.toInt()
						Log.e("okhttpListIDSuccess", listIDOrganization.toString())
					}

				} else {
					// đơn vị hiện tại vẫn còn trong danh sách
					requireView().findViewById<TextView>(R.id.tvOrganization).text =
						currentOrganization?.OrganizationUnitName

				}
			}
			initEvent()

		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
	}
}
