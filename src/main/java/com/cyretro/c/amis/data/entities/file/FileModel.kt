/*
 * Describes a picked file or image that can be passed through a Parcel. The parcel constructor
 * reads fields in the order writeToParcel writes them. fileType, path and file are not written, so
 * a restored instance has the CAMERA_IMAGE code and no path.
 */
package com.cyretro.c.amis.data.entities.file

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.cyretro.c.amis.customview.recycleviews.BaseEntity
import java.io.File

class FileModel(
    var isImage: Int = 1,
    var position: Int = 0,
    var isSelected: Boolean = false,
    var bucketName: String? = null,
    var description: String? = null,
    var orderNumber: Int = -1,
    var fileName: String? = null,
    var fileId: String? = null,
    var bitmapImage: Bitmap? = null,
    var fileType: Int = EFileType.CAMERA_IMAGE.code
): BaseEntity(), Parcelable {

    /**
     * Setting path rebuilds file from it; assigning null throws, since File rejects a null path.
     */
    var path: String? = null
        set(value) {
            file = File(value)
            field = value
        }

    var file: File? = null

    /**
     * Must mirror writeToParcel's order; reordering one side misreads every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(Bitmap::class.java.classLoader),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(isImage)
        parcel.writeInt(position)
        // Stored as byte 1 or 0 and read back by comparing with zero.
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeString(bucketName)
        parcel.writeString(description)
        parcel.writeInt(orderNumber)
        parcel.writeString(fileName)
        parcel.writeString(fileId)
        parcel.writeParcelable(bitmapImage, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR as Parcelable requires for rebuilding instances.
     */
    companion object CREATOR : Parcelable.Creator<FileModel> {
        override fun createFromParcel(parcel: Parcel): FileModel {
            return FileModel(parcel)
        }

        override fun newArray(size: Int): Array<FileModel?> {
            return arrayOfNulls(size)
        }
    }
}
