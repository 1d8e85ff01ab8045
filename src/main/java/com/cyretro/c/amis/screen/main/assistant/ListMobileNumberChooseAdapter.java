package com.cyretro.c.amis.screen.main.assistant;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;

import java.util.List;

/**
 * Adapter danh sách số điện thoại
 */
public class ListMobileNumberChooseAdapter extends RecyclerView.Adapter<ListMobileNumberChooseAdapter.NumberViewHolder> {
    /**
     * Phone numbers shown one per row. The list is kept by reference, so the caller's list and
     * this adapter are the same list.
     */
    private List<String> lsChoose;
    private ListMobileDialog dialog;
    private LayoutInflater inflater;
    private Context activity;
    /**
     * False by default, so a tap places a phone call. When true, the tapped number goes to
     * iCallSendMessage instead.
     */
    private boolean isSendMess = false;
    private EmployeeEntity employee;
    private ICallSendMessage iCallSendMessage;

    /**
     * Hàm khởi tạo, khởi tạo dữ liệu cho adapter
     *
     * @param employee : thông tin nhân viên
     * @param list     : danh sách số điện thoại
     * @param activity : màn hình hiện tại được hiển thị
     */
    public ListMobileNumberChooseAdapter(EmployeeEntity employee, List<String> list, Context activity) {
        //gán thông tin nhân viên
        this.employee = employee;
        //gán danh sách số điện thoại
        //gán màn hình hiện tại được hiển thị
        this.lsChoose = list;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return lsChoose.size();
    }

    /**
     * Hàm gán cùng dialog để có thể đóng dialog
     */
    public void setDialog(ListMobileDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Gán cờ để xác định là gửi sms
     *
     * @param isSendMess true nếu là gửi sms
     */
    public void setSendMess(boolean isSendMess) {
        this.isSendMess = isSendMess;
    }

    /**
     * Lắng nghe sự kiện gửi một tin nhắn
     *
     * @param mListener : lắng nghe sự kiện
     */
    public void setiSendMessageListener(ICallSendMessage mListener) {
        this.iCallSendMessage = mListener;
    }


    @Override
    public void onBindViewHolder(@NonNull NumberViewHolder holder, int position) {
        holder.bindData(lsChoose.get(position));
    }

    @NonNull
    @Override
    public NumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListMobileNumberChooseAdapter.NumberViewHolder(inflater.inflate(R.layout.item_single_dialog, parent, false), activity);

    }

    public class NumberViewHolder extends RecyclerView.ViewHolder {

        public TextView tvNumber;

        /**
         * The click handler reads the number back from tvNumber rather than from lsChoose, so it
         * always acts on the text last bound to this row.
         */
        public NumberViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            try {
                //khởi tạo view
                //gán sự kiện onclick
                tvNumber = itemView.findViewById(R.id.tvNumber);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The dialog is closed before acting on the number, so it closes even
                            // when the call permission is missing.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (isSendMess == false) {
                                if (callNumber()) return;
                            } else {
                                // In SMS mode, setiSendMessageListener must have been called
                                // first, because this branch calls the listener without a null
                                // check.
                                iCallSendMessage.callSendMessage(0, tvNumber.getText().toString().trim(), employee);
                            }
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }
                });
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * hàm gáng thông tin phần tử
         *
         * @param number : số điện thoại
         */
        public void bindData(String number) {
            // Concatenating with an empty string turns a null number into the text "null" instead
            // of throwing.
            tvNumber.setText("" + number);
        }

        /**
         * Returns true when CALL_PHONE is not granted and nothing is started, and false after the
         * call activity has been started. ACTION_CALL dials at once, which is why the runtime
         * permission is checked first.
         */
        public final boolean callNumber() {
            //tạo uri từ số điện thoại
            //tạo intent từ uri số điện thoại
            String uri = "tel:" + tvNumber.getText().toString().trim();
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));

            //kiểm tra quyền gọi điện
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CALL_PHONE) != 0) {
                return true;
            } else {
                //nếu đươc quyền gọi điện thì gọi điện số điện thoại
                activity.startActivity(intent);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            return false;
        }
    }
}
