package com.cyretro.c.amis.data.entities.process.addprocess.param

import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity

data class InputValue(
    var InputConfigSelect : Int? = null,
    var ListData  : Any? = null,
    var ListHeader : ArrayList<Header>?= null,
    var ListExtraData  : ArrayList<UploadFileChatEntity>? = null,
    var ListDataConfig : ArrayList<Option>? = null,
    var TypeShowValueSelect : Int? = null,
    var ValueInput  : Any? = null,
    @Transient var  ValueLocal : Any? = null,
    @Transient var isEditMultiline :Boolean? = null
)
