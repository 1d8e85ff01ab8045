/*
 * Fills and clears EmployeeViewHolder's view fields by id for ButterKnife. The constructor runs
 * when ButterKnife.bind is called with the holder and its item view, and unbind reverses it.
 */
package com.cyretro.c.amis.screen.main.assistant;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyretro.c.amis.R;

public class EmployeeViewHolder_ViewBinding implements Unbinder {
    private EmployeeViewHolder target;

    @UiThread
    public EmployeeViewHolder_ViewBinding(EmployeeViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing from the layout or its view has a
        // different type, so a layout change without a matching field change fails at bind time.
        target.ivChoice = Utils.findRequiredViewAsType(source, R.id.ivChoice, "field 'ivChoice'", ImageView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.lnEmployee = Utils.findRequiredViewAsType(source, R.id.lnEmployee, "field 'lnEmployee'", RelativeLayout.class);
        target.rlContent = Utils.findRequiredViewAsType(source, R.id.rlContent, "field 'rlContent'", RelativeLayout.class);
        target.tvAlpha = Utils.findRequiredViewAsType(source, R.id.tvAlpha, "field 'tvAlpha'", TextView.class);
        target.llAlpha = Utils.findRequiredViewAsType(source, R.id.llAlpha, "field 'llAlpha'", LinearLayout.class);
        target.ivCheck = Utils.findRequiredViewAsType(source, R.id.ivCheck, "field 'ivCheck'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is cleared before the fields, so a second unbind throws IllegalStateException
        // instead of nulling the fields again.
        EmployeeViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivChoice = null;
        target.ivAvatar = null;
        target.tvTitle = null;
        target.tvName = null;
        target.lnEmployee = null;
        target.rlContent = null;
        target.tvAlpha = null;
        target.llAlpha = null;
        target.ivCheck = null;
    }
}
