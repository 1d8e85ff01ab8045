/*
 * Binds one EmployeeEntity to a contact-list row, which is either a heading row or an employee row
 * depending on whether EmployeeID is empty. Employee rows show a name, a unit, an avatar and a
 * selection mark. Taps go to an IContactListenner or, when none is set, to the author profile
 * screen after a permission check. setMult and setiContactListenner only store their values:
 * bindData reads isMult, so it must be set before binding, while the listener is read at tap time.
 * ButterKnife.bind fills the view fields in the constructor.
 */
package com.cyretro.c.amis.screen.main.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed;
import com.cyretro.c.amis.screen.chat.common.ContextCommon;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.c.amis.screen.chat.util.JournalUtil;
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity;

import com.cyretro.c.amis.R;

public class EmployeeViewHolder extends RecyclerView.ViewHolder {
    @BindView(com.cyretro.c.amis.R.id.ivChoice)
    public ImageView ivChoice;
    @BindView(R.id.ivAvatar)
    public ImageView ivAvatar;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvName)
    public TextView tvName;
    @BindView(R.id.lnEmployee)
    public RelativeLayout lnEmployee;
    @BindView(R.id.rlContent)
    public RelativeLayout rlContent;
    @BindView(com.cyretro.c.amis.R.id.tvAlpha)
    public TextView tvAlpha;
    @BindView(com.cyretro.c.amis.R.id.llAlpha)
    public LinearLayout llAlpha;
    @BindView(R.id.ivCheck)
    public ImageView ivCheck;

    private Context mContext;
    private boolean isMult;
    private IContactListenner iContactListenner;
    private View rootView;
    /**
     * Set by a long press and cleared by the next click, so the click that follows a long press is
     * ignored.
     */
    private boolean isLongPress = false;

    public EmployeeViewHolder(View itemView, Context context) {
        super(itemView);
        this.mContext = context;
        ButterKnife.bind(this, itemView);
        this.rootView = itemView;
    }

    public void bindData(final EmployeeEntity entity) {
        try {
            String employeeID = entity.EmployeeID;
            // With an empty or null EmployeeID, LastName goes into tvAlpha, the employee parts are
            // hidden and both listeners are cleared. isLongPress is reset because a recycled
            // holder may still carry it from an employee row.
            if (employeeID == null || employeeID.length() == 0) {
                tvAlpha.setText(entity.LastName);
                llAlpha.setVisibility(View.VISIBLE);
                rlContent.setVisibility(View.GONE);
                ivAvatar.setVisibility(View.GONE);
                ivChoice.setVisibility(View.GONE);
                lnEmployee.setOnClickListener(null);
                lnEmployee.setOnLongClickListener(null);
                isLongPress = false;
                lnEmployee.setBackgroundResource(com.cyretro.c.amis.R.color.background_gray);
            } else {
                llAlpha.setVisibility(View.GONE);
                rlContent.setVisibility(View.VISIBLE);
                // Multi-select shows the ivChoice check or uncheck image. Single mode shows
                // ivCheck only for the chosen entity, using INVISIBLE so the row keeps its layout
                // space.
                if (isMult) {
                    ivChoice.setVisibility(View.VISIBLE);
                } else {
                    ivChoice.setVisibility(View.GONE);
                }
                ivChoice.setImageResource(entity.isChoose ? com.cyretro.c.amis.R.drawable.ic_check : com.cyretro.c.amis.R.drawable.ic_uncheck);
                if (!isMult && entity.isChoose) {
                    ivCheck.setVisibility(View.VISIBLE);
                } else {
                    ivCheck.setVisibility(View.INVISIBLE);
                }
                ivAvatar.setVisibility(View.VISIBLE);
                tvName.setTextColor(Color.BLACK);
                tvName.setText(entity.FullName);
                // OrganizationUnitName is parsed as HTML before it is displayed.
                tvTitle.setText(Html.fromHtml(entity.OrganizationUnitName));
                JournalUtil.setAvatar(mContext, entity.EmployeeID, ivAvatar);
                lnEmployee.setBackgroundResource(com.cyretro.c.amis.R.drawable.selector_item);
                lnEmployee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The long-click listener below returns false, so Android still delivers a
                        // click when the finger lifts; this branch swallows that one click and
                        // resets the flag.
                        if (isLongPress) {
                            isLongPress = false;
                        } else {
                            if (iContactListenner != null) {
                                iContactListenner.onEmployeeClicklistener(entity);
                            } else {
                                // With no listener, mContext must be an Activity. The profile
                                // screen receives, under USER_OBJECT, a JSON UserInfoNewFeed that
                                // carries only FullName and UserID.
                                if (ContextCommon.isHaveContactPermissionWithToast((Activity) mContext, entity.EmployeeID)) {
                                    Intent intent = new Intent(mContext, AuthorProfileActivity.class);
                                    UserInfoNewFeed userInfoNewFeed = new UserInfoNewFeed();
                                    userInfoNewFeed.setFullName(entity.FullName);
                                    userInfoNewFeed.setUserID(entity.UserID);
                                    intent.putExtra("USER_OBJECT", new Gson().toJson(userInfoNewFeed));
                                    mContext.startActivity(intent);
                                }
                            }
                        }
                    }
                });

                lnEmployee.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        isLongPress = true;
                        if (iContactListenner != null) {
                            iContactListenner.onEmplyeeLongPressListener(entity);
                        }
                        return false;
                    }
                });

                // Focus overrides both backgrounds set above: a fixed translucent colour when
                // focused, otherwise the white selector.
                if (entity.isFocus()) {
                    lnEmployee.setBackgroundColor(Color.parseColor("#660277bd"));
                } else {
                    lnEmployee.setBackgroundResource(com.cyretro.c.amis.R.drawable.bg_white_no_border_selector);
                }
            }

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    public void setMult(boolean mult) {
        isMult = mult;
    }

    public void setiContactListenner(IContactListenner iContactListenner) {
        this.iContactListenner = iContactListenner;
    }
}
