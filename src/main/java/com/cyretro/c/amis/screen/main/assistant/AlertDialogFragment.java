/*
 * Builds an AlertDialog from the values given to its constructors: a title, an HTML-formatted
 * message, optional positive and negative button labels and an optional EditText as the content
 * view. Each part is added only when it is non-null, and button taps are forwarded to the matching
 * method of onClickListener. If building fails, the exception goes to MISACommon.handleException
 * and onCreateDialog returns null.
 */
package com.cyretro.c.amis.screen.main.assistant;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cyretro.c.amis.screen.chat.common.MISACommon;

public class AlertDialogFragment extends DialogFragment {

  private String title;
  private String message;
  private String postive;
  private String negative;
  private EditText inputText;

  public OnClickListener onClickListener;

  public interface OnClickListener extends DialogInterface {
    void onClickPostive();

    void onClickNegative();
  }

  /**
   * Leaves every field null, so a dialog created this way has no title, message, buttons or
   * listener.
   */
  public AlertDialogFragment() {
  }

  /**
   * Show dialog
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    try {
      final Context context = getContext();
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      if (this.title != null)
        builder.setTitle(this.title);
      if (this.message != null)
        builder.setMessage(Html.fromHtml(this.message));
      if (postive != null) {
        builder.setPositiveButton(
            postive, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                // onClickListener must be set whenever a positive label is given, because it is
                // called here without a check.
                onClickListener.onClickPostive();
              }
            });
      }
      if (negative != null) {
        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            onClickListener.onClickNegative();
          }
        });
      }

      if (inputText != null) {
        // The EditText becomes the dialog's custom view, so it must not already be attached to
        // another parent.
        builder.setView(inputText);
      }

      return builder.create();
    } catch (Exception e) {
      MISACommon.handleException(e);
    }
    return null;
  }

  /**
   * @param message: message hiển thị
   */
  public AlertDialogFragment(String title, String message, String postive, String negative,
      OnClickListener onClickListener) {
    this.message = message;
    this.title = title;
    this.onClickListener = onClickListener;
    this.postive = postive;
    this.negative = negative;
  }

  /**
   * Same as the other constructor, but it also supplies an EditText to show as the dialog's
   * content.
   */
  public AlertDialogFragment(String title, String message, String postive, String negative, EditText editText,
      OnClickListener onClickListener) {
    this.message = message;
    this.title = title;
    this.onClickListener = onClickListener;
    this.postive = postive;
    this.inputText = editText;
    this.negative = negative;
  }
}
