/*
 * A horizontal RecyclerView used as a bottom bar that builds its own NavigationAdapter from a list
 * and passes item clicks to a registered ClickBottomBar. setData creates the adapter with
 * onClickItemListener as its click handler and attaches it. On each click the listener gets the
 * clicked item and the adapter's list, and then every row is redrawn.
 */
package com.cyretro.c.amis.customview.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.common.MISACommon

class CustomBottomNavigation : RecyclerView {
    private var adapter: NavigationAdapter? = null
    private var clickBottomBar: ClickBottomBar? = null

    companion object {
        const val CONTACT_INDEX = 0
        const val RECENT_INDEX = 1
        const val FAVOURIT_INDEX = 2
        const val TAG_INDEX = 3
        const val BACK_INDEX = 4
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    private fun initView() {
        try {
            // Items sit in one row, laid out left to right and not reversed.
            layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
            // Tells the RecyclerView that content changes won't change its own size, so it can
            // skip re-measuring itself.
            setHasFixedSize(true)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun onClickItemListener(navigationObject: NavigationObject) {
        try {
            // The redraw comes after the callback so any item changes it makes, such as selection,
            // appear at once.
            clickBottomBar?.onClickBottomBar(navigationObject, adapter?.data)
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //region interface
    fun interface ClickBottomBar {
        fun onClickBottomBar(navigationObject: NavigationObject, navigationObjects: List<NavigationObject>?)
    }
    //endregion

    //region GETSET
    override fun getAdapter(): NavigationAdapter? {
        // Returns the stored field, which after setData is the adapter that is attached.
        return adapter
    }

    fun setAdapter(adapter: NavigationAdapter?) {
        // Only stores the field; it does not attach the adapter to the view the way setData does.
        this.adapter = adapter
    }

    //endregion

    fun setClickBottomBar(clickBottomBar: ClickBottomBar) {
        this.clickBottomBar = clickBottomBar
    }

    fun setData(navigationObjects: List<NavigationObject>) {
        try {
            // Each call builds a fresh adapter, replacing any earlier one, and wires its clicks to
            // onClickItemListener.
            adapter = NavigationAdapter(context,
                    this
                            ::onClickItemListener
            )
            adapter!!.setData(navigationObjects)
            // super.setAdapter attaches it to the RecyclerView; without this call the rows would
            // not show.
            super.setAdapter(adapter)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

}
