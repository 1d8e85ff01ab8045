/*
 * Shows one sticker group as a grid and forwards the picked sticker to selectEmotionCallback.
 * initView first picks the column count for the device type, then shows a blur overlay over groups
 * that are neither downloaded nor recent. After that it builds the grid and adapter from
 * groupEmotionEntity. The adapter reloads its items from that same group on every resume and on
 * resetAdapter. setStickerIsDownloaded clears the overlay once the group is available.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.emotions

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.comment.EmotionGroupEntity

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_emotion.*

class EmotionFragment(var groupEmotionEntity: EmotionGroupEntity, private val selectEmotionCallback: (EmotionEntity) -> Unit) :
    BaseFragment<EmotionPresenter>(), IEmotionContract.IEmotionView {
    private var adapter: EmotionAdapter? = null
    // Stays 5 unless initView finds a tablet.
    private var spanCount = NUMBER_EMOTION_DISPLAY_PHONE
    override fun getPresenter(): EmotionPresenter = EmotionPresenter(this, CompositeDisposable())

    override fun getLayoutId(): Int {
        return R.layout.fragment_emotion
    }

    override fun initView(view: View) {
        try {
            // This must run before initRecyclerView, because both the grid column count and the
            // adapter's cell size come from spanCount.
            spanCount = if (MISACommon.isTablet(context!!)) NUMBER_EMOTION_DISPLAY_TABLET else NUMBER_EMOTION_DISPLAY_PHONE
            // The overlay is shown only when both flags are false; a recent group is never
            // blurred.
            vBlurEmotion.visibility = if (!groupEmotionEntity.isDownloaded && !groupEmotionEntity.isRecentGroup) View.VISIBLE else View.GONE
            initRecyclerView()
            initListener()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads from groupEmotionEntity, so any changes to that group made while the fragment
        // was paused appear on return.
        adapter?.setItems(groupEmotionEntity.getEmotionEntity())
    }

    // Swaps in the new group and reloads the items, but leaves the blur overlay as it was.
    fun resetAdapter(item: EmotionGroupEntity) {
        this.groupEmotionEntity = item
        adapter?.setItems(groupEmotionEntity.getEmotionEntity())
    }

    // This changes vBlurEmotion, so it relies on the fragment's view having been created.
    fun setStickerIsDownloaded() {
        groupEmotionEntity.isDownloaded = true
        vBlurEmotion.visibility = View.GONE
    }

    private fun initListener() {

    }

    private fun initRecyclerView() {
        try {
            // The column count matches the adapter's spanCount, so each cell gets the screen width
            // divided by the number of columns.
            val gridLayoutManager = GridLayoutManager(mActivity, spanCount)
            rvEmotion.layoutManager = gridLayoutManager
            adapter = EmotionAdapter(mActivity, groupEmotionEntity.getEmotionEntity(), spanCount) {
                selectEmotionCallback(it)
            }
            rvEmotion.adapter = adapter
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    companion object {
        /**
         * Column counts for phones and tablets; for example, 6 columns on a 1200 px tablet gives
         * 200 px cells.
         */
        const val NUMBER_EMOTION_DISPLAY_PHONE = 5
        const val NUMBER_EMOTION_DISPLAY_TABLET = 6
    }
}
