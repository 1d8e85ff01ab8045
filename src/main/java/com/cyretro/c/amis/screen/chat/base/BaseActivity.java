package com.cyretro.c.amis.screen.chat.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the chat screens' activities: shows getLayout(), then runs initView(), onViewCreated()
 * and onCreateData() in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayout();

    /** Binds the views. */
    public abstract void initView();

    /** Sets the screen's first state once the views are bound. */
    public abstract void onViewCreated();

    /** Loads data after the view is ready. */
    public abstract void onCreateData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        initView();
        onViewCreated();
        onCreateData();
    }
}
