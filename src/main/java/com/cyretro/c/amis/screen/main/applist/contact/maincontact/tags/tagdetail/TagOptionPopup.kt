/*
 * Shows a popup of four tag actions from R.layout.popup_tag_option. Clicking any row runs the same
 * three steps: pass the tapped view to MISACommon.disableView, call the matching
 * ITagOptionCallBack method, then dismiss. Because the callback runs before dismiss(), the handler
 * acts while the popup is still showing.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon

class TagOptionPopup(context: Context, val callback: ITagOptionCallBack) :
        BasePopupWindow(context){
    /**
     * Assigned in initView, so reading these before initView has bound the layout throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvEditTagName: TextView
    lateinit var tvAddContact: TextView
    lateinit var tvSelectContact: TextView
    lateinit var tvDeleteTag: TextView

    override fun getLayout(): Int {
        return R.layout.popup_tag_option
    }

    override fun initView(rootView: View) {
        tvEditTagName = rootView.findViewById(R.id.tvEditTagName)
        tvAddContact = rootView.findViewById(R.id.tvAddContact)
        tvSelectContact = rootView.findViewById(R.id.tvSelectContact)
        tvDeleteTag = rootView.findViewById(R.id.tvDeleteTag)

        tvEditTagName.setOnClickListener {
            MISACommon.disableView(it)
            callback.onEditTag()
            dismiss()
        }

        tvAddContact.setOnClickListener {
            MISACommon.disableView(it)
            callback.onAddContact()
            dismiss()
        }

        tvSelectContact.setOnClickListener {
            MISACommon.disableView(it)
            callback.onSelectContact()
            dismiss()
        }

        tvDeleteTag.setOnClickListener {
            MISACommon.disableView(it)
            callback.onDeleteTag()
            dismiss()
        }
    }

    /**
     * The owner implements this interface. Each method matches one row, and it is called just
     * before the popup closes.
     */
    interface ITagOptionCallBack{
        fun onEditTag()
        fun onAddContact()
        fun onSelectContact()
        fun onDeleteTag()
    }
}
