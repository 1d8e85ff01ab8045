/*
 * A search bar inflated from view_search. Its EditText watcher debounces typing through a
 * main-thread Handler, which posts sendText to pass the current query to the text-change consumer.
 * The keyboard's search action, the clear icon and the cancel text each call their own optional
 * consumer. Consumers are Kotlin function types, so Kotlin callers can pass lambdas. Clearing or
 * cancelling sets the text to empty, which also goes through the watcher, so the text-change
 * consumer is then called with an empty query after the delay.
 */
package com.cyretro.c.amis.customview.searchview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.common.MISACommon;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A search field with its icon, a clear button and an optional cancel button. Typed text reaches
 * the text-change consumer once typing pauses for the search delay; the keyboard's search key
 * sends it to the search consumer at once.
 */
public class SearchView extends LinearLayout {
    private final EditText etSearch;
    private final ImageView ivSearchIcon;
    private final ImageView ivClear;
    private final TextView tvCancel;
    /**
     * Bound to the main looper, so the delayed send runs on the UI thread, where getQuery reads
     * the view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * In milliseconds, as postDelayed takes it.
     */
    private long timeSearchDelay = 500;
    private Function1<? super String, Unit> onTextChangeConsumer;
    private Function1<? super String, Unit> onSearchConsumer;
    private Function0<Unit> clearConsumer;
    private Function0<Unit> onCancelConsumer;
    /**
     * Reads the query when it runs, not when posted, so the consumer gets the latest text.
     */
    private final Runnable sendText = new Runnable() {
        @Override
        public void run() {
            // With no consumer set, the pause passes and nothing is sent.
            if (onTextChangeConsumer != null) onTextChangeConsumer.invoke(getQuery());
        }
    };

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_search, this, true);
        etSearch = findViewById(R.id.etSearch);
        ivSearchIcon = findViewById(R.id.ivSearchIcon);
        ivClear = findViewById(R.id.ivClear);
        tvCancel = findViewById(R.id.tvCancel);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while there is text.
                ivClear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                // Removing the pending send before posting again restarts the wait on each change.
                // Keys typed 200 ms apart with a 500 ms delay give one send, 500 ms after the last
                // key.
                handler.removeCallbacks(sendText);
                handler.postDelayed(sendText, timeSearchDelay);
            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Returning false for other actions leaves them to the EditText's default handling.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            MISACommon.INSTANCE.hideKeyBoard(getContext());
            // The query goes to the search consumer at once. The debounced send already pending is
            // not removed, so the text-change consumer may still be called afterwards.
            if (onSearchConsumer != null) onSearchConsumer.invoke(getQuery());
            return true;
        });
        ivClear.setOnClickListener(v -> {
            // Passes through the watcher, which hides this icon and schedules an empty-query send.
            etSearch.setText("");
            if (clearConsumer != null) clearConsumer.invoke();
        });
        tvCancel.setOnClickListener(v -> {
            // Like clear, this also schedules an empty-query send through the watcher.
            etSearch.setText("");
            if (onCancelConsumer != null) onCancelConsumer.invoke();
        });
    }

    public EditText getEtSearch() {
        return etSearch;
    }

    public ImageView getIvSearchIcon() {
        return ivSearchIcon;
    }

    public ImageView getIvClear() {
        return ivClear;
    }

    public TextView getTvCancel() {
        return tvCancel;
    }

    public String getQuery() {
        return etSearch.getText().toString();
    }

    public void setHint(int hint) {
        etSearch.setHint(hint);
    }

    public void setTimeSearchDelay(long delay) {
        // Used from the next text change on; a send already pending keeps the delay it was posted
        // with.
        timeSearchDelay = delay;
    }

    public void setOnTextChangeConsumer(Function1<? super String, Unit> consumer) {
        onTextChangeConsumer = consumer;
    }

    public void setOnSearchConsumer(Function1<? super String, Unit> consumer) {
        onSearchConsumer = consumer;
    }

    public void setClearConsumer(Function0<Unit> consumer) {
        clearConsumer = consumer;
    }

    public void setOnCancelConsumer(Function0<Unit> consumer) {
        onCancelConsumer = consumer;
    }

    public void setVisibleCancelButton(boolean visible) {
        tvCancel.setVisibility(visible ? VISIBLE : GONE);
    }

    /** White field on a coloured bar. */
    public void setStyleWhite(Context context) {
        // Only the container background and the text colour change; the context given is used to
        // resolve the colour.
        findViewById(R.id.lnContainSearchView).setBackgroundResource(R.drawable.bg_search_view_white);
        etSearch.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
    }
}
