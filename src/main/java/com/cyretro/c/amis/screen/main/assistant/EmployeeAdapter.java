/*
 * Backs a fast-scrollable RecyclerView of employees. Each row is an EmployeeViewHolder inflated
 * from one layout, and it receives the adapter's isMult flag and contact listener when it is
 * created. Each row is then bound to the employee at its position, and the scroller bubble shows
 * the first letter of that employee's last name.
 */
package com.cyretro.c.amis.screen.main.assistant;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;
import com.viethoa.RecyclerViewFastScroller;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EmployeeAdapter extends RecyclerView.Adapter<EmployeeViewHolder>
        implements RecyclerViewFastScroller.BubbleTextGetter {

    private LayoutInflater inflater;
    private List<EmployeeEntity> lsEmployee;
    private String employeeID;
    private boolean isMult;
    private Activity activity;
    private IContactListenner iContactListenner;

    public EmployeeAdapter(List<EmployeeEntity> lsEmployee, Activity activity) {
        this.lsEmployee = lsEmployee;
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    /**
     * isMult and iContactListenner are copied into a holder only when it is created. Call setMult
     * and setiContactListenner before rows are first created, because existing holders keep the
     * values they were given.
     */
    @Override
    public EmployeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EmployeeViewHolder item = null;
        try {
            View view =
                    inflater.inflate(R.layout.item_employee_viewholder, parent, false);
            item = new EmployeeViewHolder(view, activity);
            item.setMult(isMult);
            item.setiContactListenner(iContactListenner);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        return item;
    }

    @Override
    public int getItemCount() {
        return lsEmployee.size();
    }

    /**
     * Returns null for a position outside the list or an empty last name. Otherwise it
     * upper-cases, keeps the first character, maps Đ to D, and strips accents: "đặng" gives "D"
     * and "Ánh" gives "A". The Đ replace is needed because accent stripping does not remove a
     * stroke.
     */
    @Override
    public String getTextToShowInBubble(int pos) {
        if (pos < 0 || pos >= lsEmployee.size())
            return null;
        String lastName = lsEmployee.get(pos).LastName;
        if (lastName == null || lastName.length() < 1)
            return null;
        return StringUtils.stripAccents(lsEmployee.get(pos).LastName.toUpperCase().substring(0, 1).replaceAll("Đ", "D"));
    }

    /**
     * Swaps the list reference only; no notify call is made, so the caller must notify the adapter
     * for the change to show.
     */
    public void setLsEmployee(List<EmployeeEntity> lsEmployee) {
        this.lsEmployee = lsEmployee;
    }

    public void setMult(boolean mult) {
        isMult = mult;
    }

    public void setiContactListenner(IContactListenner iContactListenner) {
        this.iContactListenner = iContactListenner;
    }

    @Override
    public void onBindViewHolder(EmployeeViewHolder holder, int position) {
        holder.bindData(lsEmployee.get(position));
    }
}
