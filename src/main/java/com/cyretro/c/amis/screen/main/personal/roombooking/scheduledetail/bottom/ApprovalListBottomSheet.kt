/*
 * Shows a list of room-booking members in a bottom sheet and opens a member's profile screen when
 * a row calls back. The list passed to the constructor is handed to a MultiTypeAdapter in
 * onViewCreated, where MemberDelegate is registered to draw MemberRoomBookingEntity rows. Picking
 * a member turns some of its fields into a UserInfoNewFeed, sends it as JSON to
 * AuthorProfileActivity, and then closes the sheet.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.bottom

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.roombooking.member.MemberRoomBookingEntity
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.c.amis.screen.main.personal.roombooking.add.member.delegate.MemberDelegate

/**
 * items becomes the adapter's list in onViewCreated. This class never calls a notify method, so
 * later edits to the list appear only if something else refreshes the adapter.
 */
class ApprovalListBottomSheet(
    var items: ArrayList<MemberRoomBookingEntity>,
) :
    BottomSheetDialogFragment() {
    /**
     * The adapter is created with the fragment, so it outlives each view. It gets its delegate and
     * its items only in onViewCreated.
     */
    val adapter: MultiTypeAdapter = MultiTypeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The BottomSheetNormal theme is set here because setStyle must run before the dialog is
        // created.
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_approval_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any exception while wiring the views goes to MISACommon.handleException and is not
        // rethrown. A failure part-way leaves the sheet open with only the steps before it done.
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivClose).onClick {
                dismissAllowingStateLoss()
            }

            // The RecyclerView needs a layout manager before it can lay out rows. A vertical
            // LinearLayoutManager shows one member per row.
            requireView().findViewById<RecyclerView>(R.id.rvMember).layoutManager =
                LinearLayoutManager(context)

            // The callback uses the member and ignores its second argument. It copies only userID,
            // userName (as fullName), email and jobPositionName into the profile payload. The
            // sheet is dismissed after the activity starts, and allowing state loss lets the
            // dismiss go through even after the host's state was saved.
            adapter.register(
                MemberRoomBookingEntity::class.java,
                MemberDelegate(isView = true, consumer = { member, _ ->
                    startActivity(
                        Intent(
                            requireContext(),
                            AuthorProfileActivity::class.java
                        ).putExtra(
                            AuthorProfileActivity.USER_OBJECT,
                            Gson().toJson(
                                UserInfoNewFeed(
                                    userID = member.userID,
                                    fullName = member.userName,
                                    email = member.email,
                                    jobPositionName = member.jobPositionName
                                )
                            )
                        )
                    )
                    dismissAllowingStateLoss()
                })
            )

            adapter.items = items

            // The adapter is attached only after its delegate and items are set, so the first
            // layout already shows the rows.
            requireView().findViewById<RecyclerView>(R.id.rvMember).adapter = adapter


        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
