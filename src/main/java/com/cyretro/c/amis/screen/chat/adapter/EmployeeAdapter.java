/*
 * Lists employees through EmployeeViewHolder and gives the fast scroller a one-letter bubble from
 * each LastName. Holders report clicks to a wrapper, which reads the adapter's IContactListenner
 * at the moment of the event, so the listener can be set or replaced after holders exist. The
 * multi-select flag is copied into each holder only when it is created.
 */
package com.cyretro.c.amis.screen.chat.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.c.amis.screen.main.assistant.EmployeeViewHolder;
import com.cyretro.c.amis.screen.main.assistant.IContactListenner;
import com.viethoa.RecyclerViewFastScroller;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EmployeeAdapter extends RecyclerView.Adapter<EmployeeViewHolder>
        implements RecyclerViewFastScroller.BubbleTextGetter {
    /**
     * setLsEmployee swaps this list without a notify call, so the caller must notify the adapter
     * after replacing it.
     */
    private List<EmployeeEntity> lsEmployee;

    /**
     * Read only in onCreateViewHolder, so holders created earlier keep the value they had.
     */
    private boolean isMult;
    private Activity activity;

    /**
     * key sự kiện cho view holder
     */
    private IContactListenner iContactListenner;


    public EmployeeAdapter(List<EmployeeEntity> lsEmployee, Activity activity) {
        this.lsEmployee = lsEmployee;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return lsEmployee.size();
    }

    public List<EmployeeEntity> getlsEmployee() {
        return lsEmployee;
    }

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
    public void onBindViewHolder(EmployeeViewHolder holder, int i) {


        EmployeeEntity  mContactEntity = this.lsEmployee.get(i);
        holder.bindData(mContactEntity);
    }

    @Override
    public EmployeeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        try {

            EmployeeViewHolder viewHolder = new EmployeeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_employee_viewholder, viewGroup, false),activity);
            viewHolder.setMult(this.isMult);
            // Each holder gets its own wrapper that forwards to the current adapter-level listener
            // and skips the call when none is set.
            viewHolder.setiContactListenner(new IContactListenner() {
                @Override
                public void onEmployeeClicklistener(EmployeeEntity contactEntity) {
                    if (iContactListenner != null) {
                        iContactListenner.onEmployeeClicklistener(contactEntity);
                    }
                }

                // A long press is forwarded to the same onEmployeeClicklistener callback as a
                // click.
                @Override
                public void onEmplyeeLongPressListener(EmployeeEntity contactEntity) {
                    if (iContactListenner != null) {
                        iContactListenner.onEmployeeClicklistener(contactEntity);
                    }

                }
            });
            return viewHolder;
        } catch (Exception e) {
            MISACommon.handleException(e);
            throw new RuntimeException(e);
        }

    }

    @Override
    public String getTextToShowInBubble(int position) {

        String positionTxt;
        // Positions outside the list and empty or null last names give no bubble text.
        if (position >= 0) {
            if (position < lsEmployee.size()) {
                String fullName = this.lsEmployee.get(position).LastName;
                if (fullName != null && fullName.length() >= 1) {
                    // The first letter is upper-cased, Đ is mapped to D, and other accents are
                    // stripped. For example, "đặng" gives "D" and "ánh" gives "A".
                    positionTxt = this.lsEmployee.get(position).LastName.toUpperCase().substring(0, 1);
                    positionTxt = positionTxt.replaceAll("Đ", "D");
                    return StringUtils.stripAccents(positionTxt);
                }
            }
        }

        return null;
    }


}
