/*
 * Credentials body sent by Gson as UserName and Password.
 */
package com.cyretro.c.amis.data.entities.login

import com.google.gson.annotations.SerializedName

class LoginObject(@SerializedName("UserName") var userName: String? = null, @SerializedName("Password") var password: String? = null) {


}
