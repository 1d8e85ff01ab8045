/*
 * Renders a conversation between the assistant and the user, one row per AssistantMessageEntity.
 * Each row holds both an assistant bubble and a user bubble; bind shows one and hides the other
 * based on isAssistant. Assistant rows may also show a nested employee list, or a nested SMS
 * template list with a new-SMS button. Each ViewHolder owns its own nested adapters, which are
 * refilled on every bind. The row position is stored in view tags at bind time, and the new-SMS
 * click uses it to hand the matching entity to the listener.
 */
package com.cyretro.c.amis.screen.main.assistant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.AssistantAnswerActionEntities.ActionEmployeeEntity;
import com.cyretro.c.amis.screen.chat.util.MISACache;
import com.wang.avi.AVLoadingIndicatorView;

public class AssistantMessageAdapter extends AbstractListAdapter<AssistantMessageEntity, AssistantMessageAdapter.ViewHolder> {

    /**
     * chứa sự kiện của adapter
     */
    private IAssistantMessageListener mIListener;

    /**
     * loai hien tai
     */
    private int currentType;

    /**
     * The listener may be null; the new-SMS click checks it before calling onAddNewSms.
     */
    public AssistantMessageAdapter(Context context, IAssistantMessageListener mIListener) {
        super(context);
        this.mIListener = mIListener;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Delegates to ViewHolder.bind with the entity at position in the base class's mData list.
        holder.bind(mData.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_assistant_message, parent, false);
        return new ViewHolder(view);
    }

    public interface IAssistantMessageListener {
        /**
         * gui sms cho nhan vien nao
         */
        void onSelected(AssistantMessageEntity assistantMessageEntity);

        /**
         * sms moi
         */
        void onAddNewSms(AssistantMessageEntity assistantMessageEntity);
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
        //ASSISTANT
        private ImageView ivAvatar;
        private AVLoadingIndicatorView progressAssistant;
        private RelativeLayout rlAssistant;
        private TextView tvAssistantMessage;

        //USER
        private AVLoadingIndicatorView progressUser;
        private RelativeLayout rlUser;
        private TextView tvUserMessage;

        //EMPLOYEE
        private RecyclerView rvEmployee;
        private AssistantEmployeeAdapter employeeAdapter;

        //template
        private LinearLayout lnTemplate;
        private RecyclerView rvTemplate;
        private AssistantTemplateAdapter templateAdapter;

        private LinearLayout lnSendNewSms;

        /**
         * Builds the nested lists once per holder, each with a vertical LinearLayoutManager and no
         * item animator. Because of this, rebinding through notifyDataSetChanged redraws them
         * without animation.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;

            //GAN DU LIEU
            rlAssistant = (RelativeLayout) itemView.findViewById(R.id.rlAssistant);
            ivAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
            progressAssistant = (AVLoadingIndicatorView) itemView.findViewById(R.id.progressAssistant);
            tvAssistantMessage = (TextView) itemView.findViewById(R.id.tvAssistantMessage);

            rlUser = (RelativeLayout) itemView.findViewById(R.id.rlUser);
            progressUser = (AVLoadingIndicatorView) itemView.findViewById(R.id.progressUser);
            tvUserMessage = (TextView) itemView.findViewById(R.id.tvUserMessage);

            //EMPLOYEE
            //INIT RECYCLERVIEW
            rvEmployee = itemView.findViewById(R.id.rvEmployee);
            rvEmployee.setLayoutManager(new LinearLayoutManager(context));
            rvEmployee.setItemAnimator(null);

            // Each holder creates its own employee adapter, so rows never share employee data;
            // that adapter's click events go to employeeAdapterListener.
            employeeAdapter = new AssistantEmployeeAdapter(context, employeeAdapterListener);
            rvEmployee.setAdapter(employeeAdapter);

            //TEMPLATE
            lnTemplate = itemView.findViewById(R.id.lnTemplate);
            rvTemplate = itemView.findViewById(R.id.rvTemplate);
            // The template adapter is likewise owned by each holder; its show-position flag and
            // its data are set in bind.
            templateAdapter = new AssistantTemplateAdapter(context);
            rvTemplate.setLayoutManager(new LinearLayoutManager(context));
            rvTemplate.setItemAnimator(null);
            rvTemplate.setAdapter(templateAdapter);

            lnSendNewSms = itemView.findViewById(R.id.lnSendNewSms);
            // The new-SMS handler is attached only to lnSendNewSms, and it reads the position tag
            // that bind sets on that same view.
            lnSendNewSms.setOnClickListener(sendNewSmsListener);

            //LAY SU KIEN
            contentView.setOnClickListener(chooseItemListener);
        }

        /**
         * gan du lieu cho man hinh
         */
        public void bind(AssistantMessageEntity assistantMessageEntity, int position) {
            try {
                // Both branches set visibility on the bubbles and the nested lists explicitly,
                // because a recycled holder would otherwise keep the previous row's state.
                if (assistantMessageEntity.isAssistant()) {
                    rlAssistant.setVisibility(View.VISIBLE);
                    rlUser.setVisibility(View.GONE);

                    // The avatar follows the cached ASSISTANT_VOICE setting, read on every bind
                    // with "google" as the default. The value "vbee", in any letter case, picks
                    // the male avatar; any other value picks the default avatar.
                    String defaultVoice = MISACache.getInstance().getString("ASSISTANT_VOICE", "google");
                    if (defaultVoice.equalsIgnoreCase("vbee"))
                        ivAvatar.setImageResource(R.drawable.ic_assistant_avatar_male);
                    else ivAvatar.setImageResource(R.drawable.ic_avatar_assistant);

                    // An empty message shows the loading indicator in place of the text. A later
                    // bind of the same row with text hides the indicator again.
                    if (MISACommon.isNullOrEmpty(assistantMessageEntity.getMessage())) {
                        progressAssistant.smoothToShow();
                        tvAssistantMessage.setVisibility(View.GONE);
                    } else {
                        progressAssistant.hide();
                        tvAssistantMessage.setVisibility(View.VISIBLE);
                        tvAssistantMessage.setText(assistantMessageEntity.getMessage());
                    }

                    //EMPLOYEE
                    if (assistantMessageEntity.getListEmployee() != null && !assistantMessageEntity.getListEmployee().isEmpty() && (assistantMessageEntity.getListTemplate() == null || assistantMessageEntity.getListTemplate().isEmpty())) {
                        // Employees are shown only when their list is non-empty and there is no
                        // template. For example, 3 employees plus 2 templates shows only the
                        // templates. A null list and an empty list are treated the same.
                        employeeAdapter.setData(assistantMessageEntity.getListEmployee());
                        employeeAdapter.notifyDataSetChanged();
                        rvEmployee.setVisibility(View.VISIBLE);
                    } else {
                        rvEmployee.setVisibility(View.GONE);
                    }

                    //TEMPLATE
                    if (assistantMessageEntity.getListTemplate() != null && !assistantMessageEntity.getListTemplate().isEmpty()) {
                        // The isShowNewSms flag drives both the template adapter's show-position
                        // setting and the visibility of lnSendNewSms below.
                        templateAdapter.setShowPosition(assistantMessageEntity.isShowNewSms());
                        templateAdapter.setData(assistantMessageEntity.getListTemplate());
                        templateAdapter.notifyDataSetChanged();
                        lnTemplate.setVisibility(View.VISIBLE);

                        if (assistantMessageEntity.isShowNewSms())
                            lnSendNewSms.setVisibility(View.VISIBLE);
                        else
                            lnSendNewSms.setVisibility(View.GONE);
                    } else {
                        lnTemplate.setVisibility(View.GONE);
                    }
                } else {
                    // A user row hides the assistant bubble, the template block and the employee
                    // list, leaving only the user bubble.
                    rlAssistant.setVisibility(View.GONE);
                    lnTemplate.setVisibility(View.GONE);

                    rlUser.setVisibility(View.VISIBLE);
                    if (MISACommon.isNullOrEmpty(assistantMessageEntity.getMessage())) {
                        progressUser.smoothToShow();
                        tvUserMessage.setVisibility(View.GONE);
                    } else {
                        progressUser.hide();
                        tvUserMessage.setVisibility(View.VISIBLE);
                        // Upper-cases only the first character for display, e.g. "gọi cho anh nam"
                        // becomes "Gọi cho anh nam"; the entity's stored message is left
                        // unchanged. This is reached only when isNullOrEmpty returns false, so
                        // charAt(0) is expected to exist.
                        StringBuilder builder = new StringBuilder(assistantMessageEntity.getMessage());
                        builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
                        tvUserMessage.setText(builder.toString());
                    }
                    rvEmployee.setVisibility(View.GONE);
                }

                //SET VI TRI
                contentView.setTag(position);
                // Both tags hold the position as of this bind; the new-SMS click reads the tag on
                // lnSendNewSms.
                lnSendNewSms.setTag(position);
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
                    int position = (Integer) v.getTag();
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        };

        /**
         * tat ca cac su kien cua employeeAdapter
         */
        private AssistantEmployeeAdapter.IAssistantEmployeeAdapterListener employeeAdapterListener = new AssistantEmployeeAdapter.IAssistantEmployeeAdapterListener() {
            @Override
            public void onClickItem(ActionEmployeeEntity employeeEntity) {
            }
        };

        /**
         * sự kiện khi chọn gửi sms mới
         */
        private View.OnClickListener sendNewSmsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableView(v);
                    // A tag that was never set fails unboxing to int, and the exception goes to
                    // handleException with no listener call. Otherwise mData.get(position) returns
                    // the entity currently at that index.
                    int position = (Integer) v.getTag();

                    if (mIListener != null)
                        mIListener.onAddNewSms(mData.get(position));
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        };
    }

}
