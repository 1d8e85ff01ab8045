/*
 * Pairs a view and a presenter contract: uploadFile takes the files to send, and the server's
 * upload entities come back through onSuccessUploadFile.
 */
package com.cyretro.c.amis.screen.process.addprocess.sendemail

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity

interface ISendEmailProcessContact {
    interface ISendEmailProcessView : IBaseView {
        /**
         * Called once per file sent by uploadFile, and the list may be null.
         */
        fun onSuccessUploadFile(response: ArrayList<UploadFileChatEntity>?)
    }

    interface ISendEmailProcessPresenter : IBasePresenter {
        /**
         *Hàm đẩy dữ liệu ảnh lên server
         */
        fun uploadFile(files: ArrayList<FileModel>?)
    }
}
