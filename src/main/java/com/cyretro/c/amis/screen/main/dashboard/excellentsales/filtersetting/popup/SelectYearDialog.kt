/*
 * Shows a paged year picker as a dialog. Years from 1970 up to three years past the current one
 * are cut into pages of 16, and each page is shown by a SelectYearFragment inside a ViewPager that
 * opens on the page holding selectedYear. Picking a year on any page passes the chosen ObjectPopup
 * to consumer and closes the dialog, while the arrows and swipes move between pages under a header
 * showing each page's range title.
 */
package com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup

import android.view.View

import androidx.viewpager.widget.ViewPager

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.base.adapters.ViewPagerBaseAdapter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup

import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.dialog_select_year.*


class SelectYearDialog(private val selectedYear: Int, val consumer: ((ObjectPopup) -> Unit)? = null) : BaseDialogFragment() {
    companion object {
        /**
         * Sixteen years per page, which fills four rows of SelectYearFragment's four-column grid.
         */
        private const val ITEM_PER_PAGE: Int = 16
    }

    // One page fragment per YearPage, in the same order as buildYearList's result, so the pager
    // adapter and the page listener can index it by position.
    private val fragmentList: ArrayList<BaseFragment<*>> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.dialog_select_year
    }

    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(mActivity) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun initView(view: View) {
        try {
            val listPage: ArrayList<YearPage> = buildYearList(selectedYear)
            // Stays 0, the oldest page, when selectedYear lies outside the listed range, since
            // then no page is flagged.
            var selectedPage = 0
            for (i in listPage.indices) {
                if (listPage[i].isSelected) {
                    selectedPage = i
                }
                // A null years list becomes an empty page, and the callback forwards the tapped
                // year before dismissing, so every pick closes the dialog.
                fragmentList.add(SelectYearFragment(listPage[i].years ?: ArrayList(), {
                    consumer?.invoke(it)
                    dismiss()
                }))
            }

            vpYear.adapter = ViewPagerBaseAdapter(childFragmentManager, fragmentList)
            vpYear.offscreenPageLimit = fragmentList.size
            vpYear.currentItem = selectedPage

            vpYear.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // The header follows the fragment at position, and a page with no years gives
                    // an empty title.
                    tvYearTitle.text = (fragmentList[position] as? SelectYearFragment)?.titleFragment ?: ""
                }

                override fun onPageSelected(position: Int) {
                    fragmentList[position].userVisibleHint = true
                }

            })

            imgVNavLeft.setOnClickListener {
                MISACommon.disableView(it)
                // This bounds check keeps currentItem within 0..size-1, so the arrow does nothing
                // on the first page, and the right arrow below does the same on the last.
                if (vpYear.currentItem > 0) {
                    vpYear.currentItem = vpYear.currentItem - 1
                }
            }

            imgVNavRight.setOnClickListener { v ->
                MISACommon.disableView(v)
                if (vpYear.currentItem < fragmentList.size - 1) {
                    vpYear.currentItem = vpYear.currentItem + 1
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun buildYearList(selectedYear: Int): ArrayList<YearPage> {
        // For example, with the current year 2024, getYears gives 1970..2027 (58 items) and i
        // starts at 57. Pages are cut from the newest end as 2027..2012, 2011..1996 and
        // 1995..1980, then a short page 1979..1970 of 10 years, each listed newest first.
        val listYear = getYears()
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val listPage = ArrayList<YearPage>()
        var i = listYear.size - 1
        while (i >= 0) {
            var page = 0
            val listSale = ArrayList<ObjectPopup>()
            val viewYearItem = YearPage()

            while (page < ITEM_PER_PAGE) {
                if (i - page < 0) {
                    break
                }

                val item = listYear[i - page]
                // Future years stay listed but are flagged so they cannot be chosen, and a null
                // code counts as 0, so it is never disabled.
                if ((item.code ?: 0) > currentYear) {
                    item.disableSelect = true
                }

                // Flags both the year and its page, and initView uses the page flag to pick the
                // opening page.
                if (item.code == selectedYear) {
                    item.isSelected = true
                    viewYearItem.isSelected = true
                }

                listSale.add(item)
                page++
            }
            viewYearItem.years = listSale
            listPage.add(viewYearItem)
            i -= ITEM_PER_PAGE
        }
        // Reverses the page order in place so the oldest page comes first: with 4 pages, k=0 swaps
        // 0 and 3, k=1 swaps 1 and 2, and the loop stops at k=2.
        val savedPageSize: Int = listPage.size
        if (savedPageSize > 0) {
            var k = 0
            while(k < (savedPageSize - k - 1)) {
                val temp = listPage[k]
                listPage[k] = listPage[savedPageSize - k - 1]
                listPage[savedPageSize - k - 1] = temp
                k++
            }
        }
        return listPage
    }

    /**
     * Hàm lấy danh sách năm từ năm 1970 đến năm 4 năm tới
     */
    private fun getYears(): ArrayList<ObjectPopup> {
        try {
            val values = ArrayList<ObjectPopup>()
            // The end of the range is excluded, so the last year is three years ahead, for example
            // 2027 in 2024.
            val currentYear = Calendar.getInstance().get(Calendar.YEAR) + 4
            for (i in 1970 until currentYear) {
                values.add(ObjectPopup(code = i, display = i.toString()))
            }
            return values
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return ArrayList()
    }

}
