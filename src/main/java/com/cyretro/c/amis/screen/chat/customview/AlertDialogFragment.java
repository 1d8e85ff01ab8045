package com.cyretro.c.amis.screen.chat.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cyretro.c.amis.screen.chat.common.MISACommon;

/**
 * dialog tự chọn lựa
 */
public class AlertDialogFragment extends DialogFragment{

	private String message;
	private String title;
	private String postive;
	private String negative;
	public OnClickListener onClickListener;
	private EditText inputText;

	public AlertDialogFragment() {
	}

	/**
	 * Builds only the parts that were given: a null title, message or button label leaves that
	 * part out. The texts come from the arguments, so a dialog that the system re-creates still
	 * shows them; the listener and the input view are held in fields only, and are null then, so
	 * its buttons just close it. On any exception it logs and returns null.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		try{
		// Use the Builder class for convenient dialog construction
			Context context = getContext();
			title = getArguments().getString("title");
			message = getArguments().getString("message");
			postive = getArguments().getString("postive");
			negative = getArguments().getString("negative");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if(title != null){
			builder.setTitle(title);
		}
		if(message != null){
			// The message is parsed as HTML, so tags in it are rendered as formatting, not shown
			// as text.
			builder.setMessage(Html.fromHtml(message));
		}
		if(postive != null){
			builder.setPositiveButton(postive, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Send the positive button event back to the listener
					if (onClickListener != null) onClickListener.onClickPostive();
				}
			});
		}
		if(negative != null){
			builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Send the negative button event back to the listener
					if (onClickListener != null) onClickListener.onClickNegative();
				}
			});
		}
		if(inputText != null){
			builder.setView(inputText);
		}

		// Create the AlertDialog object and return it
		return builder.create();
		}catch (Exception e){
			MISACommon.handleException(e);
		}
		return null;
	}

	public AlertDialogFragment(String title, String message,String postive, String negative, OnClickListener onClickListener){
		Bundle arguments = new Bundle();
		arguments.putString("message", message);
		arguments.putString("title", title);
		this.onClickListener = onClickListener;
		arguments.putString("postive", postive);
		arguments.putString("negative", negative);
		setArguments(arguments);
	}

	/**
	 * Same as the other constructor, but the given EditText becomes the dialog's content view.
	 */
	public AlertDialogFragment(String title, String message,String postive, String negative, EditText inputText, OnClickListener onClickListener){
		Bundle arguments = new Bundle();
		arguments.putString("message", message);
		arguments.putString("title", title);
		this.onClickListener = onClickListener;
		arguments.putString("postive", postive);
		this.inputText = inputText;
		arguments.putString("negative", negative);
		setArguments(arguments);
	}

	public interface OnClickListener extends android.content.DialogInterface {
		void onClickPostive();
		void onClickNegative();
	}
}
