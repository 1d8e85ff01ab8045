/*
 * Dialog reporting the result of posting to the news feed, driven by successList and failList.
 * initView sets the title and close action. For exactly one success it makes the message a link to
 * that post. For several successes it calls addViewPostNumber to build numbered links. Whenever
 * failList is non-empty it shows a failure count. Every link passes a postID to the optional
 * onClick callback.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.chinalwb.are.android.inner.Html
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.detailprocess.Detail
import com.cyretro.c.amis.extensions.onClick
import kotlinx.android.synthetic.main.dialog_notify_after_post_new_feed.*

class NotifyAfterPostNewFeedDialog constructor(
    val successList: List<Detail>?, val failList: List<Detail>?,
    val onClick: ((id: Int) -> Unit)? = null
) : BaseDialogFragment() {
    // Puts the success count into the message and appends one row per success to lnPost. The first
    // five rows are numbered links, and a sixth item adds an ellipsis row and stops. For example,
    // 8 successes give rows 1 to 5 plus the ellipsis, and exactly 5 give five rows with no
    // ellipsis.
    @SuppressLint("InflateParams")
    private fun addViewPostNumber() {
        try {
            tvMessage.text = Html.fromHtml(
                String.format(
                    getString(R.string.message_process_multiple_post_newfeeds),
                    successList?.size
                ),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
            successList?.let {
                var position = 1
                for (item in it) {
                    // If the dialog has no context, the cast of null throws, and the catch below
                    // handles it.
                    val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    // Each row is inflated without a parent, which is why the InflateParams lint
                    // warning is suppressed.
                    val viewGroup = inflater.inflate(
                        R.layout.item_view_post_number,
                        null
                    )
                    val tvPostNumber = viewGroup.findViewById<TextView>(R.id.tvPostNumber)
                    if (position <= 5) {
                        tvPostNumber.text =
                            Html.fromHtml(
                                String.format(getString(R.string.post_number_format), position),
                                HtmlCompat.FROM_HTML_MODE_COMPACT
                            )
                        tvPostNumber.onClick {
                            onClick?.invoke(item.data.postID)
                        }
                        // The tag keeps the postID on the view in addition to the click callback.
                        tvPostNumber.tag = item.data.postID
                        lnPost.addView(viewGroup)
                        // position only advances on numbered rows, so it equals the next row
                        // number.
                        position++
                    } else {
                        tvPostNumber.text =
                            Html.fromHtml(getString(R.string.three_dots), HtmlCompat.FROM_HTML_MODE_COMPACT)
                        lnPost.addView(viewGroup)
                        break
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // The dialog is as wide as the screen minus _50sdp.
    override fun getLayoutWidth(): Int = MISACommon.getScreenWidth(
        requireContext()
    ) - resources.getDimensionPixelOffset(R.dimen._50sdp)

    override fun initView(view: View) {
        try {
            // Touches outside the dialog do not close it.
            dialog?.setCanceledOnTouchOutside(false)
            tvTitle.text = getString(R.string.intro_title_4)
            tvClose.onClick {
                // Back is sent to the host activity before the dialog dismisses itself, so closing
                // also acts on the screen behind it.
                mActivity.onBackPressed()
                dismissAllowingStateLoss()
            }
            successList?.let {
                // An empty or null successList leaves tvMessage as set in the layout.
                if (it.isNotEmpty()) {
                    if (it.size > 1) {
                        addViewPostNumber()
                    } else {
                        tvMessage.onClick { _ ->
                            onClick?.invoke(it[0].data.postID)
                        }
                        tvMessage.text = Html.fromHtml(
                            getString(R.string.message_process_post_newfeeds),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    }

                }
            }
            // The failure count is formatted into the message; otherwise the error view is removed
            // from layout.
            if (!failList.isNullOrEmpty()) {
                tvErrorPostMessage.isVisible = true
                tvErrorPostMessage.text = Html.fromHtml(
                    String.format(
                        getString(R.string.error_system_post_new_feed),
                        failList.size
                    ),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
            } else {
                tvErrorPostMessage.isGone = true
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_notify_after_post_new_feed
}
