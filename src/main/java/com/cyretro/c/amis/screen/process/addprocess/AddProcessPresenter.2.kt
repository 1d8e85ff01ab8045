package com.cyretro.c.amis.screen.process.addprocess

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.exifinterface.media.ExifInterface
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.c.amis.data.entities.process.checkuserinorg.CheckUserInOrgParam
import com.cyretro.c.amis.data.entities.process.checkuserinorg.CheckUserInOrgResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.process.ProcessCommon
import java.io.IOException

class AddProcessPresenter() : BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(),
    IAddProcessContact.IAddProcessPresenter {

    var data: DataLayoutAddProcessEntity? = null
    lateinit var listStepVersionOri: ArrayList<StepExecution>

    /**
     * Kiểm tra điều kiện Mẫu quy trình vào từng bước
     */
    override fun automationStepChecking(body: ParamGetNextStep?) {
        try {
            body?.inputData = body?.inputData?.let { ProcessCommon.getListData(it) }
            getModel()?.async(
                this, getApiService().automationStepChecking(body),
                object : ICallbackResponse<ArrayList<StepExecution>> {
                    override fun onSuccess(response: ArrayList<StepExecution>?) {
                        response?.forEach { step ->
                            if (step.processStepVersionID == null) {
                                step.processStepVersionID =
                                    listStepVersionOri.find { it.processStepID == step.processStepID }?.processStepVersionID
                            }
                            if (step.processStepName == null) {
                                step.processStepName =
                                    listStepVersionOri.find { it.processStepID == step.processStepID }?.processStepName
                            }
                        }
                        // A null response replaces the step list with an empty one instead of
                        // keeping the previous list.
                        data?.listStepVersion = response ?: arrayListOf()

                    }

                    override fun onFail(error: String?) {

                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm Kiểm tra bộ phận đang xin tạo đơn có nằm trong khả năng áp dụng của quy trình hay không
     */
    override fun checkUserInOrg(param: CheckUserInOrgParam?) {
        try {
            getModel()?.async(
                this, getApiService().checkUserInOrg(param),
                object : ICallbackResponse<ArrayList<CheckUserInOrgResponse>> {
                    override fun onSuccess(response: ArrayList<CheckUserInOrgResponse>?) {
                        view.onSuccessCheckUserInOrg(response)
                    }

                    override fun onFail(error: String?) {

                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Giải mã ảnh, thu nhỏ cho tới khi cạnh dưới 1024px và xoay theo thông tin EXIF
     */
    fun decodeFile(filePath: String?): Bitmap? {
        var scale = 1
        val orientation: Int = try {
            // A null path throws here, and that exception is not caught by the IOException
            // handler.
            ExifInterface(filePath!!).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
        } catch (e: IOException) {
            e.printStackTrace()
            // This value matches none of the rotation cases below, so an unreadable EXIF leaves
            // the bitmap unrotated.
            10
        }
        val boundsOptions = BitmapFactory.Options()
        // Reads only the dimensions, without allocating pixels, so the sample size can be chosen
        // before the real decode.
        boundsOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, boundsOptions)
        var width = boundsOptions.outWidth
        var height = boundsOptions.outHeight
        // Halves both sides until each is under 1024 and doubles the sample size to match, so it
        // stays a power of two. For example, 4000x3000 becomes 2000x1500, then 1000x750, giving
        // scale 4. If the bounds could not be read, the sizes are negative and scale stays 1.
        while (width >= 1024 || height >= 1024) {
            width /= 2
            height /= 2
            scale *= 2
        }
        val decodeOptions = BitmapFactory.Options()
        decodeOptions.inSampleSize = scale
        val bitmap = BitmapFactory.decodeFile(filePath, decodeOptions)
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_180 -> TransformationUtils.rotateImage(bitmap, 180)
            ExifInterface.ORIENTATION_ROTATE_90 -> TransformationUtils.rotateImage(bitmap, 90)
            ExifInterface.ORIENTATION_ROTATE_270 -> TransformationUtils.rotateImage(bitmap, 270)
            else -> bitmap
        }
    }

}
