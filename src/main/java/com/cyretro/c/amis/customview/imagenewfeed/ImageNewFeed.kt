/*
 * Shows a list of image sources in one of six tile arrangements chosen by how many there are, and
 * on a tap either opens a full-screen pager or notifies a listener. The child layout is inflated
 * once at construction; setData then copies the list into listImage, hides all containers but one,
 * sizes that container's tiles from the screen width, loads each tile with Glide, and makes this
 * view the click listener of every tile. onClick turns the tile id into a 1-based position and,
 * while type is 0, opens viewImage over all of listImage from that position; otherwise it calls
 * mListener.
 */
package com.cyretro.c.amis.customview.imagenewfeed

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon.convertDpToPx
import com.cyretro.c.amis.common.MISACommon.disableView
import com.cyretro.c.amis.common.MISACommon.getScreenWidth
import com.cyretro.c.amis.common.MISACommon.handleException
import com.cyretro.c.amis.common.MISACommon.hideKeyBoard
import com.cyretro.c.amis.customview.image.OverlayPreview
import com.stfalcon.frescoimageviewer.ImageViewer
import java.io.File

/**
 * Implements View.OnClickListener itself so one onClick handles all nineteen tiles; no tile reacts
 * to taps until setData has run, because listeners are only attached there.
 */
class ImageNewFeed : RelativeLayout, View.OnClickListener {
    /**
     * Thresholds compared against the list size in setData; each equals the number of tiles in its
     * arrangement, and sizes above IMAGE_TYPE_FIVE go to the overflow layout instead.
     */
    private val IMAGE_TYPE_ONE = 1
    private val IMAGE_TYPE_TWO = 2
    private val IMAGE_TYPE_THREE = 3
    private val IMAGE_TYPE_FOUR = 4
    private val IMAGE_TYPE_FIVE = 5
    /**
     * Copy of the last list given to setData; onClick reads it to build the viewer pages, so it
     * holds every entry even when the overflow layout draws only four of them.
     */
    private val listImage = ArrayList<String>()
    /**
     * 0 makes a tap open the built-in full-screen viewer; any other value hands the tap to
     * mListener instead. It is read at click time, so changing it after setData takes effect on
     * the next tap.
     */
    var type: Int = 0
    /**
     * Receives taps only while type is non-zero; when it is null such taps do nothing beyond the
     * disableView call.
     */
    var mListener: IOnImageClickListener? = null

    /**
     * All three constructors end in initView, so the child tree exists before any caller can reach
     * setData.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Hàm khởi tạo
     */
    private fun initView() {
        try {
            // Inflating with a null parent leaves the root's layout_ attributes unapplied; addView
            // then gives the root this RelativeLayout's default parameters. Every later
            // findViewById depends on this tree having been added.
            val view = LayoutInflater.from(context).inflate(R.layout.custom_image_new_feed_layout, null)
            addView(view)
        } catch (e: Exception) {
            // A failed inflation is only reported, so later findViewById calls return null and the
            // init methods end up in their own catch blocks.
            handleException(e)
        }
    }

    /**
     * Used for six or more entries: a large tile and three small tiles filled from list[0] to
     * list[3], plus the rlTypeMore cell and its overlay with a "+N" label; entries from index 4
     * onward are not drawn but stay reachable through the viewer.
     */
    private fun initTypeImageMore(list: ArrayList<String>) {
        try {
            // Each init method makes exactly one of the six containers visible and hides the other
            // five, so a list that changes size between setData calls does not leave an earlier
            // arrangement showing.
            findViewById<LinearLayout>(R.id.lnTypeOne).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeTwo).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeThree).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeFour).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeFive).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeMore).visibility = View.VISIBLE
            // Large tile: full screen width by half of it, so 1080 px gives 1080 x 540. The
            // LayoutParams objects already attached are edited in place rather than replaced.
            findViewById<AppCompatImageView>(R.id.ivTypeMoreFirst).layoutParams.width =
                getScreenWidth(
                    context
                )
            findViewById<AppCompatImageView>(R.id.ivTypeMoreFirst).layoutParams.height =
                getScreenWidth(
                    context
                ) / 2
            // Each load decodes as a Bitmap, cross-fades in from the placeholder and is
            // center-cropped to fill the tile; DiskCacheStrategy.RESOURCE keeps the transformed
            // result in the disk cache.
            Glide.with(context).asBitmap()
                .load(list[0])
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(com.cyretro.c.amis.R.drawable.animation_loading_small)
                .into(findViewById<AppCompatImageView>(R.id.ivTypeMoreFirst))
            // Small tiles use integer thirds: 1080 gives 360 wide and 360 minus the pixel value
            // convertDpToPx returns for 5 dp tall, while a width of 1000 truncates to 333.
            findViewById<AppCompatImageView>(R.id.ivTypeMoreSecond).layoutParams.width =
                getScreenWidth(
                    context
                ) / 3
            findViewById<AppCompatImageView>(R.id.ivTypeMoreSecond).layoutParams.height =
                getScreenWidth(
                    context
                ) / 3 - convertDpToPx(5f, context)
            Glide.with(context).asBitmap()
                .load(list[1])
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(com.cyretro.c.amis.R.drawable.animation_loading_small)
                .into(findViewById<AppCompatImageView>(R.id.ivTypeMoreSecond))
            findViewById<AppCompatImageView>(R.id.ivTypeMoreThird).layoutParams.width =
                getScreenWidth(
                    context
                ) / 3
            findViewById<AppCompatImageView>(R.id.ivTypeMoreThird).layoutParams.height =
                getScreenWidth(
                    context
                ) / 3 - convertDpToPx(5f, context)
            Glide.with(context).asBitmap()
                .load(list[2])
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(com.cyretro.c.amis.R.drawable.animation_loading_small)
                .into(findViewById<AppCompatImageView>(R.id.ivTypeMoreThird))
            findViewById<AppCompatImageView>(R.id.ivTypeMoreFour).layoutParams.width =
                getScreenWidth(
                    context
                ) / 3
            findViewById<AppCompatImageView>(R.id.ivTypeMoreFour).layoutParams.height =
                getScreenWidth(
                    context
                ) / 3 - convertDpToPx(5f, context)
            Glide.with(context).asBitmap()
                .load(list[3])
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(com.cyretro.c.amis.R.drawable.animation_loading_small)
                .into(findViewById<AppCompatImageView>(R.id.ivTypeMoreFour))
            // The overflow cell and its overlay get the same third-width size as the small tiles,
            // so the "+N" label sits in a cell matching their dimensions.
            findViewById<RelativeLayout>(R.id.rlTypeMore).layoutParams.width =
                getScreenWidth(
                    context
                ) / 3
            findViewById<RelativeLayout>(R.id.rlTypeMore).layoutParams.height =
                getScreenWidth(
                    context
                ) / 3 - convertDpToPx(5f, context)
            findViewById<FrameLayout>(R.id.fmOverlay).layoutParams.width =
                getScreenWidth(
                    context
                ) / 3
            findViewById<FrameLayout>(R.id.fmOverlay).layoutParams.height =
                getScreenWidth(
                    context
                ) / 3 - convertDpToPx(5f, context)
            // Counts the entries not drawn in the four tiles: 7 entries give "+3", 6 give "+2".
            // This runs only when the size exceeds 5, so the number is at least 2.
            findViewById<TextView>(R.id.tvCount).text = "+${list.size - 4}"
        } catch (e: Exception) {
            // Any failure, such as a missing view id, stops the remaining steps; tiles already
            // sized or loaded stay as they are and the error goes to handleException.
            handleException(e)
        }
    }

    /**
     * Exactly five entries: two half-width tiles for list[0] and list[1], then three third-width
     * tiles for list[2] to list[4].
     */
    private fun initTypeImageFive(list: ArrayList<String>) {
        try {
            findViewById<LinearLayout>(R.id.lnTypeOne).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeTwo).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeThree).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeFour).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeFive).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lnTypeMore).visibility = View.GONE
            // Half-width tiles are shortened by 5 dp the same way as the thirds; at 1080 px that
            // is 540 wide and 540 minus the 5 dp value tall.
            findViewById<AppCompatImageView>(R.id.ivTypeFiveFirst).layoutParams.width =
                getScreenWidth(
                    context
                ) / 2
            findViewById<AppCompatImageView>(R.id.ivTypeFiveFirst).layoutParams.height =
                getScreenWidth(
                    context
                ) / 2 - convertDpToPx(5f, context)
            Glide.with(context).asBitmap()
                .load(list[0])
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(com.cyretro.c.amis.R.drawable.animation_loading_small)
                .into(findViewById<AppCompatImageView>(R.id.ivTypeFiveFirst))
            findViewById<AppCompatImageView>(R.id.ivTypeFiveSecond).layoutParams.width =
                getScreenWidth(
                    context
                ) / 2
            findViewById<AppCompatImageView>(R.id.ivTypeFiveSecond).layoutParams.height =
                getScreenWidth(
                    context
                ) / 2 - convertDpToPx(5f, context)
            Glide.with(context).asBitmap()
                .load(list[1])
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(com.cyretro.c.amis.R.drawable.animation_loading_small)
                .into(findViewById<AppCompatImageView>(R.id.ivTypeFiveSecond))
            findViewById<AppCompatImageView>(R.id.ivTypeFiveThird).layoutParams.width =
                getScreenWidth(
                    context
                ) / 3
            findViewById<AppCompatImageView>(R.id.ivTypeFiveThird).layoutParams.height =
                getScreenWidth(
                    context
                ) / 3 - convertDpToPx(5f, context)
            Glide.with(context).asBitmap()
                .load(list[2])
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(com.cyretro.c.amis.R.drawable.animation_loading_small)
                .into(findViewById<AppCompatImageView>(R.id.ivTypeFiveThird))
            findViewById<AppCompatImageView>(R.id.ivTypeFiveFour).layoutParams.width =
                getScreenWidth(
                    context
                ) / 3
            findViewById<AppCompatImageView>(R.id.ivTypeFiveFour).layoutParams.height =
                getScreenWidth(
                    context
                ) / 3 - convertDpToPx(5f, context)
            Glide.with(context).asBitmap()
                .load(list[3])
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(com.cyretro.c.amis.R.drawable.animation_loading_small)
                .into(findViewById<AppCompatImageView>(R.id.ivTypeFiveFour))
            findViewById<AppCompatImageView>(R.id.ivTypeFiveFive).layoutParams.width =
                getScreenWidth(
                    context
                ) / 3
            findViewById<AppCompatImageView>(R.id.ivTypeFiveFive).layoutParams.height =
                getScreenWidth(
                    context
                ) / 3 - convertDpToPx(5f, context)
            Glide.with(context).asBitmap()
                .load(list[4])
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(com.cyretro.c.amis.R.drawable.animation_loading_small)
                .into(findViewById<AppCompatImageView>(R.id.ivTypeFiveFive))
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Exactly four entries, all as half-width tiles in lnTypeFour, with indexes 0 to 3 in tile
     * order First, Second, Third, Four.
     */
    private fun initTypeImageFour(list: ArrayList<String>) {
        try {
            findViewById<LinearLayout>(R.id.lnTypeOne).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeTwo).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeThree).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeFour).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lnTypeFive).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeMore).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivTypeFourFirst).layoutParams.width =
                getScreenWidth(
                    context
                ) / 2
            findViewById<AppCompatImageView>(R.id.ivTypeFourFirst).layoutParams.height =
                getScreenWidth(
                    context
                ) / 2 - convertDpToPx(5f, context)
            Glide.with(context).asBitmap()
                .load(list[0])
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(com.cyretro.c.amis.R.drawable.animation_loading_small)
                .into(findViewById<AppCompatImageView>(R.id.ivTypeFourFirst))
            findViewById<AppCompatImageView>(R.id.ivTypeFourSecond).layoutParams.width =
                getScreenWidth(
                    context
                ) / 2
            findViewById<AppCompatImageView>(R.id.ivTypeFourSecond).layoutParams.height =
                getScreenWidth(
                    context
                ) / 2 - convertDpToPx(5f, context)
            Glide.with(context).asBitmap()
                .load(list[1])
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(com.cyretro.c.amis.R.drawable.animation_loading_small)
                .into(findViewById<AppCompatImageView>(R.id.ivTypeFourSecond))
            findViewById<AppCompatImageView>(R.id.ivTypeFourThird).layoutParams.width =
                getScreenWidth(
                    context
                ) / 2
            findViewById<AppCompatImageView>(R.id.ivTypeFourThird).layoutParams.height =
                getScreenWidth(
                    context
                ) / 2 - convertDpToPx(5f, context)
            Glide.with(context).asBitmap()
                .load(list[2])
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(com.cyretro.c.amis.R.drawable.animation_loading_small)
                .into(findViewById<AppCompatImageView>(R.id.ivTypeFourThird))
            findViewById<AppCompatImageView>(R.id.ivTypeFourFour).layoutParams.width =
                getScreenWidth(
                    context
                ) / 2
            findViewById<AppCompatImageView>(R.id.ivTypeFourFour).layoutParams.height =
                getScreenWidth(
                    context
                ) / 2 - convertDpToPx(5f, context)
            Glide.with(context).asBitmap()
                .load(list[3])
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(com.cyretro.c.amis.R.drawable.animation_loading_small)
                .into(findViewById<AppCompatImageView>(R.id.ivTypeFourFour))
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Exactly three entries: one full-width tile for list[0], then two half-width tiles for
     * list[1] and list[2].
     */
    private fun initTypeImageThree(list: ArrayList<String>) {
        try {
            findViewById<LinearLayout>(R.id.lnTypeOne).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeTwo).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeThree).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lnTypeFour).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeFive).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeMore).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivTypeThreeFirst).layoutParams.width =
                getScreenWidth(
                    context
                )
            // Dividing before multiplying truncates first: 1080 / 10 * 6 = 648, and 1085 / 10 * 6
            // is also 648 rather than 651.
            findViewById<AppCompatImageView>(R.id.ivTypeThreeFirst).layoutParams.height =
                getScreenWidth(
                    context
                ) / 10 * 6
            Glide.with(context).asBitmap()
                .load(list[0])
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(com.cyretro.c.amis.R.drawable.animation_loading_small)
                .into(findViewById<AppCompatImageView>(R.id.ivTypeThreeFirst))
            findViewById<AppCompatImageView>(R.id.ivTypeThreeSecond).layoutParams.width =
                getScreenWidth(
                    context
                ) / 2
            findViewById<AppCompatImageView>(R.id.ivTypeThreeSecond).layoutParams.height =
                getScreenWidth(
                    context
                ) / 2 - convertDpToPx(5f, context)
            Glide.with(context).asBitmap()
                .load(list[1])
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(com.cyretro.c.amis.R.drawable.animation_loading_small)
                .into(findViewById<AppCompatImageView>(R.id.ivTypeThreeSecond))
            findViewById<AppCompatImageView>(R.id.ivTypeThreeThird).layoutParams.width =
                getScreenWidth(
                    context
                ) / 2
            findViewById<AppCompatImageView>(R.id.ivTypeThreeThird).layoutParams.height =
                getScreenWidth(
                    context
                ) / 2 - convertDpToPx(5f, context)
            Glide.with(context).asBitmap()
                .load(list[2])
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(com.cyretro.c.amis.R.drawable.animation_loading_small)
                .into(findViewById<AppCompatImageView>(R.id.ivTypeThreeThird))
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Exactly two entries side by side at half width. Unlike the three- to five-tile arrangements,
     * it uses the animation_loading placeholder instead of animation_loading_small.
     */
    private fun initTypeImageTwo(list: ArrayList<String>) {
        try {
            findViewById<LinearLayout>(R.id.lnTypeOne).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeTwo).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lnTypeThree).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeFour).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeFive).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeMore).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivTypeTwoFirst).layoutParams.width =
                getScreenWidth(
                    context
                ) / 2
            findViewById<AppCompatImageView>(R.id.ivTypeTwoFirst).layoutParams.height =
                getScreenWidth(
                    context
                ) / 2 - convertDpToPx(5f, context)
            Glide.with(context).asBitmap()
                .load(list[0])
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(com.cyretro.c.amis.R.drawable.animation_loading)
                .into(findViewById<AppCompatImageView>(R.id.ivTypeTwoFirst))
            findViewById<AppCompatImageView>(R.id.ivTypeTwoSecond).layoutParams.width =
                getScreenWidth(
                    context
                ) / 2
            findViewById<AppCompatImageView>(R.id.ivTypeTwoSecond).layoutParams.height =
                getScreenWidth(
                    context
                ) / 2 - convertDpToPx(5f, context)
            Glide.with(context).asBitmap()
                .load(list[1])
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(com.cyretro.c.amis.R.drawable.animation_loading)
                .into(findViewById<AppCompatImageView>(R.id.ivTypeTwoSecond))
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Single entry: one tile spanning the screen width.
     */
    private fun initTypeImageOne(list: ArrayList<String>) {
        try {
            findViewById<LinearLayout>(R.id.lnTypeOne).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lnTypeTwo).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeThree).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeFour).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeFive).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnTypeMore).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivTypeOne).layoutParams.width = getScreenWidth(
                context
            )
            // The height is derived from the width just written, 70 percent after integer
            // division: 1080 gives 108 * 7 = 756.
            findViewById<AppCompatImageView>(R.id.ivTypeOne).layoutParams.height =
                findViewById<AppCompatImageView>(R.id.ivTypeOne).layoutParams.width / 10 * 7
            Glide.with(context).asBitmap()
                .load(list[0])
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(com.cyretro.c.amis.R.drawable.animation_loading)
                .into(findViewById<AppCompatImageView>(R.id.ivTypeOne))
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Opens a full-screen pager over list starting from a 1-based position; in this class onClick
     * is its only caller and passes listImage with local paths turned into file Uris.
     */
    private fun viewImage(list: ArrayList<Any>, position: Int) {
        try {
            hideKeyBoard(context)
            // The overlay receives the total once and a 1-based counter on every page change; its
            // cancel action is wired only after show() has returned the viewer.
            val overlayView = OverlayPreview(context)
            overlayView.setTotal(list.size)
            // Pages that fail to load show no_image, and animation_loading is the progress image
            // while they load.
            val builder: GenericDraweeHierarchyBuilder =
                GenericDraweeHierarchyBuilder.newInstance(resources)
                    .setFailureImage(context.getDrawable(R.drawable.no_image))
                    .setProgressBarImage(context.getDrawable(R.drawable.animation_loading))
            val viewer = ImageViewer.Builder(context, list)
                .setOverlayView(overlayView)
                .setCustomDraweeHierarchyBuilder(builder)
                .setImageChangeListener { position ->
                    overlayView.setCount(position + 1)
                }
                .hideStatusBar(false)
                .setStartPosition(position - 1)
                .show()
            // The cancel callback captures viewer, which exists only after show(), so this
            // registration has to follow the builder chain.
            overlayView.setOnClickCancel(object : OverlayPreview.OnClickCancel {
                override fun onClickCancel() {
                    viewer.onDismiss()
                }
            })
        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun viewImageUri(list: ArrayList<Uri>, position: Int) {
        try {
            hideKeyBoard(context)
            val overlayView = OverlayPreview(context)
            overlayView.setTotal(list.size)
            val builder: GenericDraweeHierarchyBuilder =
                GenericDraweeHierarchyBuilder.newInstance(resources)
                    .setFailureImage(context.getDrawable(R.drawable.no_image))
                    .setProgressBarImage(context.getDrawable(R.drawable.animation_loading_small))
            val viewer = ImageViewer.Builder(context, list)
                .setOverlayView(overlayView)
                .setCustomDraweeHierarchyBuilder(builder)
                .setImageChangeListener { position ->
                    overlayView.setCount(position + 1)
                }
                .hideStatusBar(false)
                .setStartPosition(position - 1)
                .show()
            overlayView.setOnClickCancel(object : OverlayPreview.OnClickCancel {
                override fun onClickCancel() {
                    viewer.onDismiss()
                }
            })
        } catch (e: Exception) {
            handleException(e)
        }
    }



    /**
     * set data to view
     * @param list là danh sách ảnh
     */
    fun setData(list: ArrayList<String>) {
        try {
            // listImage is replaced, not appended to, before the layout is chosen, so a later
            // onClick reads exactly this list.
            listImage.clear()
            listImage.addAll(list)
            // The branch depends only on the count: 3 entries select initTypeImageThree, 5 select
            // initTypeImageFive, and 0 matches none, which leaves whichever container was visible
            // before unchanged.
            val size = list.size
            if (size == IMAGE_TYPE_ONE)
                initTypeImageOne(list)
            else if (size == IMAGE_TYPE_TWO)
                initTypeImageTwo(list)
            else if (size == IMAGE_TYPE_THREE)
                initTypeImageThree(list)
            else if (size == IMAGE_TYPE_FOUR)
                initTypeImageFour(list)
            else if (size == IMAGE_TYPE_FIVE)
                initTypeImageFive(list)

            // Counts above five skip every size branch above and use the overflow layout; exactly
            // five stays with initTypeImageFive.
            if (list.size > 5) {
                initTypeImageMore(list)
            }

            // Listeners go on all nineteen tiles on every call, including tiles in hidden
            // containers; rlTypeMore, fmOverlay and tvCount get none here. Registering again
            // replaces the previous listener with this same view.
            findViewById<AppCompatImageView>(R.id.ivTypeOne).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivTypeTwoFirst).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivTypeTwoSecond).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivTypeThreeFirst).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivTypeThreeSecond).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivTypeThreeThird).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivTypeFourFirst).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivTypeFourSecond).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivTypeFourThird).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivTypeFourFour).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivTypeFiveFirst).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivTypeFiveSecond).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivTypeFiveThird).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivTypeFiveFour).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivTypeFiveFive).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivTypeMoreFirst).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivTypeMoreSecond).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivTypeMoreThird).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivTypeMoreFour).setOnClickListener(this)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Handles taps on every tile registered in setData and routes each one according to type.
     */
    override fun onClick(view: View?) {
        try {
            if (view != null)
                // The shared disableView helper is applied to the tapped tile before the position
                // is worked out; a null view skips it.
                disableView(view)
            // 1-based position of the clicked image within the list
            val i = when (view?.id) {
                R.id.ivTypeOne -> 1
                R.id.ivTypeTwoFirst -> 1
                R.id.ivTypeTwoSecond -> 2
                R.id.ivTypeThreeFirst -> 1
                R.id.ivTypeThreeSecond -> 2
                R.id.ivTypeThreeThird -> 3
                R.id.ivTypeFourFirst -> 1
                R.id.ivTypeFourSecond -> 2
                R.id.ivTypeFourThird -> 3
                R.id.ivTypeFourFour -> 4
                R.id.ivTypeFiveFirst -> 1
                R.id.ivTypeFiveSecond -> 2
                R.id.ivTypeFiveThird -> 3
                R.id.ivTypeFiveFour -> 4
                R.id.ivTypeFiveFive -> 5
                // The overflow layout has only four tiles, so its positions stop at 4 even though
                // the viewer pages through every entry of listImage.
                R.id.ivTypeMoreFirst -> 1
                R.id.ivTypeMoreSecond -> 2
                R.id.ivTypeMoreThird -> 3
                R.id.ivTypeMoreFour -> 4
                else -> {
                    0
                }
            }
            // type decides the path at tap time; with 0 the whole of listImage is opened, not only
            // the entries the layout draws.
            if (type == 0) {
                // Local file paths are shown through file Uris, other entries as they are
                var listUri = ArrayList<Any>()
                // Every entry keeps its list position, so the start page still matches the tapped
                // tile: a path beginning with "/" becomes a file Uri, while an http address stays
                // a String.
                for (item in listImage) {
                    var uri = if (item!!.startsWith("/")) Uri.fromFile(File(item)) else item
                    if (uri == null) {
                        uri = ""
                    }
                    listUri.add(uri)
                }
                // i is passed 1-based; viewImage subtracts one for the start page.
                viewImage(listUri, i)
            } else {
                // The listener receives no position, so it cannot tell which tile was tapped.
                mListener?.onClick()
            }
        } catch (e: Exception) {
            // An exception during routing is reported through handleException and the tap is
            // otherwise dropped.
            handleException(e)
        }
    }

    /**
     * Callback used instead of the viewer whenever type is non-zero.
     */
    interface IOnImageClickListener {
        fun onClick()
    }
}
