/*
 * Shows one page of the year picker as a four-column grid of ObjectPopup years and reports a
 * tapped year to consumer. It also exposes titleFragment, the first-to-last year range that
 * SelectYearDialog puts in its header.
 */
package com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.adapter.SelectYearAdapter

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_select_year.*

class SelectYearFragment(private val listYear: ArrayList<ObjectPopup>, val consumer: ((ObjectPopup) -> Unit)? = null) : BaseFragment<SelectYearPresenter>(), ISelectYearContract.ISelectYearView {
    companion object {
        const val COLUMN_COUNT: Int = 4
    }

    var titleFragment: String = ""

    override fun initView(view: View) {
        try {
            if (listYear.isNotEmpty()) {
                // Pages arrive newest first from SelectYearDialog, and the caller's list is
                // reversed in place so the grid runs oldest first and the title reads, for
                // example, "1970 - 1979".
                listYear.reverse()
                titleFragment = listYear[0].display.toString() + " - " + listYear[listYear.size - 1].display
            }

            rvYearGroup.layoutManager = GridLayoutManager(context, COLUMN_COUNT)
            // The tap handler only forwards the year, and closing the dialog is left to the
            // consumer it was given.
            val mAdapter = SelectYearAdapter(mActivity, {
                consumer?.invoke(it)
            })

            mAdapter.setNewData(listYear)
            rvYearGroup.adapter = mAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): SelectYearPresenter {
        return SelectYearPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_year
    }
}
