/*
 * Binds the workbench home's "today" card, which holds a three-column grid of metric tiles, an
 * optional three-column stock grid, an update-time line, a brand switcher and an error panel.
 * create inflates the layout and caches every view. bindData builds fresh adapters and default
 * click handlers, then calls updateData, which uses a WorkHomeData to decide which sections show
 * and pushes lists into the two adapters. showErrorState fills the shared empty panel and may
 * replace the more link's handler, so it must run after bindData's defaults. Brand choices are
 * read from and written to PreferencesUtils, and a switch is posted on VipEventbus.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.format.FormatUtils;

import com.synerel.vosapp.workbench.callback.WorkActionCallback;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogFactory;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.ui.utils.TypeFaceUtil;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.event.SwitchBrandSnSuccess;
import com.synerel.vosapp.commons.logic.view.SelectBrandNoticeHolder;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.HomeRealTimeDataQuery;
import com.synerel.vosapp.workbench.model.HomeStockList;
import com.synerel.vosapp.workbench.model.WorkHomeData;

import java.lang.reflect.Type;
import java.util.List;

public class WorkTodayHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Context passed to create, used for routing, toasts and preferences, and read by the inner
     * item holders for the price typeface.
     */
    private Context context;

    private RecyclerView todayRecycler;
    private RecyclerView stockRecycler;

    private TextView updateTimeText;
    private TextView brandNameText;
    private View brandContainer;
    private View todayTitleLayout;
    private RelativeLayout stockLayout;

    private View emptyView;
    private TextView emptyText;
    private ImageView emptyIcon;
    private TextView moreText;
    private TextView moreStockText;

    /**
     * Gets the retry callback from the generic error panel. It may be null, which that handler
     * checks before calling.
     */
    private WorkActionCallback listener;

    /**
     * Replaced on every bindData call, so updateData with non-null data needs bindData to have run
     * first, or this adapter is still null.
     */
    private WorkMainTodoAdapter todoAdapter;

    private WorkMainStockAdapter stockAdapter;

    public WorkTodayHolder(View itemView) {
        super(itemView);
    }

    /**
     * Use this factory rather than the constructor alone, because the constructor leaves every
     * view field null and such a holder cannot bind.
     */
    public static WorkTodayHolder create(Context context, ViewGroup parent, WorkActionCallback listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_home_work_today, parent, false);
        WorkTodayHolder todayHolder = new WorkTodayHolder(view);
        todayHolder.todayRecycler = (RecyclerView) view.findViewById(R.id.today_recyclew);
        todayHolder.stockRecycler = (RecyclerView) view.findViewById(R.id.stock_recyclew);
        todayHolder.stockLayout = (RelativeLayout) view.findViewById(R.id.rl_stock);
        todayHolder.brandContainer = view.findViewById(R.id.ll_brand_contailer);
        todayHolder.todayTitleLayout = view.findViewById(R.id.ll_title_today);
        todayHolder.updateTimeText = (TextView) view.findViewById(R.id.tv_time_data);
        todayHolder.brandNameText = (TextView) view.findViewById(R.id.tv_brandName);

        todayHolder.emptyView = view.findViewById(R.id.tools_empty);

        todayHolder.moreText = (TextView) view.findViewById(R.id.tv_more);
        todayHolder.moreStockText = (TextView) view.findViewById(R.id.tv_more_stock);
        todayHolder.listener = listener;
        todayHolder.context = context;

        todayHolder.emptyText = (TextView) view.findViewById(R.id.empty_text);
        todayHolder.emptyIcon = (ImageView) view.findViewById(R.id.empty_icon);

        // Caps the brand name at the screen width minus the pixel value SDKUtils returns for 184,
        // so its width never exceeds that fixed allowance.
        todayHolder.brandNameText.setMaxWidth(SDKUtils.getScreenWidth(context) - SDKUtils.dip2px(184.0F));
        return todayHolder;
    }

    /**
     * Fills the shared empty panel based on errorType, compared as a string. "2" shows the
     * permission icon, removes the panel's click action and hides the more link. "3" shows the
     * same icon with a highlighted hint and sends both the panel and the more link to one web
     * page. Any other value, including null, shows a retry prompt that calls the listener.
     */
    private void showErrorState(WorkHomeData infoData) {
        if ("2".equals(infoData.errorType)) {
            emptyText.setText("当前账号暂无权限\n如需开通权限，请用主账号配置授权");
            emptyIcon.setImageResource(R.drawable.icon_vos_permissiondenied_normal);
            // Clears a handler left by an earlier bind, because this panel view is reused and
            // keeps its old listener otherwise.
            emptyView.setOnClickListener(null);
            moreText.setVisibility(View.GONE);
        } else if ("3".equals(infoData.errorType)) {
            moreText.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(R.drawable.icon_vos_permissiondenied_normal);
            SpannableString ss = new SpannableString("无查看全部数据权限\n可查看 货品运营 ");

            // Offsets are char indices into the literal: 13 to 19, end exclusive, cover the
            // space-padded phrase after the line break up to the end of the 19-character text, so
            // any change to the wording means recounting them.
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.vos_blue)), 13, 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            emptyText.setText(ss);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("url", "https://h5.mall.example/vos/magic/product-analysis.html");
                    UrlRouterManager.getInstance().callAction(context, "vosrouter://webview/specialpage", intent);
                }
            });
            // Overrides the default more-link handler that bindData installed just before calling
            // updateData.
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("url", "https://h5.mall.example/vos/magic/product-analysis.html");
                    UrlRouterManager.getInstance().callAction(context, "vosrouter://webview/specialpage", intent);
                }
            });
        } else {
            moreText.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(R.drawable.icon_vos_empty_big);
            SpannableString ss = new SpannableString("加载失败，请 刷新 后重试");
            // Indices 6 to 10, end exclusive, colour the middle word together with the single
            // space on each side of it.
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.vos_blue)), 6, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            emptyText.setText(ss);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRetryClick(4);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds both grids on every bind with new 3-column GridLayoutManagers and adapters holding
     * no list. It installs default handlers before calling updateData so that updateData's error
     * path can override them.
     */
    public void bindData(WorkHomeData workData, int position) {
        GridLayoutManager todayLayoutManager = new GridLayoutManager(itemView.getContext(), 3);
        todayRecycler.setLayoutManager(todayLayoutManager);
        todoAdapter = new WorkMainTodoAdapter(itemView.getContext(), null);
        todayRecycler.setAdapter(todoAdapter);

        GridLayoutManager stockLayoutManager = new GridLayoutManager(itemView.getContext(), 3);
        stockRecycler.setLayoutManager(stockLayoutManager);
        stockAdapter = new WorkMainStockAdapter(itemView.getContext(), null);
        stockRecycler.setAdapter(stockAdapter);

        // Default more-link handler; showErrorState replaces it when errorType is "3".
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CpEvent.trig("vos_homage_cubeMoreBtn");
                Intent intent = new Intent();
                intent.putExtra("url", "https://h5.mall.example/vos/magic/index.html");
                UrlRouterManager.getInstance().callAction(context, "vosrouter://webview/specialpage", intent);
            }
        });

        // Goes to the same place as tapping any stock tile: the stock board page with itemType "1"
        // and the brandStoreSn that CommonsConfig holds at click time.
        moreStockText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CpEvent.trig("vos_homage_indexStock");
                Intent intent = new Intent();
                intent.putExtra("itemType", "1");
                intent.putExtra("brandStoreSn", CommonsConfig.getInstance().getBrandStoreSn());
                UrlRouterManager.getInstance().startActivity(context, "vosrouter://workbench/stock_board_page", intent);
            }
        });

        updateData(workData);


        // An empty label means no brand was shown, so a tap only toasts. Otherwise the picker
        // needs a non-empty stored BRAND_INFO_LIST that parses to a non-empty list. Each failure
        // path, including exceptions thrown while parsing or by the BaseActivity casts below, ends
        // in the same toast.
        brandNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(brandNameText.getText().toString())) {
                    ToastManager.show(context, "品牌加载失败");
                    return;
                }
                try {
                    String json = PreferencesUtils.getValue(context, PreferencesUtils.BRAND_INFO_LIST, String.class);
                    if (!TextUtils.isEmpty(json)) {
                        Type type = new TypeToken<List<BrandInfo>>() {
                        }.getType();
                        List<BrandInfo> brandInfoList = (List<BrandInfo>) ModelUtils.getModelList(context, PreferencesUtils.BRAND_INFO_LIST, type);
                        if (brandInfoList == null || SDKUtils.isEmpty(brandInfoList)) {
                            ToastManager.show(context, "品牌加载失败");
                            return;
                        }
                        // The picker reports back through this listener, and both callbacks
                        // dismiss the dialog before doing anything else.
                        SelectBrandNoticeHolder selectBrandHolder = new SelectBrandNoticeHolder(itemView.getContext(), brandInfoList,
                                new SelectBrandNoticeHolder.OnBrandSelectListener() {
                                    @Override
                                    public void onCancel(VipDialog dialog) {
                                        VipDialogManager.getInstance().dismiss((BaseActivity) itemView.getContext(), dialog);

                                    }

                                    @Override
                                    public void onBrandSelected(BrandInfo brandInfo, VipDialog dialog) {
                                        VipDialogManager.getInstance().dismiss((BaseActivity) itemView.getContext(), dialog);
                                        if (brandInfo != null) {
                                            // Saves the choice as JSON under CURRENT_BRAND_INFO,
                                            // which updateData reads back on later binds, then
                                            // posts SwitchBrandSnSuccess so VipEventbus
                                            // subscribers learn of the switch.
                                            ModelUtils.saveModel(context, PreferencesUtils.CURRENT_BRAND_INFO, JsonUtils.parseObj2Json(brandInfo));
                                            brandNameText.setText(brandInfo.brandStoreName);
                                            VipEventbus.getDefault().post(new SwitchBrandSnSuccess());

                                        }
                                    }
                                });


                        // The item view's context must be a BaseActivity, both for creating the
                        // dialog and for showing it through VipDialogManager.
                        VipDialog vipDialog = VipDialogFactory.CreateDialog((BaseActivity) itemView.getContext(), selectBrandHolder, "-1");
                        VipDialogManager.getInstance().show((BaseActivity) itemView.getContext(), vipDialog);
                    } else {
                        ToastManager.show(context, "品牌加载失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.error(WorkTodayHolder.class, e.toString());
                    ToastManager.show(context, "品牌加载失败");
                }
            }
        });
    }

    /**
     * Visibility is worked out fresh on each call, starting with the brand row hidden. When data
     * is present the title row is always shown, overriding the isFirst rule on the line above.
     * When data is null and isFirst is set, only these first two lines take effect and the rest of
     * the card keeps its previous state.
     */
    public void updateData(WorkHomeData infoData) {
        brandContainer.setVisibility(View.INVISIBLE);
        todayTitleLayout.setVisibility(infoData.isFirst ? View.INVISIBLE : View.VISIBLE);
        if (infoData.data != null) {
            todayTitleLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            todayRecycler.setVisibility(View.VISIBLE);

            // The same data field carries other types for other row kinds, so this row requires a
            // HomeRealTimeDataQuery here or the cast throws.
            HomeRealTimeDataQuery todayData = (HomeRealTimeDataQuery) infoData.data;
            // An empty metric list is handled like an error: showErrorState picks the message, and
            // the grid is swapped for the empty panel.
            if (todayData == null || SDKUtils.isEmpty(todayData.dataList)) {
                showErrorState(infoData);
                emptyView.setVisibility(View.VISIBLE);
                todayRecycler.setVisibility(View.GONE);
            } else {
                moreText.setVisibility(View.VISIBLE);
                todoAdapter.setmDataList(todayData.dataList);
                todoAdapter.notifyDataSetChanged();
            }

            // The stock section does not depend on the metric list. It shows whenever
            // homeStockList has a non-empty dataList, even while the metric grid is in its error
            // state.
            if (todayData.homeStockList != null && !SDKUtils.isEmpty(todayData.homeStockList.dataList)) {
                stockRecycler.setVisibility(View.VISIBLE);
                stockLayout.setVisibility(View.VISIBLE);
                stockAdapter.setmDataList(todayData.homeStockList.dataList);
                stockAdapter.notifyDataSetChanged();
            } else {
                stockRecycler.setVisibility(View.GONE);
                stockLayout.setVisibility(View.GONE);
            }

            // For example, a lastUpdateTime of "10:30" is shown after the 更新于 prefix. An empty
            // value clears the line, so a reused view drops its old time.
            if (!TextUtils.isEmpty(todayData.lastUpdateTime)) {
                updateTimeText.setText("更新于" + todayData.lastUpdateTime);
            } else {
                updateTimeText.setText("");
            }
            // The brand row appears only when hasBrandSuccess is set and the stored
            // CURRENT_BRAND_INFO parses to a brand with a non-empty brandStoreName. In every other
            // case it stays invisible with an empty label, which also makes the brand tap toast
            // instead of opening the picker.
            if (todayData.hasBrandSuccess) {
                // Reads the raw JSON through CommonsConfig's context only to check that it is
                // present; ModelUtils parses it separately below.
                String currentJson = PreferencesUtils.getValue(CommonsConfig.getInstance().getContext(), PreferencesUtils.CURRENT_BRAND_INFO, String.class);

                try {

                    if (!TextUtils.isEmpty(currentJson)) {
                        brandContainer.setVisibility(View.VISIBLE);
                        BrandInfo brandInfo = ModelUtils.getModel(context, PreferencesUtils.CURRENT_BRAND_INFO, BrandInfo.class);
                        if (brandInfo != null && !TextUtils.isEmpty(brandInfo.brandStoreName)) {
                            brandNameText.setText(brandInfo.brandStoreName);
                        } else {
                            brandContainer.setVisibility(View.INVISIBLE);
                            brandNameText.setText("");
                        }
                    } else {
                        brandContainer.setVisibility(View.INVISIBLE);
                        brandNameText.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                brandContainer.setVisibility(View.INVISIBLE);
                brandNameText.setText("");
            }
        } else {
            // On the first load a null payload leaves the card as the two lines above set it.
            // Later null payloads show the error panel and clear the brand and the time.
            if (!infoData.isFirst) {
                showErrorState(infoData);
                brandNameText.setText("");
                brandContainer.setVisibility(View.INVISIBLE);
                updateTimeText.setText("");
                emptyView.setVisibility(View.VISIBLE);
                todayRecycler.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Inner adapter for the metric grid. bindData creates it with no list, and updateData fills it
     * through setmDataList followed by notifyDataSetChanged.
     */
    public class WorkMainTodoAdapter extends RecyclerView.Adapter {
        private Context todoContext;
        private List todoDataList;
        private LayoutInflater todoInflater;

        public WorkMainTodoAdapter(Context context, List dateList) {
            todoContext = context;
            todoDataList = dateList;
            todoInflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            if (todoDataList != null) {
                return todoDataList.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // Elements come from an unchecked List and are cast to HomeTodayData, so any other
            // element type throws here.
            HomeRealTimeDataQuery.HomeTodayData homeTodayData = (HomeRealTimeDataQuery.HomeTodayData) todoDataList.get(position);
            TodayItemHolder todayItemHolder = (TodayItemHolder) viewHolder;
            todayItemHolder.bindToday(homeTodayData);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CpEvent.trig("vos_homage_indexBtn");
                    Intent intent = new Intent();
                    // The tile's adapter position becomes activeTab: position 2 with metricCode
                    // "A" gives a URL ending in "?activeTab=2&metricCode=A".
                    intent.putExtra("url", buildTodayUrl(position, homeTodayData));
                    UrlRouterManager.getInstance().callAction(todoContext, "vosrouter://webview/specialpage", intent);
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TodayItemHolder(todoInflater.inflate(R.layout.item_work_today, null));
        }

        /**
         * Only swaps the reference; the caller must call notifyDataSetChanged itself.
         */
        public void setmDataList(List dataList) {
            this.todoDataList = dataList;
        }
    }


    /**
     * Appends activeTab and metricCode to a fixed base address. metricCode goes in exactly as
     * stored, with no URL encoding.
     */
    private String buildTodayUrl(int position, HomeRealTimeDataQuery.HomeTodayData homeTodayData) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://h5.mall.example/vos/magic/index.html")
                .append("?activeTab=")
                .append(position)
                .append("&")
                .append("metricCode=")
                .append(homeTodayData.metricCode);
        return builder.toString();
    }

    /**
     * Non-static inner holder, so bindToday can read the enclosing card's context to load the
     * price typeface.
     */
    class TodayItemHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView numText;
        private TextView preNumText;

        public TodayItemHolder(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_today_title);
            numText = (TextView) itemView.findViewById(R.id.tv_today_num);
            preNumText = (TextView) itemView.findViewById(R.id.tv_pre_num);
        }

        public void bindToday(HomeRealTimeDataQuery.HomeTodayData homeTodayData) {
            titleText.setText(homeTodayData.metricName);

            // The typeface is set only when TypeFaceUtil returns one; otherwise the number keeps
            // the layout's font.
            Typeface priceTypeFace = TypeFaceUtil.getPriceTypeFace(context);
            if (priceTypeFace != null) {
                numText.setTypeface(priceTypeFace);
            }
            // Missing values show "--". The previous-day line keeps its prefix, so an empty
            // compareSummary shows "昨日 --".
            if (TextUtils.isEmpty(homeTodayData.summary)) {
                numText.setText("--");
            } else {
                numText.setText(FormatUtils.highlightWanUnit(homeTodayData.summary));
            }
            if (TextUtils.isEmpty(homeTodayData.compareSummary)) {
                preNumText.setText("昨日 --");
            } else {
                preNumText.setText("昨日 " + FormatUtils.highlightWanUnit(homeTodayData.compareSummary));
            }

        }
    }

    /**
     * Inner adapter for the stock grid. Each element of stockDataList is itself a list of
     * HomeStockData, and one element fills one tile with two values.
     */
    public class WorkMainStockAdapter extends RecyclerView.Adapter {
        private Context stockContext;
        private List stockDataList;
        private LayoutInflater stockInflater;

        public WorkMainStockAdapter(Context context, List dateList) {
            stockContext = context;
            stockDataList = dateList;
            stockInflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            if (stockDataList != null) {
                return stockDataList.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // The unchecked cast treats each outer element as a list of records, not as a single
            // record.
            List<HomeStockList.HomeStockData> stockList = (List<HomeStockList.HomeStockData>) stockDataList.get(position);
            ((StockItemHolder) viewHolder).bindStock(stockList);
            // Every stock tile opens the same stock board page as the more-stock link, whatever
            // its position.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CpEvent.trig("vos_homage_indexStock");
                    Intent intent = new Intent();
                    intent.putExtra("itemType", "1");
                    intent.putExtra("brandStoreSn", CommonsConfig.getInstance().getBrandStoreSn());
                    UrlRouterManager.getInstance().startActivity(stockContext, "vosrouter://workbench/stock_board_page", intent);
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StockItemHolder(stockInflater.inflate(R.layout.item_work_stock, null));
        }

        public void setmDataList(List dataList) {
            this.stockDataList = dataList;
        }
    }

    /**
     * Stock tile with a main metric and a secondary metric, both taken from the front of one
     * HomeStockData list.
     */
    class StockItemHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView numText;
        private TextView subTitleText;
        private TextView subNumText;

        public StockItemHolder(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_stock_title);
            numText = (TextView) itemView.findViewById(R.id.tv_stock_num);
            subTitleText = (TextView) itemView.findViewById(R.id.tv_stock_title_sub);
            subNumText = (TextView) itemView.findViewById(R.id.tv_stock_num_2);
        }

        //库存数量
        public void bindStock(List<HomeStockList.HomeStockData> list) {
            // There are three cases. A null or empty list sets all four fields to "--". Exactly
            // one entry fills the main pair and sets the secondary pair to "--". Two or more
            // entries fill both pairs from the first two and ignore the rest. The price typeface
            // goes on the main number only, and only when at least one entry exists.
            if (SDKUtils.isEmpty(list) || list.size() < 2) {
                //数据小于两条
                if (SDKUtils.isEmpty(list) || list.size() != 1) {
                    //数据为空
                    titleText.setText("--");
                    numText.setText("--");
                    subTitleText.setText("--");
                    subNumText.setText("--");
                } else {
                    //数据只有一条
                    HomeStockList.HomeStockData firstData = list.get(0);
                    titleText.setText(firstData.metricName);
                    Typeface priceTypeFace = TypeFaceUtil.getPriceTypeFace(context);
                    if (priceTypeFace != null) {
                        numText.setTypeface(priceTypeFace);
                    }
                    if (TextUtils.isEmpty(firstData.metricValue)) {
                        numText.setText("--");
                    } else {
                        numText.setText(FormatUtils.highlightWanUnit(firstData.metricValue));
                    }

                    subTitleText.setText("--");
                    subNumText.setText("--");
                }
            } else {
                //数据至少两条
                HomeStockList.HomeStockData firstData = list.get(0);
                titleText.setText(firstData.metricName);
                Typeface priceTypeFace = TypeFaceUtil.getPriceTypeFace(context);
                if (priceTypeFace != null) {
                    numText.setTypeface(priceTypeFace);
                }
                if (TextUtils.isEmpty(firstData.metricValue)) {
                    numText.setText("--");
                } else {
                    numText.setText(FormatUtils.highlightWanUnit(firstData.metricValue));
                }

                // Reading index 1 cannot go out of range, because this branch runs only when the
                // list has at least 2 entries.
                HomeStockList.HomeStockData secondData = list.get(1);
                subTitleText.setText(secondData.metricName);

                if (TextUtils.isEmpty(secondData.metricValue)) {
                    subNumText.setText("--");
                } else {
                    subNumText.setText(FormatUtils.highlightWanUnit(secondData.metricValue));
                }
            }
        }
    }
}
