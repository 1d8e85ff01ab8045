/*
 * Shows a set of birthday cards as pages of a ViewPager, with next and previous arrows, a close
 * button and a confetti animation over the cards. newInstance stores the card list and receiver
 * flag both in fields and in the arguments. initView reloads them from the arguments and builds
 * one GiftMessageDetailFragment per card. It then calls initData, which sets the arrow state and
 * starts the confetti, and initListener, which wires the buttons. Arrow clicks move the pager by
 * one page. The page change then reaches pageChangeListener, which re-runs
 * checkDisableEnableNextPrevious, so the arrow state always follows the current page.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift.detail

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.github.jinatonic.confetti.ConfettiManager
import com.github.jinatonic.confetti.ConfettiSource
import com.github.jinatonic.confetti.ConfettoGenerator
import com.github.jinatonic.confetti.confetto.BitmapConfetto
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.adapters.ViewPagerBaseAdapter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.gift.BirthdayCardEntity

class GiftMessageDetailContainFragment : BaseFragment<IBasePresenter>() {
    /**
     * Holds the cards shown as pages. It drives the page count, the offscreen page limit and the
     * arrow checks, and a null value means no pages.
     */
    private var listData: ArrayList<BirthdayCardEntity>? = null
    private var forReceiver: Boolean = false

    companion object {

        /**
         * Create instance
         */
        fun newInstance(
            listData: ArrayList<BirthdayCardEntity>,
            forReceiver: Boolean
        ): GiftMessageDetailContainFragment {
            // Both values also go into the arguments, so a fragment that the system re-creates
            // reads them back in initView.
            return GiftMessageDetailContainFragment().apply {
                arguments = Bundle().apply {
                    // The list is stored as a JSON string and turned back into a list with the
                    // same TypeToken in initView.
                    putString("listData", MISACommon.convertObjectToJson(listData))
                    putBoolean("forReceiver", forReceiver)
                }
                this.listData = listData
                this.forReceiver = forReceiver
            }
        }
    }

    /**
     * Override get presenter
     * @return
     */
    override fun getPresenter(): IBasePresenter {
        // The presenter shares this fragment's own compositeDisposable, whereas the activity
        // creates a fresh CompositeDisposable for its presenter.
        return BaseEmptyPresenter(this, this.compositeDisposable)
    }

    /**
     * Override init view
     */
    override fun initView(view: View) {
        try {
            arguments?.let {
                // Values from the arguments replace the fields set by newInstance. If the boolean
                // key is absent, the current field value is kept as the fallback.
                listData = MISACommon.convertJsonToList(it.getString("listData"), object : TypeToken<ArrayList<BirthdayCardEntity>>() {}.type)
                forReceiver = it.getBoolean("forReceiver", forReceiver)
            }
            val listFragment = ArrayList<BaseFragment<*>>()
            // A null listData adds no cards here. The pager stays empty, but initData and
            // initListener still run, so the close handler is set.
            listData?.forEachIndexed { _, birthdayCardEntity ->
                listFragment.add(GiftMessageDetailFragment.newInstance(birthdayCardEntity, forReceiver = forReceiver))
            }
            // childFragmentManager is used because the card pages are nested inside this fragment.
            val adapter = ViewPagerBaseAdapter(childFragmentManager, listFragment)
            requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter
            requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(pageChangeListener)
            // The limit equals the card count, so every page is kept alive. For example, with 4
            // cards the limit is 4 and no page is destroyed while swiping. A null list gives 1.
            requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = listData?.size ?: 1
            // initData must run after the adapter is set, because the arrow check reads the
            // pager's currentItem.
            initData()
            initListener()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Check disable/enable next and previous
     */
    private fun checkDisableEnableNextPrevious() {
        try {
            listData?.apply {
                if (size > 1) {
                    /**
                     * Check disable or enable previous
                     */
                    if (requireView().findViewById<ViewPager>(R.id.viewPager).currentItem == 0) {
                        requireView().findViewById<AppCompatImageView>(R.id.ivPrevious).isEnabled = false
                        requireView().findViewById<AppCompatImageView>(R.id.ivPrevious).alpha = 0.5f
                    } else {
                        requireView().findViewById<AppCompatImageView>(R.id.ivPrevious).isEnabled = true
                        requireView().findViewById<AppCompatImageView>(R.id.ivPrevious).alpha = 1.0f
                    }
                    if (requireView().findViewById<ViewPager>(R.id.viewPager).currentItem == listData!!.size - 1) {
                        requireView().findViewById<AppCompatImageView>(R.id.ivNext).isEnabled = false
                        requireView().findViewById<AppCompatImageView>(R.id.ivNext).alpha = 0.5f
                    } else {
                        requireView().findViewById<AppCompatImageView>(R.id.ivNext).isEnabled = true
                        requireView().findViewById<AppCompatImageView>(R.id.ivNext).alpha = 1.0f
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Init data
     */
    private fun initData() {
        try {
            // With a null list the check returns without touching the arrows, so they keep the
            // state set in the layout.
            if (listData == null) checkDisableEnableNextPrevious()
            else {
                // Check size to show/hide arrow next or previous
                if (listData!!.size == 1) {
                    requireView().findViewById<AppCompatImageView>(R.id.ivNext).visibility = View.GONE
                    requireView().findViewById<AppCompatImageView>(R.id.ivPrevious).visibility = View.GONE
                } else {
                    checkDisableEnableNextPrevious()
                }
            }
            /**
             * Process confetti
             */
            processConfetti()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Init listener
     */
    private fun initListener() {
        try {
            // The close handler is set even when no cards were built, so the user can always
            // leave. Closing goes through the activity's navigator with popFragment.
            requireView().findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
                MISACommon.disableView(it)
                mActivity.navigator.popFragment()
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivNext).setOnClickListener(nextPreviousListener)
            requireView().findViewById<AppCompatImageView>(R.id.ivPrevious).setOnClickListener(nextPreviousListener)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Next/previous listener
     */
    private val nextPreviousListener: View.OnClickListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            when (it.id) {
                R.id.ivNext -> requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(
                    requireView().findViewById<ViewPager>(
                        R.id.viewPager
                    ).currentItem + 1
                )
                R.id.ivPrevious -> requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(
                    requireView().findViewById<ViewPager>(
                        R.id.viewPager
                    ).currentItem - 1
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Page change listener
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            // ignore
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            try {
                /***
                 * Re-check next or previous
                 */
                checkDisableEnableNextPrevious()
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    /**
     * Process confetti
     */
    private fun processConfetti() {
        try {
            // Work is deferred to the first global layout, because frmConfetti has no width before
            // then and the confetti source needs that width. The listener removes itself first, so
            // the setup runs only once.
            requireView().findViewById<FrameLayout>(R.id.frmConfetti).viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        requireView().findViewById<FrameLayout>(R.id.frmConfetti).viewTreeObserver
                            .removeOnGlobalLayoutListener(this)
                        // 45 bitmaps are loaded: 9 shapes in each of 5 colours. All are decoded on
                        // the main thread during this layout pass.
                        val bitmaps = ArrayList<Bitmap>()
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_1_blue)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_2_blue)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_3_blue)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_4_blue)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_5_blue)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_6_blue)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_7_blue)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_8_blue)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_9_blue)))

                        // Pink
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_1_pink)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_2_pink)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_3_pink)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_4_pink)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_5_pink)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_6_pink)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_7_pink)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_8_pink)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_9_pink)))


                        // Yellow
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_1_yellow)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_2_yellow)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_3_yellow)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_4_yellow)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_5_yellow)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_6_yellow)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_7_yellow)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_8_yellow)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_9_yellow)))


                        // Violet
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_1_violet)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_2_violet)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_3_violet)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_4_violet)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_5_violet)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_6_violet)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_7_violet)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_8_violet)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_9_violet)))


                        // Cyan
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_1_cyan)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_2_cyan)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_3_cyan)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_4_cyan)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_5_cyan)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_6_cyan)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_7_cyan)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_8_cyan)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_9_cyan)))
                        // Each new confetto takes a random bitmap from the list.
                        // nextInt(bitmaps.size) gives an index from 0 to 44.
                        val confettiGenerator = ConfettoGenerator {
                            val bitmap: Bitmap = bitmaps[it.nextInt(bitmaps.size)]
                            BitmapConfetto(bitmap)
                        }
                        // The source is a horizontal line spanning the full frame width, placed
                        // one confetti size above the top edge, so pieces enter from off-screen.
                        val confettiSource = ConfettiSource(
                            0,
                            -resources.getDimensionPixelSize(R.dimen.size_confetti),
                            requireView().findViewById<FrameLayout>(R.id.frmConfetti).width,
                            -resources.getDimensionPixelSize(R.dimen.size_confetti)
                        )
                        val confettiManager = ConfettiManager(
                            activity, confettiGenerator, confettiSource, requireView().findViewById(R.id.frmConfetti)
                        )
                        // Each setter takes a base value and a deviation. Pieces drift sideways
                        // around 0 with the normal velocity as spread, and fall at the fast
                        // velocity give or take the normal one. They start at a random rotation
                        // around 180 degrees and spin up towards 360 degrees per second.
                        confettiManager.setVelocityX(
                            0f, resources.getDimensionPixelOffset(R.dimen.default_velocity_normal).toFloat()
                        )
                            .setVelocityY(resources.getDimensionPixelOffset(R.dimen.default_velocity_fast).toFloat(),
                                resources.getDimensionPixelOffset(R.dimen.default_velocity_normal).toFloat())
                            .setInitialRotation(180, 180).setRotationalAcceleration(360f, 180f)
                            .setTargetRotationalVelocity(360f)
                        // There is no initial burst. Emission lasts 10000 ms at a rate of 10 per
                        // second, so about 100 pieces fall in total.
                        confettiManager.setNumInitialCount(0).setEmissionDuration(10000).setEmissionRate(10f).animate()
                    }

                });
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Override layout id
     * @return
     */
    override fun getLayoutId(): Int {
        // The layout must contain viewPager, ivNext, ivPrevious, ivClose and frmConfetti, since
        // every method here looks them up by id.
        return R.layout.dialog_gift_message_for_receiver
    }
}
