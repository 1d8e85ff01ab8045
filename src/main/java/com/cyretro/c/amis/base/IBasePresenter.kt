/*
 * Declares getData with an empty default body, so overriding it is optional.
 */
package com.cyretro.c.amis.base

interface IBasePresenter {
    fun getData() {
    }

}
