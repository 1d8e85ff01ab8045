/*
 * Base for dialog fragments with their own layout. Before inflating, it strips the dialog's title
 * and background. Once the dialog starts, it sizes the window to getDialogWidth() with the height
 * set to wrap content. Subclasses supply the layout, width, tag and view setup, and the class also
 * implements View.OnClickListener for them.
 */
package com.cyretro.c.amis.screen.chat.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the chat module's dialogs: a titleless dialog of getLayout(), getDialogWidth() wide,
 * whose view goes to initView().
 */
public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {

    public abstract int getLayout();

    /**
     * Passed straight to Window.setLayout, so it may be a pixel count or a ViewGroup.LayoutParams
     * constant such as MATCH_PARENT.
     */
    public abstract int getDialogWidth();

    public abstract String getTAG();

    public abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // requestFeature only works before the dialog's content is set, so it runs here, before
        // the view exists. The transparent background lets the layout's own shape show.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        View view = inflater.inflate(getLayout(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is set in onStart, once the dialog window exists and is showing; the height
        // always wraps the content.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Shows this dialog under its TAG. */
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, getTAG());
    }
}
