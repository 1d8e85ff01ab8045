/*
 * Shows a uniform's details as a list of rows and lets the user edit its size, quantity and note
 * on a working copy. Before the fragment is shown, newInstance sets its fields. initView then
 * copies uniform into uniformClone and calls initListener and initRv in that order. The editable
 * rows and the size dialog write only into uniformClone. Save checks the copy, copies it back into
 * uniform, passes it to consumer and closes the screen, while either cancel control closes it
 * without touching uniform.
 */
package com.cyretro.c.amis.screen.main.personal.uniform.detailuniform.edituniform

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.param.uniform.ChooseBinderEntity
import com.cyretro.c.amis.data.param.uniform.Size
import com.cyretro.c.amis.data.param.uniform.TypeBinderEntity
import com.cyretro.c.amis.data.param.uniform.Uniform
import com.cyretro.c.amis.data.param.uniform.UniformBinder
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.uniform.detailuniform.dialog.ChooseSizeDialog
import com.cyretro.c.amis.screen.main.personal.uniform.detailuniform.holder.ChooseBinder
import com.cyretro.c.amis.screen.main.personal.uniform.detailuniform.holder.ConstBinder
import com.cyretro.c.amis.screen.main.personal.uniform.detailuniform.holder.TypeBinder
import kotlinx.android.synthetic.main.edit_uniform_fragment.*

class EditUniformFragment : BaseFragment<EditUniformPresenter>(), IEditUniformContact.IEditUniformView {
    // Backed by listData, so changes to that list appear only after a notify call.
    lateinit var adapter: MultiTypeAdapter
    // The caller's uniform; it is replaced only when save passes its checks.
    var uniform = Uniform()
    // Only an explicit false stops a quantity above quota from being saved; null or true lets it
    // through.
    var isAllowedNorm: Boolean? = null
    // The working copy that every edit goes into, so that cancelling leaves uniform as it was.
    var uniformClone = Uniform()
    // Rows in display order; the size dialog callback depends on the size row being at index 3.
    var listData = arrayListOf<Any>()
    var listSize = arrayListOf<Size>()
    // Receives the saved uniform; when it is null, save still closes the screen.
    var consumer: ((uniform: Uniform) -> Unit)? = null
    // Passed to the size dialog as the current choice and replaced when the user picks a size.
    var selectedSize = Size()
    // Only true shows the text save and cancel buttons; the value is also passed to the editable
    // binders.
    var canEdit: Boolean? = null
    var isRegisterSize: Boolean? = null
    var isRegisterQuantity: Boolean? = null
    override fun getPresenter(): EditUniformPresenter = EditUniformPresenter(this, compositeDisposable)

    override fun getLayoutId(): Int = R.layout.edit_uniform_fragment

    @SuppressLint("SetTextI18n")
    override fun initView(view: View) {
        try {
            // Serialising and reading back builds a separate object, so edits on the rows never
            // write into uniform itself.
            uniformClone = MISACommon.convertJsonToObject(uniform.toJson(), Uniform::class.java)!!
            MISACommon.let {
                mActivity.isHideKeyBroadWhenTouchOutSiteEditText = true
            }
            // A null part becomes empty, so a null colorName gives "Name - ".
            tvTitle.text = "${uniform.uniformName ?: ""} - ${uniform.colorName ?: ""}"
            initListener()
            initRv()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initListener() {
        try {
            // Swallows clicks on the container
            rlContainer.setOnClickListener { }
            tvSave.visibility = if (canEdit == true) View.VISIBLE else View.GONE
            tvCancel.visibility = if (canEdit == true) View.VISIBLE else View.GONE
            // When canEdit is not true, the close icon is the only way to leave the screen.
            ivCancel.visibility = if (tvCancel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            // The checks run in order: missing quantity, then missing size when size registration
            // is on, then quantity above quota. The first one that fails shows a dialog and keeps
            // the screen open.
            tvSave.setOnClickListener {
                if (uniformClone.quantity == null) {
                    ModernDialogInfo.newInstance(
                        mActivity.getString(R.string.notification),
                        mActivity.getString(R.string.none_null_quantity_noty)
                    ).show(childFragmentManager)
                } else if (isRegisterSize == true && (uniformClone.sizeName == "--" || (uniformClone.sizeName?.length ?: 0) <= 0)) {
                    if (isRegisterSize == true) {
                        ModernDialogInfo.newInstance(
                            mActivity.getString(R.string.notification),
                            mActivity.getString(R.string.none_null_size_noty)
                        ).show(childFragmentManager)
                    }
                } else if (uniformClone.quota != null && (uniformClone.quota ?: 0) < (uniformClone.quantity ?: 0)) {
                    if (isAllowedNorm == false) {
                        ModernDialogInfo.newInstance(
                            mActivity.getString(R.string.notification),
                            mActivity.getString(R.string.error_quantity_uniform)
                        ).show(childFragmentManager)
                    } else {
                        // The copy goes back through JSON, so the caller gets an object separate
                        // from uniformClone.
                        uniform = MISACommon.convertJsonToObject(uniformClone.toJson(), Uniform::class.java)!!
                        consumer?.let { it(uniform) }
                        navigator.popFragment()
                    }
                } else {
                    uniform = MISACommon.convertJsonToObject(uniformClone.toJson(), Uniform::class.java)!!
                    consumer?.let { it(uniform) }
                    navigator.popFragment()
                }

            }
            tvCancel.setOnClickListener {
                navigator.popFragment()
            }
            ivCancel.setOnClickListener {
                navigator.popFragment()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initRv() {
        try {
            // Seeds the dialog's selection from the size already on the copy.
            selectedSize = Size(uniformClone.sizeID, uniformClone.sizeName)
            adapter = MultiTypeAdapter()
            adapter.items = listData
            rvData.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            rvData.adapter = adapter
            adapter.register(UniformBinder::class.java, ConstBinder())
            adapter.register(
                ChooseBinderEntity::class.java,
                ChooseBinder(canEdit) { chooseBinderEntity ->
                    val dialog = ChooseSizeDialog(listSize, selectedSize) { size ->
                        // Index 3 is the size row in listData
                        (listData[3] as ChooseBinderEntity).content = size.value
                        adapter.notifyItemChanged(3)
                        selectedSize = size
                        uniformClone.sizeID = size.id
                        uniformClone.sizeName = size.value
                    }
                    dialog.show(parentFragmentManager)
                }
            )
            adapter.register(
                TypeBinderEntity::class.java,
                TypeBinder(canEdit) {
                    // Type 1 stores the note. Any other type sets quantity, where text such as
                    // "abc" parses to null and later blocks save with the missing-quantity dialog.
                    if (it.type == 1) {
                        uniformClone.note = it.content
                    } else uniformClone.quantity = it.content?.toIntOrNull()
                }
            )
            // The order of these adds fixes the row positions and puts size at index 3. Read-only
            // rows read uniform, while editable rows read uniformClone.
            listData.add(UniformBinder("Tên đồng phục", uniform.uniformName ?: "--"))
            listData.add(UniformBinder("Loại đồng phục", uniform.uniformTypeName ?: "--"))
            listData.add(UniformBinder("Màu sắc", uniform.colorName ?: "--"))
            listData.add(ChooseBinderEntity("Kích cỡ", uniformClone.sizeName ?: "--", isRegisterSize))
            listData.add(UniformBinder("Định mức", uniform.quota?.toString() ?: "--"))
            listData.add(
                TypeBinderEntity(
                    "Số lượng",
                    uniformClone.quantity?.toString() ?: "--",
                    isRegisterQuantity,
                    2
                )
            )
            listData.add(TypeBinderEntity("Ghi chú", uniformClone.note ?: ""))
            // Needed because listData was changed directly, without going through the adapter.
            adapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    companion object {
        /**
         * Null flags act as "not set": canEdit and isRegisterSize behave as false, while a null
         * isAllowedNorm lets over-quota quantities save.
         */
        fun newInstance(
            uniform: Uniform,
            listSize: ArrayList<Size>,
            canEdit: Boolean? = null,
            isAllowedNorm: Boolean? = null,
            isRegisterSize: Boolean? = null,
            isRegisterQuantity: Boolean? = null,
            consumer: ((uniform: Uniform) -> Unit)? = null
        ): EditUniformFragment {
            val fragment = EditUniformFragment()
            fragment.apply {
                this.uniform = uniform
                this.listSize = listSize
                this.consumer = consumer
                this.canEdit = canEdit
                this.isAllowedNorm = isAllowedNorm
                this.isRegisterSize = isRegisterSize
                this.isRegisterQuantity = isRegisterQuantity
            }
            return fragment
        }
    }
}
