/*
 * Hosts the notes screen with two tabs, favourite and all, and swaps a child fragment in flTabNote
 * for each tab. Search opens on top of it in flRoot. On setup it asks the presenter for a category
 * ID, shows the favourite tab, then wires up the clicks. The stored category ID and mIsTabFavorite
 * decide whether the All tab can open and which ID and result callback search receives. Each child
 * gets iClickLinkConsumer, so group and post links open the matching activity.
 */
package com.cyretro.c.amis.screen.notes.overview

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.screen.main.applist.group.EmptyGroupActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.notes.IClickLinkConsumer
import com.cyretro.c.amis.screen.notes.all.NoteAllFragment
import com.cyretro.c.amis.screen.notes.favorite.NoteFavoriteFragment
import com.cyretro.c.amis.screen.notes.search.SearchNoteResultFragment
import io.reactivex.disposables.CompositeDisposable

class NoteOverviewFragment : BaseFragment<INoteOverview.INoteOverviewPresenter>(),
    INoteOverview.INoteOverviewView {
    /**
     * Set only by a successful presenter callback. It stays null until then, and while it is null,
     * taps on the All tab are ignored.
     */
    private var mDocumentCategoryID: Int? = null
    /**
     * Starts true to match the favourite tab that initView shows first, and the search button
     * reads it.
     */
    private var mIsTabFavorite = true
    private val iClickLinkConsumer = object : IClickLinkConsumer {
        override fun toGroupDetail(groupID: Int) {
            val intent = Intent(activity, EmptyGroupActivity::class.java)
            intent.putExtra(MISAConstant.GROUP_ID, groupID)
            startActivity(intent)
        }

        // Opens a post by sending a new PostEntity whose postID is set, under the extra keys
        // POST_ITEM and INSIDE_GROUP.
        override fun toPostDetail(postId: Int, isInsideGroup: Boolean) {
            val intent = Intent(mActivity, PostDetailActivity::class.java)
            intent.putExtra("INSIDE_GROUP", isInsideGroup)
            val postEntity = PostEntity().apply {
                postID = postId
            }
            intent.putExtra("POST_ITEM", postEntity)
            startActivity(intent)
        }
    }

    override fun initView(view: View) {
        try {
            // The lookup starts before the tab is shown and its answer comes back through a
            // callback, so the ID may still be null when the user first taps All.
            getDocumentAllCategoryID()
            replaceChildFragment(
                R.id.flTabNote,
                NoteFavoriteFragment.newInstance(iClickLinkConsumer)
            )
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getDocumentAllCategoryID() {
        try {
            // Passes parent ID 0. A failed lookup leaves any earlier ID in place instead of
            // clearing it.
            mPresenter.getAllFolderLever2(0) { documentCategoryIDLv2: Int?, isSuccess: Boolean ->
                if (isSuccess) {
                    mDocumentCategoryID = documentCategoryIDLv2
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
        try {
            requireView().findViewById<ImageView>(R.id.ivSearchNote).setOnClickListener { view ->
                MISACommon.disableView(view)
                // On the favourite tab, search gets -1 as the category and a callback that ignores
                // the picked result. On the All tab, it gets the stored category ID and a callback
                // that posts the result on EventBus.
                if (mIsTabFavorite) {
                    navigator.addFragment(
                        R.id.flRoot,
                        SearchNoteResultFragment.newInstance(
                            iClickLinkConsumer,
                            -1,
                            NoOpSearchCallback.instance
                        )
                    )
                } else {
                    navigator.addFragment(
                        R.id.flRoot,
                        SearchNoteResultFragment.newInstance(
                            iClickLinkConsumer,
                            mDocumentCategoryID,
                            SearchDocumentEventPoster.instance
                        )
                    )
                }
            }
            requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener { view ->
                MISACommon.disableView(view)
                // Back closes the whole host activity, not just this fragment.
                mActivity.finish()
            }
            // Each tab click restyles both tab icons and labels. It then replaces the child with a
            // new fragment instance, even when that tab is already shown.
            requireView().findViewById<LinearLayout>(R.id.llNoteFavorite).setOnClickListener {
                mIsTabFavorite = true
                requireView().findViewById<ImageView>(R.id.ivNoteFavorite)
                    .setImageResource(R.drawable.ic_note_favorite_select)
                requireView().findViewById<TextView>(R.id.tvNoteFavorite)
                    .setTextColor(resources.getColor(R.color.blue_primary))
                requireView().findViewById<ImageView>(R.id.ivNoteAll)
                    .setImageResource(R.drawable.ic_note_un_select_v2)
                requireView().findViewById<TextView>(R.id.tvNoteAll)
                    .setTextColor(resources.getColor(R.color.text_description))
                replaceChildFragment(
                    R.id.flTabNote,
                    NoteFavoriteFragment.newInstance(iClickLinkConsumer)
                )
            }
            requireView().findViewById<LinearLayout>(R.id.llNoteAll).setOnClickListener {
                // Taps are ignored until the category lookup has succeeded, because
                // NoteAllFragment is built from that ID.
                if (mDocumentCategoryID != null) {
                    mIsTabFavorite = false
                    requireView().findViewById<ImageView>(R.id.ivNoteAll)
                        .setImageResource(R.drawable.ic_note_all_selected)
                    requireView().findViewById<TextView>(R.id.tvNoteAll)
                        .setTextColor(resources.getColor(R.color.blue_primary))
                    requireView().findViewById<ImageView>(R.id.ivNoteFavorite)
                        .setImageResource(R.drawable.ic_note_favorite_un_select_v2)
                    requireView().findViewById<TextView>(R.id.tvNoteFavorite)
                        .setTextColor(resources.getColor(R.color.text_description))
                    replaceChildFragment(
                        R.id.flTabNote,
                        NoteAllFragment.newInstance(mDocumentCategoryID, iClickLinkConsumer)
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Replaces whatever is in containerViewId. With addToBackStack false, the default used here,
     * Back cannot undo the swap. The tag defaults to the fragment's simple class name, and the
     * back stack entry uses that name even when a custom tag is given.
     */
    private fun replaceChildFragment(
        @IdRes containerViewId: Int, fragment: Fragment, addToBackStack: Boolean = false,
        tag: String = fragment.javaClass.simpleName
    ) {
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        if (addToBackStack) {
            transaction.addToBackStack(fragment.javaClass.simpleName)
        }
        transaction.replace(containerViewId, fragment, tag)
        // commit() schedules the transaction to run later instead of applying it at once.
        transaction.commit()
    }

    override fun getLayoutId(): Int = R.layout.fragment_note_overview

    override fun getPresenter(): INoteOverview.INoteOverviewPresenter {
        // Each call creates a new presenter with its own CompositeDisposable.
        return NoteOverviewPresenter(this, CompositeDisposable())
    }

}
