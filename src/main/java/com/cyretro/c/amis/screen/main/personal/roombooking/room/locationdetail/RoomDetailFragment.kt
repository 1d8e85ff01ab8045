/*
 * Shows the details of one bookable room. newInstance stores the room as JSON in the fragment
 * arguments, and initView reads it back and fills the views. The device list, responsible people,
 * schedulers and approvers are each stored inside the room as their own JSON string and are parsed
 * separately. A section is hidden, or shows fallback text, when its list is null or empty. Tapping
 * a person in any of the three person lists opens a profile screen for that person.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.room.locationdetail

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.roombooking.DeviceData
import com.cyretro.c.amis.data.entities.roombooking.ResponsibilityPerson
import com.cyretro.c.amis.data.entities.roombooking.Room
import com.cyretro.c.amis.extensions.joinWith
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import kotlinx.android.synthetic.main.fragment_room_detail.*
import java.util.Locale

class RoomDetailFragment : BaseFragment<BaseEmptyPresenter>() {
    /**
     * Null until initView decodes it from the arguments; every later read uses a safe call, so a
     * null room never throws here.
     */
    var room: Room? = null

    companion object {
        private const val ROOM = "ROOM"

        /**
         * Use this factory rather than the bare constructor, because initView expects the ROOM
         * argument it writes.
         */
        fun newInstance(room: Room): RoomDetailFragment {
            val args = Bundle()
            val fragment = RoomDetailFragment()
            fragment.arguments = args
            // The room travels in the arguments, so a screen that the system re-creates still
            // shows it.
            args.putString(ROOM, MISACommon.convertObjectToJson(room))
            return fragment
        }
    }

    /**
     * The person is passed to the profile screen as JSON, and any exception from building or
     * starting the intent goes to handleException instead of escaping the tap handler.
     */
    private fun toPersonDetail(person:ResponsibilityPerson?){
        try{
            val intent = Intent(
                context,
                AuthorProfileActivity::class.java
            )
            intent.putExtra(
                AuthorProfileActivity.USER_OBJECT,
                MISACommon.convertObjectToJson(person)
            )
            startActivity(intent)
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        // The room must be decoded first, because every view filled below reads from it.
        room = MISACommon.convertJsonToObject(arguments?.getString(ROOM), Room::class.java)
        MISACommon.setHeightStatusBar(mActivity, viewStatusBar)
        icBack.setOnClickListener {
            MISACommon.disableView(it)
            navigator.popFragment()
        }
        nsv.apply {
            isNestedScrollingEnabled = false
        }
        //room name
        tvRoomName.text = room?.name
        //location
        tvLocation.text = room?.locationName
        //area
        tvArea.text = room?.areaName
        //quantity
        tvQuantity.text = String.format(getString(R.string.human_person).toLowerCase(Locale.getDefault()),room?.quantityAllow)
        //list device
        val listDeviceJson = room?.listDeviceData ?: ""
        // The anonymous TypeToken subclass keeps the generic ArrayList<DeviceData> type at
        // runtime, so the parser knows the element class.
        val listDeviceType = object : TypeToken<ArrayList<DeviceData>>() {}.type
        val listDevice =
            MISACommon.convertJsonToList<DeviceData>(listDeviceJson, listDeviceType)
        // A null result and an empty list are treated the same and show the no_devices text.
        if (listDevice != null && listDevice.isNotEmpty()) {
            val listName = listDevice.map { it.deviceName }
            // For example, devices named Projector and TV are shown as "Projector + TV".
            val listNameStr = listName.joinToString(" + ")
            tvDevice.text = listNameStr
        } else {
            tvDevice.text = getString(R.string.no_devices)
        }
        //list person
        val listPersonJson = room?.listResponsibilityPerson ?: ""
        val listPersonType = object : TypeToken<ArrayList<ResponsibilityPerson>>() {}.type
        val listPerson =
            MISACommon.convertJsonToList<ResponsibilityPerson>(listPersonJson, listPersonType)
        // Responsible people get a vertical list whose taps open toPersonDetail; with no people,
        // the whole block is removed from the layout.
        if (listPerson != null && listPerson.isNotEmpty()) {
            lnResponsibilityPerson.visibility = View.VISIBLE
            rvRp.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            rvRp.adapter = ResponsibilityPersonAdapter(listPerson) {
                toPersonDetail(it)
            }
        } else {
            lnResponsibilityPerson.visibility = View.GONE
        }
        //list scheduler
        val listSchedulerJson = room?.listScheduler ?: ""
        // Schedulers are parsed with the same ResponsibilityPerson type, so their JSON must carry
        // the same fields.
        val listSchedulerType = object : TypeToken<ArrayList<ResponsibilityPerson>>() {}.type
        val listScheduler =
            MISACommon.convertJsonToList<ResponsibilityPerson>(
                listSchedulerJson,
                listSchedulerType
            )
        if (listScheduler != null && listScheduler.isNotEmpty()) {
            rvScheduler.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            rvScheduler.adapter = ResponsibilityPersonAdapter(listScheduler) {
                toPersonDetail(it)
            }
            tvScheduler.visibility = View.VISIBLE
        } else {
            // The switch icon is changed only in this empty case, and the list gets no adapter, so
            // it stays blank.
            imgScheduler.setImageResource(R.drawable.ic_swich_off)
            tvScheduler.visibility = View.GONE
        }
        //list approver
        val listApproverJson = room?.listUserApprove ?: ""
        val listApproverType = object : TypeToken<ArrayList<ResponsibilityPerson>>() {}.type
        val listApprover =
            MISACommon.convertJsonToList<ResponsibilityPerson>(
                listApproverJson,
                listApproverType
            )
        if (listApprover != null && listApprover.isNotEmpty()) {
            tvApprover.visibility = View.VISIBLE
            rvApprover.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            rvApprover.adapter = ResponsibilityPersonAdapter(listApprover) {
                toPersonDetail(it)
            }
        } else {
            // Same pattern as the schedulers: with no approvers the icon turns off and the label
            // is hidden.
            imgApprover.setImageResource(R.drawable.ic_swich_off)
            tvApprover.visibility = View.GONE
        }

        // A null room or applyApprove value counts as 0. For example, 30 is formatted into
        // booking_over_minute and the row is shown, while 0 still sets the text but hides the row
        // on the next line.
        tvApplyApprove.text = String.format(getString(R.string.booking_over_minute), room?.applyApprove ?: 0)
        lnApplyApprove.visibility = if ((room?.applyApprove ?: 0) > 0) View.VISIBLE else View.GONE
    }


    /**
     * The screen has no logic of its own, so it uses the empty presenter, which shares the base
     * fragment's compositeDisposable.
     */
    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_room_detail
    }
}
