package com.cyretro.c.amis.screen.chat.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.base.BaseDialogFragment;
import com.cyretro.c.amis.screen.chat.common.ContextCommon;
import com.cyretro.c.amis.screen.chat.common.MISACommon;

/**
 * Explains that a permission is needed and offers a button that opens the app's system settings
 * page. newInstance stores the permission text. initView fills the description from an HTML string
 * resource with that text inserted, and initListener wires the button. The public view fields are
 * set only once initView runs.
 */
public class DialogPermission extends BaseDialogFragment {
	public TextView tvDescription;
	public TextView btnGoToSetting;
	private Context mContext;
	private String mPermission;

	private void initListener() {
		try {
			btnGoToSetting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MISACommon.disableView(view);
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Context context = view.getContext();
					// The URI package:<own package name> makes ACTION_APPLICATION_DETAILS_SETTINGS
					// open this app's own details page. The dialog is dismissed after the activity
					// is started.
					Uri uri = Uri.parse("package:" + context.getPackageName());
					intent.setData(uri);
					context.startActivity(intent);
					dismiss();
				}
			});
		} catch (Exception e) {
			MISACommon.handleException(e);
		}
	}

	public static DialogPermission newInstance(Context context, String permission) {
		DialogPermission dialogPermission = new DialogPermission();
		dialogPermission.mContext = context;
		dialogPermission.mPermission = permission;
		return dialogPermission;
	}

	@Override
	public int getDialogWidth() {
		// The width is the screen width minus one margin_large dimension, in pixels.
		return ContextCommon.getScreenWidth(getActivity()) - getContext().getResources().getDimensionPixelOffset(R.dimen.margin_large);
	}

	@Override
	public int getLayout() {
		return R.layout.dialog_permission;
	}

	@Override
	public String getTAG() {
		return DialogPermission.class.getSimpleName();
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void initView(View view) {
		try {
			tvDescription = view.findViewById(R.id.tvDescription);
			btnGoToSetting = view.findViewById(R.id.btnGoToSetting);
			// The permission string is formatted into the resource before HTML parsing, so markup
			// in either one is rendered.
			tvDescription.setText(Html.fromHtml(String.format(getString(R.string.dialog_permission_description), mPermission)));
			initListener();
		} catch (Exception e) {
			MISACommon.handleException(e);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
