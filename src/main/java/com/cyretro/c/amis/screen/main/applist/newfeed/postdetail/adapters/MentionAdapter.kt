/*
 * Shows the users offered for a mention as rows, each with an avatar and a bold, trimmed full
 * name. When a row is bound, tapping it marks that user as selected and passes the user to the
 * optional selectMember callback.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewAdapter
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewHolder
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import kotlinx.android.synthetic.main.item_popup_mention.view.*
import java.util.ArrayList

class MentionAdapter(
    context: Context,
    items: ArrayList<MentionUser>?,
    var selectMember: ((data:MentionUser)->Unit)?=null
) : ExtRecyclerViewAdapter<MentionUser, MentionAdapter.MentionVH>(context, items) {

    override fun onBindContentViewHolder(holder: MentionVH, data: MentionUser?, position: Int) {
       // A null item is skipped, so it gets no binding and no click listener.
       data?.also { mentionUser->
           try {
               holder.bindData(mentionUser)
               holder.itemView.setOnClickListener {
                   // The flag is set on the shared item before the callback runs, so the callback
                   // already sees it as selected. Nothing here clears the flag.
                   mentionUser.isSelect = true
                   selectMember?.invoke(mentionUser)
               }
           }catch (e:Exception){
               MISACommon.handleException(e)
           }
       }
    }

    override fun onCreateContentViewHolder(view: View, viewType: Int): MentionVH {
        return MentionVH(view)
    }

    override fun getLayoutContentId(): Int {
        return R.layout.item_popup_mention
    }

    class MentionVH(itemView: View) : ExtRecyclerViewHolder(itemView) {
        fun bindData(entity:MentionUser){
            try {
                itemView.avAvatar.setTextAvatar(entity.fullName, null).setAvatarFromId(entity.userID)
                // Bold is applied on top of the view's current typeface, so its font family is
                // kept.
                itemView.tvContent.setTypeface(itemView.tvContent.typeface, Typeface.BOLD)
                // A null name shows as empty text.
                itemView.tvContent.text = entity.fullName?.trim() ?: ""
            }catch (e:Exception){
                MISACommon.handleException(e)
            }
        }
    }
}
