/*
 * Screen that lists news categories received as JSON in the launching intent and lets the user
 * narrow them with a search box. initView wires the header buttons, then initRcv parses the extra
 * into listAll and copies it into listResult, the very list the adapter shows. initSearchView then
 * clears and refills listResult in place on each debounced query. Tapping a category opens
 * NewsByCategoryActivity with that category serialized as JSON.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news.listcategory

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.main.applist.newfeed.news.NewsCategoryObject
import com.cyretro.c.amis.screen.main.applist.newfeed.news.newsbycategory.NewsByCategoryActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import kotlinx.android.synthetic.main.activity_list_category.*

import java.util.concurrent.TimeUnit

class ListCategoryActivity : BaseActivity<ListCategoryPresenter>() {


    lateinit var adapter: CategoryGridAdapter
    /**
     * Full parsed list; stays null when the intent has no LIST_CATEGORY extra, so every search
     * then leaves the shown list empty.
     */
    var listAll: ArrayList<NewsCategoryObject>? = null
    /**
     * Shared with the adapter: after initRcv it is only cleared and refilled, never reassigned, so
     * the adapter keeps seeing the current filter result.
     */
    var listResult: ArrayList<NewsCategoryObject>? = null
    val LIST_CATEGORY = "LIST_CATEGORY"


    /**
     * Clearing the text before hiding the bar makes the search observer restore the full list once
     * its debounce passes.
     */
    private fun hideKeyBroad() {
        try {
            searchView.etSearch.setText("")
            MISACommon.hideSoftKeyboard(this)
            rlSearch.visibility = View.INVISIBLE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv() {
        try {
            val stringExtra: String? = intent.getStringExtra(LIST_CATEGORY)
            val list: java.util.ArrayList<NewsCategoryObject>? = stringExtra?.let {
                val type = object : TypeToken<ArrayList<NewsCategoryObject>>() {}.type
                MISACommon.convertJsonToList(it, type)
            }
            listAll = list
            // A separate copy lets filtering empty and refill the shown list without losing
            // listAll.
            listResult = arrayListOf()
            listAll?.let { listResult?.addAll(it) }

            adapter = CategoryGridAdapter(listResult
                    ?: arrayListOf()) {
                MISACommon.hideSoftKeyboard(this)
                val intent = Intent(this, NewsByCategoryActivity::class.java)
                val jsonObject = Gson().toJson(it)
                // The category travels as Gson JSON under the simple class name of
                // NewsCategoryObject as the extra key.
                intent.putExtra(NewsCategoryObject::class.java.simpleName, jsonObject)
                this.startActivity(intent)
            }
            rvData.adapter = adapter
            rvData.layoutManager = LinearLayoutManager(this)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initSearchView() {
        searchView.setVisibleCancelButton(true)
        searchView.setHint(R.string.search)
        searchView.setOnCancelConsumer {
            hideKeyBroad()
        }
        val compositeDisposable = CompositeDisposable()
        // textChanges emits the current text on subscribe, and skip(1) drops that first value so
        // nothing is refiltered at start. debounce then waits for 500 ms without typing, so
        // quickly typing "spo" filters once for "spo" rather than for "s", "sp" and "spo".
        compositeDisposable.add(RxTextView.textChanges(searchView.etSearch)
                .map { it.toString() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .skip(1)
                .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<String>() {
                    override fun onComplete() {
                    }

                    override fun onNext(t: String) {
                        if (t.isNotEmpty()) {
                            listResult?.clear()
                            // Case- and accent-insensitive match on the category name
                            listResult?.addAll(listAll?.filter {
                                // The final == true treats a null result from the null-safe chain
                                // as no match.
                                MISACommon.stripAcents(it.Name
                                        ?.toLowerCase())
                                        ?.contains((MISACommon.stripAcents(t.toLowerCase()).toString())) == true
                            } ?: listOf())
                        } else {
                            listResult?.clear()
                            listAll?.let { it1 -> listResult?.addAll(it1) }
                        }

                        // itemCount reads the size of listResult directly, so it already reflects
                        // the refill before notifyDataSetChanged runs.
                        if (adapter.itemCount == 0) {
                            lnNoData.visibility = View.VISIBLE
                        } else {
                            lnNoData.visibility = View.GONE
                        }
                        adapter.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {

                    }
                }))
    }


    override fun initView() {
        try {
            MISACommon.setHeightStatusBar(this, heightStatusBar)
            MISACommon.setFullStatusBarLight(this)

            icBack.setOnClickListener { finish() }

            ivSearchCategory.setOnClickListener {
                rlSearch.visibility = View.VISIBLE
                searchView.etSearch.requestFocus()
                MISACommon.showKeyboardWithEditText(searchView.etSearch)
            }

            // initRcv runs first because the search observer reads the adapter and lists that
            // initRcv sets up.
            initRcv()
            initSearchView()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): ListCategoryPresenter {
        return ListCategoryPresenter(this, compositeDisposable)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_list_category
    }

}
