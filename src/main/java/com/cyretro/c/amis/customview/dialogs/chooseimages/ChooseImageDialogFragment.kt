/*
 * Shows a full-screen bottom sheet where the user picks device images, grouped into albums, either
 * several at once (numbered in tap order and capped at MAX_UPLOAD_IMAGE) or a single one, and can
 * add a photo from the camera. newInstance stores the preselected images as JSON and the mode by
 * name in the arguments; onCreate restores the mode, and onViewCreated loads the selection, scans
 * MediaStore into albums, then builds the image grid and the album list. Taps change
 * selectedImages together with the orderNumber and isSelected flags on FileModel objects, which
 * are the same instances the album lists hold. Done passes selectedImages to doneConsumer and
 * closes the sheet.
 */
package com.cyretro.c.amis.customview.dialogs.chooseimages

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.base.BaseFullScreenBottomSheetDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.common.Navigator
import com.cyretro.c.amis.customview.CustomToolbar
import com.cyretro.c.amis.customview.MisaToast
import com.cyretro.c.amis.customview.dialogs.chooseimages.adapters.ChooseAlbumAdapter
import com.cyretro.c.amis.customview.dialogs.chooseimages.adapters.ChooseImageAdapter
import com.cyretro.c.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerView
import com.cyretro.c.amis.data.entities.file.AlbumModel
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.R

import java.io.File

class ChooseImageDialogFragment : BaseFullScreenBottomSheetDialogFragment() {
    @BindView(R.id.rvImage)
    lateinit var rvMultiImage: ExtRecyclerView<FileModel, ChooseImageAdapter.ViewHolder>

    @BindView(R.id.rvAlbum)
    lateinit var rvAlbum: ExtRecyclerView<AlbumModel, ChooseAlbumAdapter.ViewHolder>

    private var dismissConsumer: (() -> Unit)? = null
    private var doneConsumer: ((ArrayList<FileModel?>) -> Unit)? = null
    /**
     * Kept in selection order, so index + 1 matches each item's orderNumber after every
     * renumbering.
     */
    private var selectedImages: ArrayList<FileModel?> = arrayListOf()
    private var selectedAlbum: AlbumModel? = null
    private var isMultipleSelected: Boolean = false
    private var albumModels: ArrayList<AlbumModel?>? = null
    private var imageFile: File? = null
    lateinit var unBinder: Unbinder
    private var mNavigator: Navigator? = null
    /**
     * Set both by newInstance and by onCreate from the arguments, so the mode survives when the
     * fragment is recreated from its arguments alone.
     */
    var typeSelect: EChooseImageType = EChooseImageType.MULTIPLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which is why it is called here
        // and not in onCreateView.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        // valueOf throws IllegalArgumentException if the stored string is not an exact
        // EChooseImageType name.
        arguments?.getString(TYPE_SELECT_ARG)?.let { typeSelect = EChooseImageType.valueOf(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val viewRoot = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_choose_image, container, false)
        mNavigator = Navigator(this)
        // Fills the @BindView fields and wires the @OnClick handler for the camera button; both
        // recycler views are unusable before this runs.
        unBinder = ButterKnife.bind(this, viewRoot)
        return viewRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initData must fill selectedImages before getAllImage matches scanned
        // paths against it, and getAllImage must set albumModels and selectedAlbum before
        // initViews hands them to the adapters.
        initData()
        getAllImage()
        initViews()
        setVisibleButtonDone()
    }

    private fun initData() {
        arguments?.getString(IMAGES_ARG).let {
            selectedImages = Gson().fromJson(it, object :
                    TypeToken<ArrayList<FileModel?>>() {}.type)
        }
        // Numbers are 1-based in list order, e.g. three preselected images get 1, 2 and 3.
        selectedImages.forEachIndexed { index, fileModel ->
            fileModel?.orderNumber = index + 1
        }
    }

    private fun initViews() {
        requireView().findViewById<CustomToolbar>(R.id.hvChooseImage)
                .setOnClickListener(object : CustomToolbar.OnClickListener {
                    override fun actionClickLeft() {
                        // Back on the main toolbar closes the sheet without delivering a selection
                        // and only notifies dismissConsumer.
                        dismissAllowingStateLoss()
                        dismissConsumer?.invoke()
                    }

                    override fun actionClickTextRight() {
                        onClickDone()
                    }

                    override fun actionClickRight() = onClickDone()
                })

        // A tablet gets a 4-column grid and a phone 3; the same count goes to the adapter.
        val numberColumn: Int = if (activity?.let { MISACommon.isTablet(it) } == true) NUMBER_COLUMN_TABLET else NUMBER_COLUMN_PHONE

        requireView().findViewById<CustomToolbar>(R.id.hvChooseImage)
                .findViewById<AppCompatImageView>(R.id.ivRight).isVisible = true

        requireView().findViewById<CustomToolbar>(R.id.hvChooseImage)
                .findViewById<AppCompatTextView>(R.id.tvTitle).text = selectedAlbum?.name
        // Tapping either the chooser label or the title opens the album overlay on top of the
        // grid.
        requireView().findViewById<CustomToolbar>(R.id.hvChooseImage)
                .findViewById<AppCompatTextView>(R.id.tvChoose).setOnClickListener {
                    requireView().findViewById<ConstraintLayout>(R.id.clChooseAlbum).isVisible = true
                }
        requireView().findViewById<CustomToolbar>(R.id.hvChooseImage)
                .findViewById<AppCompatTextView>(R.id.tvTitle).setOnClickListener {
                    requireView().findViewById<ConstraintLayout>(R.id.clChooseAlbum).isVisible = true
                }

        // The adapter gets both tap handlers, onClickImage for numbered selection and
        // onSelectSingleImage for single selection, along with typeSelect.
        rvMultiImage.setLayoutManager(GridLayoutManager(activity, numberColumn))
                .setAdapter(ChooseImageAdapter(
                        requireContext(),
                        typeSelect,
                        null,
                        numberColumn,
                        { s, i ->
                            onClickImage(s, i)
                        },
                        { s, i ->
                            onSelectSingleImage(s, i)
                        }
                )).build()
        rvMultiImage.adapter.setItems(selectedAlbum?.images)

        requireView().findViewById<CustomToolbar>(R.id.hvChooseAlbum)
                .setOnClickListener(object : CustomToolbar.OnClickListener {
                    override fun actionClickLeft() {
                        // Hides the album overlay and invokes dismissConsumer; the sheet itself
                        // stays open.
                        requireView().findViewById<ConstraintLayout>(R.id.clChooseAlbum).visibility = View.INVISIBLE
                        dismissConsumer?.invoke()
                    }
                })

        requireView().findViewById<CustomToolbar>(R.id.hvChooseAlbum)
                .findViewById<AppCompatTextView>(R.id.tvTitle).text = selectedAlbum?.name
        rvAlbum.setLayoutManager(LinearLayoutManager(activity))
                .setAdapter(ChooseAlbumAdapter(
                        requireContext(), albumModels,
                        { s, i ->
                            requireView().findViewById<ConstraintLayout>(R.id.clChooseAlbum).visibility = View.INVISIBLE
                            // The overlay is hidden before the grid is switched to the tapped
                            // album.
                            onChooseAlbum(s)
                        }
                )).build()


    }

    /**
     * Moves the highlighted flag from the previous album to the new one, then shows the new
     * album's images in the grid.
     */
    private fun onChooseAlbum(data: AlbumModel?) {
        selectedAlbum?.isSelected = false
        data?.isSelected = true
        selectedAlbum = data
        // In single mode this clears isSelected on the album's images in order until it reaches
        // the currently selected image, and stops there, leaving that image and anything after it
        // unchanged.
        if (typeSelect == EChooseImageType.SINGLE && selectedImages.size > 0) {
            for (s in data?.images ?: arrayListOf()) {
                if (s != null && s == selectedImages[0]) {
                    break
                } else s?.isSelected = false
            }
        }
        rvAlbum.notifyDataSetChanged()
        requireView().findViewById<CustomToolbar>(R.id.hvChooseImage)
                .findViewById<AppCompatTextView>(R.id.tvTitle).text = data?.name
        rvMultiImage.adapter.setItems(data?.images)
    }

    /**
     * An orderNumber above 0 marks the image as selected, so a tap on it removes it and a tap on
     * any other image adds it.
     */
    private fun onClickImage(data: FileModel, position: Int) {
        if ((data?.orderNumber ?: 0) > 0) {
            data?.orderNumber = -1
            data?.isSelected = false
            selectedImages.remove(data)
            // Renumbers the images that remain, e.g. removing #2 from 1, 2, 3 turns the old #3
            // into #2; that is why the whole grid is refreshed and not just one cell.
            selectedImages.forEachIndexed { index, fileModel ->
                fileModel?.orderNumber = index + 1
            }
            rvMultiImage.notifyDataSetChanged()
        } else if (selectedImages.size >= MISAConstant.MAX_UPLOAD_IMAGE) {
            MisaToast(activity, String.format(getString(R.string.add_image_exceed), MISAConstant.MAX_UPLOAD_IMAGE), Toast.LENGTH_SHORT).show()
        } else {
            selectedImages.add(data)
            // Counts the selected entries whose orderNumber is above -1, including the image just
            // appended, and gives it that count plus one; only this cell is redrawn.
            val index = selectedImages.count {
                ((it?.orderNumber ?: 0) > -1)
            }
            data?.orderNumber = index + 1
            data?.isSelected = true
            rvMultiImage.adapter.notifyItemChanged(position)
        }
        setVisibleButtonDone()
        setVisibleButtonCapture()
    }

    /**
     * Single mode: a tap on the selected image clears the selection entirely, and a tap on any
     * other image clears every flag in the grid and selects only that one.
     */
    private fun onSelectSingleImage(data: FileModel, position: Int) {
        selectedImages.clear()
        if (data.isSelected) {
            data.isSelected = !data.isSelected
        } else {
            rvMultiImage.adapter.items?.filterNotNull()?.forEach { it.isSelected = false }
            data.isSelected = true
            selectedImages.add(data)
        }
        rvMultiImage.notifyDataSetChanged()
        setVisibleButtonDone()
        setVisibleButtonCapture()
    }

    /**
     * Hides the camera button after any selection change.
     */
    private fun setVisibleButtonCapture() {
        requireView().findViewById<AppCompatImageView>(R.id.ivCamera).isGone = true

    }

    /**
     * Finds every image with a MediaStore query sorted newest-added first, reusing the preselected
     * FileModel whose path matches, so each album shows the previous selection state and numbers.
     */
    fun getAllImage() {
        val albums = ArrayList<FileModel?>()
        val projection = arrayOf(MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME)
        val cursorImages: Cursor? = activity?.contentResolver?.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")

        // A null cursor, for example when no activity is attached, makes the loop skip and leaves
        // albumModels empty.
        while (cursorImages?.moveToNext() == true) {
            val absolutePathOfImage: String? = cursorImages.getString(cursorImages.getColumnIndex(MediaStore.Images.Media.DATA))
            val fileModel = selectedImages.firstOrNull { it?.path == absolutePathOfImage }
            if (fileModel != null) {
                fileModel.bucketName = cursorImages.getString(cursorImages.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME))
                albums.add(fileModel)
            } else {
                albums.add(FileModel(
                        bucketName = cursorImages.getString(cursorImages.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)),
                        fileName = cursorImages.getString(cursorImages.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))
                ).apply {
                    path = absolutePathOfImage
                })
            }
        }
        cursorImages?.close()
        // groupBy keeps first-seen order, so each album's images stay newest first; the album's
        // count is its number of images.
        albumModels = albums.groupBy {
            it?.bucketName
        }.map {
            AlbumModel(it.key, it.value as ArrayList<FileModel>, it.value.size)
        } as ArrayList<AlbumModel?>
        // The sort is skipped for zero or one album; sortByDescending is stable, so albums with
        // equal counts keep their first-seen order.
        albumModels?.takeIf { it.size > 1 }?.sortByDescending {
            it?.count
        }
        // The largest album starts selected; with no images this is null, and the title and grid
        // start empty.
        selectedAlbum = albumModels?.firstOrNull()
        selectedAlbum?.isSelected = true
    }

    @OnClick(R.id.ivCamera)
    fun onClickCamera() {
        // Keeps the target file so onActivityResult can find the captured photo.
        imageFile = MISACommon.getImageUrlPng()
        activity?.let {
            MISACommon.captureImage(it, imageFile)
        }
    }

    fun onClickDone() {
        // With nothing selected the sheet stays open and shows an error toast.
        if (selectedImages.size == 0) MISACommon.showToastError(requireContext(), getString(R.string.please_choose_image))
        else {
            doneConsumer?.invoke(selectedImages)
            dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == MISAConstant.REQUEST_CODE_CAPTURE_IMAGE && resultCode == Activity.RESULT_OK && imageFile != null) {
            // Asks the media scanner to index the new photo so later MediaStore queries include
            // it.
            activity?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)))
            // Single mode drops any earlier choice so the captured photo becomes the only
            // selection.
            if (typeSelect == EChooseImageType.SINGLE) {
                rvMultiImage.adapter.items?.filterNotNull()?.forEach { it.isSelected = false }
                selectedImages.forEach { it?.isSelected = false }
                selectedImages.clear()
            }
            val canSelect = selectedImages.size < MISAConstant.MAX_UPLOAD_IMAGE
            if (!canSelect) MisaToast(activity, String.format(getString(R.string.add_image_exceed), MISAConstant.MAX_UPLOAD_IMAGE), Toast.LENGTH_SHORT).show()
            // The photo is numbered after the current selection, e.g. 3 when two images are
            // already chosen; at the cap it is shown unselected with -1.
            val fi = FileModel(orderNumber = if (canSelect) selectedImages.size + 1 else -1).apply {
                path = imageFile?.absolutePath
                isSelected = canSelect
            }
            // Inserted at the top of the grid's item list, matching the newest-first order.
            rvMultiImage.items?.add(0, fi)
            if (canSelect) selectedImages.add(fi)
            rvMultiImage.notifyDataSetChanged()
            setVisibleButtonDone()
        }
    }

    /**
     * Returns this so callers can chain setDismissConsumer and setDoneConsumer after newInstance.
     */
    fun setDismissConsumer(dismissConsumer: (() -> Unit)?): ChooseImageDialogFragment {
        this.dismissConsumer = dismissConsumer
        return this
    }

    fun setDoneConsumer(doneConsumer: ((ArrayList<FileModel?>) -> Unit)?): ChooseImageDialogFragment {
        this.doneConsumer = doneConsumer
        return this
    }

    /**
     * The Done icon is enabled and black only while at least one image is selected, and disabled
     * and grey otherwise.
     */
    fun setVisibleButtonDone() {
        requireView().findViewById<CustomToolbar>(R.id.hvChooseImage)
                .findViewById<AppCompatImageView>(R.id.ivRight).isEnabled =
                (selectedImages.size > 0)
        requireView().findViewById<CustomToolbar>(R.id.hvChooseImage)
                .findViewById<AppCompatImageView>(R.id.ivRight).setColorFilter(ContextCompat.getColor(requireContext(), if (selectedImages.size == 0) R.color.textGray else R.color.textBlack))
    }

    companion object {
        const val NUMBER_COLUMN_PHONE = 3
        const val IMAGES_ARG = "IMAGES_ARG"
        const val TYPE_SELECT_ARG = "TYPE_SELECT_ARG"
        const val NUMBER_COLUMN_TABLET = 4
        /**
         * Images are stored as JSON in the arguments. typeSelect is stored there by its name.
         */
        fun newInstance(images: ArrayList<FileModel>, typeSelect: EChooseImageType): ChooseImageDialogFragment {
            val args = Bundle().apply {
                putString(IMAGES_ARG, Gson().toJson(images))
                putString(TYPE_SELECT_ARG, typeSelect.name)
            }
            // typeSelect is also set directly so the value is correct before onCreate reads it
            // back from the arguments.
            return ChooseImageDialogFragment().apply {
                arguments = args
                this.typeSelect = typeSelect
            }
        }
    }
}
