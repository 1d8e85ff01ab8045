/*
 * Views must implement showMessage and the loading-dialog methods; hideShimer and showShimer do
 * nothing unless overridden.
 */
package com.cyretro.c.amis.base

interface IBaseView {
    fun showMessage(message : String)

    fun hideDialogLoading()

    fun showDialogLoading()

    fun doneDialogLoading()

    fun hideShimer(){

    }
    fun showShimer(){

    }

}
