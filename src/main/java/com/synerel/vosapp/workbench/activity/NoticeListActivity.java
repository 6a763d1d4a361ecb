/*
 * Shows notices under two tabs, broadcast notices and important notices, each backed by a
 * NoticeListFragment built with type "0" or "1". Tab selection calls switchFragment, which hides
 * the current fragment and then adds the target or shows it again. Fragments are created lazily
 * and cached, so each tab keeps its view and data across switches.
 */
package com.synerel.vosapp.workbench.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ButtonTabLayout;
import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ButtonTabView;
import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ITabView;
import com.synerel.vosapp.commons.logic.basefragment.BaseFragment;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.fragment.NoticeListFragment;

import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends BaseActivity {
    /**
     * Cache slots indexed by tab position. getFragment creates a fragment only for positions 0 and
     * 1.
     */
    private final BaseFragment[] fragments = new BaseFragment[3];
    private BaseFragment currentFragment;


    /**
     * A fragment is created on first request and stored, so later calls for the same position
     * return the same instance.
     */
    private BaseFragment getFragment(int pos) {
        BaseFragment fragment = fragments[pos];
        if (fragment == null) {
            switch (pos) {
                case 0:
                    fragment = NoticeListFragment.newInstance("0");
                    break;
                case 1:
                    fragment = NoticeListFragment.newInstance("1");
                    break;
            }
            fragments[pos] = fragment;
        }
        return fragment;
    }

    private void initView() {
        findViewById(R.id.divider).setVisibility(View.GONE);
        setTitle("公告消息");

        List<ITabView> topTabs = new ArrayList<>();
        ButtonTabView tabTitleMenuView = new ButtonTabView(this);
        tabTitleMenuView.setUpTabText("广播公告");
        tabTitleMenuView.setTag("0");
        topTabs.add(tabTitleMenuView);
        tabTitleMenuView = new ButtonTabView(this);
        tabTitleMenuView.setUpTabText("重要通知");
        tabTitleMenuView.setTag("1");
        topTabs.add(tabTitleMenuView);

        ButtonTabLayout typeLayout = findViewById(R.id.notice_type_layout);
        // 初始化数据
        typeLayout.setUpData(topTabs, 0);
        // Tab position maps directly to a fragment slot: 0 is broadcast notices and 1 is important
        // notices.
        typeLayout.setOnTopTabSelectedListener((v, pos) -> this.onTabSelected(v, pos));
        // Shows the first tab's fragment at startup.
        switchFragment(0);
    }

    private void onTabSelected(ITabView v, int pos) {
        switchFragment(pos);
    }

    private void switchFragment(int pos) {
        try {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }

            BaseFragment fragment = getFragment(pos);
            // Adding a fragment the first time and showing it afterwards keeps its existing view
            // instead of rebuilding it.
            if (!fragment.isAdded()) {
                transaction.add(R.id.content_layout, fragment, fragment.getClass().getCanonicalName());
            } else {
                transaction.show(fragment);
            }
            transaction.commitAllowingStateLoss();
            // Running the transaction at once makes isAdded true before the next switch. Otherwise
            // a quick second tap could try to add the same fragment again.
            this.getSupportFragmentManager().executePendingTransactions();

            currentFragment = fragment;
        } catch (Exception e) {
            // On failure, currentFragment keeps its old value.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);

        initView();
    }

}
