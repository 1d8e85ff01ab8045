/*
 * Shows a bottom sheet of three actions on one saved post: unsave, add to another folder and move
 * to another folder. Every row runs the same steps in order: it passes the tapped view to
 * MISACommon.disableView, dismisses the sheet, then calls the matching ICallback method.
 * newInstance stores the post and callback through the setters rather than in the arguments
 * bundle, so they live only in this instance's fields.
 */
package com.cyretro.c.amis.screen.main.applist.savedpost.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.savedpost.ArchivePost

class ArchivePostBottomSheet : BottomSheetDialogFragment() {
    private var archivePost: ArchivePost? = null
    /**
     * Nullable because a sheet the system rebuilds gets neither field back; its rows then run
     * disableView and dismiss, and the safe calls below skip the callback.
     */
    private var callback: ICallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.bottom_sheet_archive_post_option, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            view.findViewById<LinearLayout>(R.id.lnUnsave).setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
                callback?.onUnSavePost()
            }
            view.findViewById<LinearLayout>(R.id.lnAddToOtherFolder).setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
                callback?.onAddToOtherFolder()
            }
            view.findViewById<LinearLayout>(R.id.lnMoveFolder).setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
                callback?.onMoveFolder()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface ICallback {
        fun onUnSavePost()
        fun onAddToOtherFolder()
        fun onMoveFolder()
    }

    companion object {
        /**
         * archivePost may be null. The empty bundle keeps arguments non-null but carries no data.
         */
        fun newInstance(archivePost: ArchivePost?, callback: ICallback): ArchivePostBottomSheet {
            val bundle = Bundle()
            val fragment = ArchivePostBottomSheet()
            fragment.arguments = bundle
            fragment.setArchivePost(archivePost)
            fragment.setCallback(callback)
            return fragment
        }
    }

    /**
     * Returns whatever newInstance or setArchivePost last stored, possibly null.
     */
    fun getArchivePost(): ArchivePost? {
        return archivePost
    }

    fun setArchivePost(archivePost: ArchivePost?) {
        this.archivePost = archivePost
    }

    fun getCallback(): ICallback? {
        return callback
    }

    fun setCallback(callback: ICallback?) {
        this.callback = callback
    }
}
