/*
 * Base for compound views built on a LinearLayout. Every constructor stores the context and calls
 * initView, which inflates the subclass's getLayoutId layout and then calls findViewIdControl.
 * Both hooks run inside the super constructor, before any subclass constructor body or field
 * initializer.
 */
package com.cyretro.c.amis.screen.chat.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Custom view cơ bản
 *
 */

public abstract class BaseCustomView extends LinearLayout {
	public Context mContext;

	public BaseCustomView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public void initView() {
		// Inflating with attachToRoot false and then calling addView puts the layout's root under
		// this view as its single added child.
		addView(LayoutInflater.from(mContext).inflate(getLayoutId(), this, false));
		findViewIdControl();
	}

	public abstract int getLayoutId();

	public abstract void findViewIdControl();

	public BaseCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	@TargetApi(11)
	public BaseCustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	@TargetApi(21)
	public BaseCustomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.mContext = context;
		initView();
	}
}
