/*
 * Shows a paged list of notices of one type, loaded lazily when the page first becomes visible.
 * NoticePresenter holds the list and page counter and performs the loads. This fragment starts
 * loads through onRefresh and onLoadMore, then reacts in onLoadSuccess and onLoadFailure by
 * switching between the list, empty and error layouts and updating the footer hint. The presenter
 * is created in onCreate, before views exist, and onCreateView builds the adapter from its notice
 * list. Tapping a notice opens its detail page through the URL router.
 */
package com.synerel.vosapp.workbench.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.xlistview.HeaderWrapAdapter;
import com.ralvevo.jalsalia.commons.ui.commonview.xlistview.XRecyclerView;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.vosapp.commons.logic.basefragment.BaseLazyExceptionFragment;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.adapter.NoticeListAdapter;
import com.synerel.vosapp.workbench.presenter.NoticePresenter;

public class NoticeListFragment extends BaseLazyExceptionFragment implements NoticePresenter.NoticeListener , XRecyclerView.IXRecycleViewListener{

    private NoticePresenter presenter;
    private XRecyclerView recyclerView;
    private View errorLayout;
    private View emptyLayout;
    private HeaderWrapAdapter headerAdapter;
    private String noticeType;

    /**
     * Pull-down refresh is off, so paging happens only by pulling up into onLoadMore; the footer
     * starts blank.
     */
    private void setupRefresh() {
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setXListViewListener(this);
        recyclerView.setFooterHintTextAndShow("");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Passes the detail page address, with noticeId appended as a query parameter, as the "url"
     * extra to the router's special webview page.
     */
    private void openNoticeDetail(String noticeId){
        Intent intent = new Intent();
        intent.putExtra("url", "https://h5.shop.example/vos/notify/notify-detail.html?noticeId="+noticeId);
        UrlRouterManager.getInstance().callAction(getActivity(), "vosrouter://webview/specialpage", intent);
    }

    private void onRetryClick(View view){
        onRefresh();
    }

    /**
     * The type goes into the arguments, and onCreate reads it back from there.
     */
    public static NoticeListFragment newInstance(String type){
        Bundle bundle = new Bundle();
        bundle.putString("notice_type",type);
        NoticeListFragment fragment = new NoticeListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLoadSuccess() {
        if(presenter == null){
            return;
        }
        errorLayout.setVisibility(View.GONE);
        // An empty result after a load shows the empty layout instead of the list.
        if(presenter.getNoticeList().isEmpty()){
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            recyclerView.stopLoadMore();
            //更新底部提示文案
            if(!presenter.hasMore()){
                recyclerView.setPullLoadEnable(false);
                // Footer text appears only once there are 10 or more notices. For example, 6
                // notices with nothing more give a blank footer, and 25 notices with more pages
                // give the pull-up hint.
                if(presenter.getNoticeList().size() >= 10){
                    recyclerView.setFooterHintTextAndShow("没有更多数据了");
                }else{
                    recyclerView.setFooterHintTextAndShow("");
                }
            }else{
                recyclerView.setPullLoadEnable(true);
                if(presenter.getNoticeList().size() >= 10){
                    recyclerView.setFooterHintTextAndShow("上拉显示更多消息");
                }else{
                    recyclerView.setFooterHintTextAndShow("");
                }
            }
            // Refreshes through the wrapping adapter that was set on the recycler.
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFailure() {
        // A first-page failure replaces the screen with the error layout. A later-page failure
        // keeps the items shown, steps the page counter back by one, and shows a toast.
        if(presenter.getPage() == 1){
            errorLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }else{
            presenter.setPage(presenter.getPage() - 1);
            ToastManager.show(getActivity(), "加载更多消息失败");
        }
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The first visible moment triggers a full load.
        onRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, noticeType stays null and is passed to the presenter as is.
        if(getArguments() != null){
            noticeType = getArguments().getString("notice_type");
        }
        presenter = new NoticePresenter(getActivity());
        presenter.setType(noticeType);
        presenter.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice,container,false);
        errorLayout = view.findViewById(R.id.error_layout);
        emptyLayout = view.findViewById(R.id.empty_layout);
        errorLayout.setBackgroundColor(Color.WHITE);
        emptyLayout.setBackgroundColor(Color.WHITE);
        TextView emptyText = emptyLayout.findViewById(R.id.empty_text);
        emptyText.setText("暂无公告消息");
        TextView tvErrorTip = errorLayout.findViewById(R.id.tv_network_error);
        String text = "当前网络不可用，请 刷新  后重试";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The space-wrapped word starts at index 9, and the span covers 4 characters: the word and
        // both spaces.
        int index = text.indexOf(" 刷新 ");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.vos_blue));
        builder.setSpan(colorSpan, index, index + 4, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvErrorTip.setText(builder);
        recyclerView = view.findViewById(R.id.recycler_view);
        setupRefresh();
        NoticeListAdapter noticeAdapter = new NoticeListAdapter(getActivity(), presenter.getNoticeList());
        headerAdapter = new HeaderWrapAdapter(noticeAdapter);
        recyclerView.setAdapter(headerAdapter);
        noticeAdapter.setNoticeClickListener(this::openNoticeDetail);
        // A tap anywhere on the error layout retries through onRefresh.
        errorLayout.setOnClickListener(this::onRetryClick);
        return view;
    }

    @Override
    public void onRefresh() {
        if(presenter == null){
            return;
        }
        // Resets the presenter before loading; this is the path used by the lazy first load and by
        // the error retry.
        presenter.reset();
        presenter.load();
    }

    @Override
    public void onLoadMore() {
        if(presenter == null){
            return;
        }
        // Moves the presenter to the next page before loading; onLoadFailure steps the counter
        // back if that page fails.
        presenter.nextPage();
        presenter.load();
    }
}
