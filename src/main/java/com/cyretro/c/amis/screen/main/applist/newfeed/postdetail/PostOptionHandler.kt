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

/**
 * Runs the option picked from the post bottom sheet by matching its id against EPostOption values;
 * an id with no branch does nothing.
 */
class PostOptionHandler(val this0:PostDetailActivity):(PostOption) -> Unit{
    override fun invoke(it:PostOption) {
        when (it.ID) {
            EPostOption.SHARE.value -> {
                this0.processSharePost()
            }
            EPostOption.EDIT.value -> {
                // chỉnh sửa bài viết
                try {
                    // Opens the editor in EDIT state with the current post and its group flag; any
                    // failure goes to MISACommon.handleException instead of propagating.
                    val intent = Intent(this0, CreatePostActivity::class.java)
                    intent.putExtra(
                        "ENTITY_STATE",
                        EntityState.EDIT
                    )
                    intent.putExtra(
                        "POST_ENTITY",
                        this0.mPostItem
                    )
                    intent.putExtra(
                        MISAConstant.IS_CREATE_POST_INSIDE_GROUP,
                        this0.insideGroup
                    )
                    this0.startActivity(intent)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
            EPostOption.DELETE.value -> {
                // xoá bài viết
                try {
                    // The confirmation text depends on post type; every type other than news or
                    // vote, innovation included, uses the status wording.
                    val str = when (this0.mPostItem.postType) {
                        PostType.TYPE_NEWS -> {
                            this0.getString(R.string.confirm_delete_news)
                        }
                        PostType.TYPE_INNOVATION -> {
                            this0.getString(R.string.confirm_delete_status)
                        }
                        PostType.TYPE_VOTE -> {
                            this0.getString(R.string.confirm_delete_vote)
                        }
                        else -> {
                            this0.getString(R.string.confirm_delete_status)
                        }
                    }
                    val dialog = DialogMessage.newInstance(
                        null,
                        str
                    )

                    dialog.onClickAccept = DeletePostAcceptListener(this0)
                    dialog.show(this0.supportFragmentManager)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
            EPostOption.CLOSE_VOTE.value -> {
                // Đóng bình chọn
                try {
                    val dialog = DialogMessage.newInstance(
                        null,
                        this0.getString(R.string.confirm_close_vote)
                    )

                    // Runs later, when the user accepts, after the surrounding try has returned,
                    // so its exceptions are not caught there. It closes the poll, shows the
                    // loading overlay, then reloads the post detail.
                    dialog.onClickAccept = VoteConfirmAccept {
                        this0.mPresenter.closePoll(this0.mPostItem.postID)
                        this0.findViewById<View>(R.id.viewCloneLoading).visibility = View.VISIBLE
                        this0.findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.VISIBLE
                        this0.mPresenter.getPostDetail(this0.mPostItem.postID!!)
                    }
                    dialog.show(this0.supportFragmentManager)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
            EPostOption.SAVE_POST.value -> {
                this0.navigator.addFragment(
                    R.id.frameRoot,
                    SavedFolderFragment.newInstance(0, 0, this0.mPostItem.postID ?: 0, null)
                )
            }
            // Unsaving happens only after confirmation; a null postID is sent as 0.
            EPostOption.UN_SAVE_POST.value -> {
                // Bỏ lưu bài viết
                val dialog = DialogMessage.newInstance(
                    "",
                    this0.getString(R.string.un_save_post_confirm)
                )
                dialog.onClickAccept = object : DialogMessage.OnClickAccept {
                    override fun onClickAccept() {
                        this0.mPresenter.unSavePost(this0.mPostItem.postID ?: 0)
                    }
                }
                dialog.show(this0.supportFragmentManager)
            }
        }
    }

}
