/*
 * Shows a list of employee entries. Each row gets a name, a description line built from a format
 * string, and an avatar looked up by employee ID. The base list adapter supplies the data,
 * inflater and context. Binding stores each row's position in its view tag, and a row click reads
 * that tag back, fetches the entry and hands it to the listener given at construction.
 */
package com.cyretro.c.amis.screen.main.assistant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.image.AvatarView;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.AssistantAnswerActionEntities.ActionEmployeeEntity;

public class AssistantEmployeeAdapter extends AbstractListAdapter<ActionEmployeeEntity, AssistantEmployeeAdapter.ViewHolder> {

    /**
     * chứa sự kiện của adapter
     */
    private IAssistantEmployeeAdapterListener mIListener;

    /**
     * The listener may be null; a row click then does nothing further, because the click handler
     * checks it before calling onClickItem.
     */
    public AssistantEmployeeAdapter(Context context, IAssistantEmployeeAdapterListener mIListener) {
        super(context);
        this.mIListener = mIListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Reads straight from the base class's mData list, so position must lie within its current
        // size.
        holder.bind(mData.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_assistant_employee_birthday, parent, false);
        return new ViewHolder(view);
    }

    public interface IAssistantEmployeeAdapterListener {
        /**
         * chon 1 nhan vien
         */
        void onClickItem(ActionEmployeeEntity employeeEntity);
    }


    @Override
    public Filter getFilter() {
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * view cua item
         */
        private View contentView;

        /**
         * cac view
         */
        private AvatarView ivAvatar;
        private TextView tvName, tvOrganization;
        private View lineGray;

        /**
         * Looks up the row views once and attaches one shared click listener to the whole item
         * view. A failure during lookup goes to MISACommon.handleException instead of being
         * thrown, so any field after the failing one stays null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            try {
                contentView = itemView;

                //GAN DU LIEU
                ivAvatar = (AvatarView) itemView.findViewById(R.id.ivAvatar);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                tvOrganization = (TextView) itemView.findViewById(R.id.tvOrganization);
                lineGray = itemView.findViewById(R.id.lineGray);

                //LAY SU KIEN
                contentView.setOnClickListener(chooseItemListener);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * gan du lieu cho man hinh
         */
        public void bind(ActionEmployeeEntity employeeEntity, int position) {
            try {
                tvName.setText(MISACommon.getStringData(employeeEntity.getFullName()));
                // The description format gets two arguments in this order: organization unit name,
                // then age, each passed through MISACommon.getStringData first.
                tvOrganization.setText(String.format(context.getString(R.string.employee_assistant_message_birthday_description),
                        MISACommon.getStringData(employeeEntity.getOrganizationUnitName()),MISACommon.getStringData(employeeEntity.getAge())));
                ivAvatar.setAvatarFromId(employeeEntity.getEmployeeID(), true);

                //KIEM TRA VI TRI LA CUOI CUNG KO
                if (position == getData().size() - 1) {
                    // On the last row, e.g. position 4 of a 5-item list, lineGray is hidden and
                    // every other row shows it. Both cases are set explicitly because a recycled
                    // holder keeps its previous visibility.
                    lineGray.setVisibility(View.GONE);

                } else {
                    lineGray.setVisibility(View.VISIBLE);
                }

                //SET VI TRI ĐANG CHỌN
                contentView.setTag(position);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * tuong ung voi cac nhan vien duoc chon
         */
        private View.OnClickListener chooseItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableView(v);
                    // The position comes from the tag written in bind. If bind has not run, the
                    // null tag fails unboxing to int and the exception goes to handleException, so
                    // no listener call is made.
                    int position = (Integer) v.getTag();
                    ActionEmployeeEntity item = getItem(position);
                    //GUI SU KIEN CHO ADAPTER
                    if (mIListener != null)
                        mIListener.onClickItem(item);
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        };
    }

}
