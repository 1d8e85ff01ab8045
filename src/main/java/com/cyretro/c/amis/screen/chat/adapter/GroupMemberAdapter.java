/*
 * Shows the members of a chat group in a RecyclerView, one row per User taken from the base
 * adapter's mData list. Each row shows the member's name and avatar, an owner badge on the owner's
 * row, and a "more" icon. That icon appears only when the signed-in user, whose ID is read from
 * MISACache under "UserID", is the group owner and the row belongs to someone else. Tapping the
 * icon passes that row's User to the ItemListener given to the constructor, through onDelete.
 */
package com.cyretro.c.amis.screen.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.image.AvatarView;
import com.cyretro.c.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.c.amis.screen.chat.util.MISACache;
import com.milatro.messaging.User;

public class GroupMemberAdapter extends AbstractListAdapter<User, GroupMemberAdapter.ViewHolder> {
    private ItemListener mIListener;
    /**
     * ID of the group owner; it is compared case-insensitively both with the cached current user
     * ID and with each row's user ID.
     */
    private String owner;

    public GroupMemberAdapter(Context mContext, String owner, ItemListener mIListener) {
        super(mContext);
        this.mIListener = mIListener;
        this.owner = owner;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupMemberAdapter.ViewHolder holder, int position) {
        // The row's User comes from mData, the list held by AbstractListAdapter, so position must
        // be within that list.
        holder.bind(mData.get(position), position);
    }

    @NonNull
    @Override
    public GroupMemberAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row use the parent's layout params while
        // RecyclerView attaches the view itself.
        View view = mInflater.inflate(R.layout.item_group_member, parent, false);
        return new GroupMemberAdapter.ViewHolder(view);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Host callbacks; bind reports a tap on a row's more icon through onDelete with that row's
     * User.
     */
    public interface ItemListener {
        void onDelete(User user);

        void onClick(EmployeeEntity entity);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View contentView;

        private AvatarView ivAvatar;
        private AppCompatImageView ivMore;
        private ImageView ivOwner;
        private TextView tvName, tvOrganization;
        private LinearLayout lnInfo;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView;
            lnInfo = itemView.findViewById(R.id.lnInfo);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            ivMore = itemView.findViewById(R.id.ivMore);
            ivOwner = itemView.findViewById(R.id.ivOwner);
            tvName = itemView.findViewById(R.id.tvName);
            tvOrganization = itemView.findViewById(R.id.tvOrganization);
            lnInfo.setOnClickListener(clickItemItemListener);
        }

        /**
         * The more icon is shown only when the viewer owns the group and the row is someone else.
         * Example: with owner "A" and current user "a", a row for "B" shows it, while the row for
         * "A" hides it; if the current user is "C", every row hides it.
         */
        public void bind(User user, int position) {
            try {
                String currentUser = MISACache.getInstance().getString("UserID");
                if (currentUser.equalsIgnoreCase(owner)) {
                    if (user.getUserId().equalsIgnoreCase(currentUser)) {
                        ivMore.setVisibility(View.GONE);
                    } else {
                        ivMore.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivMore.setVisibility(View.GONE);
                }

                // The badge depends only on the row, so every viewer sees it on the owner's row.
                ivOwner.setVisibility(user.getUserId().equalsIgnoreCase(owner) ? View.VISIBLE : View.GONE);

                tvName.setText(MISACommon.getStringData(user.getName()));
                ivAvatar.setAvatarFromUrl(MISACommon.getStringData(user.getAvatarUrl()));

                lnInfo.setTag(position);
                // The listener is replaced on every bind, so a recycled holder always deletes the
                // User it currently shows rather than the one from an earlier binding.
                ivMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mIListener != null) {
                            mIListener.onDelete(user);
                        }
                    }
                });
            } catch (Exception ex) {
                // A failure here, such as a null cached ID or user ID, is passed to MISACommon and
                // binding stops; the recycled views keep whatever visibility and text they had
                // before.
                MISACommon.handleException(ex);
            }
        }

        private View.OnClickListener clickItemItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
    }
}
