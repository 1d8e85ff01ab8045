/*
 * Shows a bottom sheet with Copy and Cancel actions for one piece of text. The text comes in
 * through the one-argument constructor and is stored in the fragment arguments. onCreate reads it
 * back before onViewCreated wires the two buttons. Copy hands MISACommon.copyToClipboard both the
 * raw text and its HTML-stripped form, then either button closes the sheet.
 */
package com.cyretro.c.amis.screen.chat.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.common.MISACommon;

/**
 * @Description Popup Copy
 */
public class CopyBottomSheet extends BottomSheetDialogFragment {
    /**
     * The text is kept in the fragment's arguments, so a sheet the framework re-creates has it too.
     */
    private String text;

    /**
     * The framework re-creates fragments through this public no-argument constructor, and the text
     * then comes from the restored arguments.
     */
    public CopyBottomSheet() {
    }

    public CopyBottomSheet(String text) {
        Bundle args = new Bundle();
        args.putString("text", text);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the arguments hold a "text" entry, as the one-argument constructor sets;
        // otherwise getArguments() is null here.
        text = getArguments().getString("text");
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_copy_bottom_sheet, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tvCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second value is the text parsed as HTML in legacy mode and turned into a
                // plain string, so tags are dropped and entities decoded.
                MISACommon.INSTANCE.copyToClipboard(getContext(), text, HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY).toString());
                // dismissAllowingStateLoss still closes the sheet after the host state has been
                // saved.
                dismissAllowingStateLoss();
            }
        });

        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
    }
}
