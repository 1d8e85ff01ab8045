/*
 * Lets the user pick employees from a paged, searchable server list, either to add members or to
 * start a group, and hands the choice back to the hosting activity as JSON. initView loads the
 * cached user and calls bindData, which wires both adapters to the shared listEmployee and
 * listEmployeeSelected lists. getData then builds an encoded filter from the search text, and
 * getUserSystem fetches one page on an IO thread and fills the list on the main thread. Typing
 * restarts at page 1 after a 500 ms pause, and scrolling to the end fetches the next page while
 * isLoadMore is set. In multi-select mode (applyTyle 2), taps toggle employees in a horizontal
 * strip of chosen members, and Done passes that selection to updateEmployeeOption.
 */
package com.cyretro.c.amis.screen.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.data.entities.login.User;
import com.cyretro.c.amis.data.response.base.BaseAppResponse;
import com.cyretro.c.amis.data.response.base.BaseListResponse;
import com.cyretro.c.amis.data.storage.sharef.AppPreferences;
import com.cyretro.c.amis.screen.chat.adapter.ChooseMemberImageAdapter;
import com.cyretro.c.amis.screen.chat.adapter.EmployeeAdapter;
import com.cyretro.c.amis.screen.chat.base.BaseFragment;
import com.cyretro.c.amis.screen.chat.base.TextWatcherBase;
import com.cyretro.c.amis.screen.chat.common.ContextCommon;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.c.amis.screen.chat.entity.EmployeeParam;
import com.cyretro.c.amis.screen.chat.entity.OrganizationEntity;
import com.cyretro.c.amis.screen.chat.entity.MilatroBodyEntity;
import com.cyretro.c.amis.screen.main.assistant.IContactListenner;
import com.cyretro.c.amis.screen.chat.util.Config;
import com.cyretro.c.amis.screen.chat.util.DateTimeUtils;
import com.cyretro.c.amis.screen.chat.util.MISACache;
import com.cyretro.c.amis.services.ServiceRetrofit;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.jetbrains.annotations.NotNull;

/**
 * Receives row taps from EmployeeAdapter through IContactListenner; taps on the chosen-member
 * strip arrive through memberImageListener instead.
 */
public class ChooseMemberFragment extends BaseFragment implements IContactListenner {
    @BindView(R.id.tvTitle)
    public AppCompatTextView tvTitle;
    @BindView(R.id.tvDone)
    public AppCompatTextView tvDone;
    @BindView(R.id.rvEmployee)
    public RecyclerView rvEmployee;
    @BindView(R.id.lnNoResult)
    public LinearLayout lnNoResult;
    @BindView(R.id.edSearch)
    public EditText edSearch;
    @BindView(R.id.ivBack)
    public AppCompatImageView ivBack;
    @BindView(R.id.fscProgressBar)
    public ProgressBar fscProgressBar;
    @BindView(R.id.rvEmployeeRelate)
    public RecyclerView rvEmployeeRelate;
    /**
     * Compared as text, not as a parsed list: bindData preselects any employee whose EmployeeID
     * occurs anywhere inside this string.
     */
    public String listRelativeID;

    @Override
    public int getLayout() {
        return R.layout.fragment_choose_member;
    }

    /**
     * Cached login user, loaded in initView; onNext uses its ID to drop the current user from
     * every fetched page, so it must be set before the first response arrives.
     */
    private User user;

    private EmployeeAdapter adapter;

    /**
     * Backs the main list and is shared by reference with EmployeeAdapter, so it is cleared and
     * refilled in place and then followed by a notify call.
     */
    public List<EmployeeEntity> listEmployee = new ArrayList<>();
    /**
     * Backs the chosen-member strip; entries are the same objects held in listEmployee, so their
     * isChoose and focus flags stay in step.
     */
    public List<EmployeeEntity> listEmployeeSelected = new ArrayList<>();

    private Bundle bundle;

    //cờ để định vị vị trí item trên rv
    private int positionFocus = -1;

    public ChooseMemberImageAdapter adapterEmployee;
    public Activity activity;
    /**
     * Page to request next; reset to 1 on every search change and advanced only after a full page
     * arrives.
     */
    private int pageIndex = 1;
    /**
     * True only while the last page was full (20 or more items), which tells the scroll listener
     * that another page may exist.
     */
    private boolean isLoadMore = false;
    /**
     * Debounce for the search box: text changes repost searchRunnable, so getData runs only after
     * typing pauses.
     */
    private final Handler searchHandler = new Handler();
    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            getData();
        }
    };
    /**
     * Subscription of the request in flight, kept so a new search or onDestroyView can cancel it.
     */
    private Disposable requestDisposable;

    public int visibleItemCount = 0;
    public int totalItemCount = 0;
    public int pastVisiblesItems = 0;
    public Timer delayTimer = new Timer();

    private List<String> userIdList;
    public boolean isAddNewMem;
    /**
     * Selection mode; the value 2 turns on multi-select, preselection and the chosen-member strip,
     * and any other value leaves row taps without effect.
     */
    private int applyTyle;
    /**
     * Member IDs passed in by newInstance; when null or empty, initView replaces it with a list
     * holding only the cached user ID.
     */
    private List<String> currentMemberIdList;
    private String channelName;
    private int groupType;
    private String imageUrl;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        // The chosen-member strip scrolls sideways, while rvEmployee gets its vertical manager in
        // bindData.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        rvEmployeeRelate.setLayoutManager(layoutManager);
        initListener();
        // Shows the progress bar in place of the list until bindData makes the list visible.
        setVisibilityView(false);
        setMultiChoose();
    }

    //multi choose
    private void setMultiChoose() {
        if (applyTyle == 2) {
            tvDone.setText(R.string.string_done);
        }
        // The strip starts hidden and becomes visible once something is chosen or preselected.
        rvEmployeeRelate.setVisibility(View.GONE);
    }

    /**
     * Swaps the employee list and the progress bar: true shows the list, false shows the spinner.
     */
    private void setVisibilityView(boolean visibility) {
        if (visibility) {
            rvEmployee.setVisibility(View.VISIBLE);
            fscProgressBar.setVisibility(View.GONE);
        } else {
            fscProgressBar.setVisibility(View.VISIBLE);
            rvEmployee.setVisibility(View.GONE);
        }
    }

    private void bindData() {

        // A new adapter and an emptied selection discard any earlier choices each time the view is
        // bound.
        adapter = new EmployeeAdapter(listEmployee, activity);
        listEmployeeSelected = new ArrayList<>();
        if (applyTyle == 2) {
            adapter.setMult(true);
            if (listRelativeID != null && !listRelativeID.isEmpty()) {
                rvEmployeeRelate.setVisibility(View.VISIBLE);
                // The predicate always returns false, so the collection select returns stays empty
                // and is dropped; the pass exists only to flag and collect preselected employees.
                CollectionUtils.select(listEmployee, new Predicate<EmployeeEntity>() {
                    @Override
                    public boolean evaluate(EmployeeEntity object) {
                        if (listRelativeID.contains(object.EmployeeID)) {
                            listEmployeeSelected.add(object);
                            object.isChoose = true;
                        }
                        return false;
                    }
                });
            }
        }
        // Built after preselection so the strip opens already showing those employees.
        adapterEmployee = new ChooseMemberImageAdapter(activity, listEmployeeSelected, memberImageListener);

        rvEmployeeRelate.setAdapter(adapterEmployee);
        adapter.setiContactListenner(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rvEmployee.setLayoutManager(layoutManager);
        rvEmployee.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                // The end is reached when the visible rows plus the index of the first visible row
                // cover the whole list, for example 8 visible rows starting at position 12 out of
                // 20 items.
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    if (isLoadMore == true) {
                        // Cleared before getData so that further scroll events can't start a
                        // second request for the same page. onNext sets it again after a full
                        // page arrives, and onError after a failed next page.
                        isLoadMore = false;
                        // The spinner is hidden here and not shown while the next page loads.
                        fscProgressBar.setVisibility(View.GONE);
                        getData();
                    }
                }
            }
        });
        setVisibilityView(true);
        rvEmployee.setAdapter(adapter);
        setEnableDoneButton();
    }

    /**
     * Builds one page request from the current search text and the current pageIndex.
     */
    private void getData() {
        EmployeeParam request = new EmployeeParam();
        String filter = "";
        // escape the search text so it stays a single JSON string value
        String textFilter = edSearch.getText().toString().replace("\\", "\\\\").replace("\"", "\\\"");
        // The same text is matched against name, code, mobile and email, joined by "or". Typing
        // "an" gives [["FullName","contains","an"],"or",["EmployeeCode","contains","an"],...].
        filter = "[[\"FullName\",\"contains\",\"" + textFilter + "\"],\"or\",[\"EmployeeCode\",\"contains\",\"" + textFilter + "\"],\"or\",[\"Mobile\",\"contains\",\"" + textFilter + "\"],\"or\",[\"Email\",\"contains\",\"" + textFilter + "\"]]";
        // The search group is then ANDed with a fixed Status condition, so an empty search still
        // sends that condition.
        String s = "[" + filter + ", \"AND\", [\"Status\",\"=\",\"3\"]]";
        // The whole expression goes through MISACommon.encrypt, and any line breaks in its output
        // are stripped before it becomes the filter field.
        request.setFilter(MISACommon.encrypt(s).replace("\n", ""));
        request.setPageIndex(pageIndex);
        getUserSystem(request);
    }

    /**
     * Collects MISACode values from the cached organization list, with root organizations (empty
     * ParentID) moved to the front. Each root is inserted at index 0, so several roots end up in
     * reverse order. On any exception it returns the codes gathered up to that point.
     */
    private ArrayList<String> getListMisaCode() {
        ArrayList<String> listMISACode = new ArrayList<>();
        try {
            MISACache misaCache = MISACache.getInstance();
            String jsonListOrg = misaCache.getString("LIST_ORGANIZATION" + ChooseMemberFragment.class.getSimpleName());

            List<OrganizationEntity> organizationEntities = ContextCommon.getListFromBase(ContextCommon.getGson(jsonListOrg), OrganizationEntity.class);
            for (OrganizationEntity organizationEntity : organizationEntities) {
                if (MISACommon.isNullOrEmpty(organizationEntity.ParentID)) {
                    listMISACode.add(0, organizationEntity.MISACode);
                } else {
                    listMISACode.add(organizationEntity.MISACode);
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        return listMISACode;
    }

    /**
     * get user hệ thống
     *
     * @param request
     */
    private void getUserSystem(EmployeeParam request) {
        ServiceRetrofit.INSTANCE.newInstance().getUserFromSystem(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseAppResponse<BaseListResponse<EmployeeEntity>>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        // Stored so a later text change or onDestroyView can dispose this request
                        // before it delivers.
                        requestDisposable = d;
                    }

                    @Override
                    public void onNext(@NotNull BaseAppResponse<BaseListResponse<EmployeeEntity>> baseListResponse) {
                        // An unsuccessful or empty-bodied response only hides the spinner, leaving
                        // the list and paging flags unchanged.
                        if (!baseListResponse.getSuccess() || baseListResponse.getData() == null) {
                            fscProgressBar.setVisibility(View.GONE);
                            return;
                        }
                        // An empty page stops paging. On page 1 the list was already cleared by
                        // the search watcher, so the empty list is shown with the no-result view.
                        if (CollectionUtils.isEmpty(baseListResponse.getData().getPageData())) {
                            isLoadMore = false;
                            if (pageIndex == 1) {
                                adapter.notifyDataSetChanged();
                                lnNoResult.setVisibility(View.VISIBLE);
                            }
                            fscProgressBar.setVisibility(View.GONE);
                            return;
                        } else {
                            if (pageIndex == 1) {
                                // Page 1 replaces the list, and later pages append to it.
                                listEmployee.clear();
                            }
                            // A page of 20 or more marks more data and advances the page. For
                            // example, 20 items on page 1 set pageIndex to 2, and a later page of
                            // 5 items ends paging.
                            if (baseListResponse.getData().getPageData().size() >= 20) {
                                isLoadMore = true;
                                pageIndex++;
                            } else {
                                isLoadMore = false;
                            }
                            listEmployee.addAll(baseListResponse.getData().getPageData());
                            // Drops the first entry that matches the logged-in user. The loop
                            // stops at once after the removal, so it never steps past the changed
                            // list.
                            for (EmployeeEntity employee : listEmployee) {
                                if (employee.UserID.equalsIgnoreCase(user.getUserID())) {
                                    listEmployee.remove(employee);
                                    break;
                                }
                            }
                            adapter.setLsEmployee(listEmployee);
                            adapter.notifyDataSetChanged();
                            rvEmployee.setVisibility(View.VISIBLE);
                            lnNoResult.setVisibility(View.GONE);
                        }
                        fscProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        // pageIndex above 1 means a full page already arrived, so re-arming
                        // isLoadMore lets the next scroll to the end retry the page that failed. A
                        // failed first page is not retried by scrolling.
                        if (pageIndex > 1) {
                            isLoadMore = true;
                        }
                        fscProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        fscProgressBar.setVisibility(View.GONE);
                    }
                });
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        edSearch.addTextChangedListener(new TextWatcherBase(edSearch) {
            @Override
            public void onTextChanged() {
                // Each text change restarts from page 1 and empties the list before the delayed
                // request. Each change replaces any pending request and posts a new one 500 ms later.
                searchHandler.removeCallbacks(searchRunnable);
                // Cancelling the old request keeps a response for earlier text from landing in the
                // list that was just cleared.
                if (requestDisposable != null) {
                    requestDisposable.dispose();
                }
                pageIndex = 1;
                listEmployee.clear();
                searchHandler.postDelayed(searchRunnable, 500);
            }
        });
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done is enabled only while listEmployeeSelected is non-empty, as set by
                // setEnableDoneButton.
                updateEmployeeOption(listEmployeeSelected);
            }
        });
    }

    /**
     * isAddNewMem chooses between returning members through the "data" extra and building the
     * group-creation list under "LIST_USER".
     */
    public static ChooseMemberFragment newInstance(int applyTyle, boolean isAddNewMem, List<String> currentMemberIdList) {
        ChooseMemberFragment fragment = new ChooseMemberFragment();
        fragment.applyTyle = applyTyle;
        fragment.isAddNewMem = isAddNewMem;
        fragment.currentMemberIdList = currentMemberIdList;
        return fragment;
    }

    private void updateEmployeeOption(List<EmployeeEntity> employeeEntitySelected) {
        try {
            MISACache misaCache = MISACache.getInstance();
            // The current user's ID is read from the cache and used to take the user out of the
            // selection before anything is returned.
            String userID = misaCache.getString("UserID");
            MISACache.getInstance().getString("CompanyCode");

            //xóa bỏ employee bản thân ra khỏi list được chọn
            for (int i = employeeEntitySelected.size() - 1; i >= 0; i--) {
                if (employeeEntitySelected.get(i).UserID.equalsIgnoreCase(userID)) {
                    employeeEntitySelected.remove(i);
                    break;
                }
            }
            if (isAddNewMem) {
                Intent intent = new Intent();
                // For adding members, the remaining selection is serialized to JSON and returned
                // with RESULT_OK, which finishes the host activity.
                intent.putExtra("data", ContextCommon.convertJsonToString(employeeEntitySelected));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                // Creating a group with exactly one other employee is refused with a message
                // asking for at least two.
                if (employeeEntitySelected.size() == 1) {
                    ContextCommon.showMessage(getActivity(), "Phải chọn tối thiểu 2 nhân viên");
                    return;
                }

                ArrayList<MilatroBodyEntity> listUserCreateGroups = new ArrayList<>();

                for (EmployeeEntity entityItem : employeeEntitySelected) {
                    if (!entityItem.UserID.equalsIgnoreCase(userID)) {
                        // Each member gets an avatar URL filled into the string_image_handler
                        // resource from the base URL, the user ID, the cached company code, a 150
                        // by 150 size and today's date as ddMMyyyy.
                        String link = getString(R.string.string_image_handler, Config.BASE_URL, entityItem.UserID, MISACache.getInstance().getString("CompanyCode"), String.valueOf(150), String.valueOf(150), DateTimeUtils.convertDateToString(Calendar.getInstance().getTime(), "ddMMyyyy"));
                        MilatroBodyEntity item = new MilatroBodyEntity(entityItem.UserID, entityItem.MilatroUserID, entityItem.FullName, link);
                        listUserCreateGroups.add(item);
                    }
                }
                processCreateGroup(listUserCreateGroups);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Returns the member list as JSON under "LIST_USER" with RESULT_OK and closes the host
     * activity; any exception goes to MISACommon.handleException.
     */
    private void processCreateGroup(ArrayList<MilatroBodyEntity> listUserCreateGroups) {
        try {
            Intent intent = new Intent();
            intent.putExtra("LIST_USER", ContextCommon.convertJsonToString(listUserCreateGroups));
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * A failure while hiding the keyboard is caught on its own, so the back-stack pop still runs.
     */
    private void removeCurrentFragment() {
        try {
            ContextCommon.hideKeyBoard(getActivity());
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onBackPressed() {
        removeCurrentFragment();
    }

    @Override
    public void onEmployeeClicklistener(EmployeeEntity mEmployeeEntity) {
        if (applyTyle == 2) {
            int indexCurrent = listEmployee.indexOf(mEmployeeEntity);
            mEmployeeEntity.isChoose = !mEmployeeEntity.isChoose;
            adapter.notifyItemChanged(indexCurrent);

            if (mEmployeeEntity.isChoose && !listEmployeeSelected.contains(mEmployeeEntity)) {
                listEmployeeSelected.add(mEmployeeEntity);
                int index = listEmployeeSelected.indexOf(mEmployeeEntity);
                adapterEmployee.notifyItemInserted(index);
                rvEmployeeRelate.scrollToPosition(index);
            } else if (listEmployeeSelected.contains(mEmployeeEntity)) {
                int indexEmployee = listEmployeeSelected.indexOf(mEmployeeEntity);
                listEmployeeSelected.remove(mEmployeeEntity);
                adapterEmployee.notifyItemRemoved(indexEmployee);
            }
            if (listEmployeeSelected.isEmpty()) {
                rvEmployeeRelate.setVisibility(View.GONE);
            } else {
                rvEmployeeRelate.setVisibility(View.VISIBLE);
            }
            setEnableDoneButton();
            // Clears any highlight left by a strip tap; the bounds check covers a list that was
            // cleared or reloaded since positionFocus was set.
            if (positionFocus >= 0 && positionFocus < listEmployee.size()) {
                listEmployee.get(positionFocus).setFocus(false);
                adapter.notifyItemChanged(positionFocus);
            }
        }

    }

    /**
     * With nothing selected, Done is disabled and dimmed to 30% opacity.
     */
    private void setEnableDoneButton() {
        if (listEmployeeSelected.isEmpty()) {
            tvDone.setAlpha(0.3f);
            tvDone.setEnabled(false);
        } else {
            tvDone.setAlpha(1);
            tvDone.setEnabled(true);
        }
    }

    private void showListEmployee() {
        lnNoResult.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    //event từ adapter số 2
    private ChooseMemberImageAdapter.MemberImageListener memberImageListener = new ChooseMemberImageAdapter.MemberImageListener() {
        @Override
        public void onDeleteItem(String userId) {

            // xoa o tren cay chon thanh vien
            for (EmployeeEntity entityItem : adapter.getlsEmployee()) {
                if (entityItem.UserID.equalsIgnoreCase(userId)) {
                    entityItem.isChoose = false;
                    entityItem.setFocus(false);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            //xoa trong list employee selected
            for (EmployeeEntity employeeEntity : listEmployeeSelected) {
                if (employeeEntity.UserID.equalsIgnoreCase(userId)) {
                    listEmployeeSelected.remove(employeeEntity);
                    adapterEmployee.notifyDataSetChanged();
                    break;
                }
            }
            if (listEmployeeSelected.isEmpty()) {
                rvEmployeeRelate.setVisibility(View.GONE);
            }
            setEnableDoneButton();
        }

        @Override
        public void onClickItem(String userId) {
            try {
                showListEmployee();
                //xóa bỏ cờ định vị

                positionFocus = -1;
                // Every other row has its focus cleared, and positionFocus ends at the last
                // matching index, or -1 if the user is not loaded, in which case no scroll
                // happens.
                int size = listEmployee.size();
                for (int i = 0; i < size; i++) {
                    EmployeeEntity entity = listEmployee.get(i);
                    if (entity.UserID.equalsIgnoreCase(userId)) {
                        positionFocus = i;
                        entity.setFocus(true);
                    } else {
                        entity.setFocus(false);
                    }
                }
                adapter.notifyDataSetChanged();
                if (positionFocus >= 0) {
                    rvEmployee.scrollToPosition(positionFocus);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };

    @Override
    public void onEmplyeeLongPressListener(EmployeeEntity mEmployeeEntity) {

    }

    @Override
    public void onDestroyView() {
        // Cancels the pending debounced search and the request in flight, so neither can reach the
        // views after they are destroyed.
        searchHandler.removeCallbacks(searchRunnable);
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public String getTAG() {
        return ChooseMemberFragment.class.getSimpleName();
    }

    @Override
    public void initView(View view) {
        // Views must be bound first because every step below uses the bound fields.
        ButterKnife.bind(this, view);
        try {
            if (currentMemberIdList == null || currentMemberIdList.isEmpty()) {
                currentMemberIdList = new ArrayList<>();
                String userId = MISACache.getInstance().getString("UserID");
                if (!MISACommon.isNullOrEmpty(userId)) {
                    currentMemberIdList.add(userId);
                }
            }
            if (getActivity() != null) {
                com.cyretro.c.amis.common.MISACommon.INSTANCE.hideSoftKeyboard(getActivity(), view, null);
            }
            // Loaded before getData, since onNext reads it to remove the current user.
            user = AppPreferences.INSTANCE.getCacheUser();
            initTitleBar(view);
            bindData();
            // Starts the first request with pageIndex 1 and the current text in edSearch.
            getData();
            if (isAddNewMem) {
                tvTitle.setText(getString(R.string.add_member));
            } else {
                tvTitle.setText(getString(R.string.create_group_new));
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Narrows listEmployee in place to the organization tree from the cache and does nothing when
     * the cached JSON is empty. If the first organization is a root, employees are gathered code
     * by code: an exact match for the first code and a prefix match for the rest, in list order.
     * Otherwise, only employees whose MISACode starts with that organization's code are kept.
     */
    public void processDataEmployee() {
        try {
            MISACache misaCache = MISACache.getInstance();
            String jsonListOrg = misaCache.getString("LIST_ORGANIZATION" + ChooseMemberFragment.class.getSimpleName());
            if (!MISACommon.isNullOrEmpty(jsonListOrg)) {
                List<OrganizationEntity> organizationEntities = ContextCommon.getListFromBase(ContextCommon.getGson(jsonListOrg), OrganizationEntity.class);
                // The list is passed through OrganizationEntity.processListOrganizationUseBranch
                // before its first element is read as the root.
                OrganizationEntity.processListOrganizationUseBranch(organizationEntities);
                OrganizationEntity firstOrgLeaderRoot = organizationEntities.get(0);
                if (MISACommon.isNullOrEmpty(firstOrgLeaderRoot.ParentID)) {
                    // tìm ra cấu trúc phân cấp đầy đủ theo misacode gốc
                    ArrayList<String> listMisaCode = getListMisaCode();
                    ArrayList<EmployeeEntity> listResult = new ArrayList<>();
                    for (int i = 0; i < listMisaCode.size(); i++) {
                        ArrayList<EmployeeEntity> employeeEntities = new ArrayList<>();
                        String misaCode = listMisaCode.get(i);
                        if (i == 0) {
                            for (EmployeeEntity employee : listEmployee) {
                                if (employee.MISACode.equalsIgnoreCase(misaCode)) {
                                    employeeEntities.add(employee);
                                }
                            }
                        } else {
                            for (EmployeeEntity employee : listEmployee) {
                                if (employee.MISACode.startsWith(misaCode)) {
                                    employeeEntities.add(employee);
                                }
                            }
                        }
                        listResult.addAll(employeeEntities);
                    }
                    listEmployee.clear();
                    listEmployee.addAll(listResult);
                } else {
                    // lọc list emloyee mà misa code bắt đầu bằng misa code leader
                    ArrayList<EmployeeEntity> listResult = new ArrayList<>();
                    for (EmployeeEntity employee : listEmployee) {
                        if (employee.MISACode.startsWith(firstOrgLeaderRoot.MISACode)) {
                            listResult.add(employee);
                        }
                    }
                    listEmployee.clear();
                    listEmployee.addAll(listResult);
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }


    }
}
