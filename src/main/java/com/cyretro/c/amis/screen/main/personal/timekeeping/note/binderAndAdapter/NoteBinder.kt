/*
 * Binds one note row in a multi-type list: author, avatar, time, text, an options menu and a strip
 * of attached images. The attachment JSON is parsed first and handed to a new ImageAttachAdapter,
 * whose download requests go to the binder's download consumer. Menu requests go to the option
 * consumer along with the view to anchor on. MISACommon.isMisa() and whether the note is a log
 * entry decide which time format and which content layout are used.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.note.binderAndAdapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chinalwb.are.android.inner.Html
import com.drakeet.multitype.ItemViewBinder
import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import kotlinx.android.synthetic.main.item_note_base.view.*

import java.util.Date

class NoteBinder(
    val donwloadConsumer: (String) -> Unit,
    val optionConsumer: (Note, View) -> Unit
) : ItemViewBinder<Note, NoteBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun onBindViewHolder(holder: ViewHolder, entity: Note) {
        try {
            // A null fileAttachs is parsed as an empty string. A parse failure is reported and
            // becomes an empty list, so the rest of the row still binds.
            val listImages: ArrayList<UploadFileChatEntity>? = try {
                MISACommon.convertJsonToList(entity.fileAttachs
                    ?: "", object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type)
            } catch (e: Exception) {
                MISACommon.handleException(e)
                arrayListOf()
            }
            // Only the note's own author sees the option icon, and never on log entries. INVISIBLE
            // keeps the icon's space, so the row layout does not shift.
            holder.itemView.ivOption.visibility =
                if (entity.userID == AppPreferences.cacheUserCAndB?.userInfo?.userID && entity.isLog != true) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            holder.itemView.ivOption.setOnClickListener {
                // The same author and non-log check runs again here, so a click never opens
                // options for someone else's note or for a log.
                if (entity.userID == AppPreferences.cacheUserCAndB?.userInfo?.userID && entity.isLog != true) {
                    optionConsumer.invoke(entity, holder.itemView.ivOption)
                }
            }
            holder.itemView.setOnLongClickListener {
                if (entity.userID == AppPreferences.cacheUserCAndB?.userInfo?.userID && entity.isLog != true) {
                    // A long press anchors the menu on the content block, not on the icon.
                    optionConsumer.invoke(entity, holder.itemView.lnContent)
                }
                // Returning false leaves the long click unconsumed.
                false
            }
            // Rows are recycled, so the layout manager and adapter are set again on every bind.
            holder.itemView.rv.layoutManager =
                LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
            // Both branches set visibility because a recycled row may still be showing the
            // previous note's images.
            if (!listImages.isNullOrEmpty()) {
                holder.itemView.rv.visibility = View.VISIBLE
                holder.itemView.rv.adapter = ImageAttachAdapter(listImages, { donwloadConsumer(it) })
            } else {
                holder.itemView.rv.visibility = View.GONE
            }
            holder.itemView.tvName.text = entity.userName ?: ""
            // A text avatar built from the name and the default color is set first, then the
            // avatar is looked up by user ID.
            holder.itemView.ivAvatar.setTextAvatar(
                entity.userName,
                ContextCompat.getColor(holder.itemView.context, R.color.default_color_avatar)
            ).setAvatarFromId(entity.userID)
            // When isMisa() is true the time is an absolute day/month/year hour:minute stamp.
            // Otherwise it is a relative label, which uses the current time when createdDate is
            // null.
            holder.itemView.tvNoteTime.text =
                if (MISACommon.isMisa()) DateTimeUtil.convertDateTime(
                    entity.createdDate ?: "",
                    "dd/MM/yyyy HH:mm"
                ) else DateTimeUtil.getTimeAgoLabelForNews(
                    holder.itemView.context,
                    entity.createdDate ?: DateTimeUtil.convertDateTimeToDefaultFormat(Date().toString())
                )
            // A log entry starts with the author's code and name in bold, so the separate name
            // view is hidden. For example, rawData ["A","B"] appends "<br> - A<br> - B" after the
            // content, one dashed line per entry.
            if (MISACommon.isMisa() && entity.isLog == true) {
                if (!entity.rawData.isNullOrEmpty()) {
                    holder.itemView.tvNoteContent.text =
                        Html.fromHtml(String.format("<b>%s - %s</b> %s <br> - %s",
                            entity.userCode,
                            entity.userName,
                            entity.content,
                            entity.rawData!!.joinToString("<br> - ")
                        ))
                } else {
                    holder.itemView.tvNoteContent.text =
                        Html.fromHtml(String.format("<b>%s - %s</b> %s", entity.userCode, entity.userName, entity.content))
                }
                holder.itemView.tvName.visibility = View.GONE
            } else {
                // Non-log notes, and all notes when isMisa() is false, show the plain content and
                // make the name view visible again, undoing any hiding left by a recycled log row.
                holder.itemView.tvNoteContent.text = entity.content
                holder.itemView.tvName.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            // A failure partway through binding is reported, and the views not yet bound keep
            // whatever they held before.
            MISACommon.handleException(e)
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_note_base, parent, false)
        return ViewHolder(itemView)
    }


}
