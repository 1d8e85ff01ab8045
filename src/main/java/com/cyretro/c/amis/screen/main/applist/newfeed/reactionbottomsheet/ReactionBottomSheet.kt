/*
 * Shows who reacted to a post in a bottom sheet, with one tab for all reactions and one tab per
 * reaction type. initView restores the list from the arguments, then initData filters and groups
 * it, initViewpager builds the pages and initTablayout labels the tabs. These must run in that
 * order, since each reads what the previous one filled in. listAllSorted is the shared ordering:
 * the same bucket order drives page order, tab icons and the per-page colours set by the page
 * listener.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.reactionbottomsheet

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.enums.LikeType
import kotlinx.android.synthetic.main.dialog_reaction.*

class ReactionBottomSheet(private var postLikes: ArrayList<PostLikeEntity>? = null) : BaseBottomSheetDialogFragment() {
    // The list also goes into the arguments, so a sheet that the system re-creates reads it back in
    // initView.
    init {
        arguments = Bundle().apply { putSerializable("postLikes", postLikes) }
    }
    lateinit var viewpagerAdapter: ReactionPagerAdapter
    // Per-type buckets filled by initData. They hold the entries themselves, and their sizes serve
    // as the counts shown in the tab titles.
    private var likeCount = ArrayList<PostLikeEntity>()
    private var loveCount = ArrayList<PostLikeEntity>()
    private var hahaCount = ArrayList<PostLikeEntity>()
    private var wowCount = ArrayList<PostLikeEntity>()
    // Every entry that passes initData's filter, in input order. It backs the first "all" page.
    private var allCount = ArrayList<PostLikeEntity>()
    // Only the non-empty buckets, largest first. Index i here is page and tab i + 1, because
    // position 0 is the "all" page.
    val listAllSorted = ArrayList<ArrayList<PostLikeEntity>>()
    // Uses the same filter as initData, so it is true exactly when allCount would be non-empty. It
    // needs postLikes to be non-null, and the `!!` throws otherwise.
    private fun haveLike(): Boolean {
        postLikes!!.forEach {
            if (it.isLike == true && it.likeType != LikeType.TYPE_ANGRY && it.likeType != LikeType.TYPE_SAD) return true
        }
        return false
    }

    private fun initData() {
        try {
            postLikes?.forEach {
                // Entries that are not liked, or that are angry or sad, are left out of every
                // list, including the "all" page.
                if (it.isLike != true || it.likeType == LikeType.TYPE_ANGRY || it.likeType == LikeType.TYPE_SAD) return@forEach
                allCount.add(it)
                // An entry that passes the filter but has a type outside these four still counts
                // in allCount, yet it gets no bucket and no tab.
                when (it.likeType) {
                    LikeType.TYPE_LIKE -> {
                        likeCount.add(it)
                    }
                    LikeType.TYPE_LOVE -> {
                        loveCount.add(it)
                    }
                    LikeType.TYPE_HAHA -> {
                        hahaCount.add(it)
                    }
                    LikeType.TYPE_WOW -> {
                        wowCount.add(it)
                    }
                    else -> {
                    }
                }
            }
            if (likeCount.size > 0) listAllSorted.add(likeCount)
            if (loveCount.size > 0) listAllSorted.add(loveCount)
            if (hahaCount.size > 0) listAllSorted.add(hahaCount)
            if (wowCount.size > 0) listAllSorted.add(wowCount)
            // The comparison is reversed, so the sort is descending by size, and the stable list
            // sort keeps ties in like, love, haha, wow order. For example, like 2, love 5 and haha
            // 2 become love, like, haha.
            if (listAllSorted.size > 1)
                listAllSorted.sortWith { lhs, rhs -> rhs.size.compareTo(lhs.size) }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initTablayout() {
        try {
            // This rebuilds the tabs from the adapter's pages and titles, so it must come after
            // initViewpager, and the icons can only be set after it.
            tabLayout.setupWithViewPager(viewpager)
            // When no adapter was set, listAllSorted is empty, so no tab lookup happens.
            listAllSorted.forEachIndexed { index, it ->
                when (it[0].likeType) {
                    LikeType.TYPE_LIKE -> {
                        // getIndex adds one, which skips the "all" tab at position 0.
                        tabLayout.getTabAt(index.getIndex())?.setIcon(R.drawable.ic_like_reaction)
                    }
                    LikeType.TYPE_LOVE -> {
                        tabLayout.getTabAt(index.getIndex())?.setIcon(R.drawable.ic_love)
                    }
                    LikeType.TYPE_HAHA -> {
                        tabLayout.getTabAt(index.getIndex())?.setIcon(R.drawable.ic_haha)
                    }
                    LikeType.TYPE_WOW -> {
                        tabLayout.getTabAt(index.getIndex())?.setIcon(R.drawable.ic_wow)
                    }
                    else -> {
                    }
                }
            }
            context?.let {
                tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(it, R.color.likeActiveColor))
            }
            // These starting colours match page 0, and the page listener replaces them as the page
            // changes.
            tabLayout.setTabTextColors(ContextCompat.getColorStateList(mActivity, R.color.like_text_color_selector))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initViewpager() {
        try {
            viewpagerAdapter = ReactionPagerAdapter(childFragmentManager)
            // If nothing passes the filter, no adapter is attached and the pager stays empty.
            if (this.haveLike()) {
                // The "all" page always comes first, and its title is formatted with the total
                // number of counted reactions.
                viewpagerAdapter.addFragment(
                    ReactionListFragment.newInstance(allCount),
                    String.format(getString(R.string.all_post_like_count), allCount.size)
                )
                // Pages are added in listAllSorted order, which keeps page i + 1 aligned with
                // bucket i and its tab icon. The inner size checks always pass, because only
                // non-empty buckets are ever added to listAllSorted.
                listAllSorted.forEach {
                    if (it.size > 0) {
                        when (it[0].likeType) {
                            LikeType.TYPE_LIKE -> {
                                if (likeCount.size > 0)
                                    viewpagerAdapter.addFragment(
                                        ReactionListFragment.newInstance(likeCount),
                                        likeCount.size.toString()
                                    )
                            }
                            LikeType.TYPE_LOVE -> {
                                if (loveCount.size > 0)
                                    viewpagerAdapter.addFragment(
                                        ReactionListFragment.newInstance(loveCount),
                                        loveCount.size.toString()
                                    )
                            }
                            LikeType.TYPE_HAHA -> {
                                if (hahaCount.size > 0)
                                    viewpagerAdapter.addFragment(
                                        ReactionListFragment.newInstance(hahaCount),
                                        hahaCount.size.toString()
                                    )
                            }
                            LikeType.TYPE_WOW -> {
                                if (wowCount.size > 0)
                                    viewpagerAdapter.addFragment(
                                        ReactionListFragment.newInstance(wowCount),
                                        wowCount.size.toString()
                                    )
                            }
                            else -> {
                            }
                        }
                    }
                }
                viewpager.adapter = viewpagerAdapter
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId() = R.layout.dialog_reaction

    override fun initView(rootView: View) {
        try {
            // Prefers the list stored in the arguments and falls back to the constructor value
            // when no list was stored there.
            postLikes = arguments?.getSerializable("postLikes") as ArrayList<PostLikeEntity>? ?: postLikes
            initData()
            initViewpager()
            initTablayout()
            viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Both lists are rebuilt on every page change and are indexed by page
                    // position. Entry 0 belongs to the "all" page, and the rest follow the bucket
                    // order, so each list's size equals the page count.
                    var listColor = ArrayList<Int>()
                    var listTextColor = ArrayList<Int>()
                    listTextColor.add(R.color.like_text_color_selector)
                    listColor.add(R.color.likeActiveColor)
                    listAllSorted.forEach {
                        if (it.size > 0) {
                            when (it[0].likeType) {
                                LikeType.TYPE_LIKE -> {
                                    listColor.add(R.color.likeActiveColor)
                                    listTextColor.add(R.color.like_text_color_selector)
                                }
                                LikeType.TYPE_LOVE -> {
                                    listColor.add(R.color.redTag)
                                    listTextColor.add(R.color.love_text_color_selector)
                                }
                                LikeType.TYPE_HAHA -> {
                                    // Haha shares the wow colour and the wow text selector.
                                    listColor.add(R.color.colorPrimaryYellow)
                                    listTextColor.add(R.color.wow_text_color_selector)
                                }
                                LikeType.TYPE_WOW -> {
                                    listColor.add(R.color.colorPrimaryYellow)
                                    listTextColor.add(R.color.wow_text_color_selector)
                                }
                                else -> {
                                }
                            }
                        }
                    }
                    context?.let {
                        // position is never beyond the last index here, since the list has one
                        // entry per page. For example, with three buckets there are four pages and
                        // four colours.
                        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(it, listColor[position]))
                    }
                    tabLayout.setTabTextColors(ContextCompat.getColorStateList(mActivity, listTextColor[position]))
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Returns true as soon as any entry's type differs from the first entry's type. An empty list
    // makes get(0) throw, and the catch then leads to a false return.
    fun multiLikeType(data: ArrayList<PostLikeEntity>): Boolean {
        try {
            val type = data.get(0).likeType
            data?.forEach {
                if (it.likeType != type) {
                    return true
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return false
    }
    // Turns a bucket index in listAllSorted into its tab position, so bucket 0 maps to tab 1.
    fun Int.getIndex():Int{
        return this+1
    }
}
