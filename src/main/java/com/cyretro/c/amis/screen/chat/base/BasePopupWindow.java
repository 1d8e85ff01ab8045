/*
 * Base for popups that wrap their content, take focus and close on an outside touch. The
 * constructor fixes the order in which the subclass hooks run.
 */
package com.cyretro.c.amis.screen.chat.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the chat module's popups: onCreate() sets the window up, then getLayout() is inflated,
 * handed to initView() and onViewCreated().
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {
    protected Context context;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The hooks run inside this constructor, before the subclass's field initialisers and
        // constructor body. Subclass fields are therefore still unset when these hooks run.
        onCreate();
        // The layout is inflated with no parent, so the root view's layout_* attributes are
        // dropped and the popup's wrap-content size applies.
        View view = LayoutInflater.from(context).inflate(getLayout(), null, false);
        setContentView(view);
        initView(view);
        onViewCreated(view);
    }

    public abstract int getLayout();

    public abstract void onCreate();

    public abstract void initView(View view);

    public abstract void onViewCreated(View view);
}
