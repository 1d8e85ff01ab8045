/*
 * Shows one shift registration period as two tabbed pages, a calendar and a list, and lets the
 * user send the chosen shifts. The registration arrives as JSON in the arguments. After a short
 * delay, initView asks the presenter for a fresh copy, then for its detail, and only then builds
 * the pages through initVp, so both pages get the loaded data. Sending saves the detail's shift
 * data, leaves the screen and runs the caller's refresh callback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift

import android.os.Bundle
import android.os.Handler
import android.view.View
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.ViewPagerBaseAdapter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.shift.RegisterShift
import com.cyretro.c.amis.data.entities.shift.RegisterShiftDetail
import com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.cache.CacheRegisterShift
import com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.calendar.CalendarShiftFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.shift.ListShiftFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.shiftbydate.ListShiftByDateFragment
import kotlinx.android.synthetic.main.fragment_register_shift.*

class RegisterShiftFragment : BaseFragment<IRegisterShiftPresenter>() {
    companion object {
        fun newInstance(
            mRegisterShift: RegisterShift?,
            refreshConsumer: () -> Unit
        ): RegisterShiftFragment {
            val args = Bundle()
            val fragment = RegisterShiftFragment()
            // The shift goes in the arguments, which the framework gives back when it re-creates
            // the screen after a rotation or a restored process. The callback is kept in a field
            // only, and is null then.
            args.putString("mRegisterShift", MISACommon.convertObjectToJson(mRegisterShift))
            fragment.arguments = args
            fragment.refreshConsumer = refreshConsumer
            return fragment
        }
    }

    // Runs only after a successful save, after the screen has been popped.
    var refreshConsumer: (() -> Unit)? = null

    var mRegisterShift: RegisterShift? = null
    var mRegisterShiftDetail: RegisterShiftDetail? = null
    override fun initView(view: View) {
        try {
            // If this yields null, the later lookups fall back to id 0.
            mRegisterShift = MISACommon.convertJsonToObject(arguments?.getString("mRegisterShift"), RegisterShift::class.java)
            // Emptied before the child pages exist, so they do not start with cached state from an
            // earlier opening of this screen.
            CacheRegisterShift.clearCache()
            icBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            tab.setUpTab(listOf(getString(R.string.calendar), getString(R.string.list)))

            // Load the shift and its detail after a short delay, then build the pages
            Handler().postDelayed({
                showDialogLoading()
                mPresenter.getRegisterShiftById(mRegisterShift?.registerShiftID ?: 0) {
                    // A null result keeps the copy from the arguments instead of clearing it.
                    if (it != null) {
                        mRegisterShift = it
                    }
                    // The send button shows only when acceptRegister is exactly 1; any other
                    // value, or a null registration, hides it.
                    tvSend.visibility =
                        if (mRegisterShift?.acceptRegister == 1) View.VISIBLE else View.GONE
                    // Nested in the first callback so the detail is requested with the refreshed
                    // registration's id.
                    mPresenter.getDetail(mRegisterShift?.registerShiftID ?: 0) { registerShiftDetail ->
                        mRegisterShiftDetail = registerShiftDetail
                        hideDialogLoading()
                        // The pages are built only here, so both lateinit page fields stay unset
                        // until both loads have answered.
                        initVp()
                        tvFromTo.text = String.format(
                            getString(R.string.vote_time_from_to_format),
                            DateTimeUtil.convertDateTime(
                                mRegisterShift?.fromDate ?: "",
                                "dd/MM/yyyy"
                            ),
                            DateTimeUtil.convertDateTime(
                                mRegisterShift?.toDate ?: "",
                                "dd/MM/yyyy"
                            )
                        )
                    }
                }
            }, 300)
            tvSend.setOnClickListener {
                MISACommon.disableView(it)
                // If the detail did not load, this saves with a null detail id and an empty shift
                // string.
                mPresenter.saveRegisterShift(
                    mRegisterShiftDetail?.registerShiftDetailID,
                    mRegisterShift?.registerShiftID,
                    mRegisterShiftDetail?.registerShiftData ?: ""
                ) {
                    navigator.popFragment()
                    refreshConsumer?.invoke()
                }
            }
        } catch (e: Exception) {
            // Covers only the setup above; the delayed task and the callbacks run later, outside
            // this try.
            MISACommon.handleException(e)
        }
    }

    // These are read in callbacks created by initVp, so they must be assigned before any of those
    // callbacks run.
    lateinit var calendarShiftFragment: CalendarShiftFragment
    lateinit var listShiftFragment: ListShiftFragment
    fun initVp() {
        calendarShiftFragment =
            CalendarShiftFragment.newInstance(mRegisterShift, mRegisterShiftDetail) {
                // A date tapped in the calendar opens that date's shifts over frShift; the !!
                // throws if the registration is null.
                navigator.addFragment(
                    R.id.frShift, ListShiftByDateFragment.newInstance(it, mRegisterShift!!) {
                        // Changes made on the date screen are pushed back to both pages.
                        calendarShiftFragment.refresh()
                        listShiftFragment.refreshData()
                    }
                )
            }

        listShiftFragment = ListShiftFragment.newInstance(mRegisterShift, mRegisterShiftDetail) {
            // The list page refreshes only the calendar, not itself.
            calendarShiftFragment.refresh()
        }
        // The pages follow this list's order, calendar then list, matching the tab titles set in
        // initView.
        vp.adapter = ViewPagerBaseAdapter(
            childFragmentManager, arrayListOf(
                calendarShiftFragment,
                listShiftFragment
            )
        )
        tab.setUpWithViewpager(vp)
    }

    override fun getPresenter(): IRegisterShiftPresenter {
        // The presenter is given the fragment's compositeDisposable.
        return RegisterShiftPresenter(this, compositeDisposable)

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_register_shift
    }
}
