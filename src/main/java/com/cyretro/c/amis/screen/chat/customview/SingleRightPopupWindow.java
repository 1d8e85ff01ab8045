package com.cyretro.c.amis.screen.chat.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.base.BasePopupWindow;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.listener.ISelectAllListenner;

/**
 * A full-width popup with a single text item. onCreate sizes it to the screen width over a
 * transparent background, and initView binds tvValue. onViewCreated shows the stored value and
 * routes taps on the text to the ISelectAllListenner.
 */
public class SingleRightPopupWindow extends BasePopupWindow {
	@BindView(R.id.tvValue)
	public TextView tvValue;
	public String value;
	private ISelectAllListenner iSelectAllListenner;

	public SingleRightPopupWindow(Context context) {
		super(context);
	}

	@Override
	public int getLayout() {
		return R.layout.popup_single_right_view;
	}

	@Override
	public void initView(View view) {
		try {

			ButterKnife.bind(this, view);
		}catch (Exception e){
			MISACommon.handleException(e);
		}
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onCreate() {
		try {

			DisplayMetrics displayMetrics = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int width = displayMetrics.widthPixels;
			setWidth(width);
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}catch (Exception e){
			MISACommon.handleException(e);
		}
	}

	@Override
	public void onViewCreated(View v) {
		try {
			// A null value leaves the layout's own text in place.
			if (value != null){
				tvValue.setText(value);
			}
			tvValue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					iSelectAllListenner.onSelectAllListener();
				}
			});
		}catch (Exception e){
			MISACommon.handleException(e);
		}
	}

	/**
	 * The value is stored before the text is set. If tvValue is not bound yet, the exception is
	 * logged and the stored value is still there for onViewCreated to show.
	 */
	public void setValue(String value) {
		try{
		this.value = value;
		tvValue.setText(value);
		}catch (Exception e){
			MISACommon.handleException(e);
		}
	}

	public void setiSelectAllListenner(ISelectAllListenner iSelectAllListenner) {
		this.iSelectAllListenner = iSelectAllListenner;
	}
}
