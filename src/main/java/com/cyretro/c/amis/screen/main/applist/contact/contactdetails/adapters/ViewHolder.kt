/*
 * Plain holder; binders reach the row's views through itemView.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
