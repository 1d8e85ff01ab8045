/*
 * Sets out the view and presenter contract for creating and editing room bookings. The presenter
 * starts each operation: add, edit, upload files and load locations. The view receives the results
 * through its onSuccess callbacks. Uploads report back through onSuccessFile, which gets the
 * uploaded data and a FileModel. getFileUpload turns uploaded data into FileAttachment entries for
 * a booking. Locations come back through a lambda instead of the view.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.roombooking.Location
import com.cyretro.c.amis.data.entities.roombooking.add.AddRoomBookingResponse
import com.cyretro.c.amis.data.entities.roombooking.add.FileAttachment
import com.cyretro.c.amis.data.entities.roombooking.add.RoomBookingEntity
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.bottom.ETypeChooseEdit

interface IRoomBookingContact {

    interface IRoomBookingView : IBaseView {
        fun onSuccessAddRoomBooking(data: AddRoomBookingResponse?)
        fun onSuccessEditRoomBooking(data: Any?)
        fun onSuccessFile(data: ArrayList<DataUploadFileEntity>?, fileModelResponse: FileModel?)
    }

    interface IRoomBookingPresenter : IBasePresenter {
        fun getEventDuration(): Int
        fun uploadFile(uris: ArrayList<FileModel>?)
        fun getFileUpload(list: ArrayList<DataUploadFileEntity>?): ArrayList<FileAttachment>
        fun addRoomBooking(model: RoomBookingEntity)
        /**
         * isChangeTime defaults to false and typeEdit may be null, so callers can pass the entity
         * alone.
         */
        fun editRoomBooking(
            model: RoomBookingEntity,
            typeEdit: ETypeChooseEdit?,
            isChangeTime: Boolean = false
        )

        fun getAllLocationHaveRoom(callbackGetRoom: (ArrayList<Location>) -> Unit)
    }
}
