/*
 * Shows SMS templates as a RecyclerView list, one row per template with its name and content, and
 * a divider under every row except the last. A flag on the adapter decides whether each name gets
 * a one-based number prefix. The inner holder reads that flag and the adapter's item count at bind
 * time.
 */
package com.cyretro.c.amis.screen.main.assistant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate;
import com.cyretro.c.amis.screen.chat.common.MISACommon;

public class AssistantTemplateAdapter extends AbstractListAdapter<SmsTemplate, AssistantTemplateAdapter.ViewHolder> {
    /**
     * Read by each holder during bind. The setter does not refresh rows already on screen, so only
     * rows bound afterwards pick up a change.
     */
    private boolean isShowPosition;
    public AssistantTemplateAdapter(Context context) {
        super(context);
    }

    public boolean isShowPosition() {
        return isShowPosition;
    }

    public void setShowPosition(boolean showPosition) {
        isShowPosition = showPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull AssistantTemplateAdapter.ViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @NonNull
    @Override
    public AssistantTemplateAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AssistantTemplateAdapter.ViewHolder(mInflater.inflate(R.layout.item_assistant_template_birthday, parent, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Non-static so that bind can read the adapter's isShowPosition flag and getItemCount.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvContent;
        private View lineGray;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            try {
                tvName = itemView.findViewById(R.id.tvTitleMember);
                tvContent = itemView.findViewById(R.id.tvContent);
                lineGray = itemView.findViewById(R.id.lineGray);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        public void bind(SmsTemplate smsTemplate, int position) {
            try {
                // Position is zero-based, so the first row reads "1. " followed by the template
                // name.
                if(isShowPosition) {
                    tvName.setText(MISACommon.getStringData((position + 1) + ". " + smsTemplate.getTempateMessageName()));
                } else {
                    tvName.setText(MISACommon.getStringData(smsTemplate.getTempateMessageName()));
                }
                tvContent.setText(MISACommon.getStringData(smsTemplate.getTempateMessageContent()));

                // Both branches set visibility because holders are reused. Otherwise a recycled
                // former last row would keep its divider hidden in the middle of the list.
                if (position == getItemCount() - 1) {
                    lineGray.setVisibility(View.GONE);
                } else {
                    lineGray.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    }
}
