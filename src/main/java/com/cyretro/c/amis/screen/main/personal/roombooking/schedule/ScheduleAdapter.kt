/*
 * Turns a list of room-booking events into RecyclerView rows. Each row shows a day header, the
 * time range, room and area, repeat/attachment/video icons, a status dot with a label, and a
 * nested horizontal strip of participant avatars. The day header appears only on the first row of
 * each run of rows with equal start dates, so callers should pass events with the same day next to
 * each other. Tapping a row or any of its avatars calls the same consumer with that row's event.
 * The label's original color is saved in its tag when the view is created and restored when it
 * shows the waiting-approval state.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.schedule

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.roombooking.Event
import com.cyretro.c.amis.data.entities.roombooking.ParticipantUser
import java.util.Date
import java.util.Locale

/**
 * Every bind reads list directly, so after its contents change the caller must notify the adapter.
 */
class ScheduleAdapter(
    val list: ArrayList<Event>,
    val consumer: (event: Event) -> Unit,
) :
    RecyclerView.Adapter<ScheduleAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Formats startDate as dd/MM/yyyy, and a null startDate is passed on as an empty string. The
     * same text is used both for the today check and for grouping rows under one header.
     */
    private fun getDayText(event: Event): String {
        return DateTimeUtil.convertDateTime(event.startDate.orEmpty(), "dd/MM/yyyy")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_schedule, parent, false).apply {
                    // The layout manager is set only once, when the view is created, while each
                    // bind sets a fresh adapter on this RecyclerView.
                    this.findViewById<RecyclerView>(R.id.rvMember).layoutManager =
                        LinearLayoutManager(
                            this.context,
                            LinearLayoutManager.HORIZONTAL,
                            false
                        )
                    // The label's starting ColorStateList is stored in its tag. The time-based
                    // branches repaint the label red or blue, so a recycled view needs this saved
                    // value to get its original color back.
                    this.findViewById<TextView>(R.id.tvFuture).let { it.tag = it.textColors }
                }
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val b = list[position]
        holder.itemView.apply {
            val dayText =
                getDayText(b)
            // Both sides are compared as dd/MM/yyyy strings, so the check is by calendar day only,
            // not by time of day.
            if (dayText == DateTimeUtil.convertDateToString(Date(), "dd/MM/yyyy")
            ) {
                this.findViewById<TextView>(R.id.tvDay)
                    .setTextColor(
                        this.context.resources.getColor(
                            R.color.blue
                        )
                    )
                this.findViewById<TextView>(R.id.tvDay).text =
                    String.format("%s, %s", this.context.getString(R.string.today), dayText)
            } else {
                this.findViewById<TextView>(R.id.tvDay)
                    .setTextColor(
                        this.context.resources.getColor(
                            R.color.textGray
                        )
                    )


                // The first character of the "day" string is title-cased in the default locale,
                // and the formatted date follows after a space.
                this.findViewById<TextView>(R.id.tvDay).text =
                    String.format(

                        "%s %s",
                        this.context.getString(R.string.day)
                            .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }, dayText
                    )



            }
            // The first adapter position always shows the header. Any other row hides it when its
            // day text equals the previous row's. If adapterPosition is not a valid index, for
            // example -1, the list lookup throws, and the catch hides the header and reports the
            // exception.
            try {
                if (holder.adapterPosition == 0) {
                    this.findViewById<TextView>(R.id.tvDay).visibility = View.VISIBLE
                } else {
                    val curItem = list[holder.adapterPosition]
                    val preItem = list[holder.adapterPosition - 1]
                    this.findViewById<TextView>(R.id.tvDay).visibility =
                        (if (getDayText(curItem) == getDayText(preItem)) View.GONE else View.VISIBLE)
                }

            } catch (e: Exception) {
                this.findViewById<TextView>(R.id.tvDay).visibility = View.GONE
                MISACommon.handleException(e)
            }
            // Only isRepeat == 1 shows the icon. Comparing usingVideo with true below also treats
            // null as false.
            this.findViewById<ImageView>(R.id.icRepeat).visibility =
                if (b.isRepeat == 1) View.VISIBLE else View.GONE
            this.findViewById<ImageView>(R.id.icAttach).visibility =
                if (!b.jsonFileAttachment.isNullOrEmpty()) View.VISIBLE else View.GONE
            this.findViewById<ImageView>(R.id.icUseVideo).visibility =
                if (b.usingVideo == true) View.VISIBLE else View.GONE
            this.findViewById<TextView>(R.id.tvEventName).text = b.text
            this.findViewById<TextView>(R.id.tvRoomName).text =
                String.format("%s - %s", b.roomName, b.areaName)
            this.findViewById<TextView>(R.id.tvTime).text =
                String.format(
                    "%s - %s",
                    DateTimeUtil.convertDateTime(b.startDate.orEmpty(), "HH:mm"),
                    DateTimeUtil.convertDateTime(b.endDate.orEmpty(), "HH:mm")
                )

            // A null participant list becomes empty, so the member strip shows no cells.
            val listMember = b.participantListUser ?: ArrayList()

            // Tapping an avatar forwards this row's event through the same consumer that handles a
            // tap on the row.
            this.findViewById<RecyclerView>(R.id.rvMember).adapter =
                MemberAdapter(listMember) { consumer.invoke(b) }
            this.setOnClickListener {
                consumer.invoke(b)
            }
            // Repeating events hide the dot, but its background is still set below.
            val viewDot = this.findViewById<View>(R.id.viewDot)
            viewDot.visibility = if (b.isRepeat == 1) View.GONE else View.VISIBLE
            // Approval status 1 takes priority over all time-based states: the dot turns red, and
            // the label shows waiting_approve in its saved original color.
            if (b.statusApproval == 1) {
                viewDot.setBackgroundResource(R.drawable.circle_red)
                this.findViewById<TextView>(R.id.tvFuture).visibility = View.VISIBLE
                this.findViewById<TextView>(R.id.tvFuture).text =
                    this.context.getString(R.string.waiting_approve)
                this.findViewById<TextView>(R.id.tvFuture).setTextColor(
                    this.findViewById<TextView>(R.id.tvFuture).tag as ColorStateList
                )
            } else {
                // Start and end are epoch milliseconds, and a date that cannot be converted
                // becomes 0. For example, with start = 0 and end = 0, now > start gives a gray
                // dot, start is outside the 30-minute window, and now <= end is false, so the
                // label is hidden.
                val start =
                    DateTimeUtil.convertStringToCalendar(b.startDate)?.time?.time ?: 0L
                val end =
                    DateTimeUtil.convertStringToCalendar(b.endDate)?.time?.time ?: 0L
                val now = Date().time

                // Gray once the start has passed, blue while it is ahead. The branches below may
                // replace this color.
                if (now > start) {
                    viewDot.setBackgroundResource(R.drawable.circle_gray3)
                } else {
                    viewDot.setBackgroundResource(R.drawable.circle_blue2)
                }

                // Event starts within the next 30 minutes
                if (start in (now + 1)..(now + 1800000L)) {
                    // 1800000 ms is 30 minutes, and the range starts at now + 1, so it excludes
                    // the present moment. For example, start = now + 600000 falls inside it, and
                    // the dot turns gray even though the event is still ahead, replacing the blue
                    // set above.
                    viewDot.setBackgroundResource(R.drawable.circle_gray3)
                    this.findViewById<TextView>(R.id.tvFuture).visibility =
                        View.VISIBLE
                    this.findViewById<TextView>(R.id.tvFuture).text =
                        this.context.getString(R.string.future_event)
                    this.findViewById<TextView>(R.id.tvFuture)
                        .setTextColor(Color.parseColor("#FF4D42"))
                } else {
                    // An event counts as ongoing when start <= now <= end, inclusive at both ends.
                    // A past event or one more than 30 minutes away gets no label.
                    if (start <= now && now <= end) {
                        this.findViewById<TextView>(R.id.tvFuture).visibility =
                            View.VISIBLE
                        this.findViewById<TextView>(R.id.tvFuture).text =
                            this.context.getString(R.string.event_happening)
                        viewDot.setBackgroundResource(R.drawable.circle_blue2)
                        this.findViewById<TextView>(R.id.tvFuture)
                            .setTextColor(Color.parseColor("#2680EB"))
                    } else {
                        this.findViewById<TextView>(R.id.tvFuture).visibility = View.GONE
                    }
                }
            }

        }
    }

    /**
     * Holds no view references, so each bind looks views up with findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class MemberAdapter(
        val listMember: ArrayList<ParticipantUser>,
        val clickConsumer: () -> Unit,
    ) :
        RecyclerView.Adapter<MemberAdapter.ViewHolder>() {

        override fun getItemCount(): Int {
            // At most five cells are shown: with more than four members, there are four avatars
            // plus one count cell. For example, 7 members give 5 cells, and the last one reads
            // "+3". With exactly 5 members, the fifth member appears as "+1" instead of as an
            // avatar.
            return if (listMember.size > 4) 5 else listMember.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_schedule_member, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The user is read even for the count cell. This index exists because that cell
            // appears only when size > 4.
            val user: ParticipantUser = listMember[position]
            holder.itemView.apply {
                this.setOnClickListener {
                    clickConsumer.invoke()
                }

                if (listMember.size > 4) {
                    // The count cell is picked by adapterPosition rather than by position. Every
                    // branch sets the visibility of both views, because recycled cells keep
                    // whatever state they had before.
                    if (holder.adapterPosition == 4) {
                        this.findViewById<TextView>(R.id.tvCount).visibility = View.VISIBLE
                        this.findViewById<AvatarView>(R.id.av).visibility = View.GONE
                        this.findViewById<TextView>(R.id.tvCount).text =
                            String.format("+%s", (listMember.size - 4))
                    } else {
                        this.findViewById<TextView>(R.id.tvCount).visibility = View.GONE
                        this.findViewById<AvatarView>(R.id.av).visibility = View.VISIBLE
                        this.findViewById<AvatarView>(R.id.av).setTextAvatar(
                            user.fullName,
                            ContextCompat.getColor(
                                this.context,
                                R.color.default_color_avatar
                            )
                        ).setAvatarFromId(user.userID)
                    }
                } else {
                    this.findViewById<TextView>(R.id.tvCount).visibility = View.GONE
                    this.findViewById<AvatarView>(R.id.av).visibility = View.VISIBLE
                    this.findViewById<AvatarView>(R.id.av).setTextAvatar(
                        user.fullName,
                        ContextCompat.getColor(
                            this.context,
                            R.color.default_color_avatar
                        )
                    ).setAvatarFromId(user.userID)
                }
            }
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
