package com.cyretro.c.amis.screen.main.assistant;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate;
import com.cyretro.c.amis.screen.chat.common.ContextCommon;
import com.cyretro.c.amis.screen.chat.common.MISACommon;

/**
 * Adapter hiển thị danh sách mẫu sms
 */
public class SmsTemplateAdapter extends AbstractListAdapter<SmsTemplate, SmsTemplateAdapter.ViewHolder> {

    //lắng nghe sự kiện
    private ISmsTemplateAdapterListener mIListener;

    /**
     * The listener may be null. Taps are then ignored.
     */
    public SmsTemplateAdapter(Context context, ISmsTemplateAdapterListener listener) {
        super(context);
        mIListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_choose_sms_template, parent, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTemplateType;
        private LinearLayout lnMessTemp;
        private TextView tvName;
        private TextView tvContent;
        private View contentView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            try {
                //khởi tạo view
                //lắng nghe sự kiện onclick
                this.contentView = itemView;
                tvTemplateType = itemView.findViewById(R.id.tvTemplateType);
                lnMessTemp = itemView.findViewById(R.id.lnMessTemp);
                tvName = itemView.findViewById(R.id.tvName);
                tvContent = itemView.findViewById(R.id.tvContent);
                // The click listener is on lnMessTemp, not on the whole row, so taps outside that
                // block do nothing.
                lnMessTemp.setOnClickListener(chooseItemListener);
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        }

        /**
         * Hàm chuyển nội dung thành html
         *
         * @param content : nội dung ban đầu
         * @return : trả nội dung sau khi chuyển thành html
         */
        private String convertContentToHtml(String content) {
            try {
                // The text is escaped, and each pair of spaces written as a space and &nbsp;, so
                // that Html.fromHtml shows it as written. Newlines become <br> because
                // Html.fromHtml does not keep plain line breaks.
                content = TextUtils.htmlEncode(content).replace("  ", " &nbsp;");
                content = content.replaceAll("\n", "<br>");
                //chuyển trường tự động sang hiển thị ở màn hình
                content = content.replaceAll(context.getString(R.string.send_sms_mixing_full_name),
                        context.getString(R.string.send_sms_mixing_full_name_color));
                // replaceAll treats each placeholder resource as a regular expression, so regex
                // characters in those strings take effect. Full name is replaced before first name
                // and name, so a longer placeholder that contains a shorter one must stay earlier
                // in this order.
                content = content.replaceAll(context.getString(R.string.send_sms_mixing_first_name),
                        context.getString(R.string.send_sms_mixing_first_name_color));
                content = content.replaceAll(context.getString(R.string.send_sms_mixing_name),
                        context.getString(R.string.send_sms_mixing_name_color));
                content = content.replaceAll(context.getString(R.string.send_sms_mixing_prefix),
                        context.getString(R.string.send_sms_mixing_prefix_color));
                content = content.replaceAll(context.getString(R.string.send_sms_mixing_position),
                        context.getString(R.string.send_sms_mixing_position_color));
            } catch (Exception e) {
                // On failure, the content converted up to that point is returned.
                MISACommon.handleException(e);
            }
            return content;
        }

        public void bind(SmsTemplate smsTemplate, int position) {
            try {
                //gán mẫu
                lnMessTemp.setVisibility(View.VISIBLE);
                // Every row shows the template block and hides the type header.
                tvTemplateType.setVisibility(View.GONE);
                tvName.setText(smsTemplate.getTempateMessageName());//gán tên
                //chuyển mẫu sms cũ sang hiển thị trường tự động mới
                String content = ContextCommon.convertSmsContentWithOldMixingField(context, smsTemplate.getTempateMessageContent());
                //gán nội dung tin nhắn
                tvContent.setText(Html.fromHtml(convertContentToHtml(content)));
                // chooseItemListener reads this tag to find the template.
                lnMessTemp.setTag(position);
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        }

        /**
         * sự kiện bầu chọn một phần tử
         */
        private View.OnClickListener chooseItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableView(v);
                    // The tag holds the position from the last bind, not a live adapter position.
                    int position = (Integer) v.getTag();
                    //thực hiện lắng nghe sự kiện
                    SmsTemplate smsTemplate = getItem(position);
                    if (mIListener != null) {
                        mIListener.onSelect(smsTemplate);
                    }
                } catch (Exception ex) {
                    MISACommon.handleException(ex);
                }
            }
        };
    }

    /**
     * giao diện lắng nghe các sự kiện sử dụng mẫu sms
     */
    public interface ISmsTemplateAdapterListener {
        /**
         * Hàm sự kiện bầu chọn mẫu sms
         *
         * @param smsTemplate : mẫu smm được chọn
         */
        void onSelect(SmsTemplate smsTemplate);
    }
}
