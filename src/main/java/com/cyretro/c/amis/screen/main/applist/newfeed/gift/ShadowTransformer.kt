package com.cyretro.c.amis.screen.main.applist.newfeed.gift

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Raises the card of the page in focus while the gift pager scrolls: the current card and the one
 * coming in get an elevation between the adapter's base elevation and MAX_ELEVATION_FACTOR times
 * it, and, once scaling is enabled, grow up to a tenth larger.
 */
class ShadowTransformer(private val viewPager: ViewPager, private val adapter: CardAdapter) :
    ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private var lastOffset = 0f
    private var scalingEnabled = false

    init {
        viewPager.addOnPageChangeListener(this)
    }

    fun enableScaling(enable: Boolean) {
        // The gift screen turns scaling on before its pages exist; their cards are scaled as
        // they scroll.
        val card = runCatching { adapter.getCardViewAt(viewPager.currentItem) }.getOrNull()
        if (scalingEnabled && !enable) {
            card?.animate()?.scaleX(1f)?.scaleY(1f)
        } else if (!scalingEnabled && enable) {
            card?.animate()?.scaleX(SCALE)?.scaleY(SCALE)
        }
        scalingEnabled = enable
    }

    override fun transformPage(page: View, position: Float) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val baseElevation = adapter.baseElevation
        // Scrolling left moves from position + 1 back to position.
        val goingLeft = lastOffset > positionOffset
        val realCurrent: Int
        val nextPosition: Int
        val realOffset: Float
        if (goingLeft) {
            realCurrent = position + 1
            nextPosition = position
            realOffset = 1 - positionOffset
        } else {
            realCurrent = position
            nextPosition = position + 1
            realOffset = positionOffset
        }
        if (nextPosition > adapter.count - 1 || realCurrent > adapter.count - 1) return
        adapter.getCardViewAt(realCurrent)?.let { card ->
            if (scalingEnabled) {
                card.scaleX = 1 + (SCALE - 1) * (1 - realOffset)
                card.scaleY = 1 + (SCALE - 1) * (1 - realOffset)
            }
            card.cardElevation = baseElevation + baseElevation * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * (1 - realOffset)
        }
        adapter.getCardViewAt(nextPosition)?.let { card ->
            if (scalingEnabled) {
                card.scaleX = 1 + (SCALE - 1) * realOffset
                card.scaleY = 1 + (SCALE - 1) * realOffset
            }
            card.cardElevation = baseElevation + baseElevation * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * realOffset
        }
        lastOffset = positionOffset
    }

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    companion object {
        private const val SCALE = 1.1f
    }
}
