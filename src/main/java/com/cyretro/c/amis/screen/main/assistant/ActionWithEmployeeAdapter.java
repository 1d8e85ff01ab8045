/*
 * Shows employees as a RecyclerView list and reports a tapped employee to a listener.
 * onCreateViewHolder inflates each row, and bind fills in the name, unit, avatar and a 1-based
 * position number. bind also stores the row index as the row view's tag, and the shared click
 * listener reads that tag back to look up the employee in mData. The number is hidden when the
 * list has more than five items or hidePosition is set. Exceptions in holder setup, binding and
 * clicks go to MISACommon.handleException instead of propagating.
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
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;

public class ActionWithEmployeeAdapter extends AbstractListAdapter<EmployeeEntity, ActionWithEmployeeAdapter.ViewHolder> {

  /**
   * Receives the tapped employee; when it is null, a tap only disables the view.
   */
  private IActionWithEmployeeAdapterListener mIListener;
  // Ẩn vị trí trong Adapter
  private boolean hidePosition;

  /**
   * Hàm dựng
   *
   * @param context context
   */
  public ActionWithEmployeeAdapter(Context context, IActionWithEmployeeAdapterListener iListener) {
    super(context);
    mIListener = iListener;
  }

  /**
   * Getter hidePosition
   */
  public boolean isHidePosition() {
    return hidePosition;
  }

  /**
   * Setter hidePosition
   */
  public void setHidePosition(boolean hidePosition) {
    // Only holders created or bound after this call see the new value, since no refresh is
    // triggered here.
    this.hidePosition = hidePosition;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    holder.bind(mData.get(position), position);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(mInflater.inflate(R.layout.item_employee_action, parent, false));
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    private View contentView;
    private AvatarView ivAvatar;
    private TextView tvTitle;
    private TextView tvName;
    private TextView tvPosition;

    /**
     * Hàm dựng
     *
     * @param itemView Holder
     */
    public ViewHolder(View itemView) {
      super(itemView);
      try {
        this.contentView = itemView;
        this.ivAvatar = itemView.findViewById(R.id.ivAvatar);
        this.tvTitle = itemView.findViewById(R.id.tvTitle);
        this.tvName = itemView.findViewById(R.id.tvName);
        this.tvPosition = itemView.findViewById(R.id.tvPosition);

        // chooseItemListener is a field initializer, so it is already assigned when this
        // constructor body runs.
        this.contentView.setOnClickListener(chooseItemListener);
        // Ẩn hiện vị trí trong adapter
        this.tvPosition.setVisibility(getItemCount() > 5 || hidePosition ? View.GONE : View.VISIBLE);
      } catch (Exception e) {
        MISACommon.handleException(e);
      }
    }

    /**
     * Hiển thị thông tin lên view
     *
     * @param item     đối tượng trong mảng
     * @param position vị trí đối tượng trong mảng
     */
    public void bind(EmployeeEntity item, int position) {
      try {
        // An empty name or unit clears the view's current text.
        if (!MISACommon.isNullOrEmpty(item.FullName))
          this.tvName.setText(item.FullName);
        else
          this.tvName.setText("");
        if (!MISACommon.isNullOrEmpty(item.OrganizationUnitName))
          this.tvTitle.setText(item.OrganizationUnitName);
        else
          this.tvTitle.setText("");

        this.ivAvatar.setAvatarFromId(item.EmployeeID, true);
        // Row index 0 shows "1".
        tvPosition.setText(String.valueOf(position + 1));
        // Checked again on every bind because the item count and hidePosition can change after the
        // holder was created; for example, with 6 items the number is always gone.
        tvPosition.setVisibility(getItemCount() > 5 || hidePosition ? View.GONE : View.VISIBLE);
        // The bind-time index is stored here so the shared click listener can tell which row was
        // tapped.
        this.contentView.setTag(position);
      } catch (Exception e) {
        MISACommon.handleException(e);
      }
    }

    private View.OnClickListener chooseItemListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          // Tắt view
          MISACommon.disableView(view);
          // Unboxes the Integer index that bind stored on this view.
          int position = (int) view.getTag();
          if (mIListener != null) {
            mIListener.onSelected(mData.get(position));
          }
        } catch (Exception e) {
          MISACommon.handleException(e);
        }
      }
    };
  }

  public interface IActionWithEmployeeAdapterListener {
    void onSelected(EmployeeEntity employeeEntity);
  }

  @Override
  public Filter getFilter() {
    // No filtering is offered; callers receive null.
    return null;
  }
}
