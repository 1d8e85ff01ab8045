/*
 * Shows a screen that lists the options of one InputConfig and hands the caller's callback the
 * option list once the user confirms or taps a row. newInstance stores the config and the
 * callback, and initView later reads them to set the title, decide whether the confirm button
 * shows, and build the list and search. Only options with checkBox == true are listed. A search
 * narrows the list with an accent-insensitive match on the option name. The adapter, the item's
 * option objects and their isChecked flags are shared by the list, the search and both exit paths.
 */
package com.cyretro.c.amis.screen.process.addprocess.selectoption

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.searchview.SearchView
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.extensions.deAccent
import com.cyretro.c.amis.extensions.hide
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.process.addprocess.delegate.ProcessItemOptionDelegate
import kotlinx.android.synthetic.main.fragment_select_option_process.*

class SelectOptionFragment : BaseFragment<BaseEmptyPresenter>(), IBaseView {
    // Callback that receives the full listOption on exit. Null means the screen closes without
    // reporting anything.
    var consumer: ((ArrayList<Option>) -> Unit)? = null
    // Must be set, through newInstance, before initView runs. Otherwise the title is null and the
    // list is empty.
    var item: InputConfig? = null
    val adapter = MultiTypeAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_option_process
    }

    private fun initListener() {
        ivBack.onClick { mActivity.onBackPressed() }
        lnParent.onClick { }
        tvRight.onClick {
            // The callback runs only if listOption is non-null, but the screen closes in either
            // case.
            item?.dataTypeSetting?.listOption?.let { consumer?.let { it1 -> it1(it) } };mActivity.onBackPressed();
        }
    }

    private fun initRecyclerview() {
        try {
            // Only options flagged checkBox == true are listed, at first and after a search.
            val list = item?.dataTypeSetting?.listOption?.filter { it.checkBox == true } ?: ArrayList()
            rvData.layoutManager = LinearLayoutManager(context)
            adapter.register(
                Option::class.java,
                ProcessItemOptionDelegate(true, item?.dataTypeSetting?.typeSelect == 4, true) {
                    // Row taps act only while the confirm button is invisible. When it is visible,
                    // closing goes through tvRight instead.
                    if (tvRight.visibility == View.INVISIBLE) {
                        // Clears every option first so that exactly one stays checked. The
                        // consumer then receives the whole listOption, not only the tapped row.
                        for (i in item?.dataTypeSetting?.listOption ?: list) {
                            i.isChecked = false
                        }
                        it.isChecked = true
                        item?.dataTypeSetting?.listOption?.let { c ->
                            consumer?.let { c1 ->
                                c1(c)
                            }
                        };mActivity.onBackPressed()
                    }
                })
            adapter.items = list
            rvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initSearch() {
        try {
            searchView.etSearch.hint = getString(R.string.search)
            searchView.setOnSearchConsumer {
                processSearch(it)
            }
            searchView.etSearch.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Each edit posts its own search 300 ms later on the current thread's looper.
                    // Several searches may queue up, and they run in edit order, so the last text
                    // typed is applied last.
                    Handler().postDelayed({ processSearch(s.toString()) }, 300)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun processSearch(text: String) {
        try {
            // Empty text restores the same checkBox-filtered list that initRecyclerview shows
            // first.
            if (text.isEmpty()) {
                adapter.items = item?.dataTypeSetting?.listOption?.filter { it.checkBox == true } ?: ArrayList()
            } else {
                adapter.items = item?.dataTypeSetting?.listOption?.filter {
                    // deAccent is applied to both sides, and contains is case-sensitive. Options
                    // with a null name never match.
                    it.checkBox == true && it.optionInputName?.deAccent()?.contains(text.deAccent()) == true
                } ?: ArrayList()
            }
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    override fun initView(view: View) {
        try {
            tvTitle.text = item?.inputName
            // The confirm button stays only when typeSelect is 4. The same condition is passed to
            // the row delegate.
            if (item?.dataTypeSetting?.typeSelect != 4)
                tvRight.hide()
            // Listeners, list and search are set up in this order inside one try. If an earlier
            // step throws, the later steps are skipped and the error goes to handleException.
            initListener()
            initRecyclerview()
            initSearch()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        fun newInstance(
            item: InputConfig?,
            consumer: ((ArrayList<Option>) -> Unit)?
        ): SelectOptionFragment =
            SelectOptionFragment().apply {
                this.item = item
                this.consumer = consumer
            }
    }

    override fun getPresenter(): BaseEmptyPresenter {
        // Plain presenter built on this view and the fragment's compositeDisposable.
        return (BaseEmptyPresenter(this, compositeDisposable))
    }
}
