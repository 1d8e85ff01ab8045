package com.cyretro.c.amis.base

/**
 * Result of a call that answers with data and an optional message.
 */
abstract class BaseAPICallback<T> {
    abstract fun onSuccess(data: T)

    open fun onSuccess(msg: String, data: T) = onSuccess(data)

    abstract fun onFailed(e: Throwable?, msg: String)
}
