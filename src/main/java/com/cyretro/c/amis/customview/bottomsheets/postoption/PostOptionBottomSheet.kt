/*
 * Builds and shows a bottom sheet of actions for one post. Which actions appear depends on the
 * post's type and author, the current user's news-feed permissions and the flags passed in. When
 * the view is created, getOptions computes the list, and the RecyclerView gets a vertical
 * LinearLayoutManager and a MultiTypeAdapter that renders rows through PostOptionViewHolder.
 * Tapping a row passes its PostOption, whose ID carries an EPostOption value, to
 * selectItemConsumer and then closes the sheet.
 */
package com.cyretro.c.amis.customview.bottomsheets.postoption

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.enums.EEndTimeType
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

/**
 * isInsideGroup hides share and sends delete through the group rule. isEdit only matters for posts
 * the user did not write. isSaved picks save or unsave, isAdmin only affects delete inside a
 * group, and selectItemConsumer receives the tapped entry.
 */
class PostOptionBottomSheet(
    private val isInsideGroup: Boolean = false,
    private val isEdit: Boolean = true,
    private val isSaved: Boolean = false,
    private val postItem: PostEntity? = null,
    private var isAdmin: Boolean = false,
    private val selectItemConsumer: ((PostOption) -> Unit)? = null
) : BottomSheetDialogFragment() {

    /**
     * Renders PostOption rows through the PostOptionViewHolder binder registered in onViewCreated.
     */
    private val adapter: MultiTypeAdapter = MultiTypeAdapter()
    private var items = arrayListOf<PostOption>()

    /**
     * lấy option theo trạng thái
     */
    private fun getOptions(): ArrayList<PostOption> {
        val user = AppPreferences.cacheUser
        // Entries appear in the order they are added: close vote, share, save or unsave, edit,
        // report, delete.
        val options = arrayListOf<PostOption>()
        if (postItem?.postType == PostType.TYPE_VOTE) {
            // Close vote is offered only to the author of a vote post that is not inactive, and
            // only with the canModifiedSelfPost permission.
            if (user.userID == postItem?.authorID && (postItem?.inActive != true) && AMISApplication.mInstance.userNewFeedPermission.canModifiedSelfPost) {
                options.add(
                    PostOption(
                        R.drawable.ic_binhchon_dongbinhchon,
                        getString(R.string.close_vote),
                        EPostOption.CLOSE_VOTE.value,
                        false
                    )
                )
            }
        }

        // Share is offered outside groups for news, vote, innovation and status posts; a null
        // postItem matches none of these types.
        if (!isInsideGroup && (postItem?.postType == PostType.TYPE_NEWS || postItem?.postType == PostType.TYPE_VOTE ||
                    postItem?.postType == PostType.TYPE_INNOVATION || postItem?.postType == PostType.TYPE_STATUS)
        ) {
            options.add(
                PostOption(
                    R.drawable.ic_bangtin_option_chiasebaiviet,
                    getString(R.string.share),
                    EPostOption.SHARE.value,
                    false
                )
            )
        }

        // Save or unsave is always added, and isSaved switches icon, label and code together, e.g.
        // isSaved true gives UN_SAVE_POST (7).
        val postOption = PostOption(
            if (isSaved) R.drawable.ic_boluubaiviet else R.drawable.ic_save_post,
            getString(if (isSaved) R.string.unsave_post else R.string.save_post),
            if (isSaved) EPostOption.UN_SAVE_POST.value else EPostOption.SAVE_POST.value,
            false
        )
        options.add(
            postOption
        )

        val isMyPost = user.userID == postItem?.authorID
        val isEditPost = postItem?.postType != PostType.TYPE_NEWS
        // Authors may edit any type except news, while others also need isEdit and must be outside
        // a group. Example: someone else's status post with isEdit true and isInsideGroup true
        // gets no edit entry.
        val editPost = if (isMyPost) isEditPost else isEdit && isEditPost && !isInsideGroup
        if (editPost) options.add(
            PostOption(
                R.drawable.ic_edit,
                getString(R.string.edit_action),
                EPostOption.EDIT.value, false
            )
        )

        // Report is added unconditionally, even on the user's own post.
        options.add(
            PostOption(
                R.drawable.ic_info_gray,
                getString(R.string.report_content),
                EPostOption.REPORT.value, false
            )
        )

        // Only the first matching branch runs, so at most one delete entry is added.
        when {
            // The author always gets delete, whatever the permissions, group or vote state.
            postItem?.authorID == AppPreferences.cacheUser.userID -> options.add(
                PostOption(
                    R.drawable.ic_delete_r_24,
                    getString(R.string.delete),
                    EPostOption.DELETE.value, false
                )
            )

            isInsideGroup -> {
                // Authors were handled by the first branch, so a user reaching this check gets
                // delete through isAdmin.
                if (isAdmin || postItem?.authorID == AppPreferences.cacheUser.userID) {
                    options.add(
                        PostOption(
                            R.drawable.ic_delete_r_24,
                            getString(R.string.delete),
                            EPostOption.DELETE.value, false
                        )
                    )
                }
            }

            // Outside a group, a user who is not the author needs canModifiedOtherPost.
            AMISApplication.mInstance.userNewFeedPermission.canModifiedOtherPost ||
                    (user.userID == postItem?.authorID && AMISApplication.mInstance.userNewFeedPermission.canModifiedSelfPost) -> {
                // visible delete option
                when (postItem?.postType) {
                    PostType.TYPE_VOTE -> {
                        // If endTime is missing or fails to parse, endDate falls back to the
                        // current time.
                        val endTime = DateTimeUtil.getDateFromString(
                            postItem?.pollDetail?.endTime,
                            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                        )
                        val endDate = endTime?.time
                            ?: DateTimeUtil.getCurrentCalendar().time.time
                        val isNotVote = (postItem?.pollDetail?.totalVote ?: 0) == 0
                        val isRunning = postItem?.pollDetail?.endTimeType == EEndTimeType.UNLIMITED ||
                                DateTimeUtil.getCurrentCalendar().time.time <= endDate
                        // A vote post with ballots is deletable only once it has ended or is
                        // inactive. Example: with totalVote 3, an end type other than UNLIMITED
                        // and an end time in the past, isRunning is false and delete is added; the
                        // same poll with UNLIMITED gets no delete.
                        if (isNotVote || !isRunning || postItem?.inActive == true) {
                            options.add(
                                PostOption(
                                    R.drawable.ic_delete_r_24,
                                    getString(R.string.delete),
                                    EPostOption.DELETE.value, false
                                )
                            )
                        }
                    }

                    else -> {
                        // Any other type, including a null postType, gets delete once the
                        // permission check has passed.
                        options.add(
                            PostOption(
                                R.drawable.ic_delete_r_24,
                                getString(R.string.delete),
                                EPostOption.DELETE.value, false
                            )
                        )
                    }
                }
            }
        }
        return options
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only before the dialog is created, so it is called in onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context)
            .inflate(R.layout.bottom_sheet_post_option, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // Options are built here, after attach, because getString needs the fragment's
            // context.
            items.addAll(getOptions())
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(context)
            adapter.register(
                PostOption::class.java,
                PostOptionViewHolder(requireContext()) { option ->
                    selectItemConsumer?.invoke(option)
                    // dismissAllowingStateLoss lets the sheet close even if the tap arrives after
                    // the host has saved its state.
                    dismissAllowingStateLoss()
                })

            adapter.items = items
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            if (items.size == 0) dismiss()
        } catch (e: Exception) {
            // Setup errors go to MISACommon.handleException instead of propagating out of
            // onViewCreated.
            MISACommon.handleException(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
