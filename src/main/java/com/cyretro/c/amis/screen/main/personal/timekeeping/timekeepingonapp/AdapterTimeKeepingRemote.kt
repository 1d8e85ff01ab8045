/*
 * Shows remote timekeeping entries in a RecyclerView, filling each item_time_keep_remote row with
 * a status badge, document count, GPS name, check time, shift, and either the approver or the
 * sender. The adapter reads straight from the list it was given, and all rows share choosingMode.
 * A long click outside choosing mode selects the pressed item, turns choosingMode on and rebinds
 * every row; after that, taps toggle each item's isSelected and call consumer instead of
 * onClickConsumer. Selection is stored on the entities themselves, so it survives scrolling and
 * rebinding.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.chinalwb.are.android.inner.Html
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.enums.ETimeKeepingRemoteStatus
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import kotlinx.android.synthetic.main.item_time_keep_remote.view.*

class AdapterTimeKeepingRemote(
    var filterStatus: Int = 99,
    var choosingMode: Boolean,
    val onOptionClickConsumer: (view: View, data: TimeKeepRemoteEntity?) -> Unit,
    val showSender: Boolean,
    val list: ArrayList<out TimeKeepRemoteEntity?>,
    val onClickConsumer: (TimeKeepRemoteEntity?) -> Unit,
    val onLongClickConsumer: (TimeKeepRemoteEntity?) -> Unit, var consumer: (() -> Unit)? = null
) : RecyclerView.Adapter<AdapterTimeKeepingRemote.ViewHolder>() {

    val cache = AppPreferences.cacheUserCAndB

    override fun getItemCount(): Int {
        return list.size
    }

    // Every view property and listener is set again on each bind, because a recycled row keeps
    // whatever the previous item left on it; the listeners capture the item at this position.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = list[position]
            holder.itemView.apply {
                // The status badge row is shown only when MISACommon.isMisa() is true and
                // filterStatus equals the ALL code; under any other filter it is hidden.
                lnStatus.visibility =
                    if (MISACommon.isMisa() && filterStatus== ETimeKeepingRemoteStatus.ALL.code) VISIBLE else GONE
                // A null item, or a status outside these three codes, clears the tvStatus text and
                // background.
                when (item?.status) {
                    ETimeKeepingRemoteStatus.WAITING_APPROVE.code -> {
                        tvStatus.text = context.getString(R.string.waiting_approve)
                        tvStatus.background =
                            ResourcesCompat.getDrawable(
                                context.resources,
                                R.drawable.waiting_approve_background,
                                null
                            )
                        tvStatus.setTextColor(Color.parseColor("#185AE9"))
                    }
                    ETimeKeepingRemoteStatus.APPROVED.code -> {
                        tvStatus.text = context.getString(R.string.approved)
                        tvStatus.background =
                            ResourcesCompat.getDrawable(context.resources, R.drawable.approve_background, null)
                        tvStatus.setTextColor(Color.parseColor("#15AC7C"))
                    }
                    ETimeKeepingRemoteStatus.REJECTED.code -> {
                        tvStatus.text = context.getString(R.string.rejected)
                        tvStatus.background =
                            ResourcesCompat.getDrawable(context.resources, R.drawable.reject_background, null)
                        tvStatus.setTextColor(Color.parseColor("#EF2F35"))
                    }
                    else -> {
                        tvStatus.text = ""
                        tvStatus.background = null
                    }
                }
                // With three documents this renders the label followed by a bold 3, and a null
                // item or null list renders 0; the line is hidden whenever the list is null or
                // empty.
                tvDoc.text = Html.fromHtml(
                    String.format(
                        "%s: <b>%s</b>",
                        context.getString(R.string.authentication_documents),
                        item?.listDocuments?.size ?: "0"
                    )
                )
                tvDoc.isVisible = item?.listDocuments.isNullOrEmpty().not()

                // A null gpsName becomes an empty bold value, and the isNullOrEmptyOrBlankValue
                // check below then hides the line.
                tvGPS.text = Html.fromHtml(
                    String.format(
                        "%s: <b>%s</b>",
                        context.getString(R.string.gps),
                        item?.gpsName ?: ""
                    )
                )
                tvGPS.isVisible = item?.gpsName.isNullOrEmptyOrBlankValue().not()

                // A null checkTime is passed on as an empty string to DateTimeUtil.convertDateTime
                // with the dd/MM/yyyy HH:mm pattern.
                tvTime.text = Html.fromHtml(
                    String.format(
                        "%s: <b>%s</b>",
                        context.getString(R.string.check_time),
                        DateTimeUtil.convertDateTime(item?.checkTime ?: "", "dd/MM/yyyy HH:mm")
                    )
                )
                tvShift.text = Html.fromHtml(
                    String.format(
                        "%s: <b>%s</b>",
                        context.getString(R.string.time_update_view_work_shift),
                        item?.workingShiftName ?: ""
                    )
                )

                tvAuthenticator.text = Html.fromHtml(
                    String.format(
                        "%s: <b>%s</b>",
                        context.getString(R.string.authenticator),
                        item?.approvalName ?: ""
                    )
                )
                tvAuthenticator.isVisible = item?.approvalName.isNullOrEmptyOrBlankValue().not()

                // Both branches set tvAuthenticator's visibility again: with showSender, the
                // sender block (avatar, name, organization unit) replaces the authenticator line;
                // without it, the sender block is hidden and the authenticator line is shown.
                if (showSender) {
                    viewTmp.visibility = VISIBLE
                    rlSender.visibility = VISIBLE
                    tvAuthenticator.visibility = GONE
                    av.setAvatarCAndBFromId(item?.employeeID)
                    // Falls back to fullName only when employeeName is null.
                    tvSenderName.text = item?.employeeName ?: item?.fullName
                    tvSenderJobPosition.text = item?.organizationUnitName?.toString() ?: ""

                    // In choosing mode a checkbox replaces the option icon, and its image follows
                    // item.isSelected, so a rebind shows the stored selection.
                    if (choosingMode) {
                        ivOption.visibility = GONE
                        ivSelected.visibility = VISIBLE
                        ivSelected.setImageResource(if (item?.isSelected == true) R.drawable.ic_checked else R.drawable.ic_uncheck)
                    } else {
                        ivSelected.visibility = GONE
                        ivOption.visibility = VISIBLE
                    }
                } else {
                    rlSender.visibility = GONE
                    viewTmp.visibility = GONE
                    tvAuthenticator.visibility = VISIBLE
                }
                ivOption.setOnClickListener {
                    MISACommon.disableView(it)
                    onOptionClickConsumer(it, item)
                }

                // choosingMode is read when the tap happens, not when the row was bound. In
                // choosing mode the tap flips isSelected on the entity (null counts as false),
                // redraws only this row's checkbox and calls consumer; otherwise the item goes to
                // onClickConsumer.
                setOnClickListener {
                    MISACommon.disableView(it)
                    if (choosingMode) {
                        item?.isSelected = !(item?.isSelected ?: false)
                        if (choosingMode) {
                            ivOption.visibility = GONE
                            ivSelected.visibility = VISIBLE
                            ivSelected.setImageResource(if (item?.isSelected == true) R.drawable.ic_checked else R.drawable.ic_uncheck)
                            consumer?.invoke()
                        } else {
                            ivSelected.visibility = GONE
                            ivOption.visibility = VISIBLE
                        }
                    } else {
                        onClickConsumer(item)
                    }
                }

                // The long-click listener is picked at bind time: once choosingMode is on,
                // rebinding installs one that returns false, so a long press is not consumed.
                if (choosingMode) {
                    setOnLongClickListener { false }
                } else {
                    // The pressed item is marked selected and the shared flag is set before
                    // notifyDataSetChanged, so every row rebinds with checkboxes. Returning true
                    // consumes the press, so no ordinary click follows it.
                    setOnLongClickListener {
                        MISACommon.disableView(it)
                        item?.isSelected = true
                       choosingMode = true
                        ivOption.visibility = GONE
                        ivSelected.visibility = VISIBLE
                        ivSelected.setImageResource(if (item?.isSelected == true) R.drawable.ic_checked else R.drawable.ic_uncheck)
                        onLongClickConsumer(item)
                        this@AdapterTimeKeepingRemote.notifyDataSetChanged()
                        return@setOnLongClickListener true
                    }
                }

            }
        } catch (ex: Exception) {
            // Any exception during binding goes to MISACommon.handleException, and the row keeps
            // whatever was set before the failure.
            MISACommon.handleException(ex)
        }
    }

    // Rows are inflated without attaching to the parent, since RecyclerView adds them itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_time_keep_remote, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
