/*
 * Shows a row of equal-width text tabs over a sliding selector bar and keeps it in step with a
 * ViewPager. setUpTab waits for the first global layout so the view's width is known, then adds
 * one TextView per title to lnTabs, sizes vSelector to that width divided by the tab count, and
 * places it at currentIndex. Tab clicks and the pager's onPageSelected both write the shared
 * currentIndex, slide vSelector by its own width times that index, and recolour the labels through
 * setTextSelected. Tab clicks move the pager only after setUpWithViewpager has stored it.
 */
package com.cyretro.c.amis.customview

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.viewpager.widget.ViewPager
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

@SuppressLint("Recycle", "SetTextI18n")
class TabCustomizeNoBorder @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Filled from styled attribute indices 3 and 4 in initView, so the colour fallbacks used
     * elsewhere apply only while these are still null.
     */
    private var tabTextColorDefault: Int? = null
    private var tabTextColorSelected: Int? = null
    /**
     * Index of the highlighted tab, written by tab clicks, onPageSelected and setUpWithViewpager,
     * and read whenever vSelector is positioned or labels are recoloured.
     */
    private var currentIndex: Int = 0
    private var tabCount: Int = 0
    /**
     * Stored by setUpWithViewpager; while null, a tab click moves only the selector and the
     * colours.
     */
    private var pager: ViewPager? = null

    init {
        initView(context, attrs)
    }

    /**
     * Zero width with weight 1 makes every tab share lnTabs equally, e.g. three tabs in 900 px get
     * 300 px each; returns null if building fails, and setUpTab then skips that tab.
     */
    private fun createTabView(index: Int, title: String): View? {
        try {
            val tv = TextView(context)
            TextViewCompat.setTextAppearance(tv, R.style.TextNormalMedium)
            val parms = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1F)
            tv.layoutParams = parms
            tv.text = title
            tv.gravity = Gravity.CENTER
            tv.setTextColor(
                tabTextColorDefault ?: ContextCompat.getColor(
                    context,
                    R.color.textBlue
                )
            )
            // The tag carries the tab's position so the click listener knows which tab was
            // pressed.
            tv.tag = index
            tv.setOnClickListener {
                try {
                    // Clicking the tab that is already selected does nothing.
                    if (currentIndex != tv.tag as Int) {
                        currentIndex = tv.tag as Int
                        pager?.setCurrentItem(currentIndex, true)
                        // The selector moves by its own width per index: with a width of 300 px
                        // and index 2 it slides to 600 px over 100 ms.
                        findViewById<RelativeLayout>(R.id.vSelector).animate()
                            .translationX(findViewById<RelativeLayout>(R.id.vSelector).width * currentIndex.toFloat())
                            .setDuration(100)
                        setTextSelected()
                    }
                } catch (e: Exception) {

                }
            }
            return tv
        } catch (ex: Exception) {
            return null
        }
    }

    /**
     * Inflates the layout into this view, then reads TabCustomize attributes by index: 3 and 4 for
     * the text colours, 0 for the flTab background and 2 for the vChildSelect background, each
     * with a default.
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        inflate(context, R.layout.view_tab_customize_no_border, this)
        var typeArray = context.obtainStyledAttributes(attrs, R.styleable.TabCustomize)

        tabTextColorDefault = typeArray.getColor(
            3,
            ContextCompat.getColor(context, R.color.textBlack)
        )
        tabTextColorSelected = typeArray.getColor(
            4,
            ContextCompat.getColor(context, R.color.textBlue)
        )
        findViewById<FrameLayout>(R.id.flTab).setBackgroundResource(
            typeArray.getResourceId(
                0,
                R.drawable.background_tab_customize_white
            )
        )
        findViewById<RelativeLayout>(R.id.vChildSelect).setBackgroundResource(
            typeArray.getResourceId(
                2,
                R.drawable.background_tab_customize_white
            )
        )

        // Recycled only after the last read, since the typed array can't be used afterwards.
        typeArray.recycle()


    }

    /**
     * Colours the lnTabs child at currentIndex with the selected colour and every other child with
     * the default; children that aren't TextViews are skipped by the as? cast.
     */
    internal fun setTextSelected() {
        try {
            for (index in 0 until findViewById<LinearLayout>(R.id.lnTabs).childCount) {
                (findViewById<LinearLayout>(R.id.lnTabs).getChildAt(index) as? TextView)?.setTextColor(
                    if (index == currentIndex) tabTextColorSelected
                        ?: ContextCompat.getColor(
                            context,
                            R.color.textBlue
                        ) else tabTextColorDefault ?: ContextCompat.getColor(
                        context,
                        R.color.textBlack
                    )
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * An empty list hides the selector and adds no tabs. Otherwise the work waits for the next
     * global layout, because the width is zero before measuring; each call registers its own
     * listener and so appends its own set of tabs.
     */
    fun setUpTab(items: List<String>) {
        try {
            if (items.isNotEmpty()) {
                var observer = viewTreeObserver
                if (observer.isAlive) {
                    observer.addOnGlobalLayoutListener(object :
                        ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // An observer captured earlier can stop being alive, and removing a
                            // listener from a dead one throws, so the current observer is fetched
                            // first.
                            if (!observer.isAlive) {
                                observer = viewTreeObserver
                            }
                            // Removed before adding tabs, so later layout passes don't add the
                            // same tabs again.
                            observer.removeOnGlobalLayoutListener(this)
                            items.forEachIndexed { index, item ->
                                val v = createTabView(index, item)
                                v?.let {
                                    findViewById<LinearLayout>(R.id.lnTabs).addView(v)
                                }
                            }
                            findViewById<RelativeLayout>(R.id.vSelector).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.vSelector).layoutParams.apply {
                                // Integer division: a width of 1000 px with 3 items gives 333 px
                                // per tab.
                                width = this@TabCustomizeNoBorder.width / items.size
                            }
                            // Placed without animation, so an index already set by
                            // setUpWithViewpager shows at once.
                            findViewById<RelativeLayout>(R.id.vSelector).translationX =
                                (this@TabCustomizeNoBorder.width / items.size) * currentIndex.toFloat()
                            setTextSelected()
                        }
                    })
                }
            } else {
                findViewById<RelativeLayout>(R.id.vSelector).visibility = View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Copies the pager's current page into currentIndex, then jumps the selector there after 100
     * ms with zero duration; if vSelector still has zero width then, the translation stays 0.
     */
    fun setUpWithViewpager(viewPager: ViewPager) {
        try {
            pager = viewPager
            currentIndex = viewPager.currentItem
            Handler(Looper.getMainLooper()).postDelayed({
                findViewById<RelativeLayout>(R.id.vSelector).apply {
                    animate().translationX(width * currentIndex.toFloat()).setDuration(0)
                }
            }, 100)
            // Only onPageSelected acts; the scroll callbacks are empty, so the selector moves when
            // a page is selected rather than following a drag.
            pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    try {
                        // A tab click sets currentIndex before calling setCurrentItem, so the
                        // onPageSelected that follows finds the two equal and does nothing more.
                        if (currentIndex != position) {
                            currentIndex = position
                            findViewById<RelativeLayout>(R.id.vSelector).animate()
                                .translationX(findViewById<RelativeLayout>(R.id.vSelector).width * currentIndex.toFloat())
                                .setDuration(100)
                            setTextSelected()
                        }
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
