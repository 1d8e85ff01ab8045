package com.cyretro.c.amis.data.entities.login

/**
 * Without SerializedName, renaming these properties changes the keys Gson reads or writes.
 */
class LoginObject(var UserName: String? = null, var Password: String? = null) {


}
