package com.cyretro.c.amis.screen.chat.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.cyretro.c.amis.R;

/**
 * Base of the chat screens' fragments: inflates getLayout(), binds the @BindView fields and hands
 * the view to initView().
 */
public abstract class BaseFragment extends Fragment {

    public abstract String getTAG();

    public abstract int getLayout();

    public abstract void initView(View view);

    /** Back pressed while this fragment is shown. */
    public abstract void onBackPressed();

    /**
     * The title bar's back button (ivBack), where the layout has one, goes back.
     */
    public void initTitleBar(View view) {
        View back = view.findViewById(R.id.ivBack);
        if (back != null) {
            back.setOnClickListener(v -> {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        ButterKnife.bind(this, view);
        initView(view);
        return view;
    }
}
