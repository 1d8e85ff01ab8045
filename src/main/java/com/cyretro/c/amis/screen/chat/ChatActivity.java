/*
 * An activity that hosts the chat screen. It shows ChatListFragment in the fragmentContent
 * container, passing on the GO_TO_CONVERSATION intent extra. While it is set up, it registers
 * itself with AMISApplication as the chat activity and marks chat as open. onDestroy undoes both.
 * Each step that can fail is wrapped, so an exception goes to MISACommon.handleException instead
 * of ending the lifecycle method.
 */
package com.cyretro.c.amis.screen.chat;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.base.BaseActivity;
import com.cyretro.c.amis.screen.chat.base.BaseFragment;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;

import java.util.List;

public class ChatActivity extends BaseActivity {
    public static final String GO_TO_CONVERSATION = "GO_TO_CONVERSATION";
    /**
     * Static, so the list outlives any one activity instance and is shared by all of them.
     */
    public static List<EmployeeEntity> listAllEmployee;

    private void replaceFragment(final BaseFragment fragment) {
        // Replace without the back stack, so Back does not return to the previous content.
        // commitAllowingStateLoss commits even after state was saved, but the change can be lost
        // if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContent,
                fragment, fragment.getTag()).commitAllowingStateLoss();
    }

    public void addFragment(Fragment fragment) {
        // Unlike replaceFragment, this stacks the fragment on top of the current one and records
        // it, so Back pops it off again.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentContent, fragment, fragment.getTag())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_new;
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
    public void onDestroy() {
        try {
            // The registration is cleared before super.onDestroy. A failure here is reported, and
            // super.onDestroy still runs.
            AMISApplication.Companion.setOpenChat(false);
            AMISApplication.Companion.setChatActivity(null);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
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
            // Light-status-bar mode draws dark icons, which stay readable on the white bar. This
            // call sets the whole flag value, so other system UI flags are cleared.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            AMISApplication.Companion.setChatActivity(this);
            String data = getIntent().getStringExtra(GO_TO_CONVERSATION);
            AMISApplication.Companion.setOpenChat(true);
            // The raw extra is passed through MISACommon.getStringData before the list fragment is
            // built and shown.
            replaceFragment(ChatListFragment.newInstance(MISACommon.getStringData(data)));
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }
}
