/*
 * Shows a list of notes, one row per note, each with an avatar, the author's name, the content and
 * a relative time. All work happens in onBindViewHolder, which reads the note at the bound
 * position from mData and looks up each view with findViewById on every bind. Clicks on a row's
 * option icon go to the consumer given to the constructor, together with the clicked view.
 * Filtering is not supported.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import java.util.Date

class NoteAdapter(context: Context, val consumer: (Note, View) -> Unit) :
    BaseListAdapter<Note, NoteAdapter.ViewHolder>(context) {
    override fun getFilter(): Filter {
        // Any caller that asks this adapter for a filter gets an exception.
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun onBindViewHolder(k: ViewHolder, i: Int) {
        try {
            val note = mData[i]
            k.itemView.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                    note.userName,
                    ContextCompat.getColor(context, R.color.default_color_avatar)
                )
                .setAvatarFromId(note.userID)
            // A null user name or content is shown as an empty string, so a recycled row never
            // keeps an older note's text.
            k.itemView.findViewById<TextView>(R.id.tvName).text = note.userName ?: ""
            k.itemView.findViewById<TextView>(R.id.tvNoteContent).text = note.content ?: ""

            // The option menu is shown only for notes written by the current user
            k.itemView.findViewById<AppCompatImageView>(R.id.ivOption).visibility = if (note.userID != AppPreferences.getCacheUserCAndB()?.userInfo?.userID) {
                // If no user is cached, userID is compared with null, so the icon is hidden unless
                // the note's userID is also null.
                View.GONE
            } else {
                View.VISIBLE
            }
            k.itemView.findViewById<AppCompatImageView>(R.id.ivOption).setOnClickListener {
                // The icon is disabled through MISACommon before the consumer runs.
                MISACommon.disableView(it)
                consumer.invoke(note, it)
            }

            // When createdDate is null, the current time is used, so the label reflects the moment
            // the row was bound.
            k.itemView.findViewById<TextView>(R.id.tvNoteTime).text = DateTimeUtil.getTimeAgoLabelForNews(
                context,
                note.createdDate ?: DateTimeUtil.convertDateTimeToDefaultFormat(Date().toString())
            )

        } catch (e: Exception) {
            // A failure while binding one row is handled here and does not stop the list; that row
            // may be left partly filled.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_note, viewGroup, false
        )
        return ViewHolder(view)
    }

    /**
     * The holder only wraps the inflated row; its own bind hooks are empty because binding is done
     * by the adapter.
     */
    class ViewHolder(itemView: View) : BaseListViewHolder<LeaveApplicationEntity>(itemView) {

        override fun findViewByID(itemView: View) {

        }

        override fun binData(entity: LeaveApplicationEntity, position: Int) {

        }
    }

}
