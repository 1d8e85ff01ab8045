/*
 * Shows a full-screen dialog that lets the user pick items from a given multimedia list laid out
 * in a three-column grid. The adapter callback adds or removes entries in listSelected, and
 * checkFileCount shows the send row with the count only while something is picked. Send passes
 * listSelected to the IChooseListener and dismisses; back and take-picture only dismiss.
 * newInstance supplies the list and listener, and initView creates listSelected, which the
 * selection callback relies on.
 */
package com.cyretro.c.amis.screen.chat;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.adapter.MultiChooseMultimediaAdapter;
import com.cyretro.c.amis.screen.chat.base.BaseDialogFragment;
import com.cyretro.c.amis.screen.chat.common.ContextCommon;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.MultimediaEntity;

import java.util.ArrayList;

/**
 * Dialog chọn nhiều ảnh để gửi sau này có thể sửa
 */
public class DialogMultiChoose extends BaseDialogFragment {
    /**
     * anh xa
     */
    private RecyclerView rvData;
    private RelativeLayout rlSend;
    private ImageView ivSend;
    private ImageView ivTakePicture;
    private ImageView ivBack;
    private TextView tvFileCount;

    /**
     * data
     */
    private ArrayList<MultimediaEntity> listMultimedia;
    private ArrayList<MultimediaEntity> listSelected;
    private IChooseListener iChooseListener;

    /**
     * Copies the caller's items into a new list so later changes to the caller's list do not
     * affect the dialog, while the entities themselves stay shared.
     */
    public static DialogMultiChoose newInstance(ArrayList<MultimediaEntity> listMultimedia, IChooseListener listener) {
        DialogMultiChoose dialog = new DialogMultiChoose();
        dialog.listMultimedia = new ArrayList<>();
        dialog.listMultimedia.addAll(listMultimedia);
        dialog.iChooseListener = listener;
        return dialog;
    }

    /**
     * check file count hiển thị trên textview
     */
    private void checkFileCount() {
        try {
            // For example, two picks make the row visible and show "2", and removing both hides it
            // again.
            if (listSelected == null || listSelected.isEmpty()) {
                rlSend.setVisibility(View.GONE);
            } else {
                rlSend.setVisibility(View.VISIBLE);
                tvFileCount.setText(String.valueOf(listSelected.size()));
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * bắt sự kiên chọn 1 ảnh
     */
    public MultiChooseMultimediaAdapter.IChooseMultiMediaListener itemSelected = new MultiChooseMultimediaAdapter.IChooseMultiMediaListener() {
        @Override
        public void onItemChoose(MultimediaEntity entity, boolean isCheck) {
            if (isCheck) {
                // Nothing stops the same entity from being added twice; it would then count twice.
                listSelected.add(entity);
            } else {
                // Removal looks for an entry whose getId() matches the entity's by ==, and removes
                // only the first match. The break right after remove also stops iteration over a
                // list that was just modified.
                for (MultimediaEntity entityRemove : listSelected) {
                    if (entityRemove.getId() == entity.getId()) {
                        listSelected.remove(entityRemove);
                        break;
                    }
                }
            }
            // The count is refreshed after both adding and removing.
            checkFileCount();
        }
    };

    @Override
    public int getDialogWidth() {
        return ContextCommon.getScreenWidth(getActivity());
    }

    @Override
    public String getTAG() {
        return DialogMultiChoose.class.getSimpleName();
    }

    @Override
    public void initView(View view) {
        try {
            // The selection starts empty each time the view is initialised.
            listSelected = new ArrayList<>();
            rlSend = view.findViewById(R.id.rlSendMulti);
            ivSend = view.findViewById(R.id.ivSend);
            ivTakePicture = view.findViewById(R.id.ivTakePicture);
            ivBack = view.findViewById(R.id.ivBack);
            tvFileCount = view.findViewById(R.id.tvFileCount);
            rvData = view.findViewById(R.id.rvData);
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // Example: a width of 1080 px gives items of 180 by 270 px; integer division and the
            // cast truncate fractions.
            int deviceWith = metrics.widthPixels;

            int imageWith = deviceWith / 6;
            int imageHeight = (int) (imageWith * 1.5);

            MultiChooseMultimediaAdapter adapter = new MultiChooseMultimediaAdapter(getActivity(), itemSelected, imageWith, imageHeight);
            // The grid has 3 columns even though each item is sized at a sixth of the screen
            // width.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            rvData.setLayoutManager(gridLayoutManager);
            rvData.setAdapter(adapter);
            // Removing the item animator stops the default change animation when a checked item is
            // redrawn.
            rvData.setItemAnimator(null);
            // The adapter gets the dialog's own copy made in newInstance.
            adapter.setData(listMultimedia);
            adapter.notifyDataSetChanged();
            ivBack.setOnClickListener(backListener);
            ivSend.setOnClickListener(sendListener);
            ivTakePicture.setOnClickListener(takePictureListener);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // safety check
            if (getDialog() == null || getDialog().getWindow() == null)
                return;
            // Runs after super.onStart so the window exists, then stretches it to match its parent
            // in both directions; it is skipped when there is no dialog or window.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }


    }

    /**
     * layout dialog
     *
     * @return
     */
    @Override
    public int getLayout() {
        return R.layout.dialog_multi_choose;
    }

    /**
     * interface trả về kết quả cho dialog gọi
     */
    public interface IChooseListener {
        /**
         * Receives the dialog's own listSelected list, which may be empty.
         */
        void onChooseDone(ArrayList<MultimediaEntity> listData);
    }

    /**
     * bắt sự kiện quay lại
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                dismiss();
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        }
    };

    /**
     * bắt sự kiện click gửi
     */
    private View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                MISACommon.disableView(view);
                // Without a listener the picks are dropped, but the dialog is still dismissed.
                if (iChooseListener != null) {
                    iChooseListener.onChooseDone(listSelected);
                }
                dismiss();
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        }
    };


    /**
     * bắt sự kiên chụp ảnh
     */
    private View.OnClickListener takePictureListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // This button only dismisses the dialog and returns nothing to the listener.
                MISACommon.disableView(view);
                dismiss();
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        }
    };
}
