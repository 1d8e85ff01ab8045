/*
 * Lists languages through LanguageAdapter with the title hidden. A tap passes the entry to
 * clickConsumer and closes the popup. listLanguage is the same list instance the adapter reads, so
 * setLanguageData fills it in place.
 */
package com.cyretro.c.amis.customview.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup

class LanguagePopup(context: Context, private val clickConsumer: (ObjectPopup) -> Unit) :
    BasePopupWindow(context) {
    lateinit var adapter: LanguageAdapter
    lateinit var listLanguage: ArrayList<ObjectPopup>
    override fun initView(rootView: View) {
        try {
            listLanguage = arrayListOf()
            rootView.findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).layoutManager = LinearLayoutManager(rootView.context)
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).setHasFixedSize(true)
            adapter = LanguageAdapter(listLanguage) {
                clickConsumer.invoke(it)
                dismiss()
            }
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun setLanguageData(list: ArrayList<ObjectPopup>) {
        // This appends instead of replacing, so two calls with the same 2 entries show 4 rows. It
        // is outside a try, so it throws to the caller if initView has not run yet.
        listLanguage.addAll(list)
        adapter.notifyDataSetChanged()
    }


    override fun getLayout(): Int = R.layout.popup_list_select
}
