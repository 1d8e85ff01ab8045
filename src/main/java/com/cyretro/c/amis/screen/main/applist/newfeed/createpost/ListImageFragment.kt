/*
 * Shows a list of image strings in a vertical RecyclerView and lets the user delete entries one at
 * a time. newInstance sets the list and a callback. onCreate swaps in a saved list when one
 * exists, onViewCreated builds the adapter over mListImages, and onDestroyView passes whatever
 * remains to the callback. Removing the last entry pops this fragment off the navigator.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import kotlinx.android.synthetic.main.fragment_image_list.view.*

class ListImageFragment : Fragment() {

    lateinit var adapter: ListImageAdapter
    // Set only by newInstance; a fragment created any other way, such as on restore, leaves this
    // lateinit unassigned and no list is returned on onDestroyView.
    lateinit var consumer: (ArrayList<String>) -> Unit
    var mListImages = arrayListOf<String>()

    private fun initRcv() {
        try {
            // Each removal edits mListImages in place and redraws every row. Once the list is
            // empty the fragment pops itself, and onDestroyView then hands the empty list to the
            // callback.
            adapter = ListImageAdapter(mListImages) { position ->
                mListImages.removeAt(position)
                adapter.notifyDataSetChanged()
                if (mListImages.isEmpty())
                    (activity as BaseActivity<*>).navigator.popFragment()
            }
            // view!! relies on this running from onViewCreated, after onCreateView has returned
            // the inflated layout.
            view!!.rcv.adapter = adapter
            view!!.rcv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_image_list, container, false)
    }

    override fun onDestroyView() {
        if (::consumer.isInitialized) consumer(mListImages)
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved list replaces the one set by newInstance, so removals made before recreation are
        // kept.
        savedInstanceState?.getStringArrayList(KEY_IMAGES)?.let { mListImages = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList(KEY_IMAGES, mListImages)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            initRcv()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        private const val KEY_IMAGES = "list_images"

        fun newInstance(
            list: ArrayList<String>,
            removeImageConsumer: (ArrayList<String>) -> Unit
        ): ListImageFragment {
            val fragment = ListImageFragment()
            fragment.mListImages = list
            fragment.consumer = removeImageConsumer
            return fragment
        }
    }
}
