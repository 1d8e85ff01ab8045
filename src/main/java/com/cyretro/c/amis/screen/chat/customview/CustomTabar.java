/*
 * A title bar view that inflates item_title_bar, binds the title, right text, back icon, right
 * icon and search row, and forwards taps to listeners set later. The back icon calls
 * OnBackPressButton, while the right text and the right icon both call the same
 * OnRightClickButton. With no listener set, a tap does nothing. Title, right text and icons may
 * also come from XML attributes, which init reads after the base class has already bound the
 * views.
 */
package com.cyretro.c.amis.screen.chat.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.common.MISACommon;

/**
 * custom Topbar
 *
 */
public class CustomTabar extends BaseCustomView {

	private TextView tvTitle;
	private TextView tvRight;
	private ImageView ivBack;
	private ImageView ivRight;
	private LinearLayout lnSearch;
	private EditText edSearch;
	private OnBackPressButton lisence;
	private OnRightClickButton rightClickButton;


	public CustomTabar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}


	public CustomTabar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	public CustomTabar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs);
	}

	public CustomTabar(Context context) {
		super(context);
		init(null);
	}

	/**
	 * Runs after the base constructor, so the views are already found. Values are read by index
	 * from the CustomTextView styleable. A resource id of 0 means the attribute was absent, and
	 * the icon keeps what the layout set. Any failure is logged, and the bar keeps its layout
	 * defaults.
	 */
	private void init(AttributeSet attrs) {
		if (attrs != null) {
			try {
				TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
				String title = typedArray.getString(8);
				String right = typedArray.getString(4);
				int icBackId = typedArray.getResourceId(6, 0);
				int icRightId = typedArray.getResourceId(7, 0);
				tvTitle.setText(title);
				tvRight.setText(right);
				if (icBackId != 0) {

					ivBack.setImageResource(icBackId);
				}
				if (icRightId != 0) {
					ivRight.setImageResource(icRightId);
				}
				typedArray.recycle();
			} catch (Exception e) {
				MISACommon.handleException(e);
			}
		}
	}

	public void setContent(String title){
		tvTitle.setText(title);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_title_bar;
	}

	@Override
	public void findViewIdControl() {
		try {
			// Binds any annotated fields first. The views used here are then looked up directly by
			// id.
			ButterKnife.bind(this);
			tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvRight = findViewById(R.id.tvRight);
			ivBack = findViewById(R.id.ivBack);
			ivRight = (ImageView) findViewById(R.id.ivRight);
			lnSearch = findViewById(R.id.lnSearch);
			ivBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (lisence != null) {
						lisence.onBackPressClickListtener();
					}
				}
			});
			tvRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rightClickButton != null) {
						rightClickButton.OnRighClickListenner();
					}

				}
			});
			ivRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rightClickButton != null) {
						rightClickButton.OnRighClickListenner();
					}
				}
			});
		} catch (Exception e) {
			MISACommon.handleException(e);
		}
	}

	public ImageView getIvRight() {
		return ivRight;
	}

	public TextView getTvRight() {
		return tvRight;
	}

	public OnRightClickButton getRightClickButton() {
		return rightClickButton;
	}

	public void setOnBackPressButton(OnBackPressButton lisence){
		this.lisence = lisence;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}

	public void setTextColor(int color){
		tvRight.setTextColor(color);
	}

	public void setRightClickButton(OnRightClickButton rightClickButton) {
		this.rightClickButton = rightClickButton;
	}

	/**
	 * Replaces only the stored reference. The back listener set in findViewIdControl stays on the
	 * view from the layout, and getIvBack then returns the given view.
	 */
	public void setIvBack(ImageView ivBack) {
		this.ivBack = ivBack;
	}

	public ImageView getIvBack() {
		return ivBack;
	}

	/**
	 * This is the only place in this class that changes the search row's visibility, and nothing
	 * here hides it again.
	 */
	public void showSearchView(){
		lnSearch.setVisibility(VISIBLE);
	}

	public interface OnBackPressButton {
		void onBackPressClickListtener();
	}
	public interface OnRightClickButton{
		void OnRighClickListenner();
	}

	public interface OnListener{
		void onClick(View view);
	}
}
