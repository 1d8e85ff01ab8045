/*
 * An activity that hosts ChooseMemberFragment. It passes on the intent's add-new-member flag and
 * its current member id list. The string constants are the intent extra keys. Of them, only
 * IS_ADD_NEW_MEM and CURRENT_MEMBER_ID are read here. frameTransfarence is filled by ButterKnife
 * in initView. setBackgroundTransference lets other code show or hide that overlay. Exceptions
 * during setup go to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.base.BaseActivity;
import com.cyretro.c.amis.screen.chat.common.MISACommon;

import java.util.ArrayList;

public class ChooseMemberActivity extends BaseActivity {
    /**
     * Stays null if binding failed. setBackgroundTransference checks for that.
     */
    @BindView(R.id.frameTransfarence)
    public FrameLayout frameTransfarence;


    public static final String GROUP_TYPE = "GROUP_TYPE";
    public static final String CHANNEL = "CHANNEL_NAME";
    public static final String CHANNEL_OBJECT = "CHANNEL";
    public static final String IMAGE_LINK = "IMAGE_LINK";
    public static final String IS_ADD_NEW_MEM = "IS_ADD_NEW_MEM";
    public static final String CHECK_BOX = "CHECK_BOX";
    public static final String CURRENT_MEMBER_ID = "CURRENT_MEMBER_ID";
    @Override
    public int getLayout() {
        return R.layout.activity_absent_management;
    }

    @Override
    public void initView() {
        try {
            ButterKnife.bind(this);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateData() {

    }

    /**
     * Hàm set giá trị ban đầu
     */
    @Override
    public void onViewCreated() {
        try {
            int color = ContextCompat.getColor(this, R.color.white);
            getWindow().setStatusBarColor(color);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getIntent();
            // getStringArrayListExtra returns null when the extra is absent, so the fragment may
            // receive null. A missing IS_ADD_NEW_MEM extra reads as false.
            ArrayList<String> userIdList = getIntent().getStringArrayListExtra(CURRENT_MEMBER_ID);
            ChooseMemberFragment chooseMemberFragment = ChooseMemberFragment.newInstance(2, getIntent().getBooleanExtra(IS_ADD_NEW_MEM,false),userIdList);
            addChooseMemberFragment(chooseMemberFragment);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * The fragment is tagged with its simple class name, so it can be found later by tag. It
     * replaces the container's content without a back stack entry.
     */
    private void addChooseMemberFragment(ChooseMemberFragment chooseMemberFragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContent, chooseMemberFragment, ChooseMemberFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }
    /**
     * state is a View visibility constant such as View.VISIBLE or View.GONE. Calls before binding,
     * or after binding failed, do nothing.
     */
    public void setBackgroundTransference(int state){
        if(frameTransfarence != null){
            frameTransfarence.setVisibility(state);
        }
    }
}
