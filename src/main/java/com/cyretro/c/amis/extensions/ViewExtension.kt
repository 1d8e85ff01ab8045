/*
 * Adds View helpers for visibility, enabled state, keyboard hiding, Glide image loading, clickable
 * link spans, click debouncing, text-change callbacks and asset reading. Two functions keep a
 * SwipeRefreshLayout from taking over while a scrollable child is scrolled down.
 */
package com.cyretro.c.amis.extensions

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.scrollviews.NestedScrollViewSwipeToRefresh

import java.io.IOException

fun AppCompatEditText.addTextChange(text: ((Editable) -> Unit)? = null) {

    this.addTextChangedListener(object : TextWatcher {
        // Only the final text after each change reaches the callback; the other two callbacks are
        // left empty.
        override fun afterTextChanged(s: Editable?) {
            if (s != null)
                text?.invoke(s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })

}

fun View.enableView(isEnable: Boolean) {
    this.isEnabled = isEnable
    // A disabled view stays visible but is dimmed to 60% opacity.
    this.alpha = if (isEnable) 1f else 0.6f
}

fun NestedScrollView.fixSwipeToRefresh(refreshLayout: SwipeRefreshLayout) {
    this.setOnScrollChangeListener(NestedScrollViewSwipeToRefresh(refreshLayout))
}

fun RecyclerView.fixSwipeToRefreshInRecyclerView(refreshLayout: SwipeRefreshLayout) {
    this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Refresh is allowed only when the list cannot scroll further up and has stopped
            // moving.
            refreshLayout.isEnabled = !recyclerView.canScrollVertically(-1) &&
                    newState == RecyclerView.SCROLL_STATE_IDLE
        }
    })
}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.hide() {
    this.visibility = View.INVISIBLE
}

fun View.hideKeyboard() {
    val imm = this.context
        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The keyboard is closed for whatever window this view is attached to.
    imm.hideSoftInputFromWindow(this.windowToken, 0)
}

fun AppCompatImageView.loadImageGlide(context: Context, url: String?) {
    // Glide ties the load to the lifecycle of the given context, not to the view.
    Glide.with(context)
        .load(url)
        .into(this)
}

/**
 * The phrases are looked up in the current text, so the links must be passed in the order they
 * appear. Each matched range gets a clickable span that is underlined and drawn in the link
 * colour.
 */
fun AppCompatTextView.makeLinks(vararg links: Pair<String, View.OnClickListener>) {
    val spannableString = SpannableString(this.text)
    var startIndexOfLink = -1
    for (link in links) {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // Moving the selection back to index 0 clears the highlight that a tap leaves on
                // the span.
                Selection.setSelection((view as TextView).text as Spannable, 0)
                view.invalidate()
                link.second.onClick(view)
            }

            override fun updateDrawState(drawState: TextPaint) {
                drawState.color = drawState.linkColor
                drawState.isUnderlineText = true
            }
        }
        // each link is searched after the previous match
        startIndexOfLink = this.text.toString().indexOf(link.first, startIndexOfLink + 1)
        spannableString.setSpan(
            clickableSpan, startIndexOfLink, startIndexOfLink + link.first.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    // Without LinkMovementMethod, touches would not reach the ClickableSpans.
    this.movementMethod = LinkMovementMethod.getInstance()
    // The text is stored as SPANNABLE so the Spannable cast in onClick holds.
    this.setText(spannableString, android.widget.TextView.BufferType.SPANNABLE)
}

fun android.view.View.onClick(block: (android.view.View) -> Unit) {
    this.setOnClickListener {
        try {
            // blocks repeated clicks for a short time
            postDelayed({
                isClickable = true
            }, 300)
            // The view stays unclickable until the posted task runs 300 ms later, even if the
            // block throws.
            isClickable = false
            block(it)
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }
}

/**
 * Kotlin's bufferedReader decodes the asset as UTF-8, and use closes the stream after the whole
 * text is read.
 */
@Throws(IOException::class)
fun android.content.Context.readTextFromAsset(fileName: String) =
    assets.open(fileName).bufferedReader()
        .use { it.readText() }

fun View.visible() {
    this.visibility = View.VISIBLE
}

/**
 * This does the same as the AppCompatImageView overload, but for any ImageView.
 */
fun ImageView.loadImageGlide(context: Context, url: String?) {
    Glide.with(context)
        .load(url)
        .into(this)
}
