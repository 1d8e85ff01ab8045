/*
 * Adapts an event-list callback so the consumer always receives a non-null list: null entries are
 * dropped on success, and failure gives an empty list.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.schedule

import com.cyretro.c.amis.data.entities.roombooking.Event
import com.cyretro.c.amis.listener.ICallbackResponse

class EventListCallback(val consumer: (ArrayList<Event>) -> Unit): ICallbackResponse<ArrayList<Event?>> {

    override fun onFail(error: String?) {
        consumer.invoke(ArrayList())
    }

    override fun onSuccess(response: ArrayList<Event?>?) {
        consumer.invoke(response?.filterNotNullTo(ArrayList()) ?: ArrayList())
    }

}
