/*
 * Shows a labelled row with a title, content text, an optional navigate icon and an optional red
 * star, set from TextViewWithTitle attributes when inflated and changeable later through setters.
 * Each setter finds its child view and writes to it directly. getContent reads the text back from
 * tvContent rather than from the contentText field, so it reflects later setContent calls.
 */
package com.cyretro.c.amis.customview

import android.content.Context
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyretro.c.amis.R

class TextViewWithTitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var isShowIconNavigate = false
    private var title = ""
    private var contentText = ""
    private var isShowRedStar = false

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        View.inflate(context, R.layout.view_textview_with_title, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewWithTitle)
        val indexCount = typedArray.indexCount
        // Only attributes present in XML are visited: index 0 sets the icon, 1 the red star, 2 the
        // content and 3 the title; missing ones stay hidden or empty.
        for (i in 0 until indexCount) {
            val index = typedArray.getIndex(i)
            if (index == 0) {
                isShowIconNavigate = typedArray.getBoolean(0, false)
            }
            if (index == 3) {
                title = typedArray.getString(3).toString()
            }
            if (index == 2) {
                contentText = typedArray.getString(2).toString()
            }
            if (index == 1) {
                isShowRedStar = typedArray.getBoolean(1, false)
            }
        }
        // All four values are pushed after the loop so the views match the defaults even without
        // attributes.
        setIconNavigateVisible(isShowIconNavigate)
        setTitle(title)
        setContent(contentText)
        showRedStar(isShowRedStar)
        typedArray.recycle()
    }

    fun setContent(content: String) {
        findViewById<TextView>(R.id.tvContent).text = content
    }

    fun getContent(): String {
        return findViewById<TextView>(R.id.tvContent).text.toString()
    }

    fun setIconNavigateVisible(isShowIconNavigate: Boolean) {
        if (isShowIconNavigate) {
            findViewById<ImageView>(R.id.imgNavigate).visibility = VISIBLE
        } else {
            findViewById<ImageView>(R.id.imgNavigate).visibility = GONE
        }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    fun showRedStar(showRedStar: Boolean) {
        findViewById<TextView>(R.id.tvRedStar).visibility = if (showRedStar) VISIBLE else GONE
    }

    /**
     * Takes a Spanned so styled title text keeps its spans; a null title leaves the TextView
     * empty.
     */
    fun setTitle(title: Spanned?) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }
}
