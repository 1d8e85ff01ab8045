/*
 * A full-screen fragment that lists locations for the user to pick from. newInstance stores the
 * list and the selection callback in fields, while the arguments bundle stays empty. initView
 * gives that same list to LocationAdapterList. A tap there first reports the location to the
 * callback and then pops this fragment off the back stack.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.overview.emptyroom.location

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.roombooking.Location

class ListLocationFragment: BaseFragment<BaseEmptyPresenter>() {
    /**
     * This must be set through newInstance before any row is tapped. If it is still uninitialised
     * when a tap reaches it, Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var clickConsumer: (data: Location) -> Unit
    var listLocation: ArrayList<Location> = ArrayList()
    companion object {
        fun newInstance(
            listLocation: ArrayList<Location>,
            clickConsumer: (data: Location) -> Unit
        ) = ListLocationFragment().apply {
            // No values are put into the bundle, so listLocation and clickConsumer exist only in
            // the fields assigned here.
            arguments = Bundle()
            this.listLocation = listLocation
            this.clickConsumer = clickConsumer
        }
    }

    override fun getLayoutId(): Int =R.layout.fragment_list_location
    override fun getPresenter(): BaseEmptyPresenter= BaseEmptyPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        // Sizes the viewStatusBar view to match the system status bar height, so the content
        // starts below it.
        MISACommon.setHeightStatusBar(mActivity,requireView().findViewById(R.id.viewStatusBar))
        requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
            LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvData).adapter =
            LocationAdapterList(listLocation){
                // The callback runs before popFragment, so the caller gets the chosen location
                // while this fragment is still attached.
                clickConsumer.invoke(it)
                navigator.popFragment()
            }
    }
}
