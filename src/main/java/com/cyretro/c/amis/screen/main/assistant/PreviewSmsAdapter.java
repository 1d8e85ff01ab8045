/*
 * Lists employees in a RecyclerView, one row per entry of the base adapter's mData, each showing a
 * recipient line and an SMS text built for that employee. onCreateViewHolder inflates the row
 * layout, and ViewHolder.bind formats the employee's FullName into a string resource rendered as
 * HTML. bind then hands the shared smsContent and the employee to ContextCommon to produce the
 * row's text.
 */
package com.cyretro.c.amis.screen.main.assistant;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.common.ContextCommon;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;

/**
 * Adapter hiển thị SMS xem trước
 */
public class PreviewSmsAdapter extends AbstractListAdapter<EmployeeEntity, PreviewSmsAdapter.ViewHolder> {

    /**
     * Raw SMS text set once in the constructor; every row passes this same text, together with its
     * own employee, to ContextCommon to build its content.
     */
    private String smsContent;

    public PreviewSmsAdapter(Context context, String content) {
        super(context);
        this.smsContent = content;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_preview_sms2, parent, false));
    }

    @Override
    public Filter getFilter() {
        // Returns null, so this adapter offers no Filter.
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvToEmployee;
        private TextView tvContent;
        private View contentView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            try {
                //Khởi tạo view
                this.contentView = itemView;
                tvToEmployee = itemView.findViewById(R.id.tvToEmployee);
                tvContent = itemView.findViewById(R.id.tvContent);
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        }

        /**
         * Gán dữ liệu cho phần tử, và thay thế các trường tự đông
         *
         * @param employee : thông tin nhân viên
         * @param position : vị trí phần tử
         */
        public void bind(EmployeeEntity employee, int position) {
            // Any failure while binding goes to MISACommon.handleException, and the row keeps
            // whatever its views showed before.
            try {
                // FullName passes through MISACommon.getStringData before being formatted into the
                // string resource, and Html.fromHtml then renders any markup that resource
                // contains.
                tvToEmployee.setText(Html.fromHtml(String.format(context.getString(R.string.preview_sms_to_employee),
                        MISACommon.getStringData(employee.FullName))));
                tvContent.setText(ContextCommon.getSmsContentWithMixingFieldNew(context, smsContent, employee));
                // The row's position is kept as the root view's tag.
                contentView.setTag(position);
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        }
    }


}
