/*
 * Shows a bottom sheet with two actions on an archive folder, edit and delete, and reports the
 * choice through ICallback. Both options dismiss the sheet first; edit then calls onEdit at once,
 * while delete opens DeleteFolderDialog and reaches onDelete only through the lambda given to that
 * dialog. Every callback call first checks isInitialized, because newInstance sets the field
 * directly and puts nothing in the arguments.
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
import com.cyretro.c.amis.screen.main.applist.newfeed.savedpost.DeleteFolderDialog

class ArchiveFolderBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set by newInstance. A sheet the system rebuilds has none, and its options then only close it.
     */
    lateinit var callback: ICallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is built, for the BottomSheetDialog
        // theme to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.bottom_sheet_archive_folder_option, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The try covers only finding the rows and setting their listeners; the click lambdas run
        // later, outside it.
        try {
            view.findViewById<LinearLayout>(R.id.lnEdit).setOnClickListener {
                dismiss()
                if (::callback.isInitialized) callback.onEdit()
            }
            view.findViewById<LinearLayout>(R.id.lnDelete).setOnClickListener {
                dismiss()
                // onDelete sits inside this lambda, so it is reached only if DeleteFolderDialog
                // invokes the lambda.
                DeleteFolderDialog{
                    if (::callback.isInitialized) callback.onDelete()
                }.show(fragmentManager!!)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(callback: ICallback): ArchiveFolderBottomSheet {
            val bundle = Bundle()
            val fragment = ArchiveFolderBottomSheet()
            fragment.arguments = bundle
            fragment.callback = callback
            return fragment
        }
    }

    interface ICallback {
        fun onEdit()
        fun onDelete()
    }
}
