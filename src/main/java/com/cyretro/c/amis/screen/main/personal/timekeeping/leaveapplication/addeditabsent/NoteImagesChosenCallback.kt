package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.os.Handler
import android.widget.EditText
import android.widget.LinearLayout

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.FileModel

/**
 * Callback được invoke khi hình ảnh được chọn
 */
internal class NoteImagesChosenCallback(private val fragment: AddEditAbsentFragment) : (ArrayList<FileModel>) -> Unit {
    override fun invoke(files: ArrayList<FileModel>) {
        onNoteImagesChosen(files)
    }

    /**
     * Thêm ảnh đã chọn vào danh sách ảnh của ghi chú và hiện phần ghi chú
     */
    private fun onNoteImagesChosen(files: ArrayList<FileModel>) {
        // The flag is reset on every result, including an empty selection.
        fragment.onClickChooseImageComment = false
        if (files.isNotEmpty()) {
            // Files are appended to the existing list, so earlier picks are kept and duplicates
            // are not filtered.
            for (fileItem in files) {
                fileItem?.apply {
                    fragment.listNoteImageInput.add(this)
                }
            }
        }
        // Visibility follows the accumulated list, so an empty pick keeps the images shown if some
        // were chosen before. The note section is always shown.
        fragment.requireView().findViewById<RecyclerView>(R.id.rvImgNote).isVisible = fragment.listNoteImageInput.isNotEmpty()
        fragment.requireView().findViewById<LinearLayout>(R.id.lnNote).isVisible = true
        // The adapter is notified only inside this delayed step, so new images appear after 300
        // ms. Handler() binds to the calling thread's looper.
        Handler().postDelayed({ if (fragment.view != null) focusNoteAndRefresh(fragment) }, 300)
    }

    companion object {
        /**
         * Focus vào ô ghi chú, mở bàn phím và cập nhật danh sách ảnh
         */
        private fun focusNoteAndRefresh(fragment: AddEditAbsentFragment) {
            fragment.requireView().findViewById<EditText>(R.id.etNote).requestFocus()
            MISACommon.showKeyboardWithEditText(fragment.requireView().findViewById<EditText>(R.id.etNote))
            fragment.noteImageInputAdapter?.notifyDataSetChanged()
        }
    }
}
