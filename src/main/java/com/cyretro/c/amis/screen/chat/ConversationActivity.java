/*
 * Hosts the chat screen. When the view is created, it reads a JSON conversation from the launching
 * intent's "CONVERSATION" extra, converts it into a Conversation, and adds a ConversationFragment
 * for it to the flRoot container. If the intent or the extra is absent, it finishes instead. It
 * registers itself with the application companion while alive and clears that reference and the
 * conversation id on destroy. Back presses close the activity once at most one back-stack entry
 * remains, and activity results are passed on to every fragment in the manager.
 */
package com.cyretro.c.amis.screen.chat;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.common.MISACommon;
import com.cyretro.c.amis.screen.chat.base.BaseActivity;
import com.cyretro.c.amis.screen.chat.base.BaseFragment;
import com.milatro.messaging.Conversation;

import java.util.List;

/**
 * Activity truyền của cuộc trò chuyện: tin nhắn
 */
public class ConversationActivity extends BaseActivity {
    // Replace fragment theo id
    private void replaceFragmentChat(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flRoot, fragment, fragment.getTag())
                ///Add to self backstack
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * add fragment chat
     *
     * @param fragment
     */
    public void addFragmentChat(Fragment fragment) {
        // Adds over any fragments already in flRoot rather than replacing them, and records a
        // back-stack entry named after the fragment class. commitAllowingStateLoss lets the commit
        // go through even after state is saved, at the cost that the transaction may be lost if
        // state is restored.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.flRoot, fragment, fragment.getTag())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment held by the manager gets the same requestCode, including ones covered by
        // later fragments, so each fragment must ignore codes that are not its own.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // With only the conversation fragment added, the count is 1, so the activity finishes
        // instead of popping to an empty flRoot.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            // When there is more than the first back stack entry, the latest one is popped instead
            // of closing the screen.
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AMISApplication.Companion.setConvId(null);
        AMISApplication.Companion.setConversationActivity(null);
    }

    /**
     * Khởi tạo dữ liệu
     */
    @Override
    public void onViewCreated() {
        try {
            // Registration comes first, so the companion holds this activity even if a later step
            // throws.
            AMISApplication.Companion.setConversationActivity(this);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            Intent intent = getIntent();

            if (intent != null) {
                String jsonString = intent.getStringExtra("CONVERSATION");
                if (jsonString == null) {
                    finish();
                    return;
                }
                // The conversation is rebuilt from the JSON string here and handed straight to the
                // fragment factory.
                Conversation object = MISACommon.INSTANCE.convertJsonToObject(jsonString, Conversation.class);
                addFragmentChat(ConversationFragment.newInstance(object));

            } else {
                finish();
            }
        } catch (Exception ex) {
            // An exception here is only handed to the chat-module handler; nothing on this path
            // calls finish.
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Layout gốc
     *
     * @return - id layout
     */
    @Override
    public int getLayout() {
        return R.layout.activity_alone;
    }

    /**
     * lấy view
     */
    @Override
    public void initView() {

    }

    /**
     * Tạo data sau khi view đã khởi tạo xong
     */
    @Override
    public void onCreateData() {

    }
}
