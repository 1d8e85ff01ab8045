/*
 * Shows the members already picked as a list of avatars, each with a cancel icon, built from the
 * public employees list that the owner passes in and keeps changing. A tap on an avatar and a tap
 * on its cancel icon both only report the member's UserID to MemberImageListener. The adapter
 * never edits the list itself, so after handling onDeleteItem the owner must remove the entry and
 * notify the adapter.
 */
package com.cyretro.c.amis.screen.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.image.AvatarView;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;

import java.util.List;

public class ChooseMemberImageAdapter extends RecyclerView.Adapter<ChooseMemberImageAdapter.EmployeeImageHolder> {
    private Context mContext;
    /**
     * Shared with the owner and read directly by getItemCount and onBindViewHolder, so it must not
     * be null and any change to it needs a notify call.
     */
    public List<EmployeeEntity> employees;
    private MemberImageListener memberImageListener;

    public ChooseMemberImageAdapter(Context context, List<EmployeeEntity> employees, MemberImageListener memberImageListener) {
        mContext = context;
        this.employees = employees;
        this.memberImageListener = memberImageListener;

    }

    /**
     * Only reports the UserID; the view argument is not used and the entry stays in the list until
     * the owner removes it.
     */
    private void removeMember(EmployeeEntity entity, View view) {
        if (memberImageListener != null) {
            memberImageListener.onDeleteItem(entity.UserID);
        }
    }

    @Override
    public int getItemCount() {
        return employees.size();
    }

    @Override
    public void onBindViewHolder(ChooseMemberImageAdapter.EmployeeImageHolder holder, int position) {
        EmployeeEntity employee = employees.get(position);
        holder.ivAvatar.setAvatarFromId(employee.UserID, true);
        // A new listener is attached on every bind, so a recycled holder always reports the
        // employee it currently shows.
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exception thrown by the owner's onClickItem is passed to
                // MISACommon.handleException instead of escaping the click handler.
                try {
                    if (memberImageListener != null) {
                        memberImageListener.onClickItem(employee.UserID);
                    }
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        });
        holder.ivCancel.setOnClickListener((v) -> removeMember( employee, v));
    }

    @Override
    public ChooseMemberImageAdapter.EmployeeImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_avatar_choose_member, parent, false);
        return new ChooseMemberImageAdapter.EmployeeImageHolder(itemView);
    }

    public class EmployeeImageHolder extends RecyclerView.ViewHolder {
        public AvatarView ivAvatar;
        public AppCompatImageView ivCancel;

        public EmployeeImageHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            ivCancel = itemView.findViewById(R.id.ivCancel);

        }
    }

    /**
     * Both callbacks receive only the UserID, so the owner finds the entry by ID, not by position.
     */
    public interface MemberImageListener {
        void onDeleteItem(String userID);

        void onClickItem(String userID);
    }
}
