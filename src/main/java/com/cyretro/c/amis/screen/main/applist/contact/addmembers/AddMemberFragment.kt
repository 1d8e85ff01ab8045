package com.cyretro.c.amis.screen.main.applist.contact.addmembers

import android.view.View

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.data.entities.member.MemberEntity
import com.cyretro.c.amis.screen.main.applist.contact.addmembers.adapters.AddMemberAdapter
import kotlinx.android.synthetic.main.fragment_tag_add_member.*

class AddMemberFragment : BaseFragment<AddMemberPresenter>(), IAddMemberView {

    // Created in initView; fakeData and the toggle listener both use it, so it must exist before
    // either runs.
    private lateinit var adapter: AddMemberAdapter
    // Assigned only in fakeData; reading it earlier throws UninitializedPropertyAccessException.
    lateinit var listItem: ArrayList<MemberEntity>
    override fun getLayoutId(): Int = R.layout.fragment_tag_add_member

    /**
     * Hàm dùng để fake data cho ds thành viên
     */
    private fun fakeData() {
        //Set tên của phòng ban
        tvDepartment.text = "Công ty cổ phần Ví Dụ"
        //Mock lại ds mock cho ds thành viên
        listItem = ArrayList()
        // Each add builds a distinct object even when fields repeat, so the five Nguyen Van E rows
        // are toggled and counted separately.
        listItem.apply {
            add(MemberEntity("Nguyen Van A", "Phong Kinh doanh", "Van Phong Vi Du HCM"))
            add(MemberEntity("Nguyen Van B", "Phong Kinh doanh Khoi san xuat", "Van Phong Vi Du Ha Noi"))
            add(MemberEntity("Nguyen Van C", "Phong Kinh doanh", "Van Phong Vi Du HCM"))
            add(MemberEntity("Nguyen Van D", "Phong Kinh doanh", "Van Phong Vi Du Ha Noi"))
            add(MemberEntity("Nguyen Van E", "Phong Kinh doanh", "Van Phong Vi Du HCM"))
            add(MemberEntity("Nguyen Van E", "Phong Kinh doanh", "Van Phong Vi Du HCM"))
            add(MemberEntity("Nguyen Van E", "Phong Kinh doanh", "Van Phong Vi Du HCM"))
            add(MemberEntity("Nguyen Van E", "Phong Kinh doanh", "Van Phong Vi Du HCM"))
            add(MemberEntity("Nguyen Van E", "Phong Kinh doanh", "Van Phong Vi Du HCM"))
            add(MemberEntity("Nguyen Van F", "Phong Kinh doanh", "Van Phong Vi Du Ha Noi"))
        }
        //set data cho adapter
        adapter.setItems(listItem)
    }

    // The adapter must be built before fakeData, which calls adapter.setItems and fills the
    // listItem that setTextCount reads.
    override fun initView(view: View) {
        icBack.setOnClickListener {
            disableView(it)
            mActivity.onBackPressed()
        }
        /**
         * Kiểm tra sự kiện khi click chọn 1 user
         */
        val onCheckToggleListener: (MemberEntity?) -> Unit = {
            //Nếu lần trước chọn thì lần sau ko chọn và dc đảo lại (true -> false/ false -> true)
            it?.apply {
                // A null flag counts as unchecked, so the first tap sets it to true.
                this.isChecked = it.isChecked != true
            }
            //Báo cho adapter cập nhật lại icon check và uncheck
            adapter.notifyItemChanged(it)
            //Cập nhật lại giá trị hiển thị số phần tử đang được chọn trên Text
            setTextCount()
        }
        //Gán data, sự kiện click đang và uncheck cho adapter
        adapter = AddMemberAdapter(mActivity, null, onCheckToggleListener)
        rvData.adapter = adapter
        //Tối ưu item của recycleview bằng cách set cố định kích thước item
        rvData.setHasFixedSize(true)
        //Gọi hàm để fake lại data
        fakeData()
        //Gọi hàm để check sự kiện click các nút
        initClick()
        //Gán hint cho search view
        searchView.setHint(R.string.search)
    }

    /**
     * Hàm dùng để viết bắt sự kiện khi click vào các thành phần như nút Cancel, save, lnDepartment..
     */
    private fun initClick() {
        //Cancel và back sẽ quay về màn trước
        tvCancel.setOnClickListener {
            disableView(it)
            mActivity.onBackPressed()
        }
        //Save hiện tại chỉ quay về màn trước
        tvSave.setOnClickListener {
            disableView(it)
            mActivity.onBackPressed()
        }
        //Click vào lnDepartment hiện chỉ khóa view
        lnDepartment.setOnClickListener {
            disableView(it)
        }
    }

    /**
     * Hàm dùng để xử lí số lượng phần tử đang dc chọn
     */
    private fun setTextCount() {
        //kiểm tra xem có đang chọn nào ko trong ds
        val countSelected = listItem.count {
            // Null and false both count as not selected.
            it.isChecked == true
        }
        //Nếu có thì hiển thị text
        if (countSelected > 0) {
            // INVISIBLE keeps the label's space, so the layout does not shift when the count
            // hides.
            tvCount.visibility = View.VISIBLE
            tvCount.text = getString(R.string.template_add_selected, countSelected)
        }// ko có thì ẩn
        else tvCount.visibility = View.INVISIBLE
    }

    // A new presenter each time it is asked for; BaseFragment asks once.
    override fun getPresenter() = AddMemberPresenter()
}
