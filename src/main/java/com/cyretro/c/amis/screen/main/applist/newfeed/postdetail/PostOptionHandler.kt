/*
 * Dispatches an option picked from the post's option sheet by matching its ID against the
 * EPostOption values. Share is delegated to the activity, edit opens the create-post screen in
 * edit mode, and save opens the saved-folder fragment. Delete, close-vote and un-save first show a
 * confirmation dialog, and only its accept callback acts through the activity's presenter. Every
 * branch reads state held on the activity: the current post, the presenter, the navigator, the
 * fragment manager and views.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.customview.bottomsheets.postoption.EPostOption
import com.cyretro.c.amis.customview.bottomsheets.postoption.PostOption
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.screen.main.applist.newfeed.createpost.CreatePostActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.savedpost.SavedFolderFragment

class PostOptionHandler(val activity:PostDetailActivity):(PostOption) -> Unit{
    override fun invoke(it:PostOption) {
        // The when has no else branch, so an ID that matches no option does nothing.
        when (it.ID) {
            EPostOption.SHARE.value -> {
                activity.processSharePost()
            }
            EPostOption.EDIT.value -> {
                // chỉnh sửa bài viết
                try {
                    // The edit screen receives the EDIT entity state, the current post and the
                    // inside-group flag as extras, and the keys must match what CreatePostActivity
                    // reads.
                    val intent = Intent(activity, CreatePostActivity::class.java)
                    intent.putExtra(
                        "ENTITY_STATE",
                        EntityState.EDIT
                    )
                    intent.putExtra(
                        "POST_ENTITY",
                        activity.mPostItem
                    )
                    intent.putExtra(
                        MISAConstant.IS_CREATE_POST_INSIDE_GROUP,
                        activity.insideGroup
                    )
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
            EPostOption.DELETE.value -> {
                // xoá bài viết
                try {
                    // The confirmation text depends on the post type: news and vote posts have
                    // their own messages, while innovation posts and all other types share the
                    // status message.
                    val str = when (activity.mPostItem.postType) {
                        PostType.TYPE_NEWS -> {
                            activity.getString(R.string.confirm_delete_news)
                        }
                        PostType.TYPE_INNOVATION -> {
                            activity.getString(R.string.confirm_delete_status)
                        }
                        PostType.TYPE_VOTE -> {
                            activity.getString(R.string.confirm_delete_vote)
                        }
                        else -> {
                            activity.getString(R.string.confirm_delete_status)
                        }
                    }
                    val dialog = DialogMessage.newInstance(
                        null,
                        str
                    )

                    // Deletion happens only when the user accepts; the listener receives the whole
                    // activity, not just the post.
                    dialog.onClickAccept = DeletePostAcceptListener(activity)
                    dialog.show(activity.supportFragmentManager)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
            EPostOption.CLOSE_VOTE.value -> {
                // Đóng bình chọn
                try {
                    val dialog = DialogMessage.newInstance(
                        null,
                        activity.getString(R.string.confirm_close_vote)
                    )

                    // On accept, the callback closes the poll, shows the loading overlay and
                    // progress bar, then reloads the post detail. It runs later, outside this try
                    // block, and the !! on postID throws if the post has no ID.
                    dialog.onClickAccept = VoteConfirmAccept {
                        activity.mPresenter.closePoll(activity.mPostItem.postID)
                        activity.findViewById<View>(R.id.viewCloneLoading).visibility = View.VISIBLE
                        activity.findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.VISIBLE
                        activity.mPresenter.getPostDetail(activity.mPostItem.postID!!)
                    }
                    dialog.show(activity.supportFragmentManager)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
            EPostOption.SAVE_POST.value -> {
                // The saved-folder fragment is added over frameRoot, and a post without an ID is
                // passed as 0.
                activity.navigator.addFragment(
                    R.id.frameRoot,
                    SavedFolderFragment.newInstance(0, 0, activity.mPostItem.postID ?: 0, null)
                )
            }
            EPostOption.UN_SAVE_POST.value -> {
                // Bỏ lưu bài viết
                val dialog = DialogMessage.newInstance(
                    "",
                    activity.getString(R.string.un_save_post_confirm)
                )
                // Unlike the other confirmation branches, this one has no try/catch and passes an
                // empty title instead of null.
                dialog.onClickAccept = object : DialogMessage.OnClickAccept {
                    override fun onClickAccept() {
                        // A missing post ID is sent to the presenter as 0.
                        activity.mPresenter.unSavePost(activity.mPostItem.postID ?: 0)
                    }
                }
                dialog.show(activity.supportFragmentManager)
            }
        }
    }

}
