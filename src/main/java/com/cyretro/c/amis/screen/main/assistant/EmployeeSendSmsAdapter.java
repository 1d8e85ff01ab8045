/*
 * Shows a list of EmployeeEntity rows, each with an avatar, a name and a remove button, and lets
 * the user delete rows once a remove mode is switched on. A long press on any row, when more than
 * one row exists, sets isEnableRemove, reports the pressed position through onEnableRemove and
 * redraws every row so each shows its remove button. Tapping a remove button asks for confirmation
 * in an AlertDialogFragment. On OK the row is taken out of the adapter's data and onRemoveDone is
 * reported. Row positions reach the shared click handlers through view tags written on each bind.
 */
package com.cyretro.c.amis.screen.main.assistant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.image.AvatarView;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;

public class EmployeeSendSmsAdapter extends AbstractListAdapter<EmployeeEntity, EmployeeSendSmsAdapter.ViewHolder> {
    /**
     * Remove-mode flag that every bind reads to show or hide ivRemove; a long press or
     * setEnableRemove sets it. The setter does not redraw, so the caller must notify the adapter
     * before rows change.
     */
    private boolean isEnableRemove;
    /**
     * May be null, in which case both callbacks are skipped.
     */
    private IEmployeeSendSmsAdapterListener mIListener;

    /**
     * onEnableRemove receives the long-pressed row position; onRemoveDone fires after a confirmed
     * removal has been applied and the list redrawn.
     */
    public interface IEmployeeSendSmsAdapterListener {
        void onEnableRemove(int pos);

        void onRemoveDone();
    }

    public EmployeeSendSmsAdapter(Context context, IEmployeeSendSmsAdapterListener iEmployeeSendSmsAdapterListener) {
        super(context);
        this.mIListener = iEmployeeSendSmsAdapterListener;
    }

    public boolean isEnableRemove() {
        return isEnableRemove;
    }

    public void setEnableRemove(boolean enableRemove) {
        isEnableRemove = enableRemove;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private View contentView;
        private TextView tvName;
        private ImageView ivRemove;
        private AvatarView ivAvatar;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                this.contentView = itemView;
                this.ivAvatar = (AvatarView) itemView.findViewById(R.id.ivAvatar);
                this.tvName = (TextView) itemView.findViewById(R.id.tvName);
                this.ivRemove = (ImageView) itemView.findViewById(R.id.ivRemove);
                // removeListener and enableRemove are instance field initializers, which run right
                // after super(itemView), so they are already non-null here even though they are
                // declared further down.
                this.contentView.setOnLongClickListener(enableRemove);
                this.ivRemove.setOnClickListener(removeListener);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Any exception, such as MiddleName and FirstName both being null, goes to
         * MISACommon.handleException and leaves the row partly bound.
         */
        public void bind(final EmployeeEntity item, int position) {
            try {
                //Hiển thị tên
                if (!MISACommon.isNullOrEmpty(item.LastName)) {
                    // When LastName equals the employee_action_dialog_male string, ignoring case,
                    // the name shown is the last word of MiddleName (or of FirstName when
                    // MiddleName is empty) followed by LastName: FirstName "X Y" with no
                    // MiddleName gives "Y" plus a space plus LastName. Any other non-empty
                    // LastName is shown as is, and an empty LastName leaves tvName with whatever
                    // text it last held.
                    if (item.LastName.equalsIgnoreCase(context.getString(R.string.employee_action_dialog_male))) {
                        String lastName = !MISACommon.isNullOrEmpty(item.MiddleName) ? item.MiddleName : item.FirstName;
                        String[] lastNameSplit = lastName.split(" ");
                        String lastNameEnd = MISACommon.getStringData(lastNameSplit[lastNameSplit.length - 1]) + " " + item.LastName;
                        tvName.setText(lastNameEnd);
                    } else {
                        tvName.setText(item.LastName);
                    }
                }

                ivAvatar.setAvatarFromId(item.EmployeeID, true);
                //Hiển thị nút "-" : Chỉ hiển thị khi đang bật chế độ xoá
                if (isEnableRemove) {
                    ivRemove.setVisibility(View.VISIBLE);
                } else {
                    ivRemove.setVisibility(View.GONE);
                }
                // Tags are rewritten on every bind, and each change in this adapter calls
                // notifyDataSetChanged, so after a removal the tags again match positions in the
                // current list.
                contentView.setTag(position);
                ivRemove.setTag(position);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * The tapped view is passed to disableView first, then the row is looked up by its tag;
         * nothing happens when getItem returns null.
         */
        private View.OnClickListener removeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableView(v);
                    final int pos = (int) v.getTag();
                    final EmployeeEntity itemRemove = getItem(pos);
                    if (itemRemove != null) {
                        // The confirmation text inserts FullName into send_sms_remove_confirm;
                        // only the positive button acts, and the negative, dismiss and cancel
                        // callbacks do nothing.
                        AlertDialogFragment alertDialogFragment = new AlertDialogFragment
                                (null,
                                        String.format(context.getString(R.string.send_sms_remove_confirm), MISACommon.getStringData(itemRemove.FullName)),
                                        context.getString(R.string.string_OK), context.getString(R.string.string_cancel),
                                        new AlertDialogFragment.OnClickListener() {

                                            @Override
                                            public void onClickPostive() {
                                                try {
                                                    // pos was taken from the tag when the button was
                                                    // tapped and is used as an index into the live data
                                                    // list; the full redraw then re-tags the rows that
                                                    // shifted up.
                                                    getData().remove(pos);
                                                    notifyDataSetChanged();
                                                    if (mIListener != null) {
                                                        mIListener.onRemoveDone();
                                                    }
                                                } catch (Exception e) {
                                                    MISACommon.handleException(e);
                                                }
                                            }

                                            @Override
                                            public void onClickNegative() {

                                            }

                                            @Override
                                            public void dismiss() {

                                            }

                                            @Override
                                            public void cancel() {
                                            }
                                        });
                        // context must be an AppCompatActivity; otherwise the cast throws,
                        // handleException receives the exception and no dialog appears.
                        alertDialogFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), null);
                    }
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        };

        private View.OnLongClickListener enableRemove = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Remove mode is entered only once and only with at least two rows. Returning
                // false leaves the long press unconsumed, so the view's own long-click handling
                // continues.
                if (!isEnableRemove && getData().size() > 1) {
                    isEnableRemove = true;
                    int pos = (int) v.getTag();
                    if (mIListener != null) {
                        mIListener.onEnableRemove(pos);
                    }
                    notifyDataSetChanged();
                }
                return false;
            }
        };

    }

    @Override
    public void onBindViewHolder(EmployeeSendSmsAdapter.ViewHolder holder, int position) {
        // The position is passed on so bind can tag the row's views with it.
        holder.bind(mData.get(position), position);
    }

    @Override
    public EmployeeSendSmsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new ViewHolder(mInflater.inflate(R.layout.item_employee_send_sms, parent, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
