/*
 * Dialog that lets the user pick a month and a year and hands both to consumer. initView first
 * matches dateTime's month to an EMonthYear to mark the starting selection. It then shows the
 * year, wires the previous and next arrows, and fills a three-column grid with the twelve months.
 * The arrows only move dateTime by one year and refresh the label. Picking a month calls consumer
 * with that month and dateTime.year, then closes the dialog, so the year passed out is wherever
 * the arrows last left it.
 */
package com.cyretro.c.amis.screen.process.dialog

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.onClick

import org.joda.time.DateTime

/**
 * dateTime defaults to now and is replaced by the year arrows. Only its month and year are ever
 * read.
 */
class ChooseMonthYearDialog(var dateTime: DateTime = DateTime.now(), val consumer:(EMonthYear, Int)-> Unit) : BaseDialogFragment() {

    /**
     * Month of the starting dateTime, set in initView. A Joda month is always 1..12, so one branch
     * there always matches.
     */
    var eMonthYear: EMonthYear? = null

    private fun initListener() {
        try {
            with(requireView()){
                findViewById<AppCompatImageView>(R.id.ivPrevious).onClick {
                    // Only the year moves, for example March 2024 becomes March 2023; eMonthYear
                    // is left as it was.
                    dateTime = dateTime.minusYears(1)
                    initTextYear()
                }
                findViewById<AppCompatImageView>(R.id.ivNext).onClick {
                    dateTime = dateTime.plusYears(1)
                    initTextYear()
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRecyclerView() {
        try {
            // Three columns lay out the twelve months as four rows.
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = GridLayoutManager(requireContext(), 3)
            // On a pick, the year label is refreshed, then consumer gets the month and the current
            // year. For example, tapping OCT after pressing ivNext twice from 2024 passes (OCT,
            // 2026). dismissAllowingStateLoss lets the dialog close even after its state has been
            // saved.
            val delegate = MonthYearDelegate{
                initTextYear()
                consumer.invoke(it, dateTime.year)
                dismissAllowingStateLoss()
            }
            // Reads the eMonthYear worked out in initView, so that step must run before this
            // method.
            delegate.selectMonthYear = eMonthYear
            val adapter = MultiTypeAdapter()
            adapter.register(EMonthYear::class.java,delegate)
            // The grid shows the months in this order, January first.
            adapter.items = arrayListOf(
                EMonthYear.JAN,
                EMonthYear.FEB,
                EMonthYear.MAR,
                EMonthYear.APR,
                EMonthYear.MAY,
                EMonthYear.JUN,
                EMonthYear.JUL,
                EMonthYear.AUG,
                EMonthYear.SEP,
                EMonthYear.OCT,
                EMonthYear.NOV,
                EMonthYear.DEC
            )
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initTextYear() {
        try {
            requireView().findViewById<AppCompatTextView>(R.id.tvYear).text = "${dateTime.year}"
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_choose_month_year


    override fun getLayoutWidth(): Int {
        // Width is the screen width less the _50sdp dimension, for example 1080 px minus 150 px
        // gives 930 px.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun initView(view: View) {
        try {
            // Joda's monthOfYear counts from 1 (January is 1), which matches EMonthYear.value.
            val month = dateTime.monthOfYear
            if (month == EMonthYear.JAN.value) {
                eMonthYear = EMonthYear.JAN
            } else if (month == EMonthYear.FEB.value) {
                eMonthYear = EMonthYear.FEB
            } else if (month == EMonthYear.MAR.value) {
                eMonthYear = EMonthYear.MAR
            } else if (month == EMonthYear.APR.value) {
                eMonthYear = EMonthYear.APR
            } else if (month == EMonthYear.MAY.value) {
                eMonthYear = EMonthYear.MAY
            } else if (month == EMonthYear.JUN.value) {
                eMonthYear = EMonthYear.JUN
            } else if (month == EMonthYear.JUL.value) {
                eMonthYear = EMonthYear.JUL
            } else if (month == EMonthYear.AUG.value) {
                eMonthYear = EMonthYear.AUG
            } else if (month == EMonthYear.SEP.value) {
                eMonthYear = EMonthYear.SEP
            } else if (month == EMonthYear.OCT.value) {
                eMonthYear = EMonthYear.OCT
            }else if (month == EMonthYear.NOV.value) {
                eMonthYear = EMonthYear.NOV
            }else if (month == EMonthYear.DEC.value) {
                eMonthYear = EMonthYear.DEC
            }
            // Runs after eMonthYear is set, because initRecyclerView hands that value to the
            // delegate.
            initTextYear()
            initListener()
            initRecyclerView()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
