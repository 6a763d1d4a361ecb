/*
 * Hosts the marketing calendar screen. It gates content behind a permission check, resolves the
 * current brand, and then hands control to the filter view and a month (slot 0) or week (slot 1)
 * child fragment. On view creation the chat-account flag is checked first; otherwise
 * checkPermission runs, then loadCurrentBrand, which falls back to loadBrandList when no usable
 * brand is stored. The filter listener and the public switchFragment, setDateText and setDateRange
 * methods let the filter and child fragments drive each other. Brand and store switch events only
 * raise flags, which onVisibleAgain acts on the next time the page becomes visible.
 */
package com.synerel.vosapp.marketing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpPage;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.ui.calendar.Calendar;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.SystemBarUtil;
import com.synerel.vosapp.commons.logic.basefragment.BaseFragment;
import com.synerel.vosapp.commons.logic.basefragment.BaseLazyExceptionFragment;
import com.synerel.vosapp.commons.logic.event.MarketLoadBrandSnSuccess;
import com.synerel.vosapp.commons.logic.event.SwitchBrandSnSuccess;
import com.synerel.vosapp.commons.logic.event.SwitchStoreSuccessEvent;
import com.synerel.vosapp.commons.logic.model.HomeCommonTools;
import com.synerel.vosapp.marketing.R;
import com.synerel.vosapp.marketing.view.MarketFilterView;

import java.util.List;

import app.marketing.ConfigHolder;
import app.presenter.CommonPresenter;
import com.synerel.vosapp.marketing.listener.DateSelectableFragment;
import com.synerel.vosapp.marketing.listener.RefreshableFragment;

public class MarketingMainFragment extends BaseLazyExceptionFragment {
    private View baseTitleView;
    private View chatPermissionLayout;
    private View emptyLayout;
    private View errorLayout;
    private View errorNetView;
    private TextView titleText;
    private TextView emptyText;
    private View noPermissionLayout;
    private MarketFilterView filterView;
    private View statusBarView;
    private View filterLayout;
    private BaseFragment currentFragment;
    /**
     * Child fragment cache indexed by position: 0 holds the MonthFragment and 1 holds the
     * WeekFragment. A slot stays null until first requested and is cleared again on a store
     * switch.
     */
    private final BaseFragment[] fragments = new BaseFragment[2];
    /**
     * Tells the error-layout retry which stage failed: true retries brand loading, false reruns
     * the permission check.
     */
    private boolean hasAuth;

    /**
     * Returns the cached child for the position, building and storing it on first use. Only
     * indexes 0 and 1 fit the array; any other index throws, and switchFragment's catch absorbs
     * it.
     */
    private BaseFragment createFragment(int position) {
        BaseFragment fragment = fragments[position];
        if (fragment == null) {
            if (position == 0) {
                fragment = MonthFragment.newInstance();
            } else if (position == 1) {
                fragment = WeekFragment.newInstance();
            }

            fragments[position] = fragment;
        }

        return fragment;
    }

    private void showNoPermission() {
        // Clearing the flag makes a later tap on the error layout rerun checkPermission instead of
        // brand loading.
        hasAuth = false;
        emptyText.setText("当前账号暂无权限\n如需开通权限，请用主账号配置授权");
        noPermissionLayout.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.GONE);
    }

    private void initListeners() {
        // The filter view drives brand changes and month/week switching through this listener.
        filterView.setOnMarketFilterChangeListener(new MarketFilterView.MarketFilterChangeListener() {
            @Override
            public void onBrandSnChanged(String brandSn) {
                // The new brand serial is stored globally before the children refresh, so they
                // reload against it.
                ConfigHolder.getInstance().setValue(brandSn);
                refreshFragmentsForBrand();
                CpEvent.trig("vos_marketing_brandChangeBtn");       // 品牌
            }

            @Override
            public void onWeekRangeChanged(Calendar startDate, Calendar endDate, boolean isWeek, Calendar selectedDate) {
                // A week pick always (re)shows the week fragment. A non-week pick leaves the month
                // fragment for the week fragment; if a week-capable fragment is already showing,
                // it only receives the new date.
                if (isWeek) {
                    switchFragment(1, selectedDate); // 周
                } else {
                    if (currentFragment instanceof MonthFragment) {
                        switchFragment(1, selectedDate);
                    } else if (currentFragment != null && currentFragment instanceof DateSelectableFragment) {
                        ((DateSelectableFragment) currentFragment).setCurrentDate(selectedDate);
                    }
                }
                CpEvent.trig("vos_marketing_timeChangeBtn");    // 时间
            }

            @Override
            public void onMonthChanged(int year, int month, boolean isWeek) {
                // Only year and month are set, so the month fragment positions its pager from
                // these two fields alone.
                Calendar monthCalendar = new Calendar();
                monthCalendar.setYear(year);
                monthCalendar.setMonth(month);
                // Mirrors onWeekRangeChanged: a week-mode change always (re)shows the month
                // fragment. Otherwise the week fragment is replaced by the month fragment, or the
                // month fragment already showing just moves to the month.
                if (isWeek) {
                    switchFragment(0, monthCalendar);
                } else {
                    if (currentFragment instanceof WeekFragment) {
                        switchFragment(0, monthCalendar);
                    } else if(currentFragment != null && currentFragment instanceof DateSelectableFragment) {
                        ((DateSelectableFragment) currentFragment).setCurrentDate(monthCalendar);
                    }
                }
                CpEvent.trig("vos_marketing_timeChangeBtn");   // 时间
            }
        });

        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries whichever stage last failed, as recorded in hasAuth.
                if (hasAuth) {
                    loadCurrentBrand();
                } else {
                    checkPermission();
                }
            }
        });
    }

    private void initStatusBar() {
        // Sizes the placeholder view to the status bar height so the title sits below it once the
        // activity lays out under the status bar. Layout-param errors are swallowed, leaving the
        // placeholder at its inflated height.
        statusBarView.setVisibility(View.VISIBLE);
        int statusHeight = SDKUtils.getStatusBarHeight(getActivity());
        try {
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            if (params != null) {
                params.height = statusHeight;
            }
            statusBarView.setLayoutParams(params);
        } catch (Exception e) {
        }

        // activity is an inherited field and is cast to BaseActivity here.
        SystemBarUtil.layoutInStatusBar((BaseActivity) activity);
        if (getActivity() != null) {
            SystemBarUtil.setStatusBarTextColor(getActivity().getWindow(), true, false);
        }
    }

    /**
     * Fetches the account's brand list behind a progress dialog. A non-empty result saves the
     * list, makes its first brand the default, and shows the filter. An empty or null result shows
     * the no-permission layout with the no-bound-brand message. A failure shows the retryable
     * error layout.
     */
    private void loadBrandList() {
        SimpleProgressDialog.show(getActivity());
        CommonPresenter presenter = new CommonPresenter(getActivity());
        presenter.setListListener(new CommonPresenter.ListListener() {
            @Override
            public void onListLoaded(List result) {
                SimpleProgressDialog.dismiss();
                // saveBrandList reads element 0, so this non-empty check is what keeps that read
                // in range.
                if (result != null && !result.isEmpty()) {
                    saveBrandList(result);
                    errorLayout.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.VISIBLE);
                    noPermissionLayout.setVisibility(View.GONE);
                    filterView.initData();
                } else {
                    emptyText.setText("当前账号未绑定品牌，快联系主账号绑定吧～");
                    noPermissionLayout.setVisibility(View.VISIBLE);
                    filterLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onListFailed(Exception e, String msg) {
                SimpleProgressDialog.dismiss();
                errorLayout.setVisibility(View.VISIBLE);
                noPermissionLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
            }
        });

        presenter.loadConfigWithFlag(false);
    }

    /**
     * The intent is not read; the fragment starts with an empty argument bundle.
     */
    public static MarketingMainFragment newInstance(Intent intent) {
        Bundle args = new Bundle();
        MarketingMainFragment fragment = new MarketingMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads the account's tool list and grants access when any entry has displayType "1" with
     * authCode "dataPlatform" or "operation.203". Access continues to loadCurrentBrand. A null or
     * empty list, or no match, shows the no-permission message. A request failure shows the error
     * layout and clears hasAuth so a retry repeats this check.
     */
    private void checkPermission() {
        SimpleProgressDialog.show(getActivity());
        CommonPresenter presenter = new CommonPresenter(getActivity());
        presenter.setDataListener(new CommonPresenter.DataListener() {
            @Override
            public void onDataLoaded(List list) {
                SimpleProgressDialog.dismiss();
                errorLayout.setVisibility(View.GONE);
                if (PreCondictionChecker.isNotEmpty(list)) {
                    boolean hasPermission = false;
                    // The loop does not stop at the first match, but the outcome is the same
                    // because the flag is only ever set to true.
                    for (int i = 0; i < list.size(); i++) {
                        HomeCommonTools tools = (HomeCommonTools) list.get(i);
                        if ("1".equals(tools.displayType) && ("dataPlatform".equals(tools.authCode) || "operation.203".equals(tools.authCode))) {
                            hasPermission = true;
                        }
                    }
                    if (hasPermission) {
                        noPermissionLayout.setVisibility(View.GONE);
                        hasAuth = true;
                        loadCurrentBrand();
                    } else {
                        showNoPermission();
                    }
                } else {
                    showNoPermission();
                }
            }

            @Override
            public void onDataFailed(Exception e, String msg) {
                SimpleProgressDialog.dismiss();
                hasAuth = false;
                noPermissionLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
        presenter.loadUrls();
    }

    private void refreshFragmentsForBrand() {
        // Null slots and children that do not implement RefreshableFragment are skipped, so only
        // children created so far are refreshed.
        for (BaseFragment baseFragment : fragments) {
            if (baseFragment != null && baseFragment instanceof RefreshableFragment) {
                ((RefreshableFragment) baseFragment).refreshBrandChange();
            }
        }
    }

    /**
     * Uses the brand stored in preferences when it parses and carries a non-empty brandStoreSn. In
     * that case it publishes the serial, shows the filter with that brand selected, and starts the
     * filter's data. Otherwise it falls back to fetching the brand list from the server.
     */
    private void loadCurrentBrand() {
        String brandInfoStr = PreferencesUtils.getValue(CommonsConfig.getInstance().getContext(), PreferencesUtils.CURRENT_BRAND_INFO, String.class);
        try {
            if (!TextUtils.isEmpty(brandInfoStr)) {
                BrandInfo brand = ModelUtils.getModel(getActivity(), PreferencesUtils.CURRENT_BRAND_INFO, BrandInfo.class);
                if (brand == null || TextUtils.isEmpty(brand.brandStoreSn)) {
                    loadBrandList();
                } else {
                    ConfigHolder.getInstance().setValue(brand.brandStoreSn);
                    errorLayout.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.VISIBLE);
                    noPermissionLayout.setVisibility(View.GONE);
                    filterView.selectedBrand(brand);
                    filterView.initData();
                }
            } else {
                loadBrandList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caller must pass a non-empty list of BrandInfo. The whole list is persisted as JSON, and the
     * first entry becomes the default brand in CommonsConfig, ConfigHolder and preferences before
     * MarketLoadBrandSnSuccess is posted.
     */
    private void saveBrandList(List assistantBrandPojos) {
        ModelUtils.saveModelList(getActivity(), PreferencesUtils.BRAND_INFO_LIST, JsonUtils.parseObj2Json(assistantBrandPojos));
        BrandInfo brandInfo = (BrandInfo) assistantBrandPojos.get(0);
        if (brandInfo != null) {
            CommonsConfig.getInstance().setBrandStoreSn(brandInfo.brandStoreSn);
            ConfigHolder.getInstance().setValue(brandInfo.brandStoreSn);
            // 保存默认的品牌
            ModelUtils.saveModel(getContext(), PreferencesUtils.CURRENT_BRAND_INFO, JsonUtils.parseObj2Json(brandInfo));
            VipEventbus.getDefault().post(new MarketLoadBrandSnSuccess());
            filterView.selectedBrand(brandInfo);
        }
    }

    private void initData() {
        initStatusBar();

        // A chat account ("1") only sees the chat no-permission layout. No permission check or
        // brand load is started, so the filter stays hidden.
        if (TextUtils.equals("1", PreferencesUtils.getValue(PreferencesUtils.CHAT_ACCOUNT, String.class))) {
            chatPermissionLayout.setVisibility(View.VISIBLE);
        } else {
            chatPermissionLayout.setVisibility(View.GONE);

            checkPermission();
        }
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public void setDateText(Calendar calendar) {
        filterView.setDateText(calendar);
    }

    public void setDateRange(String startTime, String endTime) {
        filterView.setDateText(startTime, endTime);
    }

    /**
     * Shows the month (0) or week (1) child and passes it the date. The title changes first, so it
     * is updated even if the transaction throws.
     */
    public void switchFragment(int position, Calendar calendar) {
        if (position == 1) {
            titleText.setText("营销日历 | 周");
        } else {
            titleText.setText("营销日历 | 月");
        }

        try {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            BaseFragment fragment = currentFragment = createFragment(position);
            // The tag is the child's canonical class name, so each child type has a single tag in
            // the child fragment manager.
            fragmentTransaction.replace(R.id.content_layout, fragment, fragment.getClass().getCanonicalName());
            fragmentTransaction.commitAllowingStateLoss();
            // Running the transaction synchronously gets the child through onCreateView before
            // setCurrentDate. MonthFragment.setCurrentDate uses the ViewPager created there.
            getChildFragmentManager().executePendingTransactions();

            if (currentFragment != null && currentFragment instanceof DateSelectableFragment) {
                ((DateSelectableFragment) currentFragment).setCurrentDate(calendar);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These registrations are paired with the unregister calls in onDestroy. The two
        // onEventMainThread handlers below receive these event types.
        VipEventbus.getDefault().register(this, SwitchBrandSnSuccess.class);
        VipEventbus.getDefault().register(this, SwitchStoreSuccessEvent.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_marketing_main, container, false);

        statusBarView = root.findViewById(R.id.status_bar);
        baseTitleView = root.findViewById(R.id.base_title);
        titleText = root.findViewById(R.id.text_title);
        // 品牌时间筛选布局
        filterLayout = root.findViewById(R.id.fl_filter);
        // 无权限布局
        noPermissionLayout = root.findViewById(R.id.layout_no_permission);
        errorLayout = root.findViewById(R.id.error_layout);
        emptyLayout = root.findViewById(R.id.empty_layout);
        errorNetView = root.findViewById(R.id.error_net);
        // Both the no-permission and chat layouts contain an empty_text view, so each lookup is
        // scoped to its own layout.
        emptyText = noPermissionLayout.findViewById(R.id.empty_text);
        emptyLayout.setBackgroundResource(R.drawable.shape_top_todo_bottomm);
        errorNetView.setBackgroundResource(R.drawable.shape_top_todo_bottomm);

        // 无权限布局
        chatPermissionLayout = root.findViewById(R.id.chat_permission_layout);
        chatPermissionLayout.setBackgroundColor(ColorUtils.getColor(R.color.white));
        TextView chatEmptyText = chatPermissionLayout.findViewById(R.id.empty_text);
        ImageView chatEmptyIcon = chatPermissionLayout.findViewById(R.id.icon);
        chatEmptyIcon.setImageResource(R.drawable.icon_vos_permissiondenied_big);
        chatEmptyText.setText("客服用户无相关权限");

        // 无网络情况
        TextView errorTipsText = errorLayout.findViewById(R.id.tv_network_error);
        // The highlighted token is " 刷新 ", four characters including its spaces. It starts at
        // index 9, so the span below covers 9 to 13 and colours exactly that token.
        final String text = "当前网络不可用，请" + " 刷新 " + " 后重试";
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int startPos = text.indexOf(" 刷新 ");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.vos_blue));
        ssb.setSpan(colorSpan, startPos, startPos + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorTipsText.setText(ssb);

        filterView = root.findViewById(R.id.market_view);
        // Listeners are attached before initData starts the permission and brand loading that ends
        // in filter updates.
        initListeners();
        initData();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VipEventbus.getDefault().unregister(this, SwitchBrandSnSuccess.class);
        VipEventbus.getDefault().unregister(this, SwitchStoreSuccessEvent.class);
    }

    public void onEventMainThread(SwitchBrandSnSuccess event) {
        // The global serial is updated at once, but the visible refresh is deferred through
        // brandSnChanged to onVisibleAgain.
        BrandInfo brandInfo = ModelUtils.getModel(getActivity(), PreferencesUtils.CURRENT_BRAND_INFO, BrandInfo.class);
        if (brandInfo != null && !TextUtils.isEmpty(brandInfo.brandStoreSn)) {
            ConfigHolder.getInstance().setValue(brandInfo.brandStoreSn);
        }
        brandSnChanged = true;
    }

    private boolean needStoreRefresh;
    private boolean brandSnChanged;

    @Override
    public void onStart() {
        super.onStart();
        // The page view is logged only when this fragment is actually visible.
        if (isFragmentVisible(this)) {
            CpPage.enter(new CpPage(getActivity(), "page_marketing"));
        }
    }

    @Override
    protected void onVisibleAgain() {
        if (needStoreRefresh) {
            needStoreRefresh = false;

            try {
                // Tears down every child, clears the cache so fresh children are built, hides the
                // filter, resets its mode and restores the month title before rerunning the whole
                // permission chain.
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                List<Fragment> fragmentList = getChildFragmentManager().getFragments();
                if (fragmentList != null && fragmentList.size() > 0) {
                    for (Fragment fragment : fragmentList) {
                        fragmentTransaction.remove(fragment);
                    }
                }
                fragmentTransaction.commitAllowingStateLoss();
                fragments[0] = null;
                fragments[1] = null;
                filterLayout.setVisibility(View.GONE);
                filterView.resetMode();
                titleText.setText("营销日历 | 月");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sits outside the try, so the permission chain reruns even if teardown threw.
            checkPermission();
        } else if (brandSnChanged) {
            brandSnChanged = false;
            // Syncs the filter to the brand chosen elsewhere, then reloads any created children
            // for it.
            BrandInfo brandInfo = ModelUtils.getModel(getActivity(), PreferencesUtils.CURRENT_BRAND_INFO, BrandInfo.class);
            if (brandInfo != null) {
                filterView.selectedBrand(brandInfo);
            }
            refreshFragmentsForBrand();
        }
    }

    public void onEventMainThread(SwitchStoreSuccessEvent event) {
        // Only flags the switch; the teardown and reload happen in onVisibleAgain.
        needStoreRefresh = true;
    }
}
