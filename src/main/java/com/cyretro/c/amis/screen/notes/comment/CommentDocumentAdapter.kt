/*
 * Shows a list of document comments as rows, each with the author's name and text avatar, a
 * relative time label and the comment body rendered from HTML. The row's option icon opens a
 * drop-down popup with a single delete entry. Picking that entry passes the row's comment to the
 * caller's consumer, which decides what deleting means.
 */
package com.cyretro.c.amis.screen.notes.comment

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.notesmodule.CommentObject
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import kotlinx.android.synthetic.main.item_document_comment.view.*
import java.util.Date

/**
 * onBindViewHolder and getItemCount read mListComment directly, so when the list is replaced or
 * changed, a notify call is needed to update the rows. consumer receives the comment whose delete
 * entry was picked.
 */
class CommentDocumentAdapter(
    val context: Context,
    var mListComment: ArrayList<CommentObject>,
    val consumer: (CommentObject?) -> Unit
) :
    RecyclerView.Adapter<CommentDocumentAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return mListComment.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val obj = mListComment[position]
            with(holder.itemView) {
                tvCommentName.text = obj?.author
                // When createdDate is null, the label is built from the current time, run through
                // DateTimeUtil's default format, so it is relative to the moment of binding.
                tvCommentTime.text =
                    DateTimeUtil.getTimeAgoLabelForNews(
                        context,
                        obj?.createdDate ?: DateTimeUtil.convertDateTimeToDefaultFormat(Date().toString())
                    )
                // A null body becomes an empty string before HTML parsing, so the content view is
                // cleared rather than keeping a recycled row's text.
                tvCommentContent.text = HtmlCompat.fromHtml(
                    obj?.body ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY
                )
                // The option icon is visible only when the signed-in user name equals the
                // comment's userComment, or when the signed-in user name is "admin".
                ivCommentOption.visibility=if (AppPreferences.cacheUser.userName!=obj?.userComment && AppPreferences.cacheUser.userName!="admin") View.GONE else View.VISIBLE
                // The listener is set again on every bind, so it captures this position's comment
                // and not one left over from a recycled row.
                ivCommentOption.setOnClickListener {
                    MISACommon.disableView(it)
                    val filterOptionPopup = FilterOptionPopup(context)
                    filterOptionPopup.width = RelativeLayout.LayoutParams.WRAP_CONTENT
                    filterOptionPopup.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                    // The callback ignores which entry was clicked; since the popup only ever
                    // holds the delete entry, any click forwards this row's comment.
                    filterOptionPopup.onClickItem = (object : FilterOptionPopup.OnClickItem {
                        override fun onClickItem(entity: ObjectPopup) {
                            consumer.invoke(obj)
                        }
                    })
                    filterOptionPopup.setData(
                        arrayListOf(
                            ObjectPopup(
                                code = 1,
                                option = context.getString(R.string.delete)
                            )
                        )
                    )
                    // The popup is anchored below the option icon, and then the content behind it
                    // is dimmed.
                    filterOptionPopup.showAsDropDown(ivCommentOption, 0, 0, Gravity.BOTTOM)
                    MISACommon.dimBehind(filterOptionPopup)
                }
                ivCommentAvatar.setTextAvatar(
                    obj?.author,
                    ContextCompat.getColor(context, R.color.default_color_avatar)
                )
            }
        } catch (e: java.lang.Exception) {
            // An exception anywhere in binding is handed to handleException, so the row can be
            // left only partly filled.
            MISACommon.handleException(e)
        }
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_document_comment, parent, false)
        )
    }

}
